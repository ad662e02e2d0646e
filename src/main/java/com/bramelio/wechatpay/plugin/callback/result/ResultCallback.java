/*
 * Callback interface that receives a ResultData when a result is delivered.
 */
package com.bramelio.wechatpay.plugin.callback.result;

import com.bramelio.wechatpay.plugin.model.result.entity.ResultData;

public interface ResultCallback {
    void onResult(ResultData result);
}
