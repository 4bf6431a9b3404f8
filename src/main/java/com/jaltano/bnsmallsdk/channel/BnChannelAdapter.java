/*
 * Connects the SDK to an optional channel object loaded by BnChannelSdkManager. Each call is
 * forwarded by reflection to a public method with the same name and parameter types on that
 * object. A missing channel, a missing method or a thrown exception each make the forward return
 * false. Only init reports that failure; the lifecycle forwards ignore it.
 * BnChannelSdkManager.init must run first, otherwise no channel is found.
 */
package com.jaltano.bnsmallsdk.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.small.Constant;
import com.jaltano.bnsmallsdk.utils.SmallLog;
import com.jaltano.sdk.QDCallBack;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * 渠道sdk适配：初始化与生命周期转发到渠道类（方法名相同，反射调用）
 */
public class BnChannelAdapter {

    private static volatile BnChannelAdapter instance;

    private BnChannelAdapter() {
    }

    public static BnChannelAdapter getInstance() {
        if (instance == null) {
            synchronized (BnChannelAdapter.class) {
                if (instance == null) {
                    instance = new BnChannelAdapter();
                }
            }
        }
        return instance;
    }

    /**
     * 渠道初始化，没有渠道时直接回调
     */
    public void init(final QDCallBack callBack) {
        // With no channel the callback fires at once with NO_CHANNEL and an empty JSON object, so
        // startup can continue.
        if (BnChannelSdkManager.getInstance().getChannel() == null) {
            SmallLog.show("BnChannelAdapter", "no channel, init finish");
            callBack.cannelResult(Constant.Channel.NO_CHANNEL, new JSONObject());
            return;
        }
        // The channel class must declare a public init(Context, QDCallBack), and that method is
        // then responsible for calling callBack. If the method is missing or throws, C_INIT_ERROR
        // is reported here instead.
        if (!invoke("init", new Class[]{Context.class, QDCallBack.class}, BnSmallManager.getInstance().getContext(), callBack)) {
            callBack.cannelResult(Constant.Channel.C_INIT_ERROR, new JSONObject());
        }
    }

    /**
     * 反射调用渠道类方法，成功返回true
     */
    private boolean invoke(String name, Class<?>[] types, Object... args) {
        Object channel = BnChannelSdkManager.getInstance().getChannel();
        if (channel == null) {
            return false;
        }
        try {
            // getMethod finds only public methods, inherited ones included, and needs the exact
            // parameter types, so primitive parameters are listed as int.class and boolean.class,
            // not their wrappers.
            Method method = channel.getClass().getMethod(name, types);
            // An exception thrown inside the channel method arrives wrapped in
            // InvocationTargetException, whose own message may be null, so the log can read "error
            // null".
            method.invoke(channel, args);
            return true;
        } catch (Exception e) {
            SmallLog.show("BnChannelAdapter", "channel " + name + " error " + e.getMessage());
            return false;
        }
    }

    public void onCreate(Activity activity) {
        invoke("onCreate", new Class[]{Activity.class}, activity);
    }

    public void onStart(Activity activity) {
        invoke("onStart", new Class[]{Activity.class}, activity);
    }

    public void onRestart(Activity activity) {
        invoke("onRestart", new Class[]{Activity.class}, activity);
    }

    public void onResume(Activity activity) {
        invoke("onResume", new Class[]{Activity.class}, activity);
    }

    public void onPause(Activity activity) {
        invoke("onPause", new Class[]{Activity.class}, activity);
    }

    public void onStop(Activity activity) {
        invoke("onStop", new Class[]{Activity.class}, activity);
    }

    public void onDestroy(Activity activity) {
        invoke("onDestroy", new Class[]{Activity.class}, activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        invoke("onNewIntent", new Class[]{Activity.class, Intent.class}, activity, intent);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        // hasFocus is boxed into the varargs array and unboxed by Method.invoke to match
        // boolean.class.
        invoke("onWindowFocusChanged", new Class[]{Activity.class, boolean.class}, activity, hasFocus);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        invoke("onActivityResult", new Class[]{Activity.class, int.class, int.class, Intent.class}, activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        invoke("onRequestPermissionsResult", new Class[]{Activity.class, int.class, String[].class, int[].class}, activity, requestCode, permissions, grantResults);
    }
}
