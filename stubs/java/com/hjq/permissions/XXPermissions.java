// Stand-in for XXPermissions (com.hjq.permissions), which no registry serves: a small working
// replacement. hasPermission/isHasPermission check Android's runtime permissions
// (ContextCompat.checkSelfPermission; REQUEST_INSTALL_PACKAGES through
// PackageManager.canRequestPackageInstalls, as it is set only on a settings page; before Android 6
// every permission counts as granted). with(activity).permission(..).request(callback) answers at
// once when all are granted, else asks the system dialog for the runtime ones through a headless
// fragment and answers OnPermission with the granted and the denied lists. gotoPermissionSettings
// and startApplicationDetails open the app's settings page, startPermissionActivity the page for
// the given permissions (the unknown-sources page for REQUEST_INSTALL_PACKAGES). No rationale
// dialogs of its own.
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    private static final String INSTALL = Manifest.permission.REQUEST_INSTALL_PACKAGES;

    private final Activity mActivity;
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        mActivity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(final OnPermission callback) {
        List<String> toAsk = new ArrayList<>();
        for (String permission : mPermissions) {
            if (!isGranted(mActivity, permission) && !INSTALL.equals(permission)) {
                toAsk.add(permission);
            }
        }
        if (toAsk.isEmpty()) {
            answer(callback);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = toAsk.toArray(new String[0]);
        fragment.onResult = () -> answer(callback);
        mActivity.getFragmentManager().beginTransaction().add(fragment, RequestFragment.class.getName()).commitAllowingStateLoss();
    }

    private void answer(OnPermission callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String permission : mPermissions) {
            if (isGranted(mActivity, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                never |= INSTALL.equals(permission)
                        || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !mActivity.shouldShowRequestPermissionRationale(permission));
            }
        }
        if (!granted.isEmpty()) {
            callback.hasPermission(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.noPermission(denied, never);
        }
    }

    private static boolean isGranted(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (INSTALL.equals(permission)) {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls();
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isHasPermission(Context context, String... permissions) {
        return hasPermission(context, permissions);
    }

    public static void startApplicationDetails(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    public static void gotoPermissionSettings(Activity activity) {
        startApplicationDetails(activity);
    }

    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        if (permissions != null && permissions.contains(INSTALL) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                    Uri.fromParts("package", activity.getPackageName(), null)));
        } else {
            startApplicationDetails(activity);
        }
    }

    /** Asks the system dialog once it is attached, answers, and removes itself. */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 0x5850;
        String[] permissions;
        Runnable onResult;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // Re-made by the system after the activity was re-created: nobody awaits an answer.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (onResult != null) {
                onResult.run();
            }
        }
    }
}
