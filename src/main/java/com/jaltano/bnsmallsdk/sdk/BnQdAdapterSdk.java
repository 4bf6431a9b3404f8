/*
 * Adapts the BaseSdk and BaseSdk.Lifecycle contracts onto the BnSmallSdk singleton, forwarding
 * each call to BnSmallSdk.getInstance() with its arguments unchanged. Before forwarding, the ad
 * and share entry points record the caller's context in the BnSmallManager singleton, and the ad
 * calls also pull the ad position id out of the extras map. The non-interface methods are
 * package-private, so code outside this package reaches them through a same-package class such as
 * BnQdSDK.
 */
package com.jaltano.bnsmallsdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jaltano.bnsmallsdk.base.BaseSdk;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.small.BnSmallSdk;
import com.jaltano.bnsmallsdk.small.ICallBack;

import java.util.HashMap;
import java.util.List;

public class BnQdAdapterSdk implements BaseSdk, BaseSdk.Lifecycle {

    /**
     * The class holds no state, so each init call reaches BnSmallSdk again.
     */
    @Override
    public void init(Context context, HashMap<String, Object> chnEx, ICallBack callBack) {
        BnSmallSdk.getInstance().init(context, chnEx, callBack);
    }

    @Override
    public void onRequestRunPermission(Activity context, List<String> permissionList, ICallBack callBack) {
        BnSmallSdk.getInstance().onRequestRunPermission(context, permissionList, callBack);
    }

    /**
     * Stores the context as the load context in BnSmallManager before delegating, so it is already
     * set when BnSmallSdk.loadingAd runs; the position id may be null and is passed on alongside
     * the full map.
     */
    void loadingAd(Context context, HashMap<String, Object> chnEx, ICallBack callBack) {
        BnSmallManager.getInstance().setLadContext(context);
        String adposidStr = getAdposidFromMap(chnEx);
        BnSmallSdk.getInstance().loadingAd(adposidStr, chnEx, callBack);
    }

    /**
     * Mirrors loadingAd, but records the context through setSadContext instead of setLadContext
     * before delegating the show.
     */
    void showAd(Context context, HashMap<String, Object> chnEx, ICallBack callBack) {
        BnSmallManager.getInstance().setSadContext(context);
        String adposidStr = getAdposidFromMap(chnEx);
        BnSmallSdk.getInstance().showAd(adposidStr, chnEx, callBack);
    }

    /**
     * Returns the value under "adpos_id", or null when the map is null, the key is absent or the
     * value is null. A non-String value, e.g. {"adpos_id": 5} holding an Integer, makes the cast
     * throw ClassCastException, which is caught and printed, so null is returned instead of the ad
     * call failing.
     */
    private String getAdposidFromMap(HashMap<String, Object> chnExt) {
        String adposidStr = null;
        try {
            if (chnExt != null && chnExt.containsKey("adpos_id")) {
                adposidStr = (String) chnExt.get("adpos_id");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adposidStr;
    }

    /**
     * Records the share context in BnSmallManager, then hands only the share id and callback to
     * BnSmallSdk; the context itself is not passed on.
     */
    void share(Context context, String bn_share_id, ICallBack callBack) {
        BnSmallManager.getInstance().setShareContext(context);
        BnSmallSdk.getInstance().share(bn_share_id, callBack);
    }

    void shake(int time, String strength) {
        BnSmallSdk.getInstance().shake(time, strength);
    }

    void uploadGame(HashMap<String, Object> chnExt) {
        BnSmallSdk.getInstance().uploadGame( chnExt);
    }

    void saveGameData(String roleData, ICallBack callBack) {
        BnSmallSdk.getInstance().saveGameData(roleData, callBack);
    }

    void getGameData(ICallBack callBack) {
        BnSmallSdk.getInstance().getGameData(callBack);
    }

    void sdkNetworkState(Context context, ICallBack callBack) {
        BnSmallSdk.getInstance().sdkNetworkState(context, callBack);
    }

    void sdkGetServiceTime(ICallBack callBack) {
        BnSmallSdk.getInstance().sdkGetServiceTime(callBack);
    }

    /**
     * This and each override below forward to the BnSmallSdk method of the same name with
     * identical arguments and add no logic of their own.
     */
    @Override
    public void exit(Context context, ICallBack callBack) {
        BnSmallSdk.getInstance().exit(context, callBack);
    }

    @Override
    public void onCreate(Activity activity) {
        BnSmallSdk.getInstance().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        BnSmallSdk.getInstance().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        BnSmallSdk.getInstance().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        BnSmallSdk.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        BnSmallSdk.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        BnSmallSdk.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        BnSmallSdk.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        BnSmallSdk.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        BnSmallSdk.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        BnSmallSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        BnSmallSdk.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

}
