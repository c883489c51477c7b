/*
 * Activity lifecycle callback that weakly remembers the most recently created activity and asks
 * DialogHelper to dismiss dialogs whenever any activity stops or is destroyed. It only receives
 * events once registered with the Application.
 */
package com.dalverix.library.framework.dialog.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dalverix.library.framework.utils.DialogHelper;

import java.lang.ref.WeakReference;

public class DialogLifecycle implements Application.ActivityLifecycleCallbacks {

    private WeakReference<Activity> activityWeakReference;
    private static DialogLifecycle sDialogLifecycle;

    public static DialogLifecycle getInstance() {
        if (null == sDialogLifecycle) {
            synchronized (DialogLifecycle.class) {
                if (null == sDialogLifecycle) {
                    sDialogLifecycle = new DialogLifecycle();
                }
            }
        }
        return sDialogLifecycle;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only creation updates the reference, so returning to an older activity does not make it
        // current again.
        activityWeakReference = new WeakReference<Activity>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        DialogHelper.dismissDialog(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The reference is cleared only if it points to the destroyed activity, so destroying an
        // older activity keeps a newer one tracked.
        if (activityWeakReference != null && activityWeakReference.get() == activity) {
            activityWeakReference.clear();
            activityWeakReference = null;
        }
        DialogHelper.dismissDialog(activity);
    }

    /**
     * Returns null if no activity has been created, the tracked one was destroyed, or it was
     * garbage collected.
     */
    public Activity getActivity() {
        if (activityWeakReference == null) return null;
        return activityWeakReference.get();
    }

}
