/*
 * Loads the channel implementation by class name during init and keeps the instance, or null when
 * the class is absent, for BnChannelAdapter to call by reflection.
 */
package com.jaltano.bnsmallsdk.channel;

import com.jaltano.bnsmallsdk.small.Constant;
import com.jaltano.bnsmallsdk.utils.SmallLog;

/**
 * 渠道sdk管理，通过反射加载渠道类
 */
public class BnChannelSdkManager {

    private static volatile BnChannelSdkManager instance;

    // 渠道对象，不存在渠道时为null
    private Object channel;

    private BnChannelSdkManager() {
    }

    public static BnChannelSdkManager getInstance() {
        if (instance == null) {
            synchronized (BnChannelSdkManager.class) {
                if (instance == null) {
                    instance = new BnChannelSdkManager();
                }
            }
        }
        return instance;
    }

    public void init() {
        try {
            // The class needs a public no-argument constructor. Catching Throwable means a missing
            // class or a linkage error just leaves no channel.
            channel = Class.forName(Constant.CHANNEL_CLASS_NAME).newInstance();
            SmallLog.show("BnChannelSdkManager", "load channel class success");
        } catch (Throwable e) {
            // Clears any channel from an earlier init, so a failed reload does not keep a stale
            // object.
            channel = null;
            SmallLog.show("BnChannelSdkManager", "no channel class " + e.getMessage());
        }
    }

    public Object getChannel() {
        return channel;
    }
}
