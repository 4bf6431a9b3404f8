/*
 * Supplies device details for the SDK: a random UUID created once and kept in the "bn_device_uuid"
 * preference, the model name, a fixed "android" OS string and screen sizes in pixels. The static
 * init must run before getDeviceUUID, which returns "" until then.
 */
package com.jaltano.bnsmallsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 手机设备信息
 */
public class DeviceInfoManager {

    private static DeviceInfoManager instance;
    /**
     * The field is static so that the value set by the static init is visible through the
     * singleton's getDeviceUUID.
     */
    private static String deviceUUID = "";

    public static DeviceInfoManager getInstance() {
        if (instance == null) {
            instance = new DeviceInfoManager();
        }
        return instance;
    }

    /**
     * 读取设备uuid，首次生成后保存在 preferences 中
     */
    public static void init(Context context) {
        // The UUID lives in preferences, so it survives restarts. A new one is generated only when
        // the stored value is missing or empty.
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("bn_small_sdk", Context.MODE_PRIVATE);
        String uuid = sp.getString("bn_device_uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("bn_device_uuid", uuid).apply();
        }
        deviceUUID = uuid;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public String getOS() {
        return "android";
    }

    public String getDeviceName() {
        return Build.MODEL;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
