/*
 * Keeps UIStackHelper's activity list in step with the activity lifecycle and logs every
 * transition with the activity's local class name. Activities are added when created and removed
 * when destroyed, so the list holds those between the two events. The remaining callbacks only
 * log.
 */
package com.dalverix.library.framework.dialog.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dalverix.library.framework.tools.FrameWorkLogger;
import com.dalverix.library.framework.utils.UIStackHelper;

public class UILifecycleCallback implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "UILifecycleCallback";

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Added before logging so the stack already contains the activity by the time its creation
        // is reported.
        UIStackHelper.getInstance().addActivity(activity);
        FrameWorkLogger.i(TAG, "onActivityCreated: " + activity.getLocalClassName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        FrameWorkLogger.i(TAG, "onActivityStarted: " + activity.getLocalClassName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        FrameWorkLogger.i(TAG, "onActivityResumed: " + activity.getLocalClassName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        FrameWorkLogger.i(TAG, "onActivityPaused: " + activity.getLocalClassName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        FrameWorkLogger.i(TAG, "onActivityStopped: " + activity.getLocalClassName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        FrameWorkLogger.i(TAG, "onActivitySaveInstanceState: " + activity.getLocalClassName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Pairs with the add on creation; skipping it would leave destroyed activities in the
        // stack.
        UIStackHelper.getInstance().remove(activity);
        FrameWorkLogger.i(TAG, "onActivityDestroyed: " + activity.getLocalClassName());
    }
}
