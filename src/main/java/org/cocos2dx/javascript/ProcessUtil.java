/*
 * Finds the current process's name by matching its pid against the running app processes that
 * ActivityManager reports, returning null when nothing matches or the lookup throws.
 */
package org.cocos2dx.javascript;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class ProcessUtil {
    public static String getProcessName(Context context) {
        String processName = null;

        try {
            int myPid = Process.myPid();
            ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
                if (info.pid == myPid) {
                    // The loop has no break, so the name from the last matching entry is kept.
                    processName = info.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return processName;
    }
}
