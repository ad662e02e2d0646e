/*
 * Wraps a non-cancelable, light-themed AlertDialog that shows an HTML-formatted upgrade
 * description with a single confirm button. It forwards confirm and cancel events to an
 * UpgradeListener. The listener is read when the event fires, so setListener may be called any
 * time before the user acts. If no listener is set, the events are ignored. show displays the
 * already-built dialog.
 */
package com.meizu.gamesdk.upgrade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.WindowManager;
import android.widget.Button;

import com.meizu.gamesdk.update.info.Constants;
import com.meizu.gamesdk.update.info.UpdateInfo;

public final class UpgradeDialog {
    private AlertDialog dialog;
    private UpgradeListener listener;

    public UpgradeDialog(final Context context, UpdateInfo info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        // Because the dialog is not cancelable, the back key and outside touches do not dismiss
        // it, so onCancel runs only if cancel is called in code.
        builder.setTitle("游戏应用升级")
                .setMessage(Html.fromHtml(info.versionDesc))
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if(listener != null) {
                            listener.onCancel();
                        }
                    }
                });
        dialog = builder.create();
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        // The positive button is coloured in onShow because getButton returns the button only once
        // the dialog has been shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                AlertDialog alertDialog = (AlertDialog)dialog;
                Button btn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btn.setTextColor(Constants.upgradeButtonColor);
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null silences both events.
     */
    public final void setListener(UpgradeListener listener) {
        this.listener = listener;
    }

    public final void show() {
        dialog.show();
    }

    /**
     * Both methods are invoked from the dialog's listeners, so they run on the UI thread.
     */
    public interface UpgradeListener {
        /**
         * 使用者确认升级
         */
        void onConfirm();

        /**
         * 取消升级
         */
        void onCancel();
    }
}
