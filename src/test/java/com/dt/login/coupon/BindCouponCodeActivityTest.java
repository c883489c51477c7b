/*
 * Drives a brand-new mobile through SMS login to the invite-code screen and then down each of its
 * two exits. newMobileLogin does the shared part and checks the state where the paths split:
 * nothing stored as logged in, and the bind button disabled. One test has an unknown code refused
 * and then binds a checked code through the confirm dialog; the other skips the code. Only leaving
 * the invite screen logs the account in.
 */
package com.dt.login.coupon;

import android.app.Application;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dt.cache.sp.SPFactory;
import com.dt.login.R;
import com.dt.login.entity.UserInfoBean;
import com.dt.login.login.LoginActivity;
import com.dt.login.widgets.dialog.CouponDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Random;

import static com.allanex.abm.AppRun.pause;
import static com.dt.login.LoginHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new mobile's SMS login answers 50008 and opens the invite-code screen, where an invite code
 * is checked, shown and bound, or skipped; either way the new account is logged in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindCouponCodeActivityTest {

    @Test
    public void unknownCodeIsRefusedThenCheckedCodeIsBound() throws Exception {
        BindCouponCodeActivity bind = newMobileLogin();
        // An unknown code is refused at once with a toast, before any dialog is shown.
        type(bind, R.id.edit_couponCode, "ZZ0000");
        click(bind, R.id.btn_go_set);
        assertTrue(toast().contains("邀请码"));

        pause(1100);
        type(bind, R.id.edit_couponCode, "AB1001");
        click(bind, R.id.btn_go_set);
        // A known code is first only checked: the dialog naming its owner must show and be
        // confirmed before anything is bound.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CouponDialog);
        CouponDialog dialog = (CouponDialog) ShadowDialog.getLatestDialog();
        assertEquals("Lin Qiao", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        // Binding, not the earlier SMS login, is what stores the user as logged in and starts
        // MainActivity.
        assertEquals(bind.getString(R.string.module_user_code_bind_success), toast());
        assertTrue(SPFactory.createUserSP().isLogin());
        assertEquals("com.allanex.abm.ui.MainActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skipLogsInWithoutCode() throws Exception {
        BindCouponCodeActivity bind = newMobileLogin();
        click(bind, R.id.tv_login_direct);
        assertEquals(bind.getString(R.string.module_user_first_login_success), toast());
        // Skipping also creates and stores the account, and its id has to be above 1002.
        assertTrue(SPFactory.createUserSP().getUser(UserInfoBean.class).getId() > 1002);
    }

    /** SMS login with a mobile the server does not know, up to the invite-code screen. */
    private BindCouponCodeActivity newMobileLogin() throws Exception {
        boot();
        // Gives an eleven-digit mobile from 13910000000 to 13999999999, so a run is unlikely to
        // reuse a known one. For example, nextInt 2345678 gives 12345678 and so 13912345678.
        String mobile = "139" + (10000000 + new Random().nextInt(90000000));
        ARouter.getInstance().build("/login/login").navigation();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.edit_mobile, mobile);
        click(login, R.id.tv_send_code);
        solveCaptcha(login.getSupportFragmentManager().getFragments().get(0));
        toast();
        // The SMS code is looked up under the area-prefixed form, such as +86-13912345678.
        type(login, R.id.edit_code, code("+86-" + mobile));
        click(login, R.id.btn_login);
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        BindCouponCodeActivity bind = next(BindCouponCodeActivity.class);
        // For a new mobile the login stops at the invite screen: nothing is stored yet, and
        // binding stays disabled while the code field is empty.
        assertFalse(SPFactory.createUserSP().isLogin());
        assertFalse(bind.findViewById(R.id.btn_go_set).isEnabled());
        return bind;
    }
}
