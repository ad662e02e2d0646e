/*
 * Serializable bag of public string fields for one payment request, written directly by callers.
 * Every field starts null except signType, which defaults to "MD5". Renaming or retyping a field
 * changes its serialized form.
 */
package com.bramelio.wechatpay.plugin.manager.config.model;

import java.io.Serializable;

public final class PayParams implements Serializable {
    public String appId = null;
    public String orderNo = null;
    public String mchId = null;
    public String nonceStr = null;
    public String body = null;
    public String totalFee = null;
    public String outTradeNo = null;
    public String spbillCreateIp = null;
    public String notifyUrl = null;
    public String tradeType = null;
    public String openId = null;
    public String productId = null;
    public String timeStart = null;
    public String timeExpire = null;
    public String attach = null;
    public String goodsTag = null;
    public String limitPay = null;
    public String sceneInfo = null;
    public String signType = "MD5";
    public String sign = null;
}
