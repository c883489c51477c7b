/*
 * Checks that a voice code request reaches the server log twice: once from the SMS login form and
 * once from the code-help screen, each after a confirm dialog and a captcha. It also checks that a
 * mobile outside +86 hides the voice button. voiceCalls re-reads the log on each call, so each
 * request is awaited by polling until the count has risen by one.
 */
package com.dt.login.help;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dt.login.R;
import com.dt.login.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import static com.dt.login.LoginHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The voice code, asked for from the SMS login form and from the code-help screen (opened with
 * the form's "area-mobile", as the login and reset forms do).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CodeHelpActivityTest {

    @Test
    public void voiceCodeFromLoginFormAndFromHelpScreen() throws Exception {
        Application app = boot();
        // The log may already hold matching lines, so later counts are compared with this starting
        // value.
        long before = voiceCalls();
        ARouter.getInstance().build("/login/login").navigation();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.edit_mobile, MOBILE);
        click(login, R.id.tv_code_voice);
        // The confirm dialog comes before the captcha; the request reaches the server only after
        // both.
        answerDialog(true);
        solveCaptcha(login.getSupportFragmentManager().getFragments().get(0));
        waitUntil(() -> voiceCalls() == before + 1);

        // The help screen takes the mobile as one area-prefixed string under MOBILE_KEY, in the
        // same form the forms pass.
        CodeHelpActivity help = Robolectric.buildActivity(CodeHelpActivity.class,
                new Intent(app, CodeHelpActivity.class).putExtra(CodeHelpActivity.MOBILE_KEY, "+86-" + MOBILE)).setup().get();
        click(help, R.id.btn_send_voice);
        answerDialog(true);
        solveCaptcha(help);
        waitUntil(() -> voiceCalls() == before + 2);
        // After sending, the help screen closes itself.
        waitUntil(help::isFinishing);

        // A +852 mobile gets no voice button; the extra text is shown instead.
        CodeHelpActivity abroad = Robolectric.buildActivity(CodeHelpActivity.class,
                new Intent(app, CodeHelpActivity.class).putExtra(CodeHelpActivity.MOBILE_KEY, "+852-61234567")).setup().get();
        assertEquals(View.GONE, abroad.findViewById(R.id.btn_send_voice).getVisibility());
        assertTrue(abroad.findViewById(R.id.tv_extra).isShown());
    }

    /** Voice codes the server has sent to the user's mobile (its log). */
    private static long voiceCalls() {
        try {
            // A line counts when it holds the tag, the area-prefixed mobile and a space. The
            // trailing space keeps a longer number that starts with the same digits from matching.
            return Files.readAllLines(Paths.get("stubs/server/run/server.log")).stream()
                    .filter(l -> l.contains("[VOICE] +86-" + MOBILE + " ")).count();
        } catch (IOException e) {
            // Rethrown unchecked so that the waitUntil lambdas can call this method.
            throw new UncheckedIOException(e);
        }
    }
}
