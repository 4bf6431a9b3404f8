/**
 * Stand-in for the QQ open SDK's Tencent: keeps the app context in Global, logs through f, shares by an
 * intent for result to the QQ app and answers the IUiListener from onActivityResultData.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.open.a.f;
import com.tencent.open.utils.Global;

import org.json.JSONObject;

public class Tencent {

    private static final String TAG = "openSDK_LOG.Tencent";
    private static final int REQUEST_QQ_SHARE = 10103;
    private static final int REQUEST_QZONE_SHARE = 10104;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        Global.setContext(context.getApplicationContext());
        f.c(TAG, "createInstance() appId = " + appId);
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        f.c(TAG, "shareToQQ() --start");
        start(activity, "to_fri", params, REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        f.c(TAG, "shareToQzone() --start");
        start(activity, "to_qzone", params, REQUEST_QZONE_SHARE);
    }

    private void start(Activity activity, String path, Bundle params, int requestCode) {
        Uri.Builder builder = new Uri.Builder().scheme("mqqapi").authority("share").appendPath(path)
                .appendQueryParameter("appid", appId);
        for (String key : params.keySet()) {
            builder.appendQueryParameter(key, String.valueOf(params.get(key)));
        }
        // There is no check that QQ is installed, so without it this throws
        // ActivityNotFoundException.
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, builder.build()), requestCode);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if ((requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) || listener == null) {
            return false;
        }
        f.c(TAG, "onActivityResultData() requestCode = " + requestCode + ", resultCode = " + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            // Completes with an empty JSON object; the real SDK passes on the response QQ
            // returned.
            listener.onComplete(new JSONObject());
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(resultCode, "share failed", null));
        }
        return true;
    }
}
