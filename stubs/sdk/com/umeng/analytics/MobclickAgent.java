/** Stand-in for Umeng analytics' MobclickAgent: logs the events. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        Log.i("MobclickAgent", "onEventObject " + eventId + " " + map);
    }
}
