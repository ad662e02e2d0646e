/*
 * The styles of BaseProgressDialog's indicator; only the spinning indeterminate one exists.
 */
package com.bramelio.wechatpay.plugin.view.progress;

public enum ProgressStyle {
    SPIN_INDETERMINATE
}
