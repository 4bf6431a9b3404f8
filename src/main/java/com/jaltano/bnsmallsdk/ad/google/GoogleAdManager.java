/*
 * Wraps the Google Mobile Ads SDK to load and show banner and rewarded video ads for the SDK's ad
 * entities, and reports each outcome both to StatisticsSdk and to the caller's callback. init must
 * run first: it stores the activity, sets isInit and creates the GoogleAdModel that caches loaded
 * rewarded ads by ad position id, and loads made before it fail with AD_ERROR. A banner load
 * builds a fresh AdView whose success callback calls showBannerView to attach it to the main
 * content view. Rewarded playback goes through showRewardedVideoAd, which plays a cached loaded ad
 * or loads one first, then playRewardedVideo, which videoState guards against starting while a
 * video is playing.
 */
package com.jaltano.bnsmallsdk.ad.google;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.jaltano.bnsmallsdk.ad.BaseAdManager;
import com.jaltano.bnsmallsdk.ad.OnBannerAdResult;
import com.jaltano.bnsmallsdk.ad.OnMoveLoadingResult;
import com.jaltano.bnsmallsdk.ad.OnMoveResult;
import com.jaltano.bnsmallsdk.ad.entity.BnAdEntity;
import com.jaltano.bnsmallsdk.base.BaseModel;
import com.jaltano.bnsmallsdk.small.Constant;
import com.jaltano.bnsmallsdk.statistics.StatisticsSdk;
import com.jaltano.bnsmallsdk.utils.RC4;
import com.jaltano.bnsmallsdk.utils.SdkUtils;
import com.jaltano.bnsmallsdk.utils.SmallLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Description : Google广告实现类
 */
public class GoogleAdManager extends BaseAdManager {

    /**
     * 是否初始化
     */
    public boolean isInit = false;

    /**
     * Activity stored by init and used to build the AdView and RewardedAd and to show rewarded
     * ads; it stays null if init got a null activity.
     */
    private Activity mActivity;

    /**
     * Cache of loaded RewardedAd objects keyed by adpos_id, filled by loadRewardedVideoAd and read
     * by showRewardedVideoAd; it is null until init runs.
     */
    private  GoogleAdModel googleAdModel;

    /**
     * 视频播放状态
     */
    private int videoState = 0;//0:未播放 2:播放中

    /**
     * Banner广告
     */
    private AdView bannerView;//横幅广告控件
    /**
     * Container the banner was last added to, set by showBannerView; a non-null value together
     * with a visible banner means the banner is already attached.
     */
    private ViewGroup rootView;//最外层父容器


    /**
     * 移动加载状态
     */
    private int moveLoadState = 0;//0:未加载 1:加载中

    private Handler handler;
    private Runnable runnable;
    private boolean isMoveLoadingFinish;//标记当前移动加载结果是否完成

    /**
     * Must run before any load; with a null activity it returns early, isInit stays false and
     * every later load reports AD_ERROR. Calling it again replaces googleAdModel, so ads cached by
     * the earlier model are no longer found.
     */
    public void init(Activity activity) {
        if (activity == null) {
            SmallLog.showText("GoogleAdManager", "The activity is null");
            return;
        }
        mActivity = activity;
        isInit = true;

        googleAdModel = new GoogleAdModel();
        googleAdModel.init();

        RC4.decode_RC4("data", "key");

        MobileAds.initialize(mActivity, "ca-app-pub-3940256099942544~3347511713");//测试App ID
        SmallLog.showText("GoogleAdManager", "Google Ad Init Success");
    }

    /**
     * 加载Banner
     *
     * @param bnAdEntity 对象实体类
     * @param listener   onBannerAdResult 广告相关交互回调
     */
    public void loadBannerView(final BnAdEntity bnAdEntity, final OnBannerAdResult listener) {
        SmallLog.showText("GoogleAdManager", "Start loading banner ad");
        // getLocalVisibleRect returns true when part of the view is on screen, so a banner that is
        // still showing is detached before the new AdView replaces it; otherwise a reload would
        // leave two banners.
        if (bannerView != null && bannerView.getLocalVisibleRect(new Rect())) {
            if (rootView != null) {
                SmallLog.showText("FacebookAdManager", "Banner isShow , remove bannerView");
                rootView.removeView(bannerView);
            }
        }

        // The init check comes after the removal, so even an uninitialized call detaches a showing
        // banner before reporting the error.
        if (!isInit) {
            String errorMsg = "广告未进行初始化或者初始化失败，无法加载";
            SmallLog.showText("GoogleAdManager", "Google Ad , No init");
            StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC, errorMsg, bnAdEntity.getUploadParams());
            listener.result(Constant.AD_ERROR, "广告未进行初始化或者初始化失败");
            return;
        }

        String bannerAdid = bnAdEntity.getAdObtainEntity().getAdunion_adid();

        //创建出一个AdView
        bannerView = new AdView(mActivity);
        // SMART_BANNER lets the SDK size the banner to the screen width.
        bannerView.setAdSize(AdSize.SMART_BANNER);
        bannerView.setAdUnitId(bannerAdid);
        //添加一个监听器
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                //ad加载成功
                SmallLog.showText("GoogleAdManager", "Banner load success");
                //上传广告相关数据
                StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "load", null);
                // The banner is attached only after its content has loaded; showBannerView sends
                // the AD_SHOW result to the same listener.
                showBannerView(bnAdEntity, listener);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                String errorMsg = showErrorMsg(errorCode, "Banner");
                //插入广告错误日志
                StatisticsSdk.getInstance().uploadAdError(errorCode, errorMsg, bnAdEntity.getUploadParams());
                // Statistics get the plain tip from showErrorMsg, while the listener gets the text
                // BaseModel.getHttpErrorMsg builds from the code and that tip.
                listener.result(Constant.AD_ERROR, BaseModel.getHttpErrorMsg(errorCode, errorMsg));
            }

            @Override
            public void onAdOpened() {
                //广告被打开时调用
                SmallLog.showText("GoogleAdManager", "onClick Banner Ad");
                StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "click", null);
                // The click is reported and counted here in onAdOpened; onAdClicked below only
                // logs, so one click is not counted twice.
                listener.result(Constant.AD_CLICK, "用户点击了 Banner 广告");
            }

            @Override
            public void onAdClicked() {
                //广告被点击时被调用
                SmallLog.showText("GoogleAdManager", "用户点击了 Banner 广告 !");
            }

            @Override
            public void onAdLeftApplication() {
                //广告被点击并将要打开另外一个App时被调用
                SmallLog.showText("GoogleAdManager", "onClick Banner Ad , Start open app");
            }

            @Override
            public void onAdClosed() {
                //广告被关闭时被调用
                SmallLog.showText("GoogleAdManager", "Banner ad close or back to the game");
            }

        });
        //AdView对象创建以后加载广告
        bannerView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Places bannerView at the gravity picked from the entity's "location" param, reports a "view"
     * statistic and AD_SHOW, and turns any exception into AD_ERROR with its message. If no banner
     * was ever loaded, bannerView is null, setLayoutParams throws and the catch reports AD_ERROR.
     */
    public void showBannerView(final BnAdEntity bnAdEntity, final OnBannerAdResult listener) {
        try {
            SmallLog.showText("GoogleAdManager", "Start showBannerView");
            // A banner already attached and visible is not added again, because a view that
            // already has a parent cannot be added to another one; only the view is reported
            // again.
            if (bannerView != null && bannerView.getLocalVisibleRect(new Rect())) {
                if (rootView != null) {
                    SmallLog.showText("FacebookAdManager", "Banner isShow , no show bannerView , upload showAd data");
                    StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "view", null);
                    listener.result(Constant.AD_SHOW, "Banner广告展示");
                    return;
                }
            }

            String locationStr = null;
            if (bnAdEntity.getParams() != null && bnAdEntity.getParams().containsKey("location")) {
                locationStr = bnAdEntity.getParams().get("location").toString();
            }

            // Only the string "1" keeps type "1"; a missing param, a null entity params map or any
            // other value such as "3" becomes "7" before getBannerLocation turns it into the
            // gravity.
            String locationType = "1".equals(locationStr) ? "1" : "7";
            int location = getBannerLocation(locationType);

            // The position comes only from gravity, with zero margins.
            FrameLayout.LayoutParams flayParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            flayParam.gravity = location;
            flayParam.leftMargin = 0;
            flayParam.topMargin = 0;
            bannerView.setLayoutParams(flayParam);

            // The container is fetched again on each show and kept in rootView so the next
            // loadBannerView can detach the banner from it.
            rootView = SdkUtils.getMainContentView();
            rootView.addView(bannerView);

            StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "view", null);
            listener.result(Constant.AD_SHOW, "Banner广告展示");

        } catch (Exception e) {
            e.printStackTrace();
            listener.result(Constant.AD_ERROR, "展示Banner广告失败 , Msg : " + e.getMessage());
        }

    }

    /**
     * 加载视频广告 激励视频广告
     * @param bnAdEntity       对象实体类
     * @param loadingListener  加载相关交互回调
     */
    public void loadRewardedVideoAd(final BnAdEntity bnAdEntity, final OnMoveLoadingResult loadingListener) {
        SmallLog.showText("GoogleAdManager", "Start loading Google rewarded video ad");
        // Same init gate as the banner path, but reported through the three-argument loading
        // callback with a null adpos id.
        if (!isInit) {
            String errorMsg = "广告未进行初始化或者初始化失败，无法加载";
            SmallLog.showText("GoogleAdManager", "Google Ad , No init");
            StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC, errorMsg, bnAdEntity.getUploadParams());
            loadingListener.result(Constant.AD_ERROR, errorMsg, null);
            return;
        }

        String rewardedVideoAdid = bnAdEntity.getAdObtainEntity().getAdunion_adid();

        // A null or empty ad unit id is rejected before any RewardedAd is created, and reported as
        // a logic error.
        if (TextUtils.isEmpty(rewardedVideoAdid)) {
            String errorMsg = "获取广告位ID为空，请传入有效的广告位ID";
            SmallLog.showText("GoogleAdManager", "Adid is null");
            StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC, errorMsg, bnAdEntity.getUploadParams());
            loadingListener.result(Constant.AD_ERROR, errorMsg, null);
            return;
        }

        /**
         * 激励视频 请求广告数据
         */
        this.moveLoadState = 1;

        // A new RewardedAd is created for each load; it reaches the cache only after the load
        // succeeds.
        final RewardedAd rewardedVideoView = new RewardedAd(mActivity, rewardedVideoAdid);

        final RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                SmallLog.showText("GoogleAdManager", "onRewardVideoAdLoad Success");
                // The load state goes back to 0 on both success and failure, so it only marks a
                // request still in flight.
                moveLoadState = 0;

                String adpos_id = bnAdEntity.getAdpos_id();

                // Caching under the entity's adpos_id is what lets showRewardedVideoAd and the
                // play-after-load path find this ad.
                googleAdModel.addAdData(adpos_id, rewardedVideoView);

                StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "load", null);
                // The adpos_id is passed back so the caller can fetch the ad from googleAdModel;
                // failures pass null instead.
                loadingListener.result(Constant.AD_LOAD, "广告加载成功", adpos_id);
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {

                String errorMsg = showErrorMsg(errorCode, "激励视频");
                SmallLog.showText("GoogleAdManager", "loadRewardedVideoAd fail, Code : " + errorCode + " , Msg : " + errorMsg);

                //插入广告错误日志
                StatisticsSdk.getInstance().uploadAdError(errorCode, errorMsg, bnAdEntity.getUploadParams());

                moveLoadState = 0;
                loadingListener.result(Constant.AD_ERROR, BaseModel.getHttpErrorMsg(errorCode, errorMsg), null);
            }
        };
        rewardedVideoView.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    /**
     * Plays the cached ad for the entity's adpos_id if it is loaded; otherwise it loads one and
     * plays it once the load succeeds, passing load failures to onMoveResult with their own code
     * and message.
     */
    public void showRewardedVideoAd(final BnAdEntity bnAdEntity, final OnMoveResult onMoveResult) {
        SmallLog.showText("GoogleAdManager", "Start showRewardedVideoAd");
        // Before init googleAdModel is null, so the code falls through to loadRewardedVideoAd,
        // whose not-initialized AD_ERROR reaches onMoveResult through the else branch below.
        RewardedAd rewardedAd = googleAdModel != null ? googleAdModel.getAdData(bnAdEntity.getAdpos_id()) : null;
        String message = "current ad no data loading , adpos_id : " + bnAdEntity.getAdpos_id();
        if (rewardedAd != null) {
            if (rewardedAd.isLoaded()) {
                playRewardedVideo(bnAdEntity, rewardedAd, onMoveResult);
                return;
            } else {
                // The log message then records that an ad was cached but is not ready yet.
                message += " , isLoaded : " + rewardedAd.isLoaded();
            }
        }
        SmallLog.showText("GoogleAdManager", message);
        loadRewardedVideoAd(bnAdEntity, new OnMoveLoadingResult() {
            @Override
            public void result(int loadingResult, String msg, String adposId) {
                // Playback needs both AD_LOAD and a non-empty adposId; the ad is looked up again
                // by the id the load returned.
                if (loadingResult == Constant.AD_LOAD && !TextUtils.isEmpty(adposId)) {
                    RewardedAd rewardedAd1 = googleAdModel.getAdData(adposId);
                    if (rewardedAd1 != null) {
                        playRewardedVideo(bnAdEntity, rewardedAd1, onMoveResult);
                    } else {
                        onMoveResult.result(Constant.AD_ERROR, "播放广告错误");
                    }
                } else {
                    // Any other result, such as AD_ERROR from the load, is passed on with its code
                    // and message unchanged.
                    onMoveResult.result(loadingResult, msg);
                }
            }
        });
    }

    /**
     * 播放视频广告
     *
     * @param bnAdEntity 对象实体类
     * @param rewardedAd 已加载的激励视频广告
     * @param listener   OnMoveResult 广告相关交互回调
     */
    public void playRewardedVideo(final BnAdEntity bnAdEntity, final RewardedAd rewardedAd, final OnMoveResult listener) {
        SmallLog.showText("GoogleAdManager", "Start play rewardedVideo");
        // videoState becomes 2 only in onRewardedAdOpened, so this guard rejects a second play
        // only once the SDK has reported the first one as open.
        if (videoState == 2) {
            String errorMsg = "当前视频正在播放，请勿重复播放";
            SmallLog.showText("GoogleAdManager", "RewardedVideo is playing...");
            StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC, errorMsg, bnAdEntity.getUploadParams());
            listener.result(Constant.AD_ERROR, errorMsg);
            return;
        }

        // The callback keeps videoState in step with the SDK: 2 on open, back to 0 on close or on
        // a failed show.
        RewardedAdCallback adCallback = new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
                SmallLog.showText("GoogleAdManager", "rewardedVideo start play , onRewardedAdOpened");
                //上传广告相关数据
                StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "view", null);
                videoState = 2;
                listener.result(Constant.AD_SHOW, "展示激励视频");
            }

            @Override
            public void onRewardedAdClosed() {
                SmallLog.showText("GoogleAdManager", "RewardedVideo close");
                videoState = 0;
                listener.result(Constant.AD_CLOSE, "关闭视频广告");
            }

            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                SmallLog.showText("GoogleAdManager", "RewardedVideo play end , Earned reward type : " + rewardItem.getType() + " , Amount : " + rewardItem.getAmount());
                //奖励回调参数
                Map<String, String> params = new HashMap<>();
                // Extra fields sent with the "reward" statistic; the amount is turned into a
                // string by concatenation, so an amount of 10 is sent as "10".
                params.put("verify", "1");
                params.put("namd", rewardItem.getType());
                params.put("amount", rewardItem.getAmount() + "");
                //上传广告相关数据
                StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "reward", params);
                // The reward result is separate from AD_CLOSE, so the caller gets both when a
                // video is watched and then closed.
                listener.result(Constant.AD_ENCOURAGE, "视频观看完毕");
            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {
                String errorMsg = showErrorMsg(errorCode, "激励视频");
                SmallLog.showText("GoogleAdManager", "RewardedVideo Play Fail");
                // Resetting here lets a later play go ahead after a failed show, since
                // onRewardedAdClosed may not follow it.
                videoState = 0;
                //插入广告错误日志
                StatisticsSdk.getInstance().uploadAdError(errorCode, errorMsg, bnAdEntity.getUploadParams());
                //播放失败回调
                listener.result(Constant.AD_ERROR, "视频播放失败 , " + errorMsg);
            }
        };

        // The callback is passed with this show call, so each play reports through the listener it
        // was given.
        rewardedAd.show(mActivity, adCallback);
    }

    /**
     * 根据错误码返回错误提示信息
     *
     * @param errorCode 错误码
     * @param adName    广告类型名称
     * @return 错误提示信息
     */
    public String showErrorMsg(int errorCode, String adName) {
        // Maps the four AdRequest error constants to Chinese tips, and any other code to the
        // unknown-error tip; it logs the code and tip under adName and returns the tip for
        // statistics and callbacks.
        String errorTip;
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorTip = "内部出现问题；例如，收到广告服务器的无效响应。";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorTip = "广告请求无效；例如，广告单元 ID 不正确。";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorTip = "由于网络连接问题，广告请求失败。";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorTip = "广告请求成功，但由于缺少广告资源，未返回广告。";
                break;
            default:
                errorTip = "未知错误 !";
                break;
        }
        SmallLog.showText("GoogleAdManager", adName + " 广告加载失败 , Code : " + errorCode + " , Msg : " + errorTip);
        return errorTip;
    }

}
