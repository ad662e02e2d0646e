/*
 * Process-wide holder of the account parameters, reached through the instance kept by
 * ConfigHolder. The host stores them with setAccountParams, and readers get them back through
 * getConfig's callback.
 */
package com.bramelio.wechatpay.plugin.manager.config;

import com.bramelio.wechatpay.plugin.manager.config.callback.ConfigCallback;
import com.bramelio.wechatpay.plugin.manager.config.model.AccountParams;

/**
 * Holds the merchant account config the host sets and hands it to a ConfigCallback.
 */
public final class ConfigSession {
    private AccountParams accountParams;

    /**
     * Only ConfigHolder makes one.
     */
    ConfigSession() {
    }

    public static ConfigSession getInstance() {
        return ConfigHolder.instance;
    }

    public final void setAccountParams(AccountParams accountParams) {
        this.accountParams = accountParams;
    }

    public final void getConfig(ConfigCallback callback) {
        // Calls back at once on the caller's thread, passing null if nothing has been set yet.
        callback.onConfigResult(this.accountParams);
    }
}
