/** Stand-in for the WeChat open SDK's IWXAPI: registerApp and sendReq only log; nothing is started. */
package com.tencent.mm.opensdk.openapi;

import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class IWXAPI {

    private static final String TAG = "MicroMsg.SDK";

    private final String appId;

    public IWXAPI(String appId) {
        this.appId = appId;
    }

    public boolean registerApp(String appId) {
        Log.i(TAG, "registerApp " + appId);
        return true;
    }

    public boolean sendReq(SendMessageToWX.Req req) {
        Log.i(TAG, "sendReq appId=" + appId + " scene=" + req.scene + " title=" + req.message.title
                + " url=" + req.message.mediaObject.webpageUrl);
        return true;
    }
}
