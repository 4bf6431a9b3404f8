/*
 * Helpers built on the Context that BnSmallManager holds. getMetaData loads the application's
 * manifest meta-data, and functionSwitch reads boolean flags from it. The other methods look up
 * named string resources, test whether this app's process is in the foreground, and return the
 * current activity's content view.
 */
package com.jaltano.bnsmallsdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;

import com.jaltano.bnsmallsdk.small.BnSmallManager;

import java.util.List;

/**
 * sdk 通用工具
 */
public class SdkUtils {

    /**
     * 应用 manifest 的 meta-data，取不到时为 null
     */
    static Bundle getMetaData() {
        try {
            // The activity-style context from getContext is preferred, with the application
            // context as fallback. The method returns null when neither is set or the lookup
            // fails, so every caller must handle null.
            Context context = BnSmallManager.getInstance().getContext();
            if (context == null) {
                context = BnSmallManager.getInstance().getApplicationContext();
            }
            if (context == null) {
                return null;
            }
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (Exception e) {
            // sdk 还没有 context
            return null;
        }
    }

    /**
     * 功能开关，manifest 中没有配置时返回默认值
     */
    public static boolean functionSwitch(String key, boolean def) {
        Bundle bundle = getMetaData();
        if (bundle == null || bundle.get(key) == null) {
            return def;
        }
        // Boolean.parseBoolean is true only for "true" in any letter case. For example, "TRUE "
        // trims to true, while "1" or "yes" gives false. A meta-data boolean true converts to the
        // text "true".
        return Boolean.parseBoolean(String.valueOf(bundle.get(key)).trim());
    }

    /**
     * 全部功能开关，默认开启
     */
    public static boolean getAllSwitch() {
        return functionSwitch("BN_SMALL_ALL_SWITCH", true);
    }

    public static String getStringResources(Context context, String name) {
        if (context == null) {
            context = BnSmallManager.getInstance().getApplicationContext();
        }
        try {
            // When the name is not found, getIdentifier gives 0 and getString throws, so the name
            // itself is returned; for example, a missing "app_title" yields "app_title".
            return context.getResources().getString(UIManager.getString(context, name));
        } catch (Exception e) {
            SmallLog.show("SdkUtils", "no string " + name);
            return name;
        }
    }

    /**
     * 应用是否在前台
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only the process named exactly as the package counts, and only at
            // IMPORTANCE_FOREGROUND; a merely visible process returns false.
            if (info.processName.equals(context.getPackageName())
                    && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 当前 Activity 的内容根布局
     */
    public static ViewGroup getMainContentView() {
        Context context = BnSmallManager.getInstance().getContext();
        // The result is null when the stored context is not an Activity, for example when only the
        // application context is set.
        if (context instanceof Activity) {
            return (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        }
        return null;
    }
}
