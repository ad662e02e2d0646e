package com.bramelio.wechatpay.plugin.manager.session;

final class SessionHolder {
    /**
     * The only PaySession; the byte value merely selects the constructor.
     */
    static PaySession instance = new PaySession((byte) 0);
}
