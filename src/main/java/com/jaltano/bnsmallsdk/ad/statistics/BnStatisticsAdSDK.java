/*
 * Singleton that receives activity lifecycle events for ad attribution. Only onResume reports
 * anything: it logs a start-app action through GDTAction. The other hooks just write a log line.
 * Callers get the instance through getInstance and call the hooks as the activity moves through
 * its lifecycle.
 */
package com.jaltano.bnsmallsdk.ad.statistics;

import android.app.Activity;
import android.content.Context;

import com.jaltano.bnsmallsdk.utils.SmallLog;
import com.qq.gdt.action.GDTAction;

/**
 * 广告归因统计插件（广点通行为数据源在Application中初始化）
 */
public class BnStatisticsAdSDK {
    private volatile static BnStatisticsAdSDK instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the lock makes sure only one instance is created.
     */
    public static BnStatisticsAdSDK getInstance() {
        if (instance == null) {
            synchronized (BnStatisticsAdSDK.class) {
                if (instance == null) {
                    instance = new BnStatisticsAdSDK();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        SmallLog.show("BnStatisticsAdSDK", "init");
    }

    public void onStart(Activity activity) {
        SmallLog.show("BnStatisticsAdSDK", "onStart");
    }

    //页面回到前台，上报启动应用行为
    public void onResume(Activity activity) {
        // Runs on every resume, so each return to the foreground reports another start.
        GDTAction.logAction("START_APP");
    }

    public void onPause(Activity activity) {
        SmallLog.show("BnStatisticsAdSDK", "onPause");
    }

    public void onStop(Activity activity) {
        SmallLog.show("BnStatisticsAdSDK", "onStop");
    }

    public void onDestroy(Activity activity) {
        SmallLog.show("BnStatisticsAdSDK", "onDestroy");
    }
}
