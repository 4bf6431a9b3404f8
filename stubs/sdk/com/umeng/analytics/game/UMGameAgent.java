/** Stand-in for Umeng's game analytics UMGameAgent: logs the calls. */
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class UMGameAgent {
    private static final String TAG = "UMGameAgent";

    public static void onProfileSignIn(String uid) {
        Log.i(TAG, "onProfileSignIn " + uid);
    }

    public static void onProfileSignOff() {
        Log.i(TAG, "onProfileSignOff");
    }

    public static void setPlayerLevel(int level) {
        Log.i(TAG, "setPlayerLevel " + level);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        Log.i(TAG, "onEventObject " + eventId + " " + map);
    }

    /**
     * Only logs; the real call turns Umeng's crash capture on or off.
     */
    public static void setCatchUncaughtExceptions(boolean enable) {
        Log.i(TAG, "setCatchUncaughtExceptions " + enable);
    }
}
