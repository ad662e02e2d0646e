/*
 * Builds a non-cancelable confirm dialog with an always-present positive button and a negative
 * button only when abolishListener is non-null. A Back key press goes through onKey to cancel(),
 * which CancelListener turns into a call on abolishListener.
 */
package com.bramelio.wechatpay.plugin.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.bramelio.wechatpay.plugin.util.LogUtil;

public final class ConfirmDialog extends AlertDialog.Builder implements DialogInterface.OnKeyListener {

    public ConfirmDialog(Activity activity, String title, String message, DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener
            abolishListener) {
        super(activity);
        setTitle(title);
        setMessage(message);
        // Back and outside taps then no longer cancel on their own; onKey handles Back explicitly.
        setCancelable(false);
        setOnKeyListener(this);
        setOnCancelListener(new CancelListener(this, abolishListener));
        setPositiveButton("确定", confirmListener);
        if (abolishListener != null) {
            setNegativeButton("取消", abolishListener);
        }
    }

    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        LogUtil.debug("keyEvent = " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.cancel();
        }
        // Returning true consumes every key, so none reaches default handling.
        return true;
    }
}
