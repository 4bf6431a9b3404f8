/*
 * Routes ad requests from the host app to per-network ad managers and keeps the state that links
 * preloading to later display. init reads the feature switches, builds the enabled managers and a
 * fresh BnAdModel cache, and must run before the other calls, which read the context, switches,
 * managers and cache set there. loadingAd preloads video or float material and caches the finished
 * entity in bnAdModel. showAdFromCache later looks that entity up, and on a miss calls getAdData,
 * which fetches the ad configuration from the server and then calls showAd or loadingAd. showAd
 * dispatches on the ad type to splash, video, float or banner display, while splashState and
 * moveState keep at most one splash and one video active at a time.
 */
package com.jaltano.bnsmallsdk.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jaltano.bnsmallsdk.BnR;
import com.jaltano.bnsmallsdk.ad.bnad.BnFloatAdManager;
import com.jaltano.bnsmallsdk.ad.csjad.CsjAdManager;
import com.jaltano.bnsmallsdk.ad.entity.BnAdEntity;
import com.jaltano.bnsmallsdk.ad.facebook.FacebookAdManager;
import com.jaltano.bnsmallsdk.ad.gdtad.GdtAdManager;
import com.jaltano.bnsmallsdk.ad.google.GoogleAdManager;
import com.jaltano.bnsmallsdk.base.BaseModel;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.small.Constant;
import com.jaltano.bnsmallsdk.small.MainModel;
import com.jaltano.bnsmallsdk.small.entity.AdObtainEntity;
import com.jaltano.bnsmallsdk.statistics.StatisticsSdk;
import com.jaltano.bnsmallsdk.utils.SdkUtils;
import com.jaltano.bnsmallsdk.utils.SmallLog;
import com.jaltano.bnsmallsdk.utils.UIManager;

/**
 * 广告SDK类
 */

public class BnAdSDK {
    /**
     * Single shared instance, created in getInstance. It is volatile so that a thread which sees
     * it non-null also sees a fully constructed object. showAd also synchronizes on this object.
     */
    private volatile static BnAdSDK bnAdSDK;
    //广告数据模型
    private BnAdModel bnAdModel;
    //聚合sdk中调用广告方法时 使用的上下文
    private Context context;
    //控制sdk是否进行广告展示的判断
    private int splashState = 0; // 0：未展示  1：正在展示
    /**
     * Video busy flag. startMove sets it to 1 and endMove sets it back to 0. A video showAd made
     * while it is 1 is rejected, and it returns to 0 only when the video reports an error, close
     * or reward result.
     */
    private int moveState = 0; // 0：未展示  1：正在展示
    //展示开屏广告的接口
    private BnShowAdCallBack splashShowAdCallBack;
    //穿山甲广告管理类
    private CsjAdManager mCsjAdManager;
    /**
     * Created in init only when switchGdt is on. Every call into it below sits behind a switchGdt
     * check, so it is not used while null.
     */
    private GdtAdManager gdtAdManager;
    /**
     * Built and initialised with the host Activity only when switchGoogle is on. Every use below
     * checks that switch first.
     */
    private GoogleAdManager googleAdManager;
    /**
     * Built and initialised with the host Activity only when switchFacebook is on. Every use below
     * checks that switch first.
     */
    private FacebookAdManager facebookAdManager;

    //是否使用聚合对应的广告sdk的开关
    private boolean switchCsj = false;
    /**
     * Each switch gates both the creation of its manager in init and every later dispatch to that
     * manager. A known network with its switch off gets AD_ERROR.
     */
    private boolean switchGdt = false;
    private boolean switchGoogle = false;
    private boolean switchFacebook = false;

    /**
     * 单例方法
     *
     * @return : BnAdSdk
     */
    public static BnAdSDK getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from building two instances.
        if (bnAdSDK == null) {
            synchronized (BnAdSDK.class) {
                if (bnAdSDK == null) {
                    bnAdSDK = new BnAdSDK();
                }
            }
        }
        return bnAdSDK;
    }

    /**
     * 初始化sdk
     */
    public void init() {
        // The context captured here is used by most error paths below to resolve message strings.
        // It is read only here, so it changes only if init runs again.
        context = BnSmallManager.getInstance().getContext();
        //初始化控制开关
        switchCsj = SdkUtils.functionSwitch("BN_SWITCH_CSJ_SDK", true);
        switchGdt = SdkUtils.functionSwitch("BN_SWITCH_GDT_SDK", true);
        switchGoogle = SdkUtils.functionSwitch("BN_SWITCH_GOOGLE_SDK", false);
        switchFacebook = SdkUtils.functionSwitch("BN_SWITCH_FACEBOOK_SDK", false);

        // If init runs again, existing managers are reused rather than replaced, and only their
        // init(context) call is repeated.
        if (switchCsj) {
            //初始化穿山甲sdk
            SmallLog.show("BnAdSDK", "will init csj function");
            if (mCsjAdManager == null) {
                mCsjAdManager = new CsjAdManager();
            }
            mCsjAdManager.init(context);
        }
        //初始化广点通sdk
        if (switchGdt) {
            SmallLog.show("BnAdSDK", "will init gdt function");
            if (gdtAdManager == null) {
                gdtAdManager = new GdtAdManager();
            }
        }
        //初始化谷歌sdk
        if (switchGoogle) {
            SmallLog.show("BnAdSDK", "will init google ad function");
            if (googleAdManager == null) {
                googleAdManager = new GoogleAdManager();
            }
            // The host context is cast to Activity here. With this switch on, BnSmallManager's
            // context must be an Activity, or the cast throws ClassCastException.
            googleAdManager.init((Activity) BnSmallManager.getInstance().getContext());
        }
        //初始化Facebook sdk
        if (switchFacebook) {
            SmallLog.show("BnAdSDK", "will init facebook ad function");
            if (facebookAdManager == null) {
                facebookAdManager = new FacebookAdManager();
            }
            // Same Activity cast as above, so the same precondition on the host context applies
            // when this switch is on.
            facebookAdManager.init((Activity) BnSmallManager.getInstance().getContext());
        }

        //初始化数据存储模型
        bnAdModel = new BnAdModel();
    }

    /**
     * 请求广告物料
     *
     * @param bnAdEntity
     * @param bnShowAdCallBack
     */
    public void loadingAd(final BnAdEntity bnAdEntity, final BnShowAdCallBack bnShowAdCallBack) {
        // bnAdEntity and its AdObtainEntity are dereferenced here before any null check, so both
        // must be set. Only types 1 and 5 can be preloaded. Any other type is uploaded as a logic
        // error and answered with AD_ERROR.
        SmallLog.show("BnAdSDK", "loading ad , the type is " + bnAdEntity.getAdObtainEntity().getType() + " ,and movestate is " + moveState);
        switch (bnAdEntity.getAdObtainEntity().getType()) {
            case 1:
                //预加载视频
                loadingVideoAd(bnAdEntity, bnShowAdCallBack);
                break;
            case 5:
                //加载图片
                loadingFloatAd(bnAdEntity, bnShowAdCallBack);
                break;
            default:
                //广告类型错误
                StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC, "不存在广告类型", bnAdEntity.getUploadParams());
                bnShowAdCallBack.result(bnAdEntity, Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_no_ad_type)));
                break;
        }
    }

    /**
     * 请求视频广告
     *
     * @param bnAdEntity
     * @param bnShowAdCallBack
     */
    private void loadingVideoAd(final BnAdEntity bnAdEntity, final BnShowAdCallBack bnShowAdCallBack) {
        // A null callback makes the whole call a silent no-op: nothing is requested and nothing is
        // cached.
        if (bnShowAdCallBack == null) {
            return;
        }

        // Shared completion for every branch below. On AD_LOAD with a non-empty loadingId, the
        // entity is cached under that id, and the caller always receives the status and message
        // unchanged. The error branches pass adpos_id as loadingId but with AD_ERROR, so they
        // cache nothing.
        OnMoveLoadingResult loadingResult = new OnMoveLoadingResult() {
            @Override
            public void result(int status, String msg, String loadingId) {
                SmallLog.show("BnAdSDK", "the loading ad result on OnMoveResult " + status + "  " + msg);
                if (status == Constant.AD_LOAD && !TextUtils.isEmpty(loadingId)) {
                    //广告物料加载完成，缓存物料对应的key
                    if (bnAdModel != null) {
                        // showAdFromCache looks video material up by adpos_id. A preloaded video
                        // is therefore found there only when the loadingId reported here equals
                        // that adpos_id.
                        bnAdModel.setData(loadingId, bnAdEntity);
                    }
                    bnShowAdCallBack.result(bnAdEntity, status, msg);
                } else {
                    //失败
                    bnShowAdCallBack.result(bnAdEntity, status, msg);
                }
            }
        };

        if (bnAdEntity != null && bnAdEntity.getAdObtainEntity() != null) {
            // Dispatch by adunion_id. There is no branch for BN_AD_CHANNEL_BN here, unlike
            // showVideoAd, and any id not matched below is uploaded to StatisticsSdk as a logic
            // error before the error callback.
            int adunion = bnAdEntity.getAdObtainEntity().getAdunion_id();
            if (adunion == Constant.BN_AD_CHANNEL_CSJ) {
                if (switchCsj) {
                    //穿山甲广告 视频广告加载
                    SmallLog.show("BnAdSDK", "will show csj move ad");
                    mCsjAdManager.loadingMoveAd(bnAdEntity, loadingResult);
                } else {
                    loadingResult.result(Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_no_ad_function)), bnAdEntity.getAdpos_id());
                }
            } else if (adunion == Constant.BN_AD_CHANNEL_GDT) {
                if (switchGdt) {
                    //广点通
                    SmallLog.show("BnAdSDK", "will show gdt move ad");
                    gdtAdManager.loadingMoveAd(bnAdEntity, loadingResult);
                } else {
                    loadingResult.result(Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_no_ad_function)), bnAdEntity.getAdpos_id());
                }
            } else if (adunion == Constant.BN_AD_CHANNEL_FACEBOOK) {
                if (switchFacebook) {
                    SmallLog.show("BnAdSDK", "will show facebook move ad");
                    // facebookAdManager and googleAdManager preload through loadRewardedVideoAd
                    // rather than loadingMoveAd, but report through the same loadingResult.
                    facebookAdManager.loadRewardedVideoAd(bnAdEntity, loadingResult);
                } else {
                    loadingResult.result(Constant.AD_ERROR, "不存在广告功能", bnAdEntity.getAdpos_id());
                }
            } else if (adunion == Constant.BN_AD_CHANNEL_GOOGLE) {
                if (switchGoogle) {
                    SmallLog.show("BnAdSDK", "will show google move ad");
                    googleAdManager.loadRewardedVideoAd(bnAdEntity, loadingResult);
                } else {
                    loadingResult.result(Constant.AD_ERROR, "不存在广告功能", bnAdEntity.getAdpos_id());
                }
            } else {
                //广告商错误
                SmallLog.show("BnAdSDK", "the adObtainEntity.getAdunion_id() is not my type, id is " + adunion);
                StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC, "不存在广告商", bnAdEntity.getUploadParams());
                loadingResult.result(Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_no_advertiser)), bnAdEntity.getAdpos_id());
            }
        } else {
            //获取广告数据错误
            SmallLog.show("BnAdSDK", "loading video can not get adunion_id");
            StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC, "获取广告数据失败", bnAdEntity.getUploadParams());
            loadingResult.result(Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_get_ad_data_error)), bnAdEntity.getAdpos_id());
        }
    }

    /**
     * 悬浮广告图片加载
     *
     * @param bnAdEntity
     * @param bnShowAdCallBack
     */
    public void loadingFloatAd(final BnAdEntity bnAdEntity, final BnShowAdCallBack bnShowAdCallBack) {
        // As with video preloading, a null callback makes this a no-op and nothing is cached.
        if (bnShowAdCallBack == null) {
            return;
        }
        // Float material is loaded by the BnFloatAdManager singleton. The callback's bnAdEntity
        // parameter shadows the outer one, so the entity cached and reported is the one the loader
        // hands back.
        BnFloatAdManager.getInstance().loadingImg(bnAdEntity, new BnFloatAdManager.OnLoadCallBack() {
            @Override
            public void result(int code, String msg, String id, final BnAdEntity bnAdEntity) {
                SmallLog.show("BnAdSDK", "loading float ad result " + code + " " + msg);
                if (bnAdModel != null) {
                    // The result is cached for every code, not only success, under the id the
                    // loader returns. showAdFromCache reads it back through the entity's
                    // loading_id param.
                    bnAdModel.setFloatAd(id, bnAdEntity);
                }
                bnShowAdCallBack.result(bnAdEntity, code, msg);
            }
        });
    }

    /**
     * 从缓存中获取广告并弹出
     *
     * @param bnAdEntity:       需要展示的广告类型
     * @param bnShowAdCallBack: 广告展示回调
     */
    public void showAdFromCache(BnAdEntity bnAdEntity, BnShowAdCallBack bnShowAdCallBack) {
        // Messages in this method are resolved through the sad context rather than the init-time
        // context. The callback must be non-null, because the error paths call it directly.
        Context sadContext = BnSmallManager.getInstance().getSadContext();
        if (bnAdEntity == null || TextUtils.isEmpty(bnAdEntity.getAdpos_id())) {
            //广告数据错误
            SmallLog.show("BnAdSDK", "show ad error, data or adpos_id is null");
            bnShowAdCallBack.result(bnAdEntity, Constant.AD_ERROR, sadContext.getResources().getString(UIManager.getString(sadContext, BnR.string.bn_tips_get_ad_data_error)));
            return;
        }

        BnAdEntity cacheAdEntity = null;
        if (bnAdModel != null) {
            // A request counts as a float request when params has ad_function equal to "float".
            // Example: params {ad_function: "float", loading_id: "a1"} shows the entity
            // loadingFloatAd cached under "a1". If loading_id is missing, empty or not cached, the
            // call ends with AD_ERROR and never falls back to a server request.
            if (bnAdEntity.getParams() != null && bnAdEntity.getParams().containsKey("ad_function") && "float".equals(bnAdEntity.getParams().get("ad_function"))) {
                if (bnAdEntity.getParams().containsKey("loading_id")) {
                    // The cast requires loading_id to hold a String; any other type throws
                    // ClassCastException.
                    String loadingTjId = (String) bnAdEntity.getParams().get("loading_id");
                    SmallLog.show("BnAdSDK", "show ad , function is float " + loadingTjId);
                    if (!TextUtils.isEmpty(loadingTjId)) {
                        cacheAdEntity = bnAdModel.getFloatAd(loadingTjId);
                        if (cacheAdEntity != null) {
                            //存在对应的预加载悬浮数据
                            SmallLog.show("BnAdSDK", "show ad , function is float");
                            showAd(cacheAdEntity, bnShowAdCallBack);
                            return;
                        }
                    }
                }
                //不存在对应的预加载悬浮数据
                SmallLog.show("BnAdSDK", "show float ad error");
                bnShowAdCallBack.result(bnAdEntity, Constant.AD_ERROR, sadContext.getResources().getString(UIManager.getString(sadContext, BnR.string.bn_tips_float_ad_show_error_data_null)));
                return;
            } else {
                //预加载获取并展示前台广告
                String tjId = bnAdEntity.getAdpos_id();
                // Non-float requests look up preloaded video material by adpos_id, the same key
                // loadingVideoAd's cache must use for a hit.
                cacheAdEntity = bnAdModel.getData(tjId);
            }
        }

        // On a cache hit the ad is shown at once. On a miss, including a null bnAdModel before
        // init, getAdData runs with type 1, which fetches the configuration and then calls showAd
        // on this same entity.
        if (cacheAdEntity != null) {
            //存在对应的预加载数据
            showAd(cacheAdEntity, bnShowAdCallBack);
        } else {
            //展示广告前需要进行广告数据请求
            getAdData(1, bnAdEntity, bnShowAdCallBack);
        }
    }

    /**
     * 展示广告，参数为云和广告配置对应的model
     *
     * @param bnAdEntity:          需要展示的广告类型
     * @param splashShowAdCallBack 广告展示回调
     */
    public void showAd(BnAdEntity bnAdEntity, BnShowAdCallBack splashShowAdCallBack) {
        // A null entity or AdObtainEntity ends here with AD_ERROR. The callback is called without
        // a null check on this path and in the splash and video branches, while the default branch
        // does check it.
        if (bnAdEntity == null || bnAdEntity.getAdObtainEntity() == null) {
            //获取广告数据错误
            splashShowAdCallBack.result(bnAdEntity, Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_get_ad_data_error)));
            return;
        }
        SmallLog.show("BnAdSDK", "show ad , the type is " + bnAdEntity.getAdObtainEntity().getType() + " ,and movestate is " + moveState);
        // Type dispatch: 3 is splash, 1 is video, 5 is float and 2 is banner. Only splash and
        // video are guarded by busy flags, so float and banner requests are never refused as
        // repeats.
        switch (bnAdEntity.getAdObtainEntity().getType()) {
            case 3:
                if (startSplash()) {
                    // The callback is stored in a field because splash results arrive later
                    // through getSplashResult rather than through a local listener. A new splash
                    // replaces it only after splashState has been reset.
                    this.splashShowAdCallBack = splashShowAdCallBack;
                    showSplashAd(bnAdEntity);
                } else {
                    //广告已经弹出
                    SmallLog.show("BnAdSDK", "show splash now , can not repeat");
                    StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC, "当前广告正在展示，请勿重复展示", bnAdEntity.getUploadParams());
                    splashShowAdCallBack.result(bnAdEntity, Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_show_ad_now)));
                }
                break;
            case 1:
                // startMove refuses a second video while moveState is 1. The flag is released only
                // through the result handler built in showVideoAd, or by an outside call to
                // endMove.
                if (startMove()) {
                    synchronized (bnAdSDK) {
                        showVideoAd(bnAdEntity, splashShowAdCallBack);
                    }
                } else {
                    //广告已经弹出，防止重复弹广告
                    SmallLog.show("BnAdSDK", "show move now , can not repeat");
                    StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC, "当前广告正在展示，请勿重复展示", bnAdEntity.getUploadParams());
                    splashShowAdCallBack.result(bnAdEntity, Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_show_ad_now)));
                }
                break;
            case 5:
                showFloatAd(bnAdEntity, splashShowAdCallBack);
                break;
            case 2:
                //显示Banner
                showBannerAd(bnAdEntity, splashShowAdCallBack);
                break;
            default:
                //广告类型错误
                if (splashShowAdCallBack != null) {
                    StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC, "不存在广告类型", bnAdEntity.getUploadParams());
                    splashShowAdCallBack.result(bnAdEntity, Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_no_ad_type)));
                }
                break;
        }
    }

    /**
     * 展示开屏广告
     *
     * @param bnAdEntity：需要展示的广告类型
     */
    private void showSplashAd(BnAdEntity bnAdEntity) {
        // Without a host context no activity can be started. The error is then reported using the
        // application context, and splashState is reset at once so a later splash is not blocked.
        if (BnSmallManager.getInstance().getContext() == null) {
            //开屏广告展示错误，调用回调
            if (splashShowAdCallBack != null) {
                Context splashContext = BnSmallManager.getInstance().getApplicationContext();
                splashShowAdCallBack.result(bnAdEntity, Constant.AD_ERROR, splashContext.getResources().getString(UIManager.getString(splashContext, BnR.string.bn_tips_open_splash_ad_error)));
            }
            endSplash();
            return;
        }
        SmallLog.show("BnAdSDK", "intent splashActivity");
        Context activity = BnSmallManager.getInstance().getContext();
        Intent intent = new Intent(activity, BnSplashActivity.class);
        Bundle bundle = new Bundle();
        // The entity reaches BnSplashActivity as a Serializable stored under "ad_data" in a
        // Bundle, which is itself carried in the extra "bn_bundle". Whatever reads the intent must
        // use both keys.
        bundle.putSerializable("ad_data", bnAdEntity);

        intent.putExtra("bn_bundle", bundle);
        // splashState stays 1 from here until getSplashResult receives AD_CLOSE or AD_ERROR, so a
        // splash that never reports either blocks all later splashes.
        activity.startActivity(intent);
    }


    /**
     * 实际打开开屏广告，该方法通过SplashActivity调用
     *
     * @param bnAdEntity                 :广告数据
     * @param bn_splash_rl               ：需要将广告展示在的父控件
     * @param bnShowSplashAdAdRootResult : 广告展示结果回调
     */
    public void openSplashAd(final BnAdEntity bnAdEntity, final ViewGroup bn_splash_rl, final OnSplashResult bnShowSplashAdAdRootResult) {
        // No null guard here: the entity and its AdObtainEntity must be set. Splash supports only
        // the CSJ and GDT channel constants. Any other adunion_id is uploaded as a logic error and
        // answered with the no-ad-type message.
        int adunion_id = bnAdEntity.getAdObtainEntity().getAdunion_id();
        if (adunion_id == Constant.BN_AD_CHANNEL_CSJ) {
            //穿山甲
            if (switchCsj) {
                mCsjAdManager.showSplashAd(bnAdEntity, bn_splash_rl, bnShowSplashAdAdRootResult);
            } else {
                //功能未开启，回调错误
                bnShowSplashAdAdRootResult.result(Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_no_ad_function)));
            }
        } else if (adunion_id == Constant.BN_AD_CHANNEL_GDT) {
            //广点通
            if (switchGdt) {
                gdtAdManager.showSplashAd(bnAdEntity, bn_splash_rl, bnShowSplashAdAdRootResult);
            } else {
                //功能未开启，回调错误
                bnShowSplashAdAdRootResult.result(Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_no_ad_function)));
            }
        } else {
            //广告商错误
            StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_no_ad_type)), bnAdEntity.getUploadParams());
            bnShowSplashAdAdRootResult.result(Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_no_ad_type)));
        }
    }

    /**
     * 获取开屏广告结果回调
     * 此回调是从SplashActivity中调用
     *
     * @param bnAdEntity :广告展示的类型
     * @param status     ：结果
     * @param msg        ：描述
     */
    public void getSplashResult(BnAdEntity bnAdEntity, int status, String msg) {
        // Every status is forwarded to the stored splash callback, but only AD_CLOSE and AD_ERROR
        // end the splash. Any other status leaves splashState at 1.
        SmallLog.show("BnAdSDK", "get splash result form Activity " + status);
        //成功 失败
        if (splashShowAdCallBack != null) {
            splashShowAdCallBack.result(bnAdEntity, status, msg);
        }

        if (status == Constant.AD_CLOSE || status == Constant.AD_ERROR) {
            //弹出展示结束
            endSplash();
        }
    }


    /**
     * @param bnAdEntity：需要展示的广告类型
     * @param splashShowAdCallBack: 广告展示接口
     */
    private void showVideoAd(final BnAdEntity bnAdEntity, final BnShowAdCallBack
            splashShowAdCallBack) {
        // Result handler for video display. AD_ERROR, AD_CLOSE and AD_ENCOURAGE release moveState
        // through endMove before the result is forwarded. Any other status is forwarded while the
        // video still counts as showing.
        OnMoveResult adResult = new OnMoveResult() {
            @Override
            public void result(int status, String msg) {
                SmallLog.show("BnAdSDK", "the ad result on OnMoveResult " + status + "  " + msg);
                //成功 失败
                if (status == Constant.AD_ERROR || status == Constant.AD_CLOSE || status == Constant.AD_ENCOURAGE) {
                    endMove();
                }
                if (splashShowAdCallBack != null) {
                    splashShowAdCallBack.result(bnAdEntity, status, msg);
                }
            }
        };


        // Same adunion_id dispatch as preloading, plus the BN channel. The final else covers ids
        // with no branch here.
        if (bnAdEntity != null && bnAdEntity.getAdObtainEntity() != null) {
            int adunion = bnAdEntity.getAdObtainEntity().getAdunion_id();
            if (adunion == Constant.BN_AD_CHANNEL_CSJ) {
                //穿山甲广告 视频广告弹出
                if (switchCsj) {
                    SmallLog.show("BnAdSDK", "will show csj move ad");
                    mCsjAdManager.showMoveAd(bnAdEntity, adResult);
                } else {
                    adResult.result(Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_no_ad_function)));
                }
            } else if (adunion == Constant.BN_AD_CHANNEL_GDT) {
                if (switchGdt) {
                    //广点通
                    SmallLog.show("BnAdSDK", "will show gdt move ad");
                    gdtAdManager.showMoveAd(bnAdEntity, adResult);
                } else {
                    adResult.result(Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_no_ad_function)));
                }
            } else if (adunion == Constant.BN_AD_CHANNEL_BN) {
                //自有视频广告
                SmallLog.show("BnAdSDK", "will show bn move ad");
                // The BN channel plays through the BnVideoManager singleton. No switch is checked,
                // so it is available even before init has set any switch.
                BnVideoManager.getInstance().showMoveAd(bnAdEntity, adResult);
            } else if (adunion == Constant.BN_AD_CHANNEL_FACEBOOK) {
                if (switchFacebook) {
                    SmallLog.show("BnAdSDK", "will show facebook move ad");
                    facebookAdManager.showRewardedVideoAd(bnAdEntity, adResult);
                } else {
                    adResult.result(Constant.AD_ERROR, "不存在广告功能");
                }
            } else if (adunion == Constant.BN_AD_CHANNEL_GOOGLE) {
                if (switchGoogle) {
                    SmallLog.show("BnAdSDK", "will show google move ad");
                    googleAdManager.showRewardedVideoAd(bnAdEntity, adResult);
                } else {
                    adResult.result(Constant.AD_ERROR, "不存在广告功能");
                }
            } else {
                //广告商错误
                SmallLog.show("BnAdSDK", "the adObtainEntity.getAdunion_id() is " + adunion);
                StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_no_advertiser)), bnAdEntity.getUploadParams());
                // For an unmatched adunion_id, the resource message goes to StatisticsSdk while
                // the callback receives a fixed literal message.
                adResult.result(Constant.AD_ERROR, "搜索不到该广告商");
            }
        } else {
            //获取广告数据错误
            SmallLog.show("BnAdSDK", "show video can not get adunion_id");
            StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC, "获取广告数据失败", bnAdEntity.getUploadParams());
            adResult.result(Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_get_ad_data_error)));
        }


    }

    /**
     * Banner广告展示
     * @param bnAdEntity
     * @param showAdCallBack
     */
    private void showBannerAd(final BnAdEntity bnAdEntity, final BnShowAdCallBack showAdCallBack) {
        // Banner results pass straight through to the caller. No busy flag is involved, so banner
        // requests are never refused as repeats.
        OnBannerAdResult bannerAdResult = new OnBannerAdResult() {
            @Override
            public void result(int status, String msg) {
                if (showAdCallBack != null) {
                    showAdCallBack.result(bnAdEntity, status, msg);
                }
            }
        };
        // A missing AdObtainEntity ends here with AD_ERROR before any dispatch.
        if (bnAdEntity == null || bnAdEntity.getAdObtainEntity() == null) {
            SmallLog.show("BnAdSDK", "show video can not get adunion_id");
            StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC, "获取广告数据失败", bnAdEntity.getUploadParams());
            bannerAdResult.result(Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_get_ad_data_error)));
            return;
        }
        int adunion_id = bnAdEntity.getAdObtainEntity().getAdunion_id();
        // Same switch-gated dispatch as video. facebookAdManager and googleAdManager use
        // loadBannerView, while the other two use showBannerAd, and all report through
        // bannerAdResult.
        if (adunion_id == Constant.BN_AD_CHANNEL_CSJ) {
            if (switchCsj) {
                SmallLog.show("BnAdSDK", "will show csj banner ad");
                mCsjAdManager.showBannerAd(bnAdEntity, bannerAdResult);
            } else {
                bannerAdResult.result(Constant.AD_ERROR, "不存在广告功能");
            }
        } else if (adunion_id == Constant.BN_AD_CHANNEL_GDT) {
            if (switchGdt) {
                SmallLog.show("BnAdSDK", "will show gdt banner ad");
                gdtAdManager.showBannerAd(bnAdEntity, bannerAdResult);
            } else {
                bannerAdResult.result(Constant.AD_ERROR, "不存在广告功能");
            }
        } else if (adunion_id == Constant.BN_AD_CHANNEL_FACEBOOK) {
            if (switchFacebook) {
                SmallLog.show("BnAdSDK", "will show facebook banner ad");
                facebookAdManager.loadBannerView(bnAdEntity, bannerAdResult);
            } else {
                bannerAdResult.result(Constant.AD_ERROR, "不存在广告功能");
            }
        } else if (adunion_id == Constant.BN_AD_CHANNEL_GOOGLE) {
            if (switchGoogle) {
                SmallLog.show("BnAdSDK", "will show google banner ad");
                googleAdManager.loadBannerView(bnAdEntity, bannerAdResult);
            } else {
                bannerAdResult.result(Constant.AD_ERROR, "不存在广告功能");
            }
        } else {
            //广告商错误
            SmallLog.show("BnAdSDK", "the adObtainEntity.getAdunion_id() is not 1 or 2");
            // The channel-error resource message is used both for the upload and for the callback.
            StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_get_ad_channel_error)), bnAdEntity.getUploadParams());
            bannerAdResult.result(Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_get_ad_channel_error)));
        }
    }


    /**
     * 获取广告数据，封装了界面的弹出顺序流程
     *
     * @param type
     * @param bnAdEntity
     * @param bnShowAdCallBack
     */
    public void getAdData(final int type, final BnAdEntity bnAdEntity, final BnShowAdCallBack bnShowAdCallBack) {
        MainModel model = new MainModel();
        // MainModel requests the ad configuration for the entity's adpos_id. This request neither
        // reads nor writes bnAdModel.
        model.showAd(bnAdEntity.getAdpos_id(), new MainModel.ShowAdCallBack() {
            @Override
            public void result(int status, String msg, AdObtainEntity adObtainEntity) {
                // The result is treated as usable only when the status is CODE_SUCCESS and the
                // returned AdObtainEntity is non-null. A success with null data is uploaded as an
                // HTTP error and answered with AD_ERROR.
                if (status == Constant.CODE_SUCCESS) {
                    //请求成功
                    if (adObtainEntity == null) {
                        //数据不正确，走回调错误
                        SmallLog.show("BnAdSDK", "get ad data is null");
                        if (bnShowAdCallBack != null) {
                            StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_HTTP, "获取服务器数据为空", bnAdEntity.getUploadParams());
                            bnShowAdCallBack.result(bnAdEntity, Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string
                                    .bn_tips_get_ad_error)));
                        }
                        return;
                    }

                    //请求成功，将广告数据存储
                    SmallLog.show("BnAdSDK", "request ad data success");
                    // The fetched data is written into the caller's own entity, which is then
                    // reused for showing or preloading. A "req" event is uploaded before that
                    // step.
                    bnAdEntity.setObtainData(adObtainEntity);
                    //广告请求成功回调
                    StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "req", null);

                    // Example: showAdFromCache passes 1, so the fetched ad is shown at once. A
                    // value of 0 preloads it through loadingAd. Any other value stops after
                    // storing the data and uploading the event.
                    if (type == 1) {
                        //显示广告
                        showAd(bnAdEntity, bnShowAdCallBack);
                    } else if (type == 0) {
                        loadingAd(bnAdEntity, bnShowAdCallBack);
                    }

                } else {
                    //状态为-1时按12上报，其余按状态码上报
                    int type = status != -1 ? status : Constant.BNQD_UPLOAD_ERROR_HTTP;
                    // The type declared just above is a new local inside this callback and shadows
                    // the method's type parameter. It is the code uploaded: a status of 500 is
                    // uploaded as 500, while -1 is replaced by BNQD_UPLOAD_ERROR_HTTP.
                    StatisticsSdk.getInstance().uploadAdError(type, msg, bnAdEntity.getUploadParams());
                    //错误，走回调
                    bnShowAdCallBack.result(bnAdEntity, Constant.AD_ERROR, BaseModel.getHttpErrorMsg(status, context.getResources().getString(UIManager
                            .getString
                                    (context, BnR.string.bn_tips_get_ad_error)) + "，" + msg));
                }
            }
        });

    }

    /**
     * 展示悬浮广告
     *
     * @param bnAdEntity
     * @param bnShowAdCallBack
     */
    private void showFloatAd(final BnAdEntity bnAdEntity, final BnShowAdCallBack bnShowAdCallBack) {
        // Float ads are shown only for BN_AD_CHANNEL_BN through BnFloatAdManager. The callback's
        // bnAdEntity parameter shadows the outer one, so the caller receives whatever entity that
        // manager returns.
        if (bnAdEntity.getAdObtainEntity().getAdunion_id() == Constant.BN_AD_CHANNEL_BN) {
            SmallLog.show("BnAdSDK", "will show bn float ad");
            BnFloatAdManager.getInstance().showFloatAd(bnAdEntity, new BnFloatAdManager.OnShowAdCallBack() {
                @Override
                public void result(int status, String msg, BnAdEntity bnAdEntity) {
                    bnShowAdCallBack.result(bnAdEntity, status, msg);
                }
            });
        } else {
            //广告商错误
            SmallLog.show("BnAdSDK", "showFloatAd error, the adObtainEntity.getAdunion_id() is not 5");
            StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC, "搜索不到该广告商", bnAdEntity.getUploadParams());
            // This message uses BnSmallManager's main context, looked up fresh, rather than the
            // context stored by init.
            Context sadContext = BnSmallManager.getInstance().getContext();
            bnShowAdCallBack.result(bnAdEntity, Constant.AD_ERROR, sadContext.getResources().getString(UIManager.getString(sadContext, BnR.string.bn_tips_no_advertiser)));
        }
    }


    /**
     * 准备开始开屏广告弹出
     * 此处控制开屏广告的弹出不会重复
     *
     * @return ；是否可以弹：true
     */
    public boolean startSplash() {
        // Check-and-set of the splash flag. The first caller gets true and sets the flag to 1, and
        // later callers get false until endSplash writes 0.
        if (splashState != 0) {
            return false;
        }
        splashState = 1;
        return true;
    }

    /**
     * 开屏广告弹出结束
     */
    public void endSplash() {
        // Resets the flag unconditionally, so calling it twice or without a prior startSplash does
        // no harm.
        splashState = 0;
    }

    /**
     * 准备开始视频广告弹出
     * 此处控制视频广告的弹出不会重复
     *
     * @return ；是否可以弹：true
     */
    public boolean startMove() {
        // Same check-and-set pattern for video. Only 0 and 1 are ever written, so any nonzero
        // value means a video is active.
        if (moveState != 0) {
            return false;
        }
        moveState = 1;
        return true;
    }

    /**
     * 视频广告弹出结束
     */
    public void endMove() {
        // Called by showVideoAd's result handler. Because it is public, outside code can also
        // clear the flag if a video never reports a final status.
        moveState = 0;
    }
}
