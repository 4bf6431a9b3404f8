/*
 * Callback with a single method that carries a result code and a JSON payload.
 */
package com.jaltano.sdk;

import org.json.JSONObject;

/**
 * 渠道sdk回调
 */
public interface QDCallBack {
    void cannelResult(int code, JSONObject jsonObject);
}
