/*
 * A LoadingDialog backed by BaseProgressDialog, with the spinning indeterminate style applied and
 * prepared in the constructor so it is ready once built. setMessage forwards to the base label.
 * getView and getDialog both return the base dialog, one typed as Object for the interface.
 */
package com.bramelio.wechatpay.plugin.view;

import android.content.Context;

import com.bramelio.wechatpay.plugin.view.progress.BaseProgressDialog;
import com.bramelio.wechatpay.plugin.view.progress.ProgressStyle;

public final class LoadingSpinnerDialog extends BaseProgressDialog implements LoadingDialog {
    public LoadingSpinnerDialog(Context context) {
        super(context);
        setStyle(ProgressStyle.SPIN_INDETERMINATE).prepare();
    }

    public final void setMessage(String msg) {
        super.setLabel(msg);
    }

    public final void dismiss() {
        super.dismiss();
    }

    public final Object getView() {
        return super.getDialog();
    }

    public final BaseProgressDialog getDialog() {
        return super.getDialog();
    }

    public final boolean isShowing() {
        return super.isShowing();
    }
}
