/*
 * Mutable holder of three account strings, each null until assigned.
 */
package com.bramelio.wechatpay.plugin.manager.config.model;

public final class AccountParams {
    public String accountId = null;
    public String accountKey = null;
    public String accountSecret = null;
}
