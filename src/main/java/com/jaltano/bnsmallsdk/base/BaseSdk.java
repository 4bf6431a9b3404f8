/*
 * Contract for a pluggable SDK: init with a parameter map and a callback, runtime permission
 * requests, and exit. A nested Lifecycle interface mirrors the Activity callbacks so a host can
 * forward its events to the SDK.
 */
package com.jaltano.bnsmallsdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jaltano.bnsmallsdk.small.ICallBack;

import java.util.HashMap;
import java.util.List;

/**
 * sdk基础接口
 */
public interface BaseSdk {

    void init(Context context, HashMap<String, Object> params, ICallBack callBack);

    void onRequestRunPermission(Activity activity, List<String> permissionList, ICallBack callBack);

    void exit(Context context, ICallBack callBack);

    /**
     * 生命周期
     */
    interface Lifecycle {
        void onCreate(Activity activity);

        void onStart(Activity activity);

        void onRestart(Activity activity);

        void onResume(Activity activity);

        void onPause(Activity activity);

        void onStop(Activity activity);

        void onDestroy(Activity activity);

        void onNewIntent(Activity activity, Intent intent);

        void onWindowFocusChanged(Activity activity, boolean hasFocus);

        /**
         * The raw request and result codes are passed through, so an implementer can match them
         * against the requests it made itself.
         */
        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

        /**
         * The permissions and grantResults arrays are passed as received, so an implementer reads
         * each index of both arrays together.
         */
        void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    }
}
