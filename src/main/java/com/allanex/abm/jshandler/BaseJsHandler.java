/*
 * Base for the bridge handlers that holds a mutable name and the hosting Activity. Its
 * startActivity and finish wrappers do nothing when the Activity, or the intent, is null, instead
 * of throwing.
 */
package com.allanex.abm.jshandler;

import android.app.Activity;
import android.content.Intent;

public class BaseJsHandler {
    private String name;

    protected final Activity mActivity;

    public BaseJsHandler(String name, Activity activity) {
        this.name = name;
        this.mActivity = activity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    protected void startActivity(Intent intent) {
        if (intent != null && mActivity != null) {
            mActivity.startActivity(intent);
        }
    }

    protected void finish() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }
}
