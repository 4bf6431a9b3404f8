/*
 * Exposes the SDK's public entry points as one lazily created singleton that checks inputs and a
 * global on/off switch, then hands each call to the single BnSmallController it owns. init stores
 * the context and game params in BnSmallManager, refreshes the switch through
 * SdkUtils.getAllSwitch and checks the app id before asking the controller to load data; until
 * init runs, the switch keeps its default of true. While the switch is off, the ad, share,
 * network, time and game-data calls report Constant.AD_ERROR with a message built from a string
 * resource. Activity lifecycle callbacks are forwarded to the controller unchanged.
 */
package com.jaltano.bnsmallsdk.small;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jaltano.bnsmallsdk.BnR;
import com.jaltano.bnsmallsdk.ad.entity.BnAdEntity;
import com.jaltano.bnsmallsdk.base.BaseSdk;
import com.jaltano.bnsmallsdk.utils.SdkUtils;
import com.jaltano.bnsmallsdk.utils.SmallLog;

import java.util.HashMap;
import java.util.List;

public class BnSmallSdk implements SmallSdk, BaseSdk.Lifecycle {

    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed instance, which double-checked locking needs.
     */
    private static volatile BnSmallSdk bnSmallSdk = null;

    /**
     * Assigned once in the constructor and never reassigned in this class; every public call below
     * delegates to it.
     */
    private BnSmallController mBnSmallController;

    //开关
    private boolean allSdkSwitch = true;

    /**
     * Private so getInstance is the only way to obtain an instance; the field is still null when
     * this runs, so a new controller is built and initSdkType runs on it once per instance.
     */
    private BnSmallSdk() {
        if (mBnSmallController == null) {
            mBnSmallController = new BnSmallController();
        }
        mBnSmallController.initSdkType();
    }

    /**
     * The outer null check avoids taking the lock on later calls; the inner check stops two
     * threads that both saw null from each building an instance.
     */
    public static BnSmallSdk getInstance() {
        if (bnSmallSdk == null) {
            synchronized (BnSmallSdk.class) {
                if (bnSmallSdk == null) {
                    bnSmallSdk = new BnSmallSdk();
                }
            }
        }
        return bnSmallSdk;
    }

    @Override
    public void init(Context context, HashMap<String, Object> params, ICallBack iCallBack) {
        SmallLog.show("BnSmallSdk", "sdk init");
        // Context and params are stored before the switch and app id checks, so they stay set even
        // when init ends in an error.
        BnSmallManager.getInstance().setContext(context);
        if (mBnSmallController != null) {
            mBnSmallController.sdkinit(context);
        }
        BnSmallManager.getInstance().setGameParams(params);
        //判断是否是屏蔽sdk
        allSdkSwitch = SdkUtils.getAllSwitch();
        // With the switch off, initData is never reached, and the stored false makes later
        // switch-checked calls fail the same way; iCallBack is used without a null check on this
        // path.
        if (!allSdkSwitch) {
            SmallLog.show("BnSmallSdk", "close all function");
            iCallBack.result(Constant.AD_ERROR, mBnSmallController.setMsgToData(SdkUtils.getStringResources(context, BnR.string.bn_tips_prohibit_all)));
            return;
        }
        //判断appid是否获取成功
        if (TextUtils.isEmpty(BnSmallManager.getInstance().getAppId())) {
            // TextUtils.isEmpty treats null and a zero-length id alike, so either one stops init
            // here with AD_ERROR.
            SmallLog.show("BnSmallSdk", "init error, appId is null");
            iCallBack.result(Constant.AD_ERROR, mBnSmallController.setMsgToData(SdkUtils.getStringResources(context, BnR.string.bn_tips_appid_null)));
            return;
        }
        // Reached only when the switch is on and an app id is present; the callback is passed on
        // to the controller.
        mBnSmallController.initData(iCallBack);
    }

    @Override
    public void loadingAd(String adposId, HashMap<String, Object> params, ICallBack iCallBack) {
        SmallLog.show("BnSmallSdk", "sdk loading Ad");
        if (!allSdkSwitch) {
            SmallLog.show("BnSmallSdk", "show AD error, do not open switch");
            // The message context comes from BnSmallManager's stored load-ad context, because this
            // method receives no Context.
            Context ladContext = BnSmallManager.getInstance().getLadContext();
            iCallBack.result(Constant.AD_ERROR, mBnSmallController.setMsgToData(SdkUtils.getStringResources(ladContext, BnR.string.bn_tips_prohibit_all)));
            return;
        }
        if (TextUtils.isEmpty(adposId)) {
            SmallLog.show("BnSmallSdk", "loading AD error, adpos_id is null");
            // This branch passes the resource id itself to setMsgToData, with no context lookup,
            // unlike the switch branch above.
            iCallBack.result(Constant.AD_ERROR, mBnSmallController.setMsgToData(BnR.string.bn_tips_adid_cannot_null));
            return;
        }
        // Id and params travel as one BnAdEntity, so the controller receives a single object per
        // request.
        BnAdEntity entity = new BnAdEntity(adposId,params);
        mBnSmallController.loadingAd(entity, iCallBack);
    }

    @Override
    public void showAd(String adposId, HashMap<String, Object> params, ICallBack iCallBack) {
        SmallLog.show("BnSmallSdk", "sdk show Ad");
        if (!allSdkSwitch) {
            SmallLog.show("BnSmallSdk", "show AD error, do not open switch");
            // Same flow as loadingAd, but the message context is BnSmallManager's stored show-ad
            // context.
            Context sadContext = BnSmallManager.getInstance().getSadContext();
            iCallBack.result(Constant.AD_ERROR, mBnSmallController.setMsgToData(SdkUtils.getStringResources(sadContext, BnR.string.bn_tips_prohibit_all)));
            return;
        }
        if (TextUtils.isEmpty(adposId)) {
            SmallLog.show("BnSmallSdk", "show AD error, adpos_id is null");
            iCallBack.result(Constant.AD_ERROR, mBnSmallController.setMsgToData(BnR.string.bn_tips_adid_cannot_null));
            return;
        }
        // Built the same way as in loadingAd, so a load and a later show for one position carry
        // the same id and params.
        BnAdEntity entity = new BnAdEntity(adposId,params);
        mBnSmallController.showAd(entity, iCallBack);
    }

    @Override
    public void onRequestRunPermission(Activity activity, List<String> list, ICallBack iCallBack) {
        SmallLog.show("BnSmallSdk", "sdk onRequestRunPermission");
        // No switch check: permission requests reach the controller even when all functions are
        // off; sdkinit runs with the activity before the request.
        if (mBnSmallController != null) {
            mBnSmallController.sdkinit(activity);
            mBnSmallController.onRequestRunPermission(activity, list, iCallBack);
        }
    }

    @Override
    public synchronized void share(String info, ICallBack iCallBack) {
        SmallLog.show("BnSmallSdk", "sdk share");
        if (!allSdkSwitch) {
            SmallLog.show("BnSmallSdk", "close all function");
            iCallBack.result(Constant.AD_ERROR, mBnSmallController.setMsgToData(SdkUtils.getStringResources(BnSmallManager.getInstance().getShareContext(), BnR.string.bn_tips_prohibit_all)));
            return;
        }
        mBnSmallController.share(info, iCallBack);
    }

    @Override
    public void pay() {
    }

    @Override
    public void exit(Context context, ICallBack iCallBack) {
        SmallLog.show("BnSmallSdk", "sdk exit");
        // Exit has no switch check and reaches the controller in either switch state.
        if (mBnSmallController != null) {
            mBnSmallController.exit(context, iCallBack);
        }
    }

    @Override
    public void shake(int before_ms, String style) {
        SmallLog.show("BnSmallSdk", "sdk shake");
        if (mBnSmallController != null) {
            // sdkinit runs before the switch check here; with the switch off the call returns
            // without any callback, so the caller gets no signal.
            mBnSmallController.sdkinit(BnSmallManager.getInstance().getApplicationContext());
        }
        if (!allSdkSwitch) {
            return;
        }
        mBnSmallController.shake(before_ms, style);
    }

    @Override
    public void sdkNetworkState(Context context, ICallBack iCallBack) {
        SmallLog.show("BnSmallSdk", "sdk get network state");
        // The error message is built with the caller's own context rather than one stored in
        // BnSmallManager.
        if (!allSdkSwitch) {
            SmallLog.show("BnSmallSdk", "close all function");
            iCallBack.result(Constant.AD_ERROR, mBnSmallController.setMsgToData(SdkUtils.getStringResources(context, BnR.string.bn_tips_prohibit_all)));
            return;
        }
        mBnSmallController.sdkNetworkState(context, iCallBack);
    }

    @Override
    public void sdkGetServiceTime(ICallBack iCallBack) {
        SmallLog.show("BnSmallSdk", "sdk get service time");
        if (!allSdkSwitch) {
            SmallLog.show("BnSmallSdk", "close all function");
            iCallBack.result(Constant.AD_ERROR, mBnSmallController.setMsgToData(SdkUtils.getStringResources(BnSmallManager.getInstance().getApplicationContext(), BnR.string.bn_tips_prohibit_all)));
            return;
        }
        // Order here is switch check, then sdkinit with the application context, then the time
        // request.
        if (mBnSmallController != null) {
            mBnSmallController.sdkinit(BnSmallManager.getInstance().getApplicationContext());
            mBnSmallController.getServiceTime(iCallBack);
        }
    }

    @Override
    public void uploadGame(HashMap<String, Object> params) {
        SmallLog.show("BnSmallSdk", "sdk uploadGame");
        // params are logged only when non-null; a null map is still handed to the controller.
        if (params != null) {
            SmallLog.show("BnSmallSdk", "sdk uploadGame " + params.toString());
        }
        // No switch check: uploads reach the controller even when all functions are off.
        if (mBnSmallController != null) {
            mBnSmallController.sdkinit(BnSmallManager.getInstance().getApplicationContext());
        }
        mBnSmallController.uploadGame(params);
    }

    @Override
    public void saveGameData(String data, ICallBack iCallBack) {
        SmallLog.show("BnSmallSdk", "sdk saveGameData");
        if (!allSdkSwitch) {
            SmallLog.show("BnSmallSdk", "close all function");
            iCallBack.result(Constant.AD_ERROR, mBnSmallController.setMsgToData(SdkUtils.getStringResources(BnSmallManager.getInstance().getApplicationContext(), BnR.string.bn_tips_prohibit_all)));
            return;
        }
        // sdkinit runs only after the switch check passes, so with the switch off nothing is
        // initialised.
        if (mBnSmallController != null) {
            mBnSmallController.sdkinit(BnSmallManager.getInstance().getApplicationContext());
        }
        mBnSmallController.saveGameData(data, iCallBack);
    }

    @Override
    public void getGameData(ICallBack iCallBack) {
        SmallLog.show("BnSmallSdk", "sdk getGameData");
        if (!allSdkSwitch) {
            SmallLog.show("BnSmallSdk", "close all function");
            iCallBack.result(Constant.AD_ERROR, mBnSmallController.setMsgToData(SdkUtils.getStringResources(BnSmallManager.getInstance().getApplicationContext(), BnR.string.bn_tips_prohibit_all)));
            return;
        }
        // Same order as saveGameData: switch check, sdkinit with the application context, then the
        // read.
        if (mBnSmallController != null) {
            mBnSmallController.sdkinit(BnSmallManager.getInstance().getApplicationContext());
        }
        mBnSmallController.getGameData(iCallBack);
    }

    public int getSdkType() {
        if (mBnSmallController != null) {
            // Returns the controller's type, or -1 when no controller is set.
            return mBnSmallController.getSdkType();
        }
        return -1;
    }

    @Override
    public void onCreate(Activity activity) {
        SmallLog.show("BnSmallSdk", "onCreate");
        // From here down each lifecycle method logs and forwards its arguments to the controller
        // with no switch check, so they run even while all functions are off.
        if (mBnSmallController != null) {
            mBnSmallController.onCreate(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        SmallLog.show("BnSmallSdk", "onStart");
        if (mBnSmallController != null) {
            mBnSmallController.onStart(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        SmallLog.show("BnSmallSdk", "onRestart");
        if (mBnSmallController != null) {
            mBnSmallController.onRestart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        SmallLog.show("BnSmallSdk", "onResume");
        if (mBnSmallController != null) {
            mBnSmallController.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        SmallLog.show("BnSmallSdk", "onPause");
        if (mBnSmallController != null) {
            mBnSmallController.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        SmallLog.show("BnSmallSdk", "onStop");
        if (mBnSmallController != null) {
            mBnSmallController.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        SmallLog.show("BnSmallSdk", "onDestroy");
        if (mBnSmallController != null) {
            mBnSmallController.onDestroy(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        SmallLog.show("BnSmallSdk", "onNewIntent");
        if (mBnSmallController != null) {
            // The new Intent is passed through as received.
            mBnSmallController.onNewIntent(activity, intent);
        }
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        SmallLog.show("BnSmallSdk", "onWindowFocusChanged");
        if (mBnSmallController != null) {
            mBnSmallController.onWindowFocusChanged(activity, hasFocus);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SmallLog.show("BnSmallSdk", "onActivityResult");
        if (mBnSmallController != null) {
            // requestCode, resultCode and data are forwarded unchanged.
            mBnSmallController.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        SmallLog.show("BnSmallSdk", "onRequestPermissionsResult");
        if (mBnSmallController != null) {
            // Android's permission and grant-result arrays are forwarded unchanged.
            mBnSmallController.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }
}
