package com.dalverix.library.framework.dialog.interfaces;

import android.app.Dialog;

/**
 * A dialog button's click; the dialog is passed so the handler can close it.
 */
public interface IDialogClick {
    void onClick(Dialog dialog);
}
