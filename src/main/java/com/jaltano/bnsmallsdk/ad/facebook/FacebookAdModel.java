/*
 * Holds loaded Facebook RewardedVideoAd objects keyed by ad position; init drops all of them.
 */
package com.jaltano.bnsmallsdk.ad.facebook;

import com.facebook.ads.RewardedVideoAd;

import java.util.HashMap;

/**
 * Facebook已加载的激励视频，按广告位ID缓存，取出一次即失效
 */
public class FacebookAdModel {
    private final HashMap<String, RewardedVideoAd> ads = new HashMap<>();

    public void init() {
        ads.clear();
    }

    public void addAdData(String adposId, RewardedVideoAd ad) {
        // A second ad for the same position replaces the first.
        ads.put(adposId, ad);
    }

    public RewardedVideoAd getAdData(String adposId) {
        // Returns null when nothing is stored for the position.
        return ads.remove(adposId);
    }
}
