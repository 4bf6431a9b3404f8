package com.jaltano.bnsmallsdk.share;

/**
 * 分享结果回调
 */
public interface OnShareLitsener {
    /**
     * @param type   分享类型 0 微信好友，1 微信朋友圈，2 QQ，3 QQ空间
     * @param code   1 成功，0 失败
     * @param msg    透传的extra
     * @param extra2 服务器反馈的msg 或失败原因
     */
    void result(String type, int code, String msg, String extra2);
}
