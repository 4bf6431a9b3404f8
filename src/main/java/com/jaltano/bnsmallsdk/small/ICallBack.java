/*
 * Callback type taken by the SmallSdk methods, carrying a status code and a JSON payload.
 */
package com.jaltano.bnsmallsdk.small;

import org.json.JSONObject;

/**
 * sdk结果回调
 */
public interface ICallBack {
    void result(int code, JSONObject jsonObj);
}
