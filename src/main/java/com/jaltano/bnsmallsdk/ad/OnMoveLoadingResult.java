package com.jaltano.bnsmallsdk.ad;

/**
 * 视频广告加载结果：5 成功 0 失败
 */
public interface OnMoveLoadingResult {
    void result(int status, String msg, String loadingId);
}
