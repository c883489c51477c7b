/*
 * Walks PsdActivity's fragment steps twice: as a reset from the password login, which ends logged
 * in, and as a change through /login/password, which needs that logged-in user. The two helpers
 * find the step on top as the newest fragment, and a step's end is awaited by polling until the
 * top view differs from it. verifyAndSetPassword does the code and new-password steps that both
 * flows share.
 */
package com.dt.login.password;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dt.cache.sp.SPFactory;
import com.dt.login.R;
import com.dt.login.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static com.allanex.abm.AppRun.pause;
import static com.dt.login.LoginHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The forgotten password from the password login (mobile check, code, reset, logged in), then
 * the change of password through its route for the logged-in user. Both set the data-file
 * password of 13800000002 again, so the server's data stays as it was.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PsdActivityTest {
    /**
     * A different user from MOBILE, so the reset leaves the login tests' user alone.
     */
    private static final String MOBILE_2 = "13800000002";
    /**
     * Set back in both flows, so the same test can run again.
     */
    private static final String PASSWORD_2 = "abm67890";

    @Test
    public void resetForgottenPasswordThenChangeIt() throws Exception {
        boot();
        ARouter.getInstance().build("/login/login").withInt(LoginActivity.FORM_TYPE, LoginActivity.PSD_LOGIN).navigation();
        LoginActivity login = next(LoginActivity.class);
        click(login, R.id.tv_forget_psd);
        PsdActivity psd = next(PsdActivity.class);

        // An unregistered mobile is refused with a toast; the registered one moves to the next
        // step, detected by view identity.
        View step = top(psd);
        type(step, R.id.edit_mobile, "13900000000");
        click(step, R.id.btn_confirm);
        assertTrue(toast().contains("未注册"));
        pause(2100);
        type(step, R.id.edit_mobile, MOBILE_2);
        click(step, R.id.btn_confirm);
        waitUntil(() -> top(psd) != step);

        verifyAndSetPassword(psd);
        // The reset logs the user in and opens MainActivity directly.
        assertEquals("密码重置成功", toast());
        assertTrue(SPFactory.createUserSP().isLogin());
        assertEquals("com.allanex.abm.ui.MainActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // Kept so that the change can be shown to issue a new token.
        String token = SPFactory.createUserSP().getToken();
        // CHANGE_PSD_VERIFY opens the change flow at the code step; it relies on the login that
        // the reset made.
        ARouter.getInstance().build("/login/password").withString(PsdActivity.FROM_TYPE, PsdActivity.CHANGE_PSD_VERIFY).navigation();
        PsdActivity change = next(PsdActivity.class);
        verifyAndSetPassword(change);
        assertEquals("密码修改成功", toast());
        // The change finishes its screen instead of opening another.
        assertTrue(change.isFinishing());
        assertTrue(!token.equals(SPFactory.createUserSP().getToken()));
    }

    /** The code step (captcha, the code sent to the mobile) and the new-password step. */
    private static void verifyAndSetPassword(PsdActivity psd) throws Exception {
        View verify = top(psd);
        click(verify, R.id.tv_send_code);
        // The captcha is the newest fragment, added on top of the code step by the tap.
        solveCaptcha(fragments(psd).get(fragments(psd).size() - 1));
        assertEquals(psd.getString(R.string.module_user_code_send_success), toast());
        // The hint shows the mobile with a space after the area code, while the code lookup uses a
        // dash.
        assertEquals(String.format(psd.getString(R.string.module_user_send_code_hint), "+86 " + MOBILE_2),
                ((TextView) verify.findViewById(R.id.tv_send_code_hint)).getText().toString());
        type(verify, R.id.edit_code, code("+86-" + MOBILE_2));
        click(verify, R.id.btn_go_set);
        waitUntil(() -> top(psd) != verify);

        View set = top(psd);
        type(set, R.id.edit_psd, PASSWORD_2);
        click(set, R.id.btn_confirm);
    }

    private static List<Fragment> fragments(PsdActivity psd) {
        return psd.getSupportFragmentManager().getFragments();
    }

    /** The view of the step on top. */
    private static View top(PsdActivity psd) {
        // Step fragments stack, so the last one in the manager is the step shown.
        List<Fragment> steps = fragments(psd);
        return steps.get(steps.size() - 1).getView();
    }
}
