/*
 * Serves reward video, banner and splash ads through the GDT SDK in com.qq.e. Each entry point
 * first checks the GDT app id from init data and the union ad position id from server data. A
 * failed check is reported with Constant.AD_ERROR, usually together with a logic-error upload.
 * Otherwise the method builds the SDK object with a listener that uploads events through
 * StatisticsSdk and forwards Constant codes. Reward videos enter the videos map through the Video
 * listener and leave it when played, and moveLoadState and moveState allow only one load and one
 * playback at a time across all positions.
 */
package com.jaltano.bnsmallsdk.ad.gdtad;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltano.bnsmallsdk.BnR;
import com.jaltano.bnsmallsdk.ad.BaseAdManager;
import com.jaltano.bnsmallsdk.ad.OnBannerAdResult;
import com.jaltano.bnsmallsdk.ad.OnMoveLoadingResult;
import com.jaltano.bnsmallsdk.ad.OnMoveResult;
import com.jaltano.bnsmallsdk.ad.OnSplashResult;
import com.jaltano.bnsmallsdk.ad.entity.BnAdEntity;
import com.jaltano.bnsmallsdk.base.BaseModel;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.small.Constant;
import com.jaltano.bnsmallsdk.statistics.StatisticsSdk;
import com.jaltano.bnsmallsdk.utils.DeviceInfoManager;
import com.jaltano.bnsmallsdk.utils.SdkUtils;
import com.jaltano.bnsmallsdk.utils.SmallLog;
import com.jaltano.bnsmallsdk.utils.UIManager;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;

/**
 * @description: 广点通的广告管理类，结果码、统计与提示同穿山甲
 */
public class GdtAdManager extends BaseAdManager {
    private static final String TAG = "GdtAdManager";

    //已加载的激励视频，按广告位ID缓存，取出一次即失效
    private final HashMap<String, Video> videos = new HashMap<>();
    /**
     * Set in onADShow and cleared by completion, close or a play error; playMove refuses to play
     * while it is 2.
     */
    private int moveState = 0;// 0 可以展示；2 展示中
    /**
     * One flag for all positions. It is set before loadAD and cleared in onADLoad or in onError,
     * so every load path must clear it or all later loads stay refused.
     */
    private int moveLoadState = 0;// 0 可以加载；1 加载中

    /**
     * Result code 0 reports a failure, 5 success with the ad position id the video is cached under.
     */
    @Override
    public synchronized void loadingMoveAd(final BnAdEntity bnAdEntity, final OnMoveLoadingResult onMoveLoadingResult) {
        // With no callback, nothing is loaded and no statistics are sent.
        if (onMoveLoadingResult == null) {
            return;
        }
        SmallLog.show(TAG, "start loading gdt move ad");
        // The SDK loads by the union ad id from server data, which is null before setObtainData.
        String posId = posId(bnAdEntity);
        // Checks run in this order: app id, busy flag, position id. Only the first failure is
        // reported, using error()'s localized tip, with a null loadingId.
        if (TextUtils.isEmpty(appId())) {
            onMoveLoadingResult.result(Constant.AD_ERROR, error(bnAdEntity, "广告未进行初始化或者初始化失败，无法加载", BnR.string.bn_tips_ad_loading_error_donot_init), null);
        } else if (moveLoadState != 0) {
            onMoveLoadingResult.result(Constant.AD_ERROR, error(bnAdEntity, "视频正在加载，请勿重复加载", BnR.string.bn_tips_loading_ad_now), null);
        } else if (TextUtils.isEmpty(posId)) {
            onMoveLoadingResult.result(Constant.AD_ERROR, error(bnAdEntity, "获取广告位ID为空，请传入有效的广告位ID", BnR.string.bn_tips_ad_show_error_id_null), null);
        } else {
            // The flag is set before the SDK call, and synchronized makes the check and the set
            // one step, so two callers can never both pass the busy check.
            moveLoadState = 1;
            // Video is both the listener and the holder of the RewardVideoAD, whose constructor
            // needs that listener.
            Video video = new Video(bnAdEntity, onMoveLoadingResult);
            video.ad = new RewardVideoAD(BnSmallManager.getInstance().getContext(), appId(), posId, video);
            video.ad.loadAD();
        }
    }

    /**
     * Plays the cached video of this position, or loads one first and plays it on code 5.
     */
    @Override
    public void showMoveAd(final BnAdEntity bnAdEntity, final OnMoveResult onMoveResult) {
        // Removing the video rather than reading it keeps a cached video from playing twice.
        // bnAdEntity must be non-null here.
        Video video = videos.remove(bnAdEntity.getAdpos_id());
        if (video != null) {
            playMove(bnAdEntity, video, onMoveResult);
            return;
        }
        // On a cache miss, the video is loaded first and then taken back out under the adPos that
        // the load reports. Any other load result, such as AD_ERROR with the busy tip, is
        // forwarded unchanged.
        loadingMoveAd(bnAdEntity, new OnMoveLoadingResult() {
            @Override
            public void result(int loadingResult, String message, String adPos) {
                if (loadingResult == Constant.AD_LOAD && !TextUtils.isEmpty(adPos)) {
                    Video video = videos.remove(adPos);
                    if (video != null) {
                        playMove(bnAdEntity, video, onMoveResult);
                    } else {
                        onMoveResult.result(Constant.AD_ERROR, msg(BnR.string.bn_tips_ad_show_error));
                    }
                } else {
                    onMoveResult.result(loadingResult, message);
                }
            }
        });
    }

    //播放激励视频 0 失败 1 展示 2 关闭 3 点击 4 奖励
    private void playMove(BnAdEntity bnAdEntity, Video video, OnMoveResult onMoveResult) {
        // Only one video plays at a time, as shown by the shared moveState.
        if (moveState == 2) {
            onMoveResult.result(Constant.AD_ERROR, error(bnAdEntity, "当前视频正在播放，请勿重复播放", BnR.string.bn_tips_show_ad_now));
            return;
        }
        // Binding the show request's entity and callback before showAD sends play events and
        // statistics to this caller. A non-null onMoveResult is also how onError tells a play
        // failure from a load failure.
        video.bnAdEntity = bnAdEntity;
        video.onMoveResult = onMoveResult;
        video.ad.showAD();
    }

    /**
     * Result codes: 0 failure, 1 shown, 2 closed, 3 clicked.
     */
    @Override
    public void showBannerAd(final BnAdEntity bnAdEntity, final OnBannerAdResult onBannerAdResult) {
        if (onBannerAdResult == null) {
            return;
        }
        String posId = posId(bnAdEntity);
        final ViewGroup root = SdkUtils.getMainContentView();
        // Checks run in this order: app id, position id, root. A missing root is only logged, with
        // no statistics upload, and is reported with the generic show error.
        if (TextUtils.isEmpty(appId())) {
            onBannerAdResult.result(Constant.AD_ERROR, error(bnAdEntity, "广告未进行初始化或者初始化失败，无法加载", BnR.string.bn_tips_ad_loading_error_donot_init));
            return;
        } else if (TextUtils.isEmpty(posId)) {
            onBannerAdResult.result(Constant.AD_ERROR, error(bnAdEntity, "获取广告位ID为空，请传入有效的广告位ID", BnR.string.bn_tips_ad_show_error_id_null));
            return;
        } else if (root == null) {
            SmallLog.show(TAG, "get viewgroup is null");
            onBannerAdResult.result(Constant.AD_ERROR, msg(BnR.string.bn_tips_ad_show_error));
            return;
        }
        //位置、偏移、宽高同穿山甲：location 取 1~9，其余为屏幕的百分比
        Context context = BnSmallManager.getInstance().getContext();
        HashMap<String, Object> params = bnAdEntity.getParams();
        int width = DeviceInfoManager.getScreenWidth(context);
        int hight = DeviceInfoManager.getScreenHeight(context);
        // Size values are percentages of the screen; when absent, the banner takes full width and
        // wrap-content height. The height is read from the key "hight" as spelled, and a value
        // that is not a String falls back to the default.
        FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(
                percent(params, "width", width, FrameLayout.LayoutParams.MATCH_PARENT),
                percent(params, "hight", hight, FrameLayout.LayoutParams.WRAP_CONTENT));
        // The location value is cast to String. Without the key, "7" (bottom left) is used, and
        // strings that cannot be used also end at 7 inside getBannerLocation.
        bannerParams.gravity = getBannerLocation(params != null && params.containsKey("location") ? (String) params.get("location") : "7");
        // Offsets shift the banner only from the left and top. For example, offsetX "10" on a 1080
        // px wide screen gives (1080/100)*10 = 100 px.
        bannerParams.leftMargin = percent(params, "offsetX", width, 0);
        bannerParams.topMargin = percent(params, "offsetY", hight, 0);

        // A one-element array lets the listener reach the view that is built with it, since the
        // listener is created before that view exists.
        final UnifiedBannerView[] banner = new UnifiedBannerView[1];
        banner[0] = new UnifiedBannerView(context, appId(), posId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                SmallLog.show(TAG, "banner error " + adError.getErrorCode() + "  " + adError.getErrorMsg());
                // A failed banner is taken out of root before the error is reported.
                root.removeView(banner[0]);
                StatisticsSdk.getInstance().uploadAdError(adError.getErrorCode(), adError.getErrorMsg(), bnAdEntity.getUploadParams());
                onBannerAdResult.result(Constant.AD_ERROR, BaseModel.getHttpErrorMsg(adError.getErrorCode(), adError.getErrorMsg()));
            }

            @Override
            public void onADReceive() {
                // Receiving the ad only records a load event; the caller hears nothing until
                // exposure.
                StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "load", null);
            }

            @Override
            public void onADExposure() {
                StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "view", null);
                onBannerAdResult.result(Constant.AD_SHOW, "Banner广告展示");
            }

            @Override
            public void onADClicked() {
                StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "click", null);
                onBannerAdResult.result(Constant.AD_CLICK, "点击banner");
            }

            @Override
            public void onADClosed() {
                root.removeView(banner[0]);
                onBannerAdResult.result(Constant.AD_CLOSE, "Banner关闭");
            }
        });
        // The view joins root before loadAD, so the ad renders in place once it arrives.
        banner[0].setLayoutParams(bannerParams);
        root.addView(banner[0]);
        banner[0].loadAD();
    }

    /**
     * Result codes: 0 failure, 1 shown, 2 closed, 3 clicked.
     */
    @Override
    public void showSplashAd(final BnAdEntity bnAdEntity, ViewGroup vg, final OnSplashResult onSplashResult) {
        SmallLog.show(TAG, "start gdt splash Ad");
        if (onSplashResult == null) {
            return;
        }
        String posId = posId(bnAdEntity);
        // Checks run in this order: app id, container, position id. The last two pass a null tip
        // to error(), so the upload still happens but the caller gets the literal message instead
        // of a localized tip.
        if (TextUtils.isEmpty(appId())) {
            onSplashResult.result(Constant.AD_ERROR, error(bnAdEntity, "广告未进行初始化或者初始化失败，无法加载", BnR.string.bn_tips_ad_loading_error_donot_init));
        } else if (vg == null) {
            error(bnAdEntity, "加载开屏页错误，无展示页面", null);
            onSplashResult.result(Constant.AD_ERROR, "加载开屏页错误，无展示页面");
        } else if (TextUtils.isEmpty(posId)) {
            error(bnAdEntity, "获取广告位ID为空，请传入有效的广告位ID", null);
            onSplashResult.result(Constant.AD_ERROR, "获取广告位ID为空，请传入有效的广告位ID");
        } else {
            // fetchAndShowIn both requests the ad and renders it into vg; every outcome comes back
            // through this listener.
            new SplashAD(vg.getContext(), appId(), posId, new SplashADListener() {
                @Override
                public void onADPresent() {
                    StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "view", null);
                    onSplashResult.result(Constant.AD_SHOW, "展示开屏页");
                }

                @Override
                public void onADClicked() {
                    StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "click", null);
                    onSplashResult.result(Constant.AD_CLICK, "开屏页点击");
                }

                @Override
                public void onADDismissed() {
                    StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "load", null);
                    onSplashResult.result(Constant.AD_CLOSE, "开屏页关闭");
                }

                @Override
                public void onNoAD(AdError adError) {
                    SmallLog.show(TAG, "splash onNoAD, " + adError.getErrorCode() + "  " + adError.getErrorMsg());
                    StatisticsSdk.getInstance().uploadAdError(adError.getErrorCode(), adError.getErrorMsg(), bnAdEntity.getUploadParams());
                    onSplashResult.result(Constant.AD_ERROR, BaseModel.getHttpErrorMsg(adError.getErrorCode(), adError.getErrorMsg()));
                }
            }).fetchAndShowIn(vg);
        }
    }

    //广点通AppId取自初始化数据
    private static String appId() {
        // Returns null when init data is absent. TextUtils.isEmpty treats null as empty, so every
        // entry point fails its first check until init data exists.
        return BnSmallManager.getInstance().getInitEntity() == null ? null : BnSmallManager.getInstance().getInitEntity().getAdgdt_appid();
    }

    private static String posId(BnAdEntity bnAdEntity) {
        // Returns null until server data is attached through setObtainData.
        return bnAdEntity.getAdObtainEntity() == null ? null : bnAdEntity.getAdObtainEntity().getAdunion_adid();
    }

    //参数为屏幕的百分比，缺失或无法解析时用默认值
    private static int percent(HashMap<String, Object> params, String key, int total, int def) {
        // Divides before multiplying: a total of 1920 with "25" gives 19*25 = 475. Null params, a
        // missing key, a value that is not a String, or non-numeric text all throw, and def is
        // returned.
        try {
            return (total / 100) * Integer.parseInt((String) params.get(key));
        } catch (Exception e) {
            return def;
        }
    }

    private static String msg(String name) {
        // The name goes through UIManager to a resource id, so BnSmallManager must already hold a
        // context.
        Context context = BnSmallManager.getInstance().getContext();
        return context.getResources().getString(UIManager.getString(context, name));
    }

    //上报错误(11)，返回提示文字
    private static String error(BnAdEntity bnAdEntity, String stat, String tip) {
        // Uploads stat with the logic error code and the entity's upload params. A null tip
        // returns null, so the caller must supply its own text.
        SmallLog.show(TAG, stat);
        StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC, stat, bnAdEntity.getUploadParams());
        return tip == null ? null : msg(tip);
    }

    //一个激励视频：加载结果回调 loadingResult，播放事件回调 onMoveResult
    private class Video implements RewardVideoADListener {
        private BnAdEntity bnAdEntity;
        private final OnMoveLoadingResult loadingResult;
        private OnMoveResult onMoveResult;
        private RewardVideoAD ad;

        Video(BnAdEntity bnAdEntity, OnMoveLoadingResult loadingResult) {
            this.bnAdEntity = bnAdEntity;
            this.loadingResult = loadingResult;
        }

        @Override
        public void onADLoad() {
            // The flag is cleared before caching and reporting, so code running inside the load
            // callback can start another load without being refused.
            moveLoadState = 0;
            String adPos = bnAdEntity.getAdpos_id();
            videos.put(adPos, this);
            StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "load", null);
            loadingResult.result(Constant.AD_LOAD, msg(BnR.string.bn_tips_ad_loading_success), adPos);
        }

        @Override
        public void onADShow() {
            StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "view", null);
            onMoveResult.result(Constant.AD_SHOW, msg(BnR.string.bn_tips_ad_show));
            moveState = 2;
        }

        @Override
        public void onADClick() {
            StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "click", null);
            onMoveResult.result(Constant.AD_CLICK, msg(BnR.string.bn_tips_ad_click));
        }

        @Override
        public void onReward() {
            // Reward statistics carry fixed extras: verify "1", and empty namd and amount, with
            // the keys used as spelled.
            HashMap<String, String> extData = new HashMap<String, String>();
            extData.put("verify", "1");
            extData.put("namd", "");
            extData.put("amount", "");
            StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "reward", extData);
            onMoveResult.result(Constant.AD_ENCOURAGE, msg(BnR.string.bn_tips_ad_show_reward));
        }

        @Override
        public void onVideoComplete() {
            // Completion frees playback before the close event, which clears the flag again.
            moveState = 0;
        }

        @Override
        public void onADClose() {
            onMoveResult.result(Constant.AD_CLOSE, msg(BnR.string.bn_tips_ad_close));
            moveState = 0;
        }

        @Override
        public void onError(AdError adError) {
            SmallLog.show(TAG, "move error, " + adError.getErrorCode() + "  " + adError.getErrorMsg());
            StatisticsSdk.getInstance().uploadAdError(adError.getErrorCode(), adError.getErrorMsg(), bnAdEntity.getUploadParams());
            // If no play callback is bound yet, this is a load failure: the load flag is freed and
            // AD_ERROR is reported with a null id. Otherwise playback failed: the play flag is
            // freed and the show error tip is reported.
            if (onMoveResult == null) {
                moveLoadState = 0;
                loadingResult.result(Constant.AD_ERROR, BaseModel.getHttpErrorMsg(adError.getErrorCode(), adError.getErrorMsg()), null);
            } else {
                moveState = 0;
                onMoveResult.result(Constant.AD_ERROR, msg(BnR.string.bn_tips_ad_show_error));
            }
        }
    }
}
