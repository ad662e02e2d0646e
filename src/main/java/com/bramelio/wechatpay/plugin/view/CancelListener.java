/*
 * Turns a cancel event on the dialog into a click on the negative-button listener, so cancelling
 * acts like pressing cancel.
 */
package com.bramelio.wechatpay.plugin.view;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
    final ConfirmDialog dialog;
    private final DialogInterface.OnClickListener negativeListener;

    CancelListener(ConfirmDialog confirmDialog, DialogInterface.OnClickListener abolishListener) {
        this.dialog = confirmDialog;
        this.negativeListener = abolishListener;
    }

    public final void onCancel(DialogInterface dialog) {
        if (this.negativeListener != null) {
            // Passes 0 as the button index; does nothing when no negative listener was given.
            this.negativeListener.onClick(dialog, 0);
        }
    }
}
