/*
 * Single callback that reports an ad request's entity together with a result code and message.
 */
package com.jaltano.bnsmallsdk.ad;

import com.jaltano.bnsmallsdk.ad.entity.BnAdEntity;

/**
 * 广告展示/加载结果回调
 */
public interface BnShowAdCallBack {
    void result(BnAdEntity bnAdEntity, int code, String msg);
}
