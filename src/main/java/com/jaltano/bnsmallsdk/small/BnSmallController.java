/*
 * Drives the SDK's start-up, feature calls and Activity lifecycle, reporting every result to the
 * game as a code plus a JSONObject through ICallBack. Start-up runs in steps: sdkinit does base
 * configuration, onRequestRunPermission marks permissions ready, a second sdkinit finishes
 * pre-configuration, then initData fetches MIIT data and asks the server for init data. The server
 * reply sets smallState, which the ad calls and share check before they run. sdkType 1 (ad-only)
 * refuses sharing, vibration, game saves and server time. The lifecycle methods forward to the
 * channel adapter and ad statistics SDK and use the shared background flag to report leaving and
 * returning to the app.
 */
package com.jaltano.bnsmallsdk.small;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;

import com.jaltano.basecompose.utils.DeviceUtils;
import com.jaltano.basecompose.utils.SharePreUtils;
import com.jaltano.basecompose.utils.TimeUtil;
import com.jaltano.bnsmallsdk.BnR;
import com.jaltano.bnsmallsdk.ad.BnAdSDK;
import com.jaltano.bnsmallsdk.ad.BnShowAdCallBack;
import com.jaltano.bnsmallsdk.ad.entity.BnAdEntity;
import com.jaltano.bnsmallsdk.ad.statistics.BnStatisticsAdSDK;
import com.jaltano.bnsmallsdk.cache.BnPerCacheManager;
import com.jaltano.bnsmallsdk.channel.BnChannelAdapter;
import com.jaltano.bnsmallsdk.channel.BnChannelSdkManager;
import com.jaltano.bnsmallsdk.share.BnShareDialogFragment;
import com.jaltano.bnsmallsdk.share.BnShareSdk;
import com.jaltano.bnsmallsdk.share.OnShareLitsener;
import com.jaltano.bnsmallsdk.share.WxShareHelper;
import com.jaltano.bnsmallsdk.share.entity.ShareViewEntity;
import com.jaltano.bnsmallsdk.small.download.OnUpdateListener;
import com.jaltano.bnsmallsdk.small.entity.InitEntity;
import com.jaltano.bnsmallsdk.small.entity.ServiceTimeEntity;
import com.jaltano.bnsmallsdk.statistics.StatisticsSdk;
import com.jaltano.bnsmallsdk.utils.BnMiitHelper;
import com.jaltano.bnsmallsdk.utils.BnQueueFileManager;
import com.jaltano.bnsmallsdk.utils.BuglyUtils;
import com.jaltano.bnsmallsdk.utils.DeviceInfoManager;
import com.jaltano.bnsmallsdk.utils.PermissionManager;
import com.jaltano.bnsmallsdk.utils.RC4;
import com.jaltano.bnsmallsdk.utils.SdkUtils;
import com.jaltano.bnsmallsdk.utils.SmallLog;
import com.jaltano.bnsmallsdk.utils.ToastUtils;
import com.jaltano.sdk.QDCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 小小sdk控制器
 */
public class BnSmallController extends BnStatisticsController {
    /**
     * 0：渠道包，可使用渠道方接口
     * 1：仅广告包
     */
    private int sdkType = 0;
    /**
     * sdk预初始化状态：0未开始，1权限已就绪，2已完成预配置
     */
    private int sdkPreState = 0;
    /**
     * sdk基础初始化状态：0未开始，1已完成
     */
    private int sdkInitState = 0;
    /**
     * 是否初始化完成，0未开始，1已完成
     */
    private int smallState = 0;
    /**
     * 振动控制器
     */
    private Vibrator vibrator;

    public BnSmallController() {
    }

    /*************************************others*******************************************/
    public int getSdkType() {
        return sdkType;
    }

    /**
     * 打印当前sdk类型
     */
    public void initSdkType() {
        SmallLog.show("BnSmallController", "init sdk type " + sdkType);
    }

    /**
     * 小小游戏sdk初始化
     */
    public synchronized void sdkinit(Context mContext) {
        SmallLog.show("BnSmallController", "sdk init " + sdkType + sdkInitState + sdkPreState);
        // Base configuration runs once per controller because sdkInitState moves to 1 right after
        // it. For example, a first call on API 23+ before permissions does this block only, since
        // sdkPreState is still 0. After a granted permission sets it to 1, a second call runs the
        // pre-configuration block. Any later call only logs.
        if (sdkInitState == 0) {
            SmallLog.show("BnSmallController", "sdk init base configure");
            // 吐司初始化
            ToastUtils.init(mContext.getApplicationContext());
            // 手机设备信息获取初始化
            DeviceInfoManager.init(mContext);
            // 初始化sharePreferences工具类
            SharePreUtils.init(mContext.getApplicationContext());
            // 配置bugly上传
            BuglyUtils.init(mContext.getApplicationContext());
            // 读取manifest中的配置数据
            BnSmallManager.getInstance().setDataFromManifest();
            // Channel data is set up only for channel packages; ad-only packages skip it.
            if (sdkType == 0) {
                // 渠道包类型，进行渠道数据的初始化
                BnChannelSdkManager.getInstance().init();
            }
            sdkInitState = 1;
        }

        // Below API 23 there are no runtime permissions, so the permission step is treated as
        // already done and pre-configuration can run in this same call.
        if (Build.VERSION.SDK_INT < 23) {
            // 低版本
            if (sdkPreState == 0) {
                sdkPreState = 1;
            }
        }

        // Runs once, when permissions are ready. The manager receives the context before the other
        // calls of this block, and initFunctionSDK later reads its context from the manager.
        // sdkPreState becomes 2 at the end so repeated calls skip this block.
        if (sdkPreState == 1) {
            SmallLog.show("BnSmallController", "sdk init pre configure");
            // 如果权限申请完成进行以下的初始化
            // manager层使用的context
            BnSmallManager.getInstance().init(mContext);
            // 设置bugly上传的uid
            BuglyUtils.setUid();
            // 用户队列数据初始化
            BnQueueFileManager.getInstance().init();
            // 游戏存档初始化
            BnPerCacheManager.getInstance().init();
            // 获取首次打开游戏的时间
            BnSmallManager.getInstance().getFirstTime();
            sdkPreState = 2;
        }
    }

    /**
     * 初始化此sdk下的功能sdk
     */
    public void initFunctionSDK() {
        // Called from requestInitData after the server replies, for success and error codes alike.
        // The only exception is when an update dialog takes over. Statistics start from the
        // current unix time.
        SmallLog.show("BnSmallController", "init child sdk function");

        // 配置数据统计
        StatisticsSdk.getInstance().init(TimeUtil.unixTime());
        // 广告sdk初始化
        BnAdSDK.getInstance().init();
        // 分享sdk初始化
        if (sdkType != 1) {
            // Ad-only packages have no share feature, so the share SDK is left uninitialised;
            // share() refuses them before it reaches the share SDK.
            BnShareSdk.getInstance().init();
        }
        // 配置广告插件
        BnStatisticsAdSDK.getInstance().init(BnSmallManager.getInstance().getContext());
    }

    /**
     * 动态权限申请
     *
     * @param activity 申请权限的activity
     * @param list     权限列表
     * @param back     回调
     */
    public void onRequestRunPermission(final Activity activity, List<String> list, final ICallBack back) {

        // Only marks permissions as ready (0 to 1) and does not run pre-configuration itself, so
        // sdkinit must be called again after success. The caller's callback gets every result code
        // unchanged and must not be null.
        SmallLog.show("BnSmallController", "sdk onRequestRunPermission");
        PermissionManager.getInstance().onRequestRunPermission(activity, list, new ICallBack() {
            @Override
            public void result(int code, JSONObject jsonObj) {
                if (code == Constant.CODE_SUCCESS) {
                    SmallLog.show("BnSmallController", "sdk request permission success " + sdkPreState);
                    // 申请成功
                    if (sdkPreState == 0) {
                        sdkPreState = 1;
                    }
                }
                back.result(code, jsonObj);
            }
        });
    }

    public JSONObject setMsgToData(String msg) {
        // Shorthand that always builds a fresh JSONObject.
        return setMsgToData(null, msg);
    }

    /**
     * 向jObj中设置msg 信息，如果jObj为空，则新建Jobj
     *
     * @param jObj jSONObj
     * @param msg  提示信息
     * @return jsonObj
     */
    public JSONObject setMsgToData(JSONObject jObj, String msg) {

        // Never returns null. A null jObj is replaced by a new object, and an empty or null msg
        // leaves the object without a "msg" key. A failing put is only printed.
        try {
            if (jObj == null) {
                jObj = new JSONObject();
            }
            if (!TextUtils.isEmpty(msg)) {
                jObj.put("msg", msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jObj;
    }

    /************************************** sdk init ********************************************/
    public interface InitCallBack {
        void result(int code, String msg);
    }


    /**
     * 小小游戏sdk初始化
     *
     * @param initCallBack 初始化回调
     */
    public void initData(final ICallBack initCallBack) {
        // With no callback there is nobody to report to, so initialisation is not started at all.
        if (initCallBack == null) {
            return;
        }
        Context context = BnSmallManager.getInstance().getContext();
        // On API 23+ the call is refused until onRequestRunPermission has reported success. Below
        // 23 there is no check here.
        if (Build.VERSION.SDK_INT >= 23) {
            if (sdkPreState == 0) {
                SmallLog.show("BnSmallController", "init error , no request permission");
                String msg = SdkUtils.getStringResources(context, BnR.string.bn_tips_no_apply_permission);
                initCallBack.result(Constant.CODE_ERROR, setMsgToData(msg));
                return;
            }
        }

        // 清除处理标志
        smallState = 0;

        // 开始初始化
        // 获取miit数据
        BnMiitHelper.getInstance().init(context.getApplicationContext());
        // The MIIT result code is ignored: the server request runs whether or not MIIT data was
        // obtained. smallState was cleared just above, so ad and share calls are rejected until
        // the server replies.
        BnMiitHelper.getInstance().getData(context.getApplicationContext(), new BnMiitHelper.OnMiitCallBack() {
            @Override
            public void result(int code) {
                // miit完成后调用init接口
                requestInitData(context, initCallBack);
            }
        });

    }

    /**
     * 从服务器请求初始化数据
     */
    private void requestInitData(final Context context, final ICallBack initCallBack) {
        SmallLog.show("BnSmallController", "request init data from service");
        // The server reply arrives in this callback. The init callback is reported from
        // getInitCallback, or from the update listener when an update is offered.
        new MainModel().init(new MainModel.InitCallBack() {
            @Override
            public void result(int code, final String msg, InitEntity initEntity) {
                SmallLog.show("BnSmallController", "init data result " + code + " " + msg);
                // Set before the code is examined, so even a failed init unlocks the smallState
                // checks in loadingAd, showAd and share. share additionally requires a non-null
                // init entity.
                smallState = 1;
                // judgeInitData may yield null, and every later use checks for it. The judged data
                // is saved before any update or callback handling.
                final InitEntity reultData = BnDataManager.judgeInitData(initEntity);
                // 保存新的用户状态
                BnDataManager.saveInitData(reultData);

                // 判断升级信息是否正确
                try {
                    if (reultData != null && reultData.getUpdate() != null) {
                        // 显示升级dialog
                        InitEntity.Update update = reultData.getUpdate();
                        // An update state of "1" hands control to the update dialog. The caller is
                        // then told only when the listener fires, with the raw server code and
                        // msg. The return skips initFunctionSDK, channel init and afterInit for
                        // this run.
                        if ("1".equals(update.getState())) {
                            BnSdkManager.update(update.getUpdate_type(), update.getMsg(), update.getLink(), new OnUpdateListener() {
                                @Override
                                public void result() {
                                    initCallBack.result(code, setMsgToData(msg));
                                }
                            });
                            return;
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading the update info falls through to the normal path
                    // below, as if no update were offered.
                    SmallLog.show("BnSmallController", "show update dialog error, " + e.getMessage());
                    e.printStackTrace();
                }

                // 初始化下属sdk的功能
                initFunctionSDK();


                // Only a success code leads to channel SDK start-up. Any other code is reported as
                // CODE_ERROR with the server msg.
                if (code == Constant.CODE_SUCCESS) {
                    // 初始化成功
                    SmallLog.show("BnSmallController", "get init data success");
                    if (sdkType == 0) {
                        // 渠道包类型，进行渠道sdk的初始化
                        BnChannelAdapter.getInstance().init(new QDCallBack() {
                            @Override
                            public void cannelResult(int i, JSONObject jsonObject) {
                                // For channel packages the caller hears success only once the
                                // channel adapter answers. The adapter's own code and JSON are
                                // ignored.
                                getInitCallback(Constant.CODE_SUCCESS, msg, reultData, initCallBack);
                            }
                        });
                    } else {
                        getInitCallback(Constant.CODE_SUCCESS, msg, reultData, initCallBack);
                    }

                } else {
                    SmallLog.show("BnSmallController", "get init data error " + code);
                    getInitCallback(Constant.CODE_ERROR, msg, reultData, initCallBack);
                }

                // Runs right after the result has been dispatched or the channel init has been
                // started, without waiting for the channel adapter's callback.
                afterInit();
            }
        });
    }

    /**
     * 获取处理完成后的数据，回调出去
     *
     * @param code         code
     * @param msg          msg
     * @param initEntity   initEntity
     * @param initCallBack callback
     */
    private void getInitCallback(int code, String msg, InitEntity initEntity, ICallBack initCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A success code with no usable init data keeps CODE_SUCCESS but swaps the server msg
            // for the data-error text. For example, code success with a null entity gives the
            // caller success plus that warning.
            if (code == Constant.CODE_SUCCESS && initEntity == null) {
                jsonObject.put("msg", SdkUtils.getStringResources(BnSmallManager.getInstance().getContext(), BnR.string.bn_tips_init_fail_data_error));
            } else {
                jsonObject.put("msg", msg);
            }
            // Offline time is computed from the server time in the init data, or from null when
            // there is none, and sent as a string.
            jsonObject.put("offline_time", (initEntity != null ? "" + StatisticsSdk.getInstance().getLeaveTime(initEntity.getTime()) : "" + StatisticsSdk.getInstance().getLeaveTime(null)));
            jsonObject.put("uid", BnSmallManager.getInstance().getUid());
            jsonObject.put("is_pad", BnSmallManager.getInstance().getIsPad());
            jsonObject.put("app_id", BnSmallManager.getInstance().getAppId());

        } catch (Exception e) {
            SmallLog.show("BnSmallController", "setting init result jsonObj error " + e.getMessage());
            e.printStackTrace();
        }
        // Called even if building the JSON threw partway, so keys after the failing one may be
        // missing.
        initCallBack.result(code, jsonObject);
    }

    /**
     * 初始化完成之后执行
     */
    private void afterInit() {
        // Starts leave-time tracking. exit() and onDestroy end it with leaveEnd.
        StatisticsSdk.getInstance().leaveStart();
    }

    /**************************ad*******************************/
    /**
     * 加载广告
     */
    public void loadingAd(final BnAdEntity bnAdEntity, final ICallBack iCallBack) {
        SmallLog.show("BnSmallController", "loading ad");
        // Ads need the server reply first. The error text is read through the manager's loading-ad
        // context, not the main context.
        if (smallState == 0) {
            SmallLog.show("BnSmallController", "loading AD error, no init ");
            iCallBack.result(Constant.AD_ERROR, setMsgToData(SdkUtils.getStringResources(BnSmallManager.getInstance().getLadContext(), BnR.string.bn_tips_no_init)));
            return;
        }
        BnAdSDK.getInstance().getAdData(0, bnAdEntity, new BnShowAdCallBack() {
            @Override
            public void result(BnAdEntity entity, final int code, final String msg) {
                // Code and msg from the ad SDK are passed on unchanged. Only the entity is turned
                // into JSON.
                getSuccessResutFromLoadingAd(entity, code, msg, iCallBack);
            }
        });
    }

    /**
     * 获得加载广告结果
     *
     * @param bnAdEntity bnAdEntity
     * @param code       code
     * @param msg        msg
     * @param iCallBack  iCallBack
     */
    private void getSuccessResutFromLoadingAd(BnAdEntity bnAdEntity, final int code, final String msg, final ICallBack iCallBack) {
        SmallLog.show("BnSmallController", "get load ad result code:" + code + " message:" + msg);
        String ad_type = null;
        String ad_id = null;
        String extra = null;
        String loading_id = null;
        String float_pic = null;
        // Each field stays null when the entity or its obtain or loading result is missing.
        // Android's JSONObject.put with a null value removes the key, so such fields are simply
        // absent from the JSON.
        if (bnAdEntity != null) {
            ad_type = bnAdEntity.getAdObtainEntity() != null ? bnAdEntity.getAdObtainEntity().getType() + "" : null;
            ad_id = bnAdEntity.getAdpos_id();
            extra = bnAdEntity.getExtra();
            loading_id = bnAdEntity.getAdLoadingResult() != null ? bnAdEntity.getAdLoadingResult().getLoadingId() : null;
            float_pic = bnAdEntity.getAdLoadingResult() != null ? bnAdEntity.getAdLoadingResult().getFloatPic() : null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg", msg);
            jsonObject.put("ad_type", ad_type);
            jsonObject.put("ad_id", ad_id);
            jsonObject.put("extra", extra);
            jsonObject.put("loading_id", loading_id);
            jsonObject.put("float_pic", float_pic);
        } catch (Exception e) {
            SmallLog.show("BnSmallController", "get bnAdEntity data to jsonObj result error " + e.getMessage());
            e.printStackTrace();
        }
        SmallLog.show("BnSmallController", "get load ad result data:" + jsonObject.toString());
        // The ad SDK's code goes to the caller as is. This method adds no success or error
        // decision of its own.
        iCallBack.result(code, jsonObject);
    }

    /**
     * 广告展示
     */
    public void showAd(BnAdEntity bnAdEntity, final ICallBack iCallBack) {
        // Same init check as loadingAd. The error text here comes from the manager's show-ad
        // context.
        if (smallState == 0) {
            SmallLog.show("BnSmallController", "show AD error, no init ");
            iCallBack.result(Constant.AD_ERROR, setMsgToData(SdkUtils.getStringResources(BnSmallManager.getInstance().getSadContext(), BnR.string.bn_tips_no_init)));
            return;
        }
        BnAdSDK.getInstance().showAdFromCache(bnAdEntity, new BnShowAdCallBack() {
            @Override
            public void result(BnAdEntity entity, final int code, final String msg) {
                SmallLog.show("BnSmallController", "show ad result");
                getSuccessResutFromShowAd(entity, code, msg, iCallBack);
            }
        });
    }

    /**
     * 获取展示广告结果
     *
     * @param bnAdEntity bnAdEntity
     * @param code       code
     * @param msg        msg
     * @param iCallBack  iCallBack
     */
    private void getSuccessResutFromShowAd(BnAdEntity bnAdEntity, final int code, final String msg, final ICallBack iCallBack) {
        // Carries the same fields as the loading result except loading_id and float_pic; missing
        // values leave their keys out.
        String ad_type = null;
        String ad_id = null;
        String extra = null;
        if (bnAdEntity != null) {
            ad_type = bnAdEntity.getAdObtainEntity() != null ? bnAdEntity.getAdObtainEntity().getType() + "" : null;
            ad_id = bnAdEntity.getAdpos_id();
            extra = bnAdEntity.getExtra();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg", msg);
            jsonObject.put("ad_type", ad_type);
            jsonObject.put("ad_id", ad_id);
            jsonObject.put("extra", extra);
        } catch (Exception e) {
            SmallLog.show("BnSmallController", "get bnAdEntity data to jsonObj result error " + e.getMessage());
            e.printStackTrace();
        }
        iCallBack.result(code, jsonObject);
    }

    /**************************share*******************************/

    /**
     * 唤起分享页面
     *
     * @param extra     透传数据
     * @param iCallBack 回调
     */
    public void share(String extra, final ICallBack iCallBack) {
        Context context = BnSmallManager.getInstance().getContext();
        SmallLog.show("BnSmallController", "share");
        // extra is echoed back in every error reply below, so the game can match the failure to
        // its request.
        JSONObject returnObj = new JSONObject();
        try {
            returnObj.put("extra", extra);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Checks run in order: ad-only package, init not finished, no init data from the server,
        // no share targets. Each one fails with CODE_ERROR and a different message.
        if (sdkType == 1) {
            SmallLog.show("BnSmallController", "bnAdSdk no share function");

            iCallBack.result(Constant.CODE_ERROR, setMsgToData(returnObj, SdkUtils.getStringResources(context, BnR.string.bn_tips_no_function)));
            return;
        }
        if (smallState == 0) {
            SmallLog.show("BnSmallController", "no finish init, can not share");
            iCallBack.result(Constant.CODE_ERROR, setMsgToData(returnObj, SdkUtils.getStringResources(context, BnR.string.bn_tips_no_init)));
            return;
        }
        if (BnSmallManager.getInstance().getInitEntity() == null) {
            // 服务器数据为空，则直接回调失败
            SmallLog.show("BnSmallController", "will open share view error, the initdata is null ");
            iCallBack.result(Constant.CODE_ERROR, setMsgToData(returnObj, SdkUtils.getStringResources(context, BnR.string.bn_tips_share_fail_data_error)));
            return;
        }
        List<ShareViewEntity> listData = getShareViewData();
        // Empty when the init data carries neither share app id.
        if (listData.size() <= 0) {
            SmallLog.show("BnSmallController", "will open share view error, the share list size is 0 ");
            iCallBack.result(Constant.CODE_ERROR, setMsgToData(returnObj, SdkUtils.getStringResources(context, BnR.string.bn_tips_share_fail_data_error)));
            return;
        }

        SmallLog.show("BnSmallController", "will open share view");
        try {
            // The manager's context must be an Activity. A ClassCastException, or any failure to
            // show the dialog, is caught and reported as a page error.
            FragmentManager fragmentManager = ((Activity) BnSmallManager.getInstance().getContext()).getFragmentManager();
            BnShareDialogFragment shareDialogFragment = new BnShareDialogFragment();
            shareDialogFragment.setData(extra, listData);
            shareDialogFragment.setOnShareLitsener(new OnShareLitsener() {
                @Override
                public void result(String type, int code, String msg, String extra2) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", type);
                        jsonObject.put("msg", extra2);// 来自服务器反馈的msg
                        jsonObject.put("extra", msg);// 透传的extra
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The share result code from the dialog is passed to the caller unchanged.
                    iCallBack.result(code, jsonObject);
                }
            });
            shareDialogFragment.show(fragmentManager, "share");
        } catch (Exception e) {
            SmallLog.show("BnSmallController", "will open share view error " + e.getMessage());
            e.printStackTrace();
            iCallBack.result(Constant.CODE_ERROR, setMsgToData(returnObj, SdkUtils.getStringResources(context, BnR.string.bn_tips_share_fail_page_error)));
        }
    }

    /**
     * 获取分享页面数据，进行空判断
     *
     * @return listData
     */
    private List<ShareViewEntity> getShareViewData() {
        // Callers must have checked that the init entity is not null, since it is dereferenced
        // without a check.
        InitEntity initEntity = BnSmallManager.getInstance().getInitEntity();
        List<ShareViewEntity> listData = new ArrayList<>();
        // Each configured app id adds two entries, types 0 and 1 for the wxshare id and 2 and 3
        // for the qqshare id. For example, only a qqshare id gives a list of two, types 2 and 3.
        if (!TextUtils.isEmpty(initEntity.getWxshare_appid())) {
            ShareViewEntity shareViewEntity = new ShareViewEntity();
            shareViewEntity.name = "微信";
            shareViewEntity.type = 0;
            listData.add(shareViewEntity);

            shareViewEntity = new ShareViewEntity();
            shareViewEntity.name = "微信朋友圈";
            shareViewEntity.type = 1;
            listData.add(shareViewEntity);
        }
        if (!TextUtils.isEmpty(initEntity.getQqshare_appid())) {
            ShareViewEntity shareViewEntity = new ShareViewEntity();
            shareViewEntity.name = "QQ";
            shareViewEntity.type = 2;
            listData.add(shareViewEntity);

            shareViewEntity = new ShareViewEntity();
            shareViewEntity.name = "QQZone";
            shareViewEntity.type = 3;
            listData.add(shareViewEntity);
        }

        return listData;
    }

    /**************************shake*******************************/

    /**
     * 开启震动
     *
     * @param time             震动时长，-1时使用默认60毫秒
     * @param vibrate_strength 震动强度 1，2，3，各自采用不同的振幅，其他值使用系统默认振幅
     */
    public void shake(int time, String vibrate_strength) {
        // Ad-only packages return silently without vibrating. The log text is shared with the
        // share checks.
        if (sdkType == 1) {
            SmallLog.show("BnSmallController", "bnAdSdk no share function");

            return;
        }
        // Only -1 is mapped to the 60 ms default. Any other value, including 0 or negatives, goes
        // to the vibrator as given.
        if (time == -1) {
            time = 60;
        }
        try {
            // From API 26 the strength string picks an amplitude from "1" to "3", and any other
            // value keeps the system default. Older versions call vibrate(long), which has no
            // amplitude, so strength is ignored there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int strength = VibrationEffect.DEFAULT_AMPLITUDE;// 默认值，由系统控制
                if ("1".equals(vibrate_strength)) {
                    strength = Constant.VIBRATE_WEAK;// 最弱振幅
                } else if ("2".equals(vibrate_strength)) {
                    strength = Constant.VIBRATE_JUST;
                } else if ("3".equals(vibrate_strength)) {
                    strength = Constant.VIBRATE_STRONG;
                }
                // 创建单次震动，参数为震动时长和振幅
                VibrationEffect vibrationEffect = VibrationEffect.createOneShot(time, strength);
                // Kept in the field so stopShake can cancel it later. Both branches store it
                // before vibrating.
                vibrator = (Vibrator) BnSmallManager.getInstance().getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(vibrationEffect);
            } else {
                vibrator = (Vibrator) BnSmallManager.getInstance().getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(time);
            }
        } catch (Exception e) {
            SmallLog.show("BnSmallController", "shake error, " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 停止震动
     */
    public void stopShake() {
        // Does nothing if shake has not run on this controller or was already stopped. The field
        // is cleared so a second call is a no-op.
        try {
            if (vibrator != null) {
                vibrator.cancel();
                vibrator = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取网络状态
     *
     * @param mContext 上下文
     * @param callback 回调
     */
    public void sdkNetworkState(Context mContext, ICallBack callback) {
        // Reports "1" when a network is available and "0" otherwise, always with CODE_SUCCESS. A
        // null callback means the check runs with no reply.
        boolean isNetworkOn = DeviceUtils.isHaveNetwork(mContext.getApplicationContext());
        int state = isNetworkOn ? 1 : 0; // 0:无网络连接,1:网络畅通

        if (callback != null) {
            JSONObject data = new JSONObject();
            try {
                data.put("state", String.valueOf(state));
            } catch (Exception e) {
                e.printStackTrace();
            }
            callback.result(Constant.CODE_SUCCESS, data);
        }
    }

    /**************************game data*******************************/
    public interface GetDataCallBack {
        void result(int code, String msg, String data);
    }

    public interface SaveDataCallBack {
        /**
         * 保存游戏存档结果
         *
         * @param code 回调状态
         * @param msg  信息，失败原因
         */
        void result(int code, String msg);
    }


    /**
     * 保存文档到本地
     *
     * @param data     game data
     * @param callBack 回调
     */
    public void saveGameData(String data, final ICallBack callBack) {
        // Ad-only packages get CODE_ERROR. Otherwise the cache manager's code and msg are passed
        // on, and the data it echoes back is dropped.
        Context context = BnSmallManager.getInstance().getApplicationContext();
        if (sdkType == 1) {
            SmallLog.show("BnSmallController", "bnAdSdk no share function");

            callBack.result(Constant.CODE_ERROR, setMsgToData(SdkUtils.getStringResources(context, BnR.string.bn_tips_no_function)));
            return;
        }
        BnPerCacheManager.getInstance().saveGameData(data, new BnPerCacheManager.EditDataCallBack() {
            @Override
            public void result(int code, String msg, String data) {
                callBack.result(code, setMsgToData(msg));
            }
        });
    }

    /**
     * 读取本地文档
     */
    public void getGameData(final ICallBack callBack) {
        Context context = BnSmallManager.getInstance().getApplicationContext();
        if (sdkType == 1) {
            SmallLog.show("BnSmallController", "bnAdSdk no share function");
            callBack.result(Constant.CODE_ERROR, setMsgToData(SdkUtils.getStringResources(context, BnR.string.bn_tips_no_function)));
            return;
        }
        // The reply carries msg and data keys. A null value from the cache manager removes that
        // key from the JSON.
        BnPerCacheManager.getInstance().getGameData(new BnPerCacheManager.EditDataCallBack() {
            @Override
            public void result(int code, String msg, String data) {
                JSONObject returnObj = new JSONObject();
                try {
                    returnObj.put("msg", msg);
                    returnObj.put("data", data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.result(code, returnObj);
            }
        });

    }

    /**************************others*******************************/
    @Override
    public void goAppToHome() {
        // 关闭震动
        stopShake();
        // Vibration is stopped before the base class handles the move to the background.
        super.goAppToHome();

    }

    public interface GetServiceTimeCallBack {
        /**
         * 结果
         *
         * @param code
         * @param msg
         * @param service_time 服务器时间
         */
        void result(int code, String msg, String service_time);
    }

    /**
     * 获取服务器时间
     *
     * @param callBack 回调
     */
    public void getServiceTime(final ICallBack callBack) {
        // A null callback makes the call do nothing, so no request is sent.
        if (callBack == null) {
            return;
        }
        Context context = BnSmallManager.getInstance().getContext();
        if (sdkType == 1) {
            SmallLog.show("BnSmallController", "bnAdSdk no share function");

            callBack.result(Constant.CODE_ERROR, setMsgToData(SdkUtils.getStringResources(context, BnR.string.bn_tips_no_function)));
            return;
        }

        new MainModel().getServiceTime(new MainModel.GetServiceCaallBack() {
            @Override
            public void result(int code, String msg, ServiceTimeEntity entity) {
                SmallLog.show("BnSmallController", "getServiceTime result " + code + " " + msg);
                JSONObject jsonObject = new JSONObject();
                // Decryption is tried only for a success code with a non-empty time. The value is
                // Base64-decoded, then RC4-decrypted with the manager's secret.
                if (code == Constant.CODE_SUCCESS && !TextUtils.isEmpty(entity.getService_time())) {
                    String result = entity.getService_time();
                    try {
                        String decryResult = RC4.decry_RC4(Base64.decode(result, Base64.DEFAULT), BnSmallManager.getInstance().getSecret());
                        // An empty decrypt result or any exception falls through to the reply
                        // below. That reply keeps the server code but sets time to "". For
                        // example, a success reply whose text cannot be decoded still reports
                        // success with an empty time.
                        if (!TextUtils.isEmpty(decryResult)) {
                            // 解析数据并赋值
                            try {
                                jsonObject.put("time", decryResult);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            callBack.result(code, setMsgToData(jsonObject, msg));
                            return;
                        }
                    } catch (Exception e) {
                        SmallLog.show("BnSmallController", "getServiceTime decode error " + e.getMessage());
                        e.printStackTrace();
                    }
                }
                try {
                    // Every reply path carries a "time" key, so callers can read it without
                    // checking that it exists.
                    jsonObject.put("time", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.result(code, setMsgToData(jsonObject, msg));
            }
        });

    }

    /**
     * 退出游戏
     *
     * @param atc      当前Activity
     * @param callBack 回调
     */
    public void exit(final Context atc, final ICallBack callBack) {
        SmallLog.show("BnSmallController", "sdk exit");
        try {
            // The exit button runs exit() before replying success with null data. The continue
            // button does nothing, so the callback is never called when the player stays.
            AlertDialog.Builder builder = new AlertDialog.Builder(atc, AlertDialog.THEME_HOLO_DARK);
            builder.setTitle(SdkUtils.getStringResources(atc, BnR.string.bn_system_hint)).setMessage(SdkUtils.getStringResources(atc, BnR.string.bn_sure_exit_game)).setPositiveButton(SdkUtils.getStringResources(atc, BnR.string.bn_exit_game), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    exit();
                    callBack.result(Constant.CODE_SUCCESS, null);
                }
            }).setNegativeButton(SdkUtils.getStringResources(atc, BnR.string.bn_continue_game), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        } catch (Exception e) {
            // If the dialog cannot be built or shown, the game exits directly and success is still
            // reported.
            SmallLog.show("BnSmallController", "exitgame error: " + e.getMessage());
            e.printStackTrace();
            exit();
            callBack.result(Constant.CODE_SUCCESS, null);
        }
    }

    /**
     * 退出游戏。
     */
    @Override
    public void exit() {
        // Vibration stops and leave tracking ends before the base class exit runs.
        SmallLog.show("BnSmallController", "exit");
        stopShake();
        // 调用离开接口
        StatisticsSdk.getInstance().leaveEnd();
        super.exit();
    }

    /***********************onAply*************************/
    public void onCreate(Activity activity) {
        // Channel adapter only; the ad statistics SDK receives no onCreate here.
        BnChannelAdapter.getInstance().onCreate(activity);
    }

    public void onStart(Activity activity) {
        BnChannelAdapter.getInstance().onStart(activity);
        BnStatisticsAdSDK.getInstance().onStart(activity);
    }

    public void onRestart(Activity activity) {
        BnChannelAdapter.getInstance().onRestart(activity);
    }

    /**
     * Permission resume handling runs first, on every resume. Background return and share-return
     * handling run only after the server has replied.
     */
    public void onResume(final Activity activity) {
        // 调用权限检查resume
        permissionResume(activity);
        if (smallState > 0) {
            // Pairs with onStop. For example, pressing Home makes onStop find the app not in the
            // foreground, so it sets background and calls goAppToHome. On return this check calls
            // backAppFromHome once and clears the flag.
            if (isBackground() && SdkUtils.isAppOnForeground(activity)) {
                setBackground(false);
                // 初始化，服务器返回结果后才可调用
                this.backAppFromHome();
            }

            // 初始化，服务器返回结果后才可调用
            this.backWxsendMessage();
        }

        BnChannelAdapter.getInstance().onResume(activity);
        BnStatisticsAdSDK.getInstance().onResume(activity);
    }

    /**
     * Any exception from the permission manager is printed and otherwise ignored, so resume
     * continues.
     */
    public void permissionResume(final Activity activity) {
        try {
            PermissionManager.getInstance().onResume(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPause(Activity activity) {
        BnChannelAdapter.getInstance().onPause(activity);
        BnStatisticsAdSDK.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        // Both steps are skipped until the server has replied. Being backgrounded is decided from
        // the app's foreground state, not from this Activity alone.
        if (smallState > 0) {
            if (!SdkUtils.isAppOnForeground(activity)) {
                setBackground(true);
                // 从前台切换到后台,初始化，服务器返回结果后才可调用
                this.goAppToHome();
            }
            // 去往微信
            if (WxShareHelper.getInstance().getIsToWx()) {
                // 初始化，服务器返回结果后才可调用
                this.toWxsendMessage();
            }
        }
        BnChannelAdapter.getInstance().onStop(activity);
        BnStatisticsAdSDK.getInstance().onStop(activity);
    }

    /**
     * Vibration stops and leave tracking ends before the base class and then the channel and ad
     * SDKs handle destroy.
     */
    public void onDestroy(Activity activity) {
        SmallLog.show("BnSmallController", "onDestroy");
        // 停止震动
        stopShake();
        // 调用离开接口
        StatisticsSdk.getInstance().leaveEnd();
        super.onDestroy();
        BnChannelAdapter.getInstance().onDestroy(activity);
        BnStatisticsAdSDK.getInstance().onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        BnChannelAdapter.getInstance().onNewIntent(activity, intent);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        BnChannelAdapter.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The share SDK sees activity results before the channel adapter.
        BnShareSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        BnChannelAdapter.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The permission manager handles the result first, then the channel adapter.
        PermissionManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        BnChannelAdapter.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * 跳转微信消息
     */
    public void toWxsendMessage() {
        // Called from onStop once init has finished and the share helper reports a jump to the
        // share app.
        BnShareSdk.getInstance().toWxsendMessage();
    }

    /**
     * 从微信返回
     */
    public void backWxsendMessage() {
        // Called on every resume once init has finished, whether or not a share was started.
        BnShareSdk.getInstance().backWxsendMessage();
    }

}
