/*
 * Password login in one test: a wrong password is refused with no login and no screen started,
 * then the data-file password logs in. The test then checks the stored user, token and account
 * list, and that MainActivity opened in place of the login screen.
 */
package com.dt.login.login.psd;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dt.cache.sp.SPFactory;
import com.dt.login.R;
import com.dt.login.entity.UserInfoBean;
import com.dt.login.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.allanex.abm.AppRun.pause;
import static com.dt.login.LoginHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Password login from the login route, against the stand-in server's data-file user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PsdLoginFragmentTest {

    @Test
    public void wrongPasswordShowsErrorThenRightOneLogsInAndOpensMain() {
        boot();
        // FORM_TYPE set to PSD_LOGIN opens the password form instead of the SMS form that a bare
        // route shows.
        ARouter.getInstance().build("/login/login").withInt(LoginActivity.FORM_TYPE, LoginActivity.PSD_LOGIN).navigation();
        LoginActivity login = next(LoginActivity.class);

        type(login, R.id.edit_mobile, MOBILE);
        type(login, R.id.edit_psd, "abm00000");
        click(login, R.id.btn_login);
        assertTrue(toast().contains("密码"));
        assertFalse(SPFactory.createUserSP().isLogin());
        // A refusal starts no activity at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        pause(2100);
        type(login, R.id.edit_psd, PASSWORD);
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.module_user_first_login_success), toast());
        assertTrue(SPFactory.createUserSP().isLogin());
        UserInfoBean user = SPFactory.createUserSP().getUser(UserInfoBean.class);
        assertEquals("+86-" + MOBILE, user.getMobile());
        // The token in the stored user bean and the store's own token must match, and exactly one
        // account is kept.
        assertEquals(user.getToken(), SPFactory.createUserSP().getToken());
        assertEquals(1, SPFactory.createUserSP().getAccounts(UserInfoBean.class).size());
        assertEquals("com.allanex.abm.ui.MainActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // On success the login screen finishes itself.
        assertTrue(login.isFinishing());
    }
}
