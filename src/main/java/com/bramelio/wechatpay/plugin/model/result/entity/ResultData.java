package com.bramelio.wechatpay.plugin.model.result.entity;

/**
 * The pay result handed to a ResultCallback.
 */
public final class ResultData {
}
