/*
 * Wraps the WeChat OpenSDK client. init creates the client and registers it under an app ID. share
 * sends a web page message to a chat or to Moments, and records in isToWx whether the request was
 * handed to WeChat. BnShareSdk resets that flag through setIsToWx.
 */
package com.jaltano.bnsmallsdk.share;

import android.content.Context;

import com.jaltano.bnsmallsdk.share.entity.BnShareInfoEntity;
import com.jaltano.bnsmallsdk.utils.SmallLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享
 */
public class WxShareHelper {

    private static final String TAG = "WxShareHelper";

    private static volatile WxShareHelper wxShareHelper;

    private IWXAPI api;
    // 是否正在去往微信
    private boolean isToWx = false;

    public static WxShareHelper getInstance() {
        if (wxShareHelper == null) {
            synchronized (WxShareHelper.class) {
                if (wxShareHelper == null) {
                    wxShareHelper = new WxShareHelper();
                }
            }
        }
        return wxShareHelper;
    }

    public void init(Context context, String appId) {
        // The third argument asks the SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }

    public boolean getIsToWx() {
        return isToWx;
    }

    public void setIsToWx(boolean isToWx) {
        this.isToWx = isToWx;
    }

    /**
     * 分享网页到微信
     *
     * @param timeline true 朋友圈，false 好友
     * @return 是否已发往微信
     */
    public boolean share(boolean timeline, BnShareInfoEntity info) {
        // Without init nothing is sent and false is returned, so BnShareSdk reports a failure.
        if (api == null) {
            SmallLog.show(TAG, "wx share no init");
            return false;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = info.getLink();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = info.getTitle();
        msg.description = info.getDesc();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is built from the current time to identify the request; two shares
        // in the same millisecond would get the same tag.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // sendReq reports whether WeChat accepted the request. The result is both the flag and the
        // return value, so a failed send also clears any earlier flag.
        isToWx = api.sendReq(req);
        return isToWx;
    }
}
