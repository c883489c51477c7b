/*
 * Reads the app-wide notification switch through NotificationManagerCompat and opens the system
 * screen where the user can change it.
 */
package com.allanex.abm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.dt.base.common.CommonApplication;

/**
 * Whether the app may post notifications, and the settings page that turns them on.
 */
public class NotificationPermissionManager {

    public static boolean isNotificationPermissionOpen() {
        // Uses the application instance, so no caller context is needed; it reports the app-level
        // switch, not individual channels.
        return NotificationManagerCompat.from(CommonApplication.instance).areNotificationsEnabled();
    }

    /**
     * The app's notification settings (from Android 8), else its details page.
     */
    public static void openPermissionSetting(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            // The package extra tells the settings screen which app to show.
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            // The package: uri picks this app's details page.
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        }
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; without
        // it startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
