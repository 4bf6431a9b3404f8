/*
 * Base for the per-network ad managers. Every ad operation is an empty default, so a network
 * overrides only what it supports; calling an unsupported operation does nothing and never invokes
 * its callback. getBannerLocation holds the shared banner placement logic and maps a grid position
 * from 1 to 9 to a Gravity.
 */
package com.jaltano.bnsmallsdk.ad;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.jaltano.bnsmallsdk.ad.entity.BnAdEntity;
import com.jaltano.bnsmallsdk.utils.SmallLog;

/**
 * 广告商管理基类，各广告商只实现自己支持的方法
 */
public abstract class BaseAdManager {
    //九宫格位置，按数字键盘排列：1 左上 2 上中 3 右上 ... 7 左下 8 下中 9 右下
    private static final int[] LOCATIONS = {
            Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.TOP | Gravity.RIGHT,
            Gravity.CENTER_VERTICAL | Gravity.LEFT, Gravity.CENTER, Gravity.CENTER_VERTICAL | Gravity.RIGHT,
            Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.RIGHT};

    /**
     * The two init overloads let a network initialise from an application Context or from an
     * Activity.
     */
    public void init(Context context) {
    }

    public void init(Activity activity) {
    }

    public void loadingMoveAd(BnAdEntity bnAdEntity, OnMoveLoadingResult onMoveLoadingResult) {
    }

    public void showMoveAd(BnAdEntity bnAdEntity, OnMoveResult onMoveResult) {
    }

    public void showBannerAd(BnAdEntity bnAdEntity, OnBannerAdResult onBannerAdResult) {
    }

    public void showSplashAd(BnAdEntity bnAdEntity, ViewGroup vg, OnSplashResult onSplashResult) {
    }

    public void loadBannerView(BnAdEntity bnAdEntity, OnBannerAdResult onBannerAdResult) {
    }

    public void showBannerView(BnAdEntity bnAdEntity, OnBannerAdResult onBannerAdResult) {
    }

    public void loadRewardedVideoAd(BnAdEntity bnAdEntity, OnMoveLoadingResult onMoveLoadingResult) {
    }

    public void showRewardedVideoAd(BnAdEntity bnAdEntity, OnMoveResult onMoveResult) {
    }

    public void onDestroy() {
    }

    /**
     * Banner位置 "1".."9" 转为 Gravity，其他值按 "7"（左下）
     */
    public int getBannerLocation(String location) {
        // Any unusable input ends at 7. null or "abc" fail to parse and keep the default, while
        // "12" or "0" parse but fall outside 1..9. For example, "1" gives LOCATIONS[0] (TOP|LEFT),
        // "5" gives CENTER, and null gives BOTTOM|LEFT.
        int index = 7;
        try {
            index = Integer.parseInt(location);
        } catch (NumberFormatException e) {
            SmallLog.show("BaseAdManager", "banner location error " + location);
        }
        if (index < 1 || index > 9) {
            index = 7;
        }
        return LOCATIONS[index - 1];
    }
}
