/*
 * Base for network request models. It builds the common request parameters from user, app and
 * device info, and signs any parameter map with an MD5 digest. getSign works on whatever map it is
 * given, so fields a caller adds to the base map are covered by the signature.
 */
package com.jaltano.bnsmallsdk.base;

import android.os.Build;

import com.jaltano.basecompose.utils.TimeUtil;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.utils.BnMiitHelper;
import com.jaltano.bnsmallsdk.utils.DeviceInfoManager;
import com.jaltano.bnsmallsdk.utils.HashUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 网络请求基础类
 */
public class BaseModel {

    /**
     * 公共请求参数（未签名）
     */
    protected HashMap<String, Object> getBaseParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", BnSmallManager.getInstance().getUid()); // 用户 ID
        params.put("app_id", BnSmallManager.getInstance().getAppId());
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID()); // 设备 ID
        params.put("os", DeviceInfoManager.getInstance().getOS()); // 系统
        params.put("osv", Build.VERSION.RELEASE); // 系统版本
        params.put("sdkv", BnSmallManager.getInstance().getSdkVersion()); // SDK 版本号
        params.put("gv", BnSmallManager.getInstance().getGameVersion()); // 游戏版本号
        params.put("dn", DeviceInfoManager.getInstance().getDeviceName()); // 设备名
        // The timestamp is taken when the map is built, not when it is signed or sent.
        params.put("time", TimeUtil.unixTimeString());
        params.put("oaid", BnMiitHelper.getInstance().getOaid());
        return params;
    }

    /**
     * 签名：参数按key升序拼接成 k1=v1&k2=v2 ，末尾加secret，取md5
     */
    public String getSign(HashMap<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts the keys in natural String order, so the string does not depend on HashMap
        // iteration order. For example, {time=5, app_id=a} becomes "app_id=a&time=5". A null value
        // becomes empty, as in "oaid=".
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        // The secret is appended with no separator, so with secret S the text hashed is
        // "app_id=a&time=5S".
        sb.append(BnSmallManager.getInstance().getSecret());
        return HashUtils.md5(sb.toString());
    }

    /**
     * 错误信息拼接错误码
     */
    public static String getHttpErrorMsg(int code, String msg) {
        // For example, code 404 with msg "timeout" gives "timeout(404)".
        return msg + "(" + code + ")";
    }
}
