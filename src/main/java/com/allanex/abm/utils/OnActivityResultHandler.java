/*
 * Base for handlers that launch activities on behalf of an Activity or a Fragment; subclasses
 * implement onActivityResult to process the result for their request code. The Fragment, when
 * given, takes priority for launching.
 */
package com.allanex.abm.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * activityResult处理基类
 */

public abstract class OnActivityResultHandler {
    protected Activity mActivity;
    protected Fragment mFragment;

    /**
     * mFragment stays null, so launches go through the activity.
     */
    public OnActivityResultHandler(Activity activity) {
        mActivity = activity;
    }

    public OnActivityResultHandler(Fragment fragment) {
        mFragment = fragment;
        if (mFragment != null) {
            // getActivity returns null when the fragment is not yet attached, leaving mActivity
            // null.
            mActivity = mFragment.getActivity();
        }
    }

    protected void startActivity(Intent intent) {
        // The fragment is tried first so the result goes back to the fragment's onActivityResult;
        // with neither set, nothing is launched.
        if (this.mFragment != null) {
            this.mFragment.startActivity(intent);
        } else if (this.mActivity != null) {
            this.mActivity.startActivity(intent);
        }
    }

    protected void startActivityForResult(Intent intent, int requestCode) {
        if (this.mFragment != null) {
            this.mFragment.startActivityForResult(intent, requestCode);
        } else if (this.mActivity != null) {
            this.mActivity.startActivityForResult(intent, requestCode);
        }
    }

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

}
