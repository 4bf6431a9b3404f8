/** Stand-in for the WeChat open SDK's WXMediaMessage: the shared message. */
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {

    public WXWebpageObject mediaObject;
    public String title;
    public String description;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
