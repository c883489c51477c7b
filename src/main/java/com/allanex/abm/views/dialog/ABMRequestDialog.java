/*
 * Shows a loading-style dialog that stays up until the caller reports a result, then swaps in a
 * success or failure icon with a message and dismisses after the builder's duration.
 */
package com.allanex.abm.views.dialog;

import android.content.Context;

import com.allanex.abm.R;

public class ABMRequestDialog extends ABMToastDialog {


    private ABMRequestDialog(ABMDialog.Builder builder) {
        super(builder);
    }

    @Override
    public boolean isAutoDismiss() {
        // Returning false stops show() from scheduling the timed dismiss.
        return false;
    }

    @Override
    public void show() {
        super.show();
    }

    public void showSuccess(String message) {
        setView(R.drawable.success_icon, message);
    }

    public void showFail(String message) {
        setView(R.drawable.failure_icon, message);
    }

    /**
     * @param code    0：代表成功
     */
    public void show(int code, String message) {
        // Only 0 selects the success icon; every other code shows failure.
        if (code == 0) {
            setView(R.drawable.success_icon, message);
        } else {
            setView(R.drawable.failure_icon, message);
        }
    }

    private void setView(int resId, String message) {
        // Stops any running frame animation before the icon replaces it, then starts the dismiss
        // timer.
        closeAnim();
        setMessage(message);
        iv_image.setImageResource(resId);
        sendDismissMessage();
    }

    static class Builder extends ABMDialog.Builder<ABMToastDialog> {

        Builder(Context context) {
            super(context);
        }

        @Override
        public ABMRequestDialog build() {
            return new ABMRequestDialog(this);
        }
    }
}
