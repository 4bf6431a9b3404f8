/** Stand-in for Umeng's common UMConfigure: logs the settings. */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    private static final String TAG = "UMConfigure";
    public static final int DEVICE_TYPE_PHONE = 1;

    /**
     * Only logs; the real init starts the Umeng SDK with this key.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i(TAG, "init " + appKey + " " + channel + " " + deviceType + " " + pushSecret);
    }

    public static void setLogEnabled(boolean enabled) {
        Log.i(TAG, "setLogEnabled " + enabled);
    }

    public static void setEncryptEnabled(boolean enabled) {
        Log.i(TAG, "setEncryptEnabled " + enabled);
    }

    public static void setProcessEvent(boolean enabled) {
        Log.i(TAG, "setProcessEvent " + enabled);
    }
}
