package com.jaltano.bnsmallsdk.small.entity;

import com.jaltano.bnsmallsdk.ad.entity.BnVideoInfoEntity;

import java.io.Serializable;

/**
 * 服务器返回的广告数据
 */
public class AdObtainEntity implements Serializable {
    //广告类型 1 视频 2 Banner 3 开屏 5 悬浮
    private int type;
    //广告商 1 穿山甲 2 广点通 3 自有 4 Facebook 5 谷歌
    private int adunion_id;
    //广告商的广告位ID
    private String adunion_adid;
    //自有广告信息
    private BnVideoInfoEntity bnAdinfo;

    public int getType() {
        return type;
    }

    public int getAdunion_id() {
        return adunion_id;
    }

    public String getAdunion_adid() {
        return adunion_adid;
    }

    public BnVideoInfoEntity getBnAdinfo() {
        return bnAdinfo;
    }
}
