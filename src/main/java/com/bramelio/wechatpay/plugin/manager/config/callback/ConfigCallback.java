/*
 * Callback interface through which an AccountParams value is handed back.
 */
package com.bramelio.wechatpay.plugin.manager.config.callback;

import com.bramelio.wechatpay.plugin.manager.config.model.AccountParams;

public interface ConfigCallback {
    void onConfigResult(AccountParams accountParams);
}
