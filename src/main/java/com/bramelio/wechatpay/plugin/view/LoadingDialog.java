/*
 * Contract for a loading indicator: set message, expose view, dismiss.
 */
package com.bramelio.wechatpay.plugin.view;

public interface LoadingDialog {
    void dismiss();

    Object getView();

    void setMessage(String str);
}
