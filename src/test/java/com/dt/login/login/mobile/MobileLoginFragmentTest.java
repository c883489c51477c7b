/*
 * Runs the SMS-code login against the data-file user in one test: the mobile check gates the send
 * button, a captcha comes before the code is sent, and a countdown runs. A wrong code is refused
 * and the real code logs in. The fragment is taken from the login activity so that solveCaptcha
 * answers the captcha that it started.
 */
package com.dt.login.login.mobile;

import android.app.Application;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dalverix.library.framework.widgets.ImageEditText;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SMS-code login from the login route: captcha, code sent, countdown, login of the data-file
 * user (code 50008 for a new mobile: BindCouponCodeActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MobileLoginFragmentTest {

    @Test
    public void codeAfterCaptchaLogsInAndWrongCodeDoesNot() throws Exception {
        boot();
        ARouter.getInstance().build("/login/login").navigation();
        LoginActivity login = next(LoginActivity.class);
        // The first fragment is the SMS form, which owns the captcha that solveCaptcha answers.
        MobileLoginFragment part = (MobileLoginFragment) login.getSupportFragmentManager().getFragments().get(0);
        TextView send = login.findViewById(R.id.tv_send_code);

        // Ten digits keep send disabled; the eleven-digit MOBILE below enables it.
        type(login, R.id.edit_mobile, "1380000000");
        assertFalse(send.isEnabled());
        type(login, R.id.edit_mobile, MOBILE);
        // The field shows the mobile grouped 3-4-4 with spaces.
        assertEquals("138 0000 0001", ((ImageEditText) login.findViewById(R.id.edit_mobile)).getText());
        click(login, R.id.tv_send_code);
        solveCaptcha(part);
        assertEquals(login.getString(R.string.module_user_code_send_success), toast());
        // While the countdown text ends in the seconds suffix, send stays disabled.
        waitUntil(() -> send.getText().toString().endsWith(" 秒"));
        assertFalse(send.isEnabled());

        String code = code("+86-" + MOBILE);
        // The wrong code is always different from the real one: a real code of 000000 gets 111111,
        // and any other code gets 000000.
        type(login, R.id.edit_code, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.btn_login);
        assertTrue(toast().contains("验证码"));
        // A refused code stores nothing as logged in.
        assertFalse(SPFactory.createUserSP().isLogin());

        pause(2100);
        type(login, R.id.edit_code, code);
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.module_user_first_login_success), toast());
        assertEquals("+86-" + MOBILE, SPFactory.createUserSP().getUser(UserInfoBean.class).getMobile());
        // The login records the mobile in login_mobiles as a semicolon-terminated entry, and here
        // it is the only one.
        assertEquals("+86-" + MOBILE + ";", SPFactory.createDataSP().getValue("login_mobiles"));
        assertEquals("com.allanex.abm.ui.MainActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
