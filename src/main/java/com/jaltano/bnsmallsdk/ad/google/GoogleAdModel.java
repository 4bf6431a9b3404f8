/*
 * Caches loaded rewarded ads by ad slot ID, one per slot; adding again for the same slot replaces
 * the earlier ad.
 */
package com.jaltano.bnsmallsdk.ad.google;

import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.HashMap;

/**
 * Google已加载的激励视频，按广告位ID缓存，取出一次即失效
 */
public class GoogleAdModel {
    private final HashMap<String, RewardedAd> ads = new HashMap<>();

    public void init() {
        ads.clear();
    }

    public void addAdData(String adposId, RewardedAd ad) {
        ads.put(adposId, ad);
    }

    public RewardedAd getAdData(String adposId) {
        // Removing means each ad is handed out once; an empty slot returns null.
        return ads.remove(adposId);
    }
}
