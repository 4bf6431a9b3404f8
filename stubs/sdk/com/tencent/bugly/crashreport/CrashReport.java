/** Stand-in for the Bugly crash-reporting SDK's CrashReport: calls are logged. */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i("CrashReport", "initCrashReport " + appId + " debug=" + isDebug);
    }

    public static void setUserId(String userId) {
        Log.i("CrashReport", "setUserId " + userId);
    }
}
