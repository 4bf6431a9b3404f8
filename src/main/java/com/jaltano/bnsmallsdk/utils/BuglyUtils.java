/*
 * Starts Bugly crash reporting only when the manifest meta-data supplies BN_SMALL_BUGLY_ID, and
 * records success in isInit. setUid checks isInit, so reports are tagged with the SDK user id only
 * after that init has succeeded.
 */
package com.jaltano.bnsmallsdk.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * bugly 崩溃上报，manifest 配置了 BN_SMALL_BUGLY_ID 时开启
 */
public class BuglyUtils {

    private static boolean isInit = false;

    public static void init(Context context) {
        try {
            Bundle bundle = SdkUtils.getMetaData();
            Object id = bundle == null ? null : bundle.get("BN_SMALL_BUGLY_ID");
            // A missing key, or one whose text is empty, leaves crash reporting off and isInit
            // false.
            if (id == null || TextUtils.isEmpty(String.valueOf(id))) {
                SmallLog.show("BuglyUtils", "no bugly id");
                return;
            }
            CrashReport.initCrashReport(context, String.valueOf(id), false);
            // isInit is set only after initCrashReport returns without throwing.
            isInit = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置上报的用户id
     */
    public static void setUid() {
        String uid = BnSmallManager.getInstance().getUid();
        // The call is skipped before a successful init and also when the SDK has no uid yet.
        if (isInit && !TextUtils.isEmpty(uid)) {
            CrashReport.setUserId(uid);
        }
    }
}
