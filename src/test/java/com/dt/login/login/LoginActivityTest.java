/*
 * Covers the consent dialogs that a first install shows on the login screen, and the policy pages
 * they open. firstInstallLogin wipes the other store so that the first dialog appears, then checks
 * its title. From there one test follows a link, refuses once and agrees on the second dialog; the
 * other refuses twice. page() reads the url that the next web screen loaded, so each link check
 * must come right after the click that opens it.
 */
package com.dt.login.login;

import android.app.Application;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dt.cache.sp.SPFactory;
import com.dt.login.R;
import com.dt.login.web.WebActivityImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.dt.login.LoginHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The policy consent's login half: the first-install agreement dialogs on the login screen, and the policy pages
 * that their links and the login form open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginActivityTest {

    @Test
    public void agreementLinkOpensPolicyAndAgreeingOnSecondDialogIsKept() {
        LoginActivity login = firstInstallLogin();
        // The first dialog's content carries exactly two link spans; the second one opens the
        // policy page checked below.
        TextView content = ShadowDialog.getLatestDialog().findViewById(com.dalverix.library.framework.R.id.uiSpecs_tv_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[1].onClick(content);
        assertEquals("https://wap.example/article/index?articleId=164&inviteCode=200001", page());

        // Refusing once brings up a second dialog with its own title; agreeing there marks the
        // install as no longer first, sets protocol_status to 0 and keeps login open.
        answerDialog(false);
        assertEquals(login.getString(R.string.module_user_agreement_next_title), title());
        answerDialog(true);
        assertEquals("false", SPFactory.createOtherSP().getValue("isFirstInstaller"));
        assertEquals("0", SPFactory.createOtherSP().getValue("protocol_status"));
        assertFalse(login.isFinishing());

        // After consent, the form's own agreement link opens the other policy page.
        click(login, R.id.tv_server_agreement);
        assertEquals("https://wap.example/article/index?articleId=163&inviteCode=200001", page());
    }

    @Test
    public void refusingTwiceClosesTheApp() {
        LoginActivity login = firstInstallLogin();
        answerDialog(false);
        answerDialog(false);
        // Two refusals close the login screen and leave isFirstInstaller unset (empty), so no
        // consent is recorded.
        assertTrue(login.isFinishing());
        assertEquals("", SPFactory.createOtherSP().getValue("isFirstInstaller"));
    }

    private static LoginActivity firstInstallLogin() {
        boot();
        // With the other store empty, the screen behaves as a first install and shows the first
        // agreement dialog.
        SPFactory.createOtherSP().clearAll();
        ARouter.getInstance().build("/login/login").navigation();
        LoginActivity login = next(LoginActivity.class);
        assertEquals(login.getString(R.string.module_user_agreement_title), title());
        return login;
    }

    private static String title() {
        // Reads the title of whichever dialog is newest, so call it right after the dialog it is
        // meant to check.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(com.dalverix.library.framework.R.id.uiSpecs_tv_title)).getText().toString();
    }

    /** The policy page the app opened: the url its web screen loaded. */
    private static String page() {
        // Takes the web screen that was started last; each call uses up that start.
        WebActivityImpl web = next(WebActivityImpl.class);
        return shadowOf((WebView) web.findViewById(com.dalverix.library.framework.R.id.web_view)).getLastLoadedUrl();
    }
}
