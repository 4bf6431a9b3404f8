/*
 * Construction throws IllegalStateException unless the static enabled flag is set. Each lifecycle
 * method appends a label to the shared calls list, onActivityResult adding its request code, for
 * example "onActivityResult 1024". init also answers at once with code 1 and an empty JSONObject
 * through the callback's cannelResult method.
 */
package com.jaltano.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jaltano.sdk.QDCallBack;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Test channel at Constant.CHANNEL_CLASS_NAME: present only while enabled; records the calls it gets. */
public class ChannelSdkManager {
    /**
     * Both fields are static and AppHarness.resetState does not clear this class, so a test that
     * sets enabled or fills calls has to reset them itself.
     */
    public static boolean enabled;
    public static final List<String> calls = new ArrayList<>();

    public ChannelSdkManager() {
        if (!enabled) {
            throw new IllegalStateException("no channel");
        }
    }

    public void init(Context context, QDCallBack callBack) {
        calls.add("init");
        callBack.cannelResult(1, new JSONObject());
    }

    public void onResume(Activity activity) {
        calls.add("onResume");
    }

    public void onStop(Activity activity) {
        calls.add("onStop");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult " + requestCode);
    }
}
