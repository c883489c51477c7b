/*
 * Callback for the results that BaseActivity forwards from onActivityResult.
 */
package com.dt.base.framework.listener;

import android.content.Intent;

public interface OnActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
