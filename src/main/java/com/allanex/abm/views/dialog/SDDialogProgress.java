/*
 * Adds nothing to SDDialogBase but the loading theme; its content comes through setDialogView.
 */
package com.allanex.abm.views.dialog;

import android.content.Context;

import com.allanex.abm.R;

/**
 * The progress dialog SDDialogManager keeps.
 */
public class SDDialogProgress extends SDDialogBase {

    public SDDialogProgress(Context context) {
        super(context, R.style.app_loading_dialog);
    }
}
