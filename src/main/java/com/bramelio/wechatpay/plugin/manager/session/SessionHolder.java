/*
 * Holds the single PaySession, created once when this class initializes.
 */
package com.bramelio.wechatpay.plugin.manager.session;

final class SessionHolder {
    /**
     * The only PaySession.
     */
    static PaySession instance = new PaySession();
}
