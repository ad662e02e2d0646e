/*
 * Keeps one shared ConfigSession, created when this class initializes.
 */
package com.bramelio.wechatpay.plugin.manager.config;

final class ConfigHolder {
    static ConfigSession instance = new ConfigSession();
}
