/*
 * Logs in through AppRun to reach MainActivity and counts consent reports as marker lines in the
 * server's log file. The tests raise the static servicePolicyVersion or reset the isFirstInstaller
 * flag, then repost LOGIN_SUCCESS and reopen Main to bring up the policy dialogs. Each dialog is
 * checked by its title, by the clickable span found at a given character offset, and by the
 * activity that span starts. Agreeing is checked through the stored protocol version or the flag.
 * The @After hook finishes the run after each test.
 */
package com.allanex.abm.policy;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allanex.abm.AppRun;
import com.allanex.abm.R;
import com.allanex.abm.eventbus.EnumEventTag;
import com.allanex.abm.ui.MainActivity;
import com.dt.cache.sp.SPFactory;
import com.sunday.eventbus.SDEventManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The policy consent's main half: consent recorded per user and reported (collectPolicyLog), the updated-policy
 * dialogs, and the first-install dialogs on Main with their links on the policy names.
 */
@RunWith(RobolectricTestRunner.class)
public class PolicyProviderHelperTest {
    /**
     * JUnit creates a new instance per test, so each test gets its own AppRun.
     */
    private final AppRun run = new AppRun();

    @After
    public void close() {
        run.finish();
    }

    @Test
    public void consentReportedAndNewerPolicyAskedAgainOnRefusal() {
        // Taken before login so that the two reports produced by the login consent can be awaited.
        long reported = reports();
        MainActivity main = run.login();
        // the consent given on the login screen: recorded for the user and reported from Main
        run.until(() -> reports() >= reported + 2);
        assertEquals("2", PolicyProviderHelper.getProtocolVersion().getServeProtocolVersion());

        // Raising the version to "3" makes the stored "2" out of date, which brings up the update
        // dialog when Main reopens.
        PolicyProviderHelper.servicePolicyVersion = "3";
        SDEventManager.post(EnumEventTag.LOGIN_SUCCESS.ordinal());
        run.reopen(main);
        assertEquals("服务协议更新", title());
        // The span covering character 36 of the dialog text must span exactly the service-policy
        // name and open server_policy_url.
        assertLink(36, "《服务协议》", R.string.server_policy_url);
        // refused once: asked again, and agreeing records and reports the newer version
        run.tap("不同意");
        assertEquals("温馨提示", title());
        assertLink(5, "《服务协议》", R.string.server_policy_url);
        long before = reports();
        run.tap("同意");
        // Waits for at least one new report before checking that "3" was stored.
        run.until(() -> reports() > before);
        assertEquals("3", PolicyProviderHelper.getProtocolVersion().getServeProtocolVersion());
    }

    @Test
    public void firstInstallDialogsLinkTheNames() {
        MainActivity main = run.login();
        // An empty isFirstInstaller value brings the first-install dialogs. Agreeing stores
        // "false".
        SPFactory.createOtherSP().saveValue("isFirstInstaller", "");
        SDEventManager.post(EnumEventTag.LOGIN_SUCCESS.ordinal());
        run.reopen(main);
        assertEquals("服务协议和隐私政策", title());
        assertLink(20, "《服务协议》", R.string.server_policy_url);
        assertLink(27, "《隐私政策》", R.string.private_policy_url);
        run.tap("不同意");
        assertLink(5, "《服务协议》", R.string.server_policy_url);
        assertLink(12, "《隐私政策》", R.string.private_policy_url);
        run.tap("同意");
        assertEquals("false", SPFactory.createOtherSP().getValue("isFirstInstaller"));
    }

    /** The consents the server has recorded (its log). */
    private static long reports() {
        // The path is resolved against the working directory. A read failure becomes
        // IllegalStateException, which fails the test.
        try {
            return Files.readAllLines(Paths.get("stubs/server/run/server.log")).stream()
                    .filter(l -> l.contains("[POLICY] consent point")).count();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private String title() {
        // Looks the title view up by its id name through run.view.
        return ((TextView) run.view("uiSpecs_tv_title")).getText().toString();
    }

    /** The dialog's link at start covers name and opens the policy page at url. */
    private void assertLink(int start, String name, int url) {
        // Searches the latest dialog's decor view for the first text carrying clickable spans.
        Spanned text = spanned(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // getSpans over [start, start + 1) returns the spans overlapping that character. Taking
        // [0] throws if none covers it.
        ClickableSpan link = text.getSpans(start, start + 1, ClickableSpan.class)[0];
        assertEquals(name, text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        // The span's click is run with a null view, and the policy page it starts is read from the
        // application's shadow.
        link.onClick(null);
        Intent page = shadowOf(run.app).getNextStartedActivity();
        assertEquals(run.app.getString(url), page.getStringExtra("url"));
    }

    private static Spanned spanned(View v) {
        // A TextView matches only if its text is Spanned and has a ClickableSpan between 0 and
        // 1000.
        if (v instanceof TextView && ((TextView) v).getText() instanceof Spanned
                && ((Spanned) ((TextView) v).getText()).getSpans(0, 1000, ClickableSpan.class).length > 0) {
            return (Spanned) ((TextView) v).getText();
        }
        // Depth-first over children in order: the first match wins, a view that is not a group has
        // no children to scan, and null means nothing matched.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Spanned s = spanned(((ViewGroup) v).getChildAt(i));
            if (s != null) {
                return s;
            }
        }
        return null;
    }
}
