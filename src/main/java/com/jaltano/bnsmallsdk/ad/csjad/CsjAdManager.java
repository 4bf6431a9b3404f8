/*
 * Adapts the ad SDK's rewarded video, banner and splash ads to the BaseAdManager callbacks,
 * reporting each load, view, click, reward and error to StatisticsSdk and mapping SDK events to
 * Constant result codes. init must run first: it builds the SDK config from the app id in
 * BnSmallManager's init entity and creates the mTTAdNative that each loader checks before use.
 * Rewarded videos go through loadingMoveAd, which caches a loaded ad in CsjAdModel under its ad
 * position id, and showMoveAd, which plays the cached ad, or loads one and then plays it, through
 * playMove. Two shared fields gate this flow: moveLoadState allows one load at a time and is
 * guarded by a 5-second main-thread timeout, while moveState blocks a second playback once one has
 * been shown. Banners are sized from percentage params and added to the main content view, and
 * splash ads are loaded by getSplashAd into a ViewGroup the caller supplies.
 */
package com.jaltano.bnsmallsdk.ad.csjad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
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

import java.util.HashMap;
import java.util.Map;

/**
 * @description: 穿山甲的广告管理类
 */
public class CsjAdManager extends BaseAdManager {

    /**
     * Used only inside init to create mTTAdNative; the other methods call mTTAdNative directly.
     */
    private TTAdManager ttAdManager;
    /**
     * Null until init builds it. The rewarded, banner and splash paths each test it for null
     * before calling the SDK.
     */
    private TTAdNative mTTAdNative;
    /**
     * Cache of loaded rewarded videos keyed by ad position id. loadingMoveAd fills it on success
     * and showMoveAd reads it. Each init call replaces it with a fresh instance.
     */
    private CsjAdModel csjAdModel;
    /**
     * Checked only by loadingMoveAd. The banner and splash paths test mTTAdNative instead.
     */
    private boolean isInit = false;
    /**
     * Set to 2 by the SDK's onAdShow callback. It returns to 0 on close, completion, video error
     * or skip, or when playMove finds no Activity to show on.
     */
    private int moveState = 0;// 0 初始状态，可以展示；2 展示中，不可以展示

    //视频加载状态
    private int moveLoadState = 0;// 0 初始状态，可以加载；1 加载中，不可以加载

    //Move Loading中使用
    private Handler handler;
    /**
     * Timeout task of the most recent load, nulled when it runs. Load callbacks compare it with
     * the task they captured to tell whether their load is still the current one.
     */
    private Runnable runnable;
    /**
     * False while a load waits for an answer. Either load callback sets it true, so a timeout task
     * that still runs afterwards reports nothing.
     */
    private boolean isMoveLoadingFinish;

    /**
     * Calling init again first clears isInit and the ad cache, so a failed re-init leaves rewarded
     * loading disabled. It returns early, with isInit still false, on a null context or an empty
     * app id.
     */
    @Override
    public void init(Context context) {
        isInit = false;
        csjAdModel = new CsjAdModel();
        csjAdModel.init();
        if (context == null) {
            SmallLog.show("CsjAdManager", "the context is null , can`t user AATd");
            return;
        }
        // Stays empty if the init entity is missing or its getter throws. The emptiness check
        // below then treats the SDK as not configured.
        String csjAppId = "";
        try {
            if (BnSmallManager.getInstance().getInitEntity() != null) {
                csjAppId = BnSmallManager.getInstance().getInitEntity().getAdcsj_appid();
            }
        } catch (Exception e) {
            SmallLog.show("CsjAdManager", "get ttAdAppId error, " + e.getMessage());
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(csjAppId)) {
            SmallLog.show("CsjAdManager", "the csjAppId is null , can`t user AATd");
            return;
        }
        try {
            // Turns on debug(true) and passes a fixed app name to the SDK, not one read from the
            // host app.
            TTAdConfig ttAdConfig = new TTAdConfig.Builder()
                    .appId(csjAppId)
                    .appName("示例SDK")
                    .debug(true)
                    .build();
            TTAdSdk.init(context, ttAdConfig);
            this.ttAdManager = TTAdSdk.getAdManager();
            this.mTTAdNative = ttAdManager.createAdNative(context);
        } catch (Exception e) {
            SmallLog.show("CsjAdManager", "create ttAdConfig/ttAdManager/ mTTAdNative error, " + e.getMessage());
            e.printStackTrace();
        }
        // This line is also reached when the try block above threw, which is why loadingMoveAd
        // tests mTTAdNative as well as isInit.
        isInit = true;
        SmallLog.show("CsjAdManager", "csj init finish");
    }

    /**
     * Synchronized, so the state checks and the switch of moveLoadState to 1 run for one caller at
     * a time. A null callback aborts silently. Each early failure uploads a logic error to
     * StatisticsSdk and reports AD_ERROR with a localized message and a null ad position.
     */
    @Override
    public synchronized void loadingMoveAd(final BnAdEntity bnAdEntity, final OnMoveLoadingResult onMoveLoadingResult) {
        if (onMoveLoadingResult == null) {
            return;
        }

        SmallLog.show("CsjAdManager", "start loading csj move ad");

        //1 判断是否初始化完成，初始化失败不允许加载广告
        final Context context = BnSmallManager.getInstance().getContext();
        // The context comes from BnSmallManager, not from the caller, and every result message is
        // read from its resources, so it has to be non-null here.
        if (!isInit || mTTAdNative == null) {
            SmallLog.show("CsjAdManager", "don`t init csj");
            StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC, "广告未进行初始化或者初始化失败，无法加载",
                    bnAdEntity.getUploadParams());
            onMoveLoadingResult.result(Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_ad_loading_error_donot_init)),
                    null);
            return;
        }

        // 2 判断当前广告是否正在加载，初始化完成，并且未处于加载中，可进入加载，否则不允许加载
        if (moveLoadState != 0) {
            // A value of 1 means an earlier load has not yet been answered by a load callback or
            // by the timeout.
            SmallLog.show("CsjAdManager", "the moveLoadState is not 0");
            StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC, "视频正在加载，请勿重复加载",
                    bnAdEntity.getUploadParams());
            onMoveLoadingResult.result(Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_loading_ad_now)),
                    null);
            return;
        }

        //3 获取广告的ID是否设置正确
        String codeId = null;
        // Any exception from the nested getters, such as a missing obtain entity, leaves codeId
        // null and falls into the empty-id error below.
        try {
            codeId = bnAdEntity.getAdObtainEntity().getAdunion_adid();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(codeId)) {
            SmallLog.show("CsjAdManager", "the codeId is null");
            StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC, "获取广告位ID为空，请传入有效的广告位ID",
                    bnAdEntity.getUploadParams());
            onMoveLoadingResult.result(Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_ad_show_error_id_null)),
                    null);
            return;
        }

        //设置 Loading状态
        moveLoadState = 0;
        // moveLoadState is already 0 because of the check above. Clearing the flag makes the new
        // timeout task treat this load as unfinished.
        isMoveLoadingFinish = false;

        //设置loading的超时时间
        try {
            // Posting to the main looper makes the timeout run on the UI thread 5000 ms after this
            // call, whatever thread started the load.
            handler = new Handler(Looper.getMainLooper());
            runnable = new Runnable() {
                @Override
                public void run() {
                    SmallLog.show("CsjAdManager", "move my loading end");
                    // Only an unanswered load is reported. The state is freed so a new load may
                    // start, and the caller gets AD_ERROR with the overtime message.
                    if (!isMoveLoadingFinish) {
                        SmallLog.show("CsjAdManager", "move loading timeout");
                        moveLoadState = 0;
                        StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC, "激励视频加载超时",
                                bnAdEntity.getUploadParams());
                        onMoveLoadingResult.result(Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_ad_loading_overtime)),
                                null);
                    }
                    // Clearing handler and runnable here is what makes a late load callback see
                    // runnable != timeout and return without reporting.
                    isMoveLoadingFinish = false;
                    if (handler != null) {
                        handler.removeCallbacks(this);
                        handler.removeCallbacksAndMessages(null);
                        handler = null;
                        runnable = null;
                    }
                }
            };
            // Posted before moveLoadState becomes 1 and before the SDK call, so the 5 s window
            // covers both building the slot and the SDK load.
            handler.postDelayed(runnable, 5000);
        } catch (Exception e) {
            SmallLog.show("CsjAdManager", "move my loading time error " + e.getMessage());
            e.printStackTrace();
        }

        // 初始化状态完成，广告位ID完成，进入加载视频广告的逻辑
        // 设置当前状态正在加载中
        moveLoadState = 1;
        // 创建加载的 AdSlot
        AdSlot slot = null;
        try {
            // Asks for a 1080 x 1920 image size with deep links allowed. The banner and splash
            // slots use 600 x 90 and 1080 x 1800.
            slot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();
        } catch (Exception e) {
            SmallLog.show("CsjAdManager", "move create AdSlot error, " + e.getMessage());
            e.printStackTrace();
            StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC, "激励视频创建失败",
                    bnAdEntity.getUploadParams());
            onMoveLoadingResult.result(Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_create_ad_error)),
                    null);
            return;
        }
        //调用加载的方法
        final Runnable timeout = runnable;
        try {
            // Both load callbacks free the load state, set the finish flag and cancel this load's
            // timeout before reporting, so a new load is allowed and no timeout follows. A callback
            // that comes after the timeout has answered this load reports nothing.
            mTTAdNative.loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {

                @Override
                public void onError(int code, String message) {
                    SmallLog.show("CsjAdManager", "move error, " + code + "  " + message);
                    if (runnable != timeout) {
                        return;
                    }
                    handler.removeCallbacks(runnable);
                    StatisticsSdk.getInstance().uploadAdError(code, message,
                            bnAdEntity.getUploadParams());
                    // 广告加载错误，设置当前加载状态为初始状态
                    moveLoadState = 0;
                    isMoveLoadingFinish = true;
                    // The SDK's own code, not a logic constant, is uploaded. The code and message
                    // are turned into caller text by BaseModel.getHttpErrorMsg.
                    onMoveLoadingResult.result(Constant.AD_ERROR, BaseModel.getHttpErrorMsg(code, message),
                            null);
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                    SmallLog.show("CsjAdManager", "move onRewardVideoAdLoad");
                    if (runnable != timeout) {
                        return;
                    }
                    handler.removeCallbacks(runnable);
                    // 广告加载成功，设置当前加载状态为初始状态
                    moveLoadState = 0;
                    isMoveLoadingFinish = true;
                    //加载完成以后，将广告实体类存储起来
                    String adPos = bnAdEntity.getAdpos_id();
                    // Stores the ad under the entity's ad position id. The same id goes back as
                    // the third result argument so showMoveAd can fetch the ad from csjAdModel.
                    csjAdModel.loading(adPos, ttRewardVideoAd);
                    StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "load",
                            null);
                    onMoveLoadingResult.result(Constant.AD_LOAD, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_ad_loading_success)),
                            adPos);
                }

                @Override
                public void onRewardVideoCached() {
                    // Only logged. Success reaches the caller from onRewardVideoAdLoad, not from
                    // this callback.
                    SmallLog.show("CsjAdManager", "move onRewardVideoCached");
                }
            });
        } catch (Exception e) {
            // A synchronous throw from the SDK call is reported as AD_ERROR, and the exception
            // message is added to the uploaded error text.
            e.printStackTrace();
            // 加载代码执行未成功
            SmallLog.show("CsjAdManager", "load move catch " + e.getMessage());
            StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC, "激励视频加载失败 " + e.getMessage(),
                    bnAdEntity.getUploadParams());
            onMoveLoadingResult.result(Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_ad_loading_error)),
                    null);
        }
    }

    /**
     * Plays an ad already cached for this ad position, or else loads one first. The loaded ad is
     * played only when loading reports AD_LOAD with a non-empty position. Any other load result
     * code and message pass straight to onMoveResult, so a failed load reaches the caller as
     * AD_ERROR.
     */
    @Override
    public void showMoveAd(final BnAdEntity bnAdEntity, final OnMoveResult onMoveResult) {
        TTRewardVideoAd ttRewardVideoAd = csjAdModel.getAd(bnAdEntity.getAdpos_id());
        if (ttRewardVideoAd != null) {
            playMove(bnAdEntity, ttRewardVideoAd, onMoveResult);
        } else {
            loadingMoveAd(bnAdEntity, new OnMoveLoadingResult() {
                @Override
                public void result(int loadingResult, String message, String adPos) {
                    SmallLog.show("CsjAdManager", "the loading ad result on OnMoveResult " + loadingResult + "  " + message);
                    if (loadingResult == Constant.AD_LOAD && !TextUtils.isEmpty(adPos)) {
                        // Looks the ad up again by the position the load callback returned,
                        // because that callback stored it there.
                        TTRewardVideoAd ttRewardVideoAd = csjAdModel.getAd(adPos);
                        if (ttRewardVideoAd != null) {
                            playMove(bnAdEntity, ttRewardVideoAd, onMoveResult);
                        } else {
                            // A load that reported success but left nothing cached under that
                            // position ends as a show error.
                            Context context = BnSmallManager.getInstance().getContext();
                            onMoveResult.result(Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_ad_show_error)));
                        }
                    } else {
                        onMoveResult.result(loadingResult, message);
                    }
                }
            });
        }
    }

    /**
     * Sets the playback and download listeners on the ad, then shows it on the current Activity.
     * onMoveResult can be called several times for one playback, once for each SDK event: AD_SHOW,
     * AD_CLICK, AD_ENCOURAGE, AD_CLOSE or AD_ERROR.
     */
    public void playMove(final BnAdEntity bnAdEntity, TTRewardVideoAd ttRewardVideoAd, final OnMoveResult onMoveResult) {
        final Context context = BnSmallManager.getInstance().getContext();
        // moveState is 2 only between an onAdShow and the next close, completion, video error or
        // skip. This check therefore rejects a second play while one is on screen.
        if (moveState == 2) {
            SmallLog.show("CsjAdManager", "move onVideoError the state is 2");
            // 同时播放多个广告
            StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC, "当前视频正在播放，请勿重复播放",
                    bnAdEntity.getUploadParams());
            onMoveResult.result(Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_show_ad_now)));
            return;
        }

        // 广告视频播放过程的监听
        ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                SmallLog.show("CsjAdManager", "move onAdShow");
                StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "view",
                        null);
                onMoveResult.result(Constant.AD_SHOW, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_ad_show)));
                // Set after AD_SHOW is reported, so the guard above starts blocking only once the
                // SDK says the ad is visible.
                moveState = 2;
            }

            @Override
            public void onAdVideoBarClick() {
                SmallLog.show("CsjAdManager", "move onAdVideoBarClick");
                StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "click",
                        null);
                onMoveResult.result(Constant.AD_CLICK, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_ad_click)));
            }

            @Override
            public void onAdClose() {
                SmallLog.show("CsjAdManager", "move onAdClose");
                onMoveResult.result(Constant.AD_CLOSE, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_ad_close)));
                // 关闭广告，设置当前状态为初始状态
                moveState = 0;
            }

            @Override
            public void onVideoComplete() {
                SmallLog.show("CsjAdManager", "move onVideoComplete");
                // 视频播放结束，设置当前状态为初始状态
                moveState = 0;
            }

            @Override
            public void onVideoError() {
                SmallLog.show("CsjAdManager", "move onVideoError");
                StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC, "激励视频播放错误",
                        bnAdEntity.getUploadParams());
                onMoveResult.result(Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_ad_show_error)));
                // 视频播放错误，设置当前状态为初始状态
                moveState = 0;
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                SmallLog.show("CsjAdManager", "move onRewardVerify, " + rewardVerify + " " + rewardAmount + " " + rewardName);

                Map<String, String> extData = new HashMap<String, String>();
                // Stores the reward flag as "1" or "0", the reward name under the key "namd", and the
                // amount as a decimal string.
                extData.put("verify", rewardVerify ? "1" : "0");
                extData.put("namd", rewardName);
                extData.put("amount", rewardAmount + "");

                StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "reward",
                        extData);

                // A reward the SDK marks as not verified still uploads a reward event with verify
                // "0". It reaches the caller as AD_ERROR with the generic show-error text.
                if (rewardVerify) {
                    onMoveResult.result(Constant.AD_ENCOURAGE, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_ad_show_reward)));
                } else {
                    onMoveResult.result(Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_ad_show_error)));
                }
            }

            @Override
            public void onSkippedVideo() {
                SmallLog.show("CsjAdManager", "move onSkippedVideo");
                // A skip counts as a logic error in statistics and reaches the caller as AD_ERROR,
                // not AD_CLOSE.
                StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC, "跳过激励视频广告",
                        bnAdEntity.getUploadParams());
                // 跳过广告，设置当前状态为初始状态
                onMoveResult.result(Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_ad_skip)));
                moveState = 0;
            }
        });

        // 广告下载过程的监听
        ttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
            // Download events for app-install ads are only logged. None of them reaches
            // onMoveResult or StatisticsSdk.
            @Override
            public void onIdle() {
                SmallLog.show("CsjAdManager", "move onIdle");
            }

            @Override
            public void onDownloadActive(long l, long l1, String s, String s1) {
                SmallLog.show("CsjAdManager", "move onDownloadActive, " + l + "  " + l1 + "  " + s + "  " + s1);
            }

            @Override
            public void onDownloadPaused(long l, long l1, String s, String s1) {
                SmallLog.show("CsjAdManager", "move onDownloadPaused, " + l + "  " + l1 + "  " + s + "  " + s1);
            }

            @Override
            public void onDownloadFailed(long l, long l1, String s, String s1) {
                SmallLog.show("CsjAdManager", "move onDownloadFailed, " + l + "  " + l1 + "  " + s + "  " + s1);
            }

            @Override
            public void onDownloadFinished(long l, String s, String s1) {
                SmallLog.show("CsjAdManager", "move onDownloadFinished, " + l + "  " + s + "  " + s1);
            }

            @Override
            public void onInstalled(String s, String s1) {
                SmallLog.show("CsjAdManager", "move onInstalled, " + s + "  " + s1);
            }
        });

        // 展示广告
        Context bnContext = BnSmallManager.getInstance().getContext();
        // showRewardVideoAd takes an Activity. A non-Activity context from BnSmallManager, such as
        // an application context, ends playback with AD_ERROR and frees moveState.
        if (bnContext instanceof Activity) {
            ttRewardVideoAd.showRewardVideoAd((Activity) bnContext);
        } else {
            SmallLog.show("CsjAdManager", "move onVideoError");
            // showMove时获取的context不可用，播放错误
            StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC, "激励视频播放错误，获取页面失败",
                    bnAdEntity.getUploadParams());
            onMoveResult.result(Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_ad_show_error)));
            moveState = 0;
        }
    }

    /**
     * Loads one banner and, on success, lays it out over the main content view using the entity's
     * params. It checks mTTAdNative but not isInit, and it has no load state or timeout, so each
     * call starts its own load and can add another banner view.
     */
    @Override
    public void showBannerAd(final BnAdEntity bnAdEntity, final OnBannerAdResult onBannerAdResult) {
        if (onBannerAdResult == null) {
            return;
        }
        final Context context = BnSmallManager.getInstance().getContext();
        String codeId = null;
        try {
            codeId = bnAdEntity.getAdObtainEntity().getAdunion_adid();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(codeId)) {
            StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC, "获取广告位ID为空，请传入有效的广告位ID",
                    bnAdEntity.getUploadParams());
            onBannerAdResult.result(Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_ad_show_error_id_null)));
            return;
        }
        if (mTTAdNative == null) {
            StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC, "广告未进行初始化或者初始化失败，无法加载",
                    bnAdEntity.getUploadParams());
            onBannerAdResult.result(Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_ad_loading_error_donot_init)));
            return;
        }

        //创建TT广告实体
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 90)//展示广告的大小
                .build();

        SmallLog.show("CsjAdManager", "banner 开始");
        //加载广告
        mTTAdNative.loadBannerAd(slot, new TTAdNative.BannerAdListener() {

            //当出现异常时调用
            @Override
            public void onError(int code, String message) {
                SmallLog.show("CsjAdManager", "bannner error " + code + "  " + message);
                StatisticsSdk.getInstance().uploadAdError(code, message,
                        bnAdEntity.getUploadParams());
                onBannerAdResult.result(Constant.AD_ERROR, BaseModel.getHttpErrorMsg(code, message));
            }

            //广告加载完成
            @Override
            public void onBannerAdLoad(final TTBannerAd ad) {
                SmallLog.show("CsjAdManager", "bannner onBannerAdLoad ");

                //获取广告条布局
                final View bannerView = ad.getBannerView();
                // A loaded ad without a view is reported as a show error before any load statistic
                // is uploaded.
                if (bannerView == null) {
                    SmallLog.show("CsjAdManager", "the codeId is null");
                    onBannerAdResult.result(Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_ad_show_error)));
                    return;
                }

                StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "load",
                        null);

                // Params values are read as Strings. The numeric ones are percentages of the
                // screen, except interval, which is in seconds.
                HashMap<String, Object> params = bnAdEntity.getParams();
                // These are the defaults when params are missing or a value fails to parse:
                // location "7", no margins, full width, wrapped height and interval 3000 ms.
                String location = "7";
                int leftMargin = 0;
                int topMargin = 0;
                int widthReal = FrameLayout.LayoutParams.MATCH_PARENT;
                int hightReal = FrameLayout.LayoutParams.WRAP_CONTENT;
                int intervalReal = 3000;

                // The screen size from DeviceInfoManager is the base for every percentage below.
                int width = DeviceInfoManager.getScreenWidth(BnSmallManager.getInstance().getContext());
                int hight = DeviceInfoManager.getScreenHeight(BnSmallManager.getInstance().getContext());

                if (params != null) {
                    //展示位置
                    if (params.containsKey("location")) {
                        location = (String) params.get("location");
                    }
                    //x偏移量
                    if (params.containsKey("offsetX")) {
                        try {
                            String offsetX = (String) params.get("offsetX");
                            int offsetXPercent = Integer.parseInt(offsetX);
                            // The width is divided by 100 before multiplying, which drops the
                            // remainder. A screen 1080 wide gives 10 per percent, so offsetX "25"
                            // gives 250, not 270. A parse failure leaves the margin at 0.
                            leftMargin = (width / 100) * offsetXPercent;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //Y偏移量
                    if (params.containsKey("offsetY")) {
                        try {
                            String offsetY = (String) params.get("offsetY");
                            int offsetYPercent = Integer.parseInt(offsetY);
                            // The height is truncated the same way: 1920 / 100 = 19, so offsetY
                            // "10" gives a top margin of 190.
                            topMargin = (hight / 100) * offsetYPercent;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //宽度
                    if (params.containsKey("width") && width != 0) {
                        // The width != 0 test keeps MATCH_PARENT when the screen width is unknown.
                        // With width 1080 and "50", the banner is 10 * 50 = 500 wide.
                        try {
                            String widthS = (String) params.get("width");
                            int widthPercent = Integer.parseInt(widthS);
                            widthReal = (width / 100) * widthPercent;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //高度
                    if (params.containsKey("hight") && hight != 0) {
                        // hight "10" on a screen 1920 high gives 19 * 10 = 190. A zero screen
                        // height keeps WRAP_CONTENT.
                        try {
                            String hightS = (String) params.get("hight");
                            int hightPercent = Integer.parseInt(hightS);
                            hightReal = (hight / 100) * hightPercent;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //刷新间隔
                    if (params.containsKey("interval")) {
                        try {
                            String interval = (String) params.get("interval");
                            int intervalSeconds = Integer.parseInt(interval);
                            // interval "5" becomes 5000 ms for setSlideIntervalTime. A parse
                            // failure keeps 3000.
                            intervalReal = intervalSeconds * 1000;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                //展示位置
                int gravity = getBannerLocation(location);
                //创建布局，进行Banner展示
                FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(widthReal, hightReal);
                //定义广告条展示的位置
                bannerParams.gravity = gravity;
                // The margins apply together with the gravity that getBannerLocation returned for
                // the location string.
                bannerParams.leftMargin = leftMargin;
                bannerParams.topMargin = topMargin;
                bannerView.setLayoutParams(bannerParams);

                //获取渲染广告的根布局
                ViewGroup finalVg = SdkUtils.getMainContentView();
                // The load statistic was already uploaded above, so a missing root view still
                // counts as a load but reaches the caller as a show error.
                if (finalVg == null) {
                    SmallLog.show("CsjAdManager", "get viewgroup is null");
                    onBannerAdResult.result(Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_ad_show_error)));
                    return;
                }
                //设置刷新间隔
                ad.setSlideIntervalTime(intervalReal);

                //将广告条布局展示到根布局
                finalVg.addView(bannerView);

                //设置广告的交互监听
                ad.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                    // The click message reports the SDK's type one-based, so type 0 reads as the
                    // first banner.
                    @Override
                    public void onAdClicked(View view, int type) {
                        SmallLog.show("CsjAdManager", "bannner onAdClicked " + type);
                        StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "click",
                                null);
                        onBannerAdResult.result(Constant.AD_CLICK, "点击第" + (type + 1) + "个banner");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        SmallLog.show("CsjAdManager", "bannner onAdShow " + type);
                        StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "view",
                                null);
                        onBannerAdResult.result(Constant.AD_SHOW, "Banner广告展示");
                    }
                });

                //设置不喜欢按钮的回调，选择后移除广告条
                ad.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int i, String s) {
                        SmallLog.show("CsjAdManager", "bannner onSelected " + i + "  " + s);
                        // Choosing a dislike reason detaches the banner from the root view it was
                        // added to and reports AD_CLOSE. Cancelling leaves the banner in place.
                        finalVg.removeView(bannerView);
                        onBannerAdResult.result(Constant.AD_CLOSE, "Banner关闭");
                    }

                    @Override
                    public void onCancel() {
                        SmallLog.show("CsjAdManager", "bannner onCancel ");
                    }
                });
            }
        });
    }

    /**
     * Checks the container and the ad id and reads the optional showTime param. It then relays
     * getSplashAd's listener events to onSplashResult and StatisticsSdk. Failures found in this
     * method report fixed text, while listener errors go through BaseModel.getHttpErrorMsg.
     */
    @Override
    public void showSplashAd(final BnAdEntity bnAdEntity, final ViewGroup vg, final OnSplashResult onSplashResult) {
        SmallLog.show("CsjAdManager", "start csj splash Ad");
        if (onSplashResult == null) {
            return;
        }

        if (vg == null) {
            StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC, "加载开屏页错误，无展示页面",
                    bnAdEntity.getUploadParams());
            onSplashResult.result(Constant.AD_ERROR, "加载开屏页错误，无展示页面");
            return;
        }

        String codeId = null;
        try {
            codeId = bnAdEntity.getAdObtainEntity().getAdunion_adid();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(codeId)) {
            StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC, "获取广告位ID为空，请传入有效的广告位ID",
                    bnAdEntity.getUploadParams());
            onSplashResult.result(Constant.AD_ERROR, "获取广告位ID为空，请传入有效的广告位ID");
            return;
        }

        // The default of 5 stays when showTime is absent or fails to parse. The value is handed to
        // getSplashAd.
        int showTime = 5;
        if (bnAdEntity.getParams() != null &&
                bnAdEntity.getParams().containsKey("showTime")) {
            try {
                String showTimeS = (String) bnAdEntity.getParams().get("showTime");
                showTime = Integer.parseInt(showTimeS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //加载开屏页
        getSplashAd(codeId, showTime, vg, new OnSplashAdListener() {
            @Override
            public void onStart() {
                SmallLog.show("CsjAdManager", "splash onStart");
            }

            @Override
            public void onError(int code, String message) {
                SmallLog.show("CsjAdManager", "splash onError, " + code + "  " + message);
                StatisticsSdk.getInstance().uploadAdError(code, message,
                        bnAdEntity.getUploadParams());
                // Failures that getSplashAd detects itself arrive here with code 0 and their own
                // message.
                onSplashResult.result(Constant.AD_ERROR, BaseModel.getHttpErrorMsg(code, message));
            }

            @Override
            public void onTimeOut() {
                SmallLog.show("CsjAdManager", "splash onTimeOut");
                StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC, "开屏广告超时",
                        bnAdEntity.getUploadParams());
                onSplashResult.result(Constant.AD_ERROR, "开屏广告超时");
            }

            @Override
            public void onClick(View view, int i) {
                SmallLog.show("CsjAdManager", "splash onClick");
                StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "click",
                        null);
                onSplashResult.result(Constant.AD_CLICK, "开屏页点击");
            }

            @Override
            public void onShow(View view, int i) {
                SmallLog.show("CsjAdManager", "splash onShow");
                StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "view",
                        null);
                onSplashResult.result(Constant.AD_SHOW, "展示开屏页");
            }

            // A skip and the natural end of the display time both end the splash as AD_CLOSE, with
            // different messages, and both upload a "load" event.
            @Override
            public void onSkip() {
                SmallLog.show("CsjAdManager", "splash onSkip");
                StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "load",
                        null);
                onSplashResult.result(Constant.AD_CLOSE, "跳过开屏页");
            }

            @Override
            public void onTimeEnd() {
                SmallLog.show("CsjAdManager", "splash onTimeEnd");
                StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "load",
                        null);
                onSplashResult.result(Constant.AD_CLOSE, "开屏页关闭");
            }
        });
    }

    /**
     * Builds a 1080 x 1800 slot and loads the splash. On success it adds the splash view to vg,
     * then wires the SDK interaction events to onSplashAdListener. Failures found before the
     * request or after the load report onError with code 0. onStart is called only once both the
     * slot and mTTAdNative are ready, just before the load request.
     */
    public void getSplashAd(String codeId, int showTime, final ViewGroup vg, final OnSplashAdListener onSplashAdListener) {
        if (onSplashAdListener == null) {
            return;
        }

        // 创建加载的 AdSlot
        AdSlot slot = null;
        try {
            slot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1800)
                    .build();
        } catch (Exception e) {
            SmallLog.show("CsjAdManager", " create AdSlot error, " + e.getMessage());
            e.printStackTrace();
            onSplashAdListener.onError(0, "创建广告内部错误");
            return;
        }

        if (mTTAdNative == null) {
            onSplashAdListener.onError(0, "广告未进行初始化或者初始化失败，无法加载");
            return;
        }
        //调用加载的方法
        onSplashAdListener.onStart();
        mTTAdNative.loadSplashAd(slot, new TTAdNative.SplashAdListener() {

            @Override
            public void onError(int code, String message) {
                onSplashAdListener.onError(code, message);
            }

            @Override
            public void onTimeout() {
                onSplashAdListener.onTimeOut();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                // A null ad from the success callback is reported as an error rather than shown.
                if (ttSplashAd == null) {
                    onSplashAdListener.onError(0, "广告不存在");
                    return;
                }
                View ttSplashAdView;
                try {
                    // If getSplashView or addView throws, the interaction listener is never set,
                    // so no show, click or close events follow the error.
                    ttSplashAdView = ttSplashAd.getSplashView();
                    vg.addView(ttSplashAdView);
                } catch (Exception e) {
                    e.printStackTrace();
                    SmallLog.show("CsjAdManager", " csj splash add view error, " + e.getMessage());
                    onSplashAdListener.onError(0, "广告页面创建失败");
                    return;
                }

                // Forwards each SDK interaction one to one: click, show, skip, and time over as
                // onTimeEnd.
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        onSplashAdListener.onClick(view, i);
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        onSplashAdListener.onShow(view, i);
                    }

                    @Override
                    public void onAdSkip() {
                        onSplashAdListener.onSkip();
                    }

                    @Override
                    public void onAdTimeOver() {
                        onSplashAdListener.onTimeEnd();
                    }
                });

            }
        });
    }

    /**
     * Bridges the SDK's splash callbacks to showSplashAd. onStart comes before the load request,
     * and onError or onTimeOut end a load. onClick, onShow, onSkip and onTimeEnd follow only after
     * the splash view was added.
     */
    public interface OnSplashAdListener {
        void onStart();

        void onError(int code, String error);

        void onTimeOut();

        void onClick(View view, int i);

        void onShow(View view, int i);

        void onSkip();

        void onTimeEnd();
    }
}
