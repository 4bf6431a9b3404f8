package com.jaltano.bnsmallsdk.ad;

/**
 * 视频广告展示结果：0 失败 1 展示 2 关闭 3 点击 4 奖励
 */
public interface OnMoveResult {
    void result(int status, String msg);
}
