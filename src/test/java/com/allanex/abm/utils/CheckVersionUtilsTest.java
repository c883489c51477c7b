/*
 * Runs Main's version check under Robolectric with a logged-in AppRun that is finished after each
 * test. The main test follows the update dialog from the offer, through the APK download and its
 * progress text, to the install intent. It then shows that a check called with 2 leaves the
 * already shown version alone, while one called with 1 offers it again. The other tests cover a
 * failure toast outliving a finishing page and a forced-update dialog with no cancel.
 */
package com.allanex.abm.utils;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.allanex.abm.AppRun;
import com.allanex.abm.R;
import com.allanex.abm.model.VersionBean;
import com.allanex.abm.ui.MainActivity;
import com.allanex.abm.views.APPVersionDialog;
import com.allanex.abm.views.dialog.ABMToastDialog;
import com.allanex.abm.views.dialog.ToastDialogFactory;
import com.dt.cache.sp.SPFactory;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Main's version check: the update dialog, the APK downloaded with progress, the install
 * intent; a version once shown is not offered again by the automatic check; the forced case;
 * the failure toast closes over a page that is closing.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckVersionUtilsTest {
    private final AppRun run = new AppRun();

    @After
    public void close() {
        run.finish();
    }

    @Test
    public void updateDownloadsAndInstallsThenTheShownVersionIsSkipped() {
        // Granted before Main opens, so any storage permission check made during the download step
        // already passes.
        shadowOf(run.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = run.login();
        run.until(() -> ShadowDialog.getLatestDialog() instanceof APPVersionDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).startsWith("v1.2.2|1. 素材库上线"));
        // The version code 122, matching the name v1.2.2, is saved as soon as the dialog appears.
        // This saved value is what lets the later check with 2 pass the version by.
        assertEquals(122, SPFactory.createDataSP().getIntValue("app_check_version"));

        // the download service in the app's process: its completion reaches the dialog
        run.tap("view_confirm");
        TextView status = dialog.findViewById(R.id.tv_status);
        // Straight after the tap the status shows the 0% progress text. It turns into the install
        // text only after the download's completion reaches the dialog.
        assertEquals("正在下载 0%", status.getText().toString());
        run.until(() -> status.getText().toString().equals("立即安装"));
        File apk = new File(run.app.getCacheDir(), "dt-1.2.2.apk");
        assertTrue(apk.length() > 0);
        // Makes the package manager report that this app may request installs, which is the state
        // the second tap runs under.
        shadowOf(run.app.getPackageManager()).setCanRequestPackageInstalls(true);
        run.tap("view_confirm");
        Intent install = shadowOf(run.app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over through the app's FileProvider authority, so the intent carries a
        // content URI and not a file path.
        assertEquals("com.allanex.abm.fileprovider", install.getData().getAuthority());
        dialog.cancel();

        // the version shown once: the automatic check passes it by; a manual one offers it, ready
        // to install
        CheckVersionUtils.checkVersion(main, 2);
        // The check gets 1.5 s of real time and an idle main looper. If it had shown a dialog, the
        // latest dialog would no longer be the cancelled one.
        AppRun.pause(1500);
        AppRun.idle();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        CheckVersionUtils.checkVersion(main, 1);
        run.until(() -> ShadowDialog.getLatestDialog() != dialog);
        // The newly offered dialog already shows the install text, because the APK from the first
        // download is still in the cache.
        assertEquals("立即安装", ((TextView) run.view("tv_status")).getText().toString());
    }

    @Test
    public void downloadFailureToastClosesOverAFinishingPage() {
        MainActivity main = run.login();
        ABMToastDialog toast = ToastDialogFactory.createDialog(main, R.drawable.failure_icon, "下载失败");
        SDToast.showDialogToast(toast);
        main.finish();
        // Advances the main looper by 1600 ms of simulated time. The toast must be gone even
        // though its host activity finished before it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertFalse(toast.isShowing());
    }

    @Test
    public void forcedUpdateCannotBeDismissed() {
        MainActivity main = run.login();
        VersionBean bean = new Gson().fromJson("{\"code\":0,\"data\":{\"stableAppVersion\":130,"
                + "\"stableAppVersionName\":\"1.3.0\",\"isForceUpdate\":1,\"memo\":\"m\"}}", VersionBean.class);
        APPVersionDialog dialog = new APPVersionDialog(main).setData(bean.getData(), false);
        // With isForceUpdate set to 1 the cancel view is hidden. Back then shows a toast instead
        // of closing the dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.view_cancel).getVisibility());
        dialog.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
    }
}
