/*
 * Reports whether the device has an active network connection, using ConnectivityManager.
 */
package com.jaltano.basecompose.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 设备工具
 */
public class DeviceUtils {

    /**
     * 是否有可用网络
     */
    public static boolean isHaveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Having no active network, or one that is not yet connected, counts as offline.
        return info != null && info.isConnected();
    }
}
