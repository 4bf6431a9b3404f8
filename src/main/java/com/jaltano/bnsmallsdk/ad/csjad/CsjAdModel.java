/*
 * Holds loaded TTRewardVideoAd objects keyed by ad position; init drops all of them.
 */
package com.jaltano.bnsmallsdk.ad.csjad;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.HashMap;

/**
 * 穿山甲已加载的激励视频，按广告位ID缓存，取出一次即失效
 */
public class CsjAdModel {
    private final HashMap<String, TTRewardVideoAd> ads = new HashMap<>();

    public void init() {
        ads.clear();
    }

    public void loading(String adPos, TTRewardVideoAd ad) {
        // Loading the same position again replaces the earlier ad.
        ads.put(adPos, ad);
    }

    public TTRewardVideoAd getAd(String adPos) {
        // Returns null when nothing is cached for the position.
        return ads.remove(adPos);
    }
}
