/*
 * Connects the SDK's ad manager to Facebook Audience Network for banner and rewarded-video ads.
 * init stores the activity, creates the FacebookAdModel and starts the Facebook SDK, and the load
 * methods refuse to run until it has succeeded. A banner is loaded into a new AdView and, once
 * loaded, added to the main content view, with each listener event sent to StatisticsSdk and the
 * caller's OnBannerAdResult. A loaded rewarded video is stored in facebookAdModel under the
 * entity's adpos_id. showRewardedVideoAd plays that stored ad if it is still valid, or else loads
 * a new one and plays it. videoState stops playback overlapping, and onDestroy releases the
 * current views.
 */
package com.jaltano.bnsmallsdk.ad.facebook;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.jaltano.bnsmallsdk.ad.BaseAdManager;
import com.jaltano.bnsmallsdk.ad.OnBannerAdResult;
import com.jaltano.bnsmallsdk.ad.OnMoveLoadingResult;
import com.jaltano.bnsmallsdk.ad.OnMoveResult;
import com.jaltano.bnsmallsdk.ad.entity.BnAdEntity;
import com.jaltano.bnsmallsdk.base.BaseModel;
import com.jaltano.bnsmallsdk.small.Constant;
import com.jaltano.bnsmallsdk.statistics.StatisticsSdk;
import com.jaltano.bnsmallsdk.utils.SdkUtils;
import com.jaltano.bnsmallsdk.utils.SmallLog;

import java.util.HashMap;
import java.util.Map;

public class FacebookAdManager extends BaseAdManager {
    private static final String TAG = "FacebookAdManager";

    /**
     * Set to true only by an init call that gets a non-null activity; each load method checks it
     * first and reports AD_ERROR while it is false.
     */
    public boolean isInit = false;

    private Activity mActivity;
    private RewardedVideoAd rewardedVideoView;
    /**
     * 0 means idle; playRewardedVideo sets it to 2 just before show(), and the close or error
     * callback sets it back to 0. Only the value 2 is ever checked.
     */
    private int videoState = 0;                    //视频播放状态
    /**
     * Set to 1 when a rewarded load starts, and back to 0 when either onAdLoaded or onError
     * arrives.
     */
    private int moveLoadState = 0;                 //视频加载状态

    /**
     * The most recently created banner; loadBannerView replaces it on each call.
     */
    private AdView bannerView;
    /**
     * The container the banner was last added to, recorded in showBannerView so the next
     * loadBannerView can detach the old banner.
     */
    private  ViewGroup rootView;

    /**
     * Created in init; holds loaded rewarded ads, stored and fetched by adpos_id through addAdData
     * and getAdData.
     */
    private FacebookAdModel facebookAdModel;

    @Override
    public void init(Activity activity) {
        // Returning here leaves isInit false, so later load calls fail with AD_ERROR instead of
        // using a null activity.
        if(activity == null){
            SmallLog.show(TAG , "The activity is null");
            return;
        }

        mActivity = activity;
        isInit = true;
        facebookAdModel = new FacebookAdModel();
        facebookAdModel.init();

        // The debug flag comes from the app's FLAG_DEBUGGABLE bit; a debuggable build gives true,
        // a release build gives false.
        AdSettings.setDebugBuild((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        AdSettings.setIntegrationErrorMode(
                AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CRASH_DEBUG_MODE);

        // Runs after both AdSettings calls, so the SDK starts with those settings already set.
        AudienceNetworkAds.initialize(activity);

        SmallLog.showText(TAG , "Facebook Ad Init Success");
    }

    @Override
    public void loadBannerView(final BnAdEntity bnAdEntity, final OnBannerAdResult onBannerAdResult) {
        SmallLog.showText(TAG , "Start loading banner ad");

        //判断是否存在其他Banner广告，若存在则关闭
        if (bannerView != null) {
            // The old banner is removed only if it has a visible area on screen and a container
            // was recorded; otherwise it is left where it is.
            Rect rect = new Rect();
            boolean isShow =bannerView.getLocalVisibleRect(rect);

            if(isShow && rootView != null){
                SmallLog.showText(TAG , "Banner isShow , remove bannerView");
                rootView.removeView(bannerView);
            }
        }

        // This check runs after the removal above, so even a call made before init still detaches
        // a visible old banner.
        if(!isInit){
            SmallLog.showText(TAG , "Facebook Ad , No init");
            StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC ,"广告未进行初始化或者初始化失败，无法加载" , bnAdEntity.getUploadParams());
            onBannerAdResult.result(Constant.AD_ERROR , "广告未进行初始化或者初始化失败");
            return;
        }

        //Banner广告位ID
        String bannerAdid = bnAdEntity.getAdObtainEntity().getAdunion_adid();

        // A new 50-high banner is built on every call, using the ad unit id from the entity's
        // adObtainEntity.
        bannerView = new AdView(mActivity ,
                bannerAdid,
                AdSize.BANNER_HEIGHT_50);

        // One callback can receive several results for a single load: AD_ERROR on failure, and
        // after a successful load, AD_CLICK on each click and AD_SHOW on each logged impression.
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                SmallLog.showText(TAG , "Banner Load Fail , Code : " + adError.getErrorCode() + " , Msg : " + adError.getErrorMessage());
                StatisticsSdk.getInstance().uploadAdError(adError.getErrorCode() , adError.getErrorMessage() , bnAdEntity.getUploadParams());
                onBannerAdResult.result(Constant.AD_ERROR , BaseModel.getHttpErrorMsg(adError.getErrorCode(), adError.getErrorMessage()));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                SmallLog.showText(TAG , "Banner load success");
                StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams() , "load" , null);
                // Showing is chained to the load callback, so the view is added to the screen only
                // after an ad has been filled.
                showBannerView(bnAdEntity , onBannerAdResult);
            }

            @Override
            public void onAdClicked(Ad ad) {
                SmallLog.showText(TAG , "onClick Banner Ad");
                StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams() , "click" , null);
                onBannerAdResult.result(Constant.AD_CLICK , "用户点击了 Banner 广告");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                SmallLog.showText(TAG , "Banner show success");
                StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams() , "view" , null);
                onBannerAdResult.result(Constant.AD_SHOW , "Banner广告展示");
            }
        });

        // Loading is asynchronous; every outcome arrives through the listener set above.
        bannerView.loadAd();
    }

    @Override
    public void showBannerView(BnAdEntity bnAdEntity, OnBannerAdResult onBannerAdResult) {
        try{
            SmallLog.showText(TAG , "Start showBannerView");

            // Any location other than the string "1" keeps type "7". For example, params
            // {location: 1} gives toString() "1" and so type "1", while a missing key, a null map
            // or "2" all give "7".
            String postionType = "7"; // 默认 7，location 为 1 时取 1
            Map<String, Object> map = bnAdEntity.getParams();
            String locationStr = "";
            if(map != null && map.containsKey("location")){
                // If the key is present with a null value, toString() throws; the catch below
                // turns that into an AD_ERROR result.
                locationStr = map.get("location").toString();
            }
            if("1".equals(locationStr)){
                postionType = "1";
            }

            // The value returned by getBannerLocation is used directly as the FrameLayout gravity.
            int location = getBannerLocation(postionType);

            FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bannerParams.gravity = location;
            bannerParams.leftMargin = 0;
            bannerParams.topMargin = 0;
            bannerView.setLayoutParams(bannerParams);

            // Recorded here so that the next loadBannerView can remove this banner from the same
            // container.
            rootView = SdkUtils.getMainContentView();
            rootView.addView(bannerView);
        }catch (Exception e){
            e.printStackTrace();
            onBannerAdResult.result(Constant.AD_ERROR , "展示Banner广告失败 , Msg : " + e.getMessage());
        }
    }

    /**
     * 加载激励视频
     */
    @Override
    public void loadRewardedVideoAd(final BnAdEntity bnAdEntity, final OnMoveLoadingResult onMoveLoadingResult) {
        SmallLog.showText(TAG , "Start loading Facebook rewarded video ad");

        if(!isInit){
            SmallLog.showText(TAG , "Facebook Ad , No init");
            StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC ,"广告未进行初始化或者初始化失败，无法加载" , bnAdEntity.getUploadParams());
            onMoveLoadingResult.result(Constant.AD_ERROR , "广告未进行初始化或者初始化失败，无法加载" , null);
            return;
        }

        //激励视频广告位ID
        String rewardedVideoAdid = bnAdEntity.getAdObtainEntity().getAdunion_adid();

        // A null or empty id is rejected before moveLoadState or rewardedVideoView change, so a
        // rejected call leaves no state behind.
        if(TextUtils.isEmpty(rewardedVideoAdid)){
            SmallLog.showText(TAG , "Adid is null");
            StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC ,"获取广告位ID为空，请传入有效的广告位ID" , bnAdEntity.getUploadParams());
            onMoveLoadingResult.result(Constant.AD_ERROR , "获取广告位ID为空，请传入有效的广告位ID" , null);
            return;
        }

        moveLoadState = 1;
        // Each load replaces the field with a new instance. This listener only logs completion,
        // impression, close and clicks; playRewardedVideo installs its own listener before
        // showing.
        rewardedVideoView = new RewardedVideoAd(mActivity, rewardedVideoAdid);
        RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoCompleted() {
                SmallLog.showText(TAG, "用户看完了 激励视频 , 开始发放奖励 !");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                SmallLog.showText(TAG, "激励视频 广告展示记录了 !");
            }

            @Override
            public void onRewardedVideoClosed() {
                SmallLog.showText(TAG, "激励视频 广告被关闭 !");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                SmallLog.showText(TAG , "loadRewardedVideoAd fail, Code : " + adError.getErrorCode() + " , Msg : " + adError.getErrorMessage());

                //加载失败
                StatisticsSdk.getInstance().uploadAdError(adError.getErrorCode() ,adError.getErrorMessage() , bnAdEntity.getUploadParams());
                // The failure is reported with adpos_id null, which tells showRewardedVideoAd's
                // fallback not to try playing.
                moveLoadState = 0;
                onMoveLoadingResult.result(Constant.AD_ERROR , BaseModel.getHttpErrorMsg(adError.getErrorCode(), adError.getErrorMessage()) , null);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                SmallLog.showText(TAG , "loadRewardedVideoAd Success");
                moveLoadState = 0;
                String adpos_id = bnAdEntity.getAdpos_id();

                //添加广告
                facebookAdModel.addAdData(adpos_id , (RewardedVideoAd) ad);

                //加载成功
                StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams() , "load" , null);
                // adpos_id is passed back so the caller can fetch the ad it just stored from
                // facebookAdModel.
                onMoveLoadingResult.result(Constant.AD_LOAD , "广告加载成功" , adpos_id);
            }

            @Override
            public void onAdClicked(Ad ad) {
                SmallLog.showText(TAG, "激励视频 广告被点击 !");
            }
        };

        rewardedVideoView.setAdListener(rewardedVideoAdListener);
        rewardedVideoView.loadAd();
    }

    /**
     * 播放激励视频
     */
    @Override
    public void showRewardedVideoAd(final BnAdEntity bnAdEntity, final OnMoveResult onMoveResult) {
        SmallLog.showText(TAG , "Start showRewardedVideoAd");

        // If init never ran, facebookAdModel is null and the lookup gives null, so the call falls
        // through to loadRewardedVideoAd, which reports the no-init error.
        rewardedVideoView = facebookAdModel != null ? facebookAdModel.getAdData(bnAdEntity.getAdpos_id()) : null;
        String txt = "current ad no data loading , adpos_id : " + bnAdEntity.getAdpos_id();

        if(rewardedVideoView != null){
            // A stored ad is played only if it is loaded and not invalidated; otherwise its state
            // is added to the log text and a new ad is loaded.
            if(rewardedVideoView.isAdLoaded() && !rewardedVideoView.isAdInvalidated()){
                playRewardedVideo(bnAdEntity, rewardedVideoView, onMoveResult);
                return;
            }

            txt += " , isLoaded : " + rewardedVideoView.isAdLoaded() + " , isAdInvalidated : " + rewardedVideoView.isAdInvalidated();
        }

        SmallLog.showText(TAG , txt);

        loadRewardedVideoAd(bnAdEntity,  new OnMoveLoadingResult() {

            @Override
            public void result(int loadingResult, String msg, String adpos_id) {
                // Playback happens only for an AD_LOAD result with a non-empty adpos_id; any other
                // load result, such as AD_ERROR, is passed through unchanged.
                if(loadingResult == Constant.AD_LOAD && !TextUtils.isEmpty(adpos_id)){
                    rewardedVideoView = facebookAdModel.getAdData(adpos_id);
                    if(rewardedVideoView != null){
                        playRewardedVideo(bnAdEntity, rewardedVideoView, onMoveResult);
                    }else{
                        onMoveResult.result(Constant.AD_ERROR , "播放广告错误");
                    }
                }else{
                    onMoveResult.result(loadingResult, msg);
                }
            }
        });
    }

    /**
     * 播放激励视频
     */
    public void playRewardedVideo(final BnAdEntity bnAdEntity , RewardedVideoAd rewardedVideo , final OnMoveResult onMoveResult) {
        SmallLog.showText(TAG , "Start play rewardedVideo");

        // Rejects the call while an earlier show() has not yet reached its close or error
        // callback.
        if(videoState == 2){
            SmallLog.showText(TAG , "RewardedVideo is playing...");
            StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC ,"当前视频正在播放，请勿重复播放", bnAdEntity.getUploadParams());
            onMoveResult.result(Constant.AD_ERROR , "当前视频正在播放，请勿重复播放");
            return;
        }

        // Replaces the load-time listener. Completion sends a "reward" stat with verify "1" and
        // AD_ENCOURAGE; close and error both reset videoState, so a new play is allowed.
        rewardedVideo.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoCompleted() {
                SmallLog.showText(TAG , "RewardedVideo play end");
                Map<String, String> map = new HashMap<>();
                map.put("verify" , "1");
                map.put("namd" , "");
                map.put("amount" , "");
                StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams() , "reward" , map);
                onMoveResult.result(Constant.AD_ENCOURAGE , "视频观看完毕");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                SmallLog.showText(TAG , "playRewardedVideo onLoggingImpression");
            }

            @Override
            public void onRewardedVideoClosed() {
                SmallLog.showText(TAG , "playRewardedVideo close");
                videoState = 0;
                onMoveResult.result(Constant.AD_CLOSE, "关闭视频广告");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                SmallLog.showText(TAG , "RewardedVideo Play Fail , Code : " + adError.getErrorCode() + " , Msg : " + adError.getErrorMessage());
                videoState = 0;
                StatisticsSdk.getInstance().uploadAdError(adError.getErrorCode() , adError.getErrorMessage() , bnAdEntity.getUploadParams());
                onMoveResult.result(Constant.AD_ERROR , "视频播放失败 , " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                SmallLog.showText(TAG , "playRewardedVideo onAdLoaded success");
            }

            @Override
            public void onAdClicked(Ad ad) {
                SmallLog.showText(TAG , "onClick rewardedVideo");
                StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams() , "click" , null);
                onMoveResult.result(Constant.AD_CLICK, "点击视频广告");
            }
        });

        // The "view" stat and AD_SHOW are sent before show() is called, not from the impression
        // callback.
        StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams() ,"view" , null);
        onMoveResult.result(Constant.AD_SHOW, "展示激励视频");

        // Setting the state before show() means a close or error callback, which sets it back to
        // 0, cannot be overwritten by a later assignment of 2.
        videoState = 2;
        rewardedVideo.show();
    }

    @Override
    public void onDestroy() {
        // Only the current bannerView and rewardedVideoView are destroyed; bannerView stays
        // referenced and facebookAdModel is not touched. Any exception is swallowed, so teardown
        // never throws.
        try{
            if (null != bannerView) {
                bannerView.destroy();
            }

            if (null != rewardedVideoView) {
                rewardedVideoView.destroy();
                rewardedVideoView = null;
            }
        }catch (Exception e){

        }
    }

}
