/*
 * Gets the device OAID through one shared helper. getData first calls init, which creates the
 * DeviceIdSupplier only once, and then hands the supplier a listener. The listener stores the
 * identifier in oaid and reports 1 or 0 to the caller. getOaid returns whatever the last answer
 * left there, which is an empty string until an answer arrives.
 */
package com.jaltano.bnsmallsdk.utils;

import android.content.Context;

import com.bun.miitmdid.supplier.IdSupplier;
import com.bun.miitmdid.supplier.impl.DeviceIdSupplier;
import com.bun.miitmdid.utils.SupplierListener;

/**
 * 移动安全联盟（miit）设备标识获取
 */
public class BnMiitHelper {

    private static BnMiitHelper instance;
    private DeviceIdSupplier supplier;
    private String oaid = "";

    public interface OnMiitCallBack {
        void result(int code);
    }

    public static BnMiitHelper getInstance() {
        if (instance == null) {
            instance = new BnMiitHelper();
        }
        return instance;
    }

    public void init(Context context) {
        if (supplier == null) {
            supplier = new DeviceIdSupplier(context);
        }
    }

    /**
     * 读取oaid，成功回调1，失败回调0（oaid 为空）
     */
    public void getData(Context context, final OnMiitCallBack callBack) {
        init(context);
        // A one-element array lets the anonymous listener record that it has answered, so a
        // Throwable thrown after that does not call the callback a second time.
        final boolean[] answered = {false};
        try {
            supplier.a(new SupplierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                    // A missing supplier or a null identifier becomes "", so getOaid never returns
                    // null. The code sent to the callback follows isSupport alone, so a supported
                    // device with no identifier still reports 1 with an empty oaid.
                    String id = isSupport && idSupplier != null ? idSupplier.getOAID() : null;
                    oaid = id == null ? "" : id;
                    SmallLog.show("BnMiitHelper", "miit support " + isSupport + " oaid " + oaid);
                    answered[0] = true;
                    callBack.result(isSupport ? 1 : 0);
                }
            });
        } catch (Throwable e) {
            // 原生库缺失等情况
            SmallLog.show("BnMiitHelper", "miit error " + e);
            // The failure path resets oaid and reports 0 only when the listener has not already
            // answered.
            if (!answered[0]) {
                oaid = "";
                callBack.result(0);
            }
        }
    }

    public String getOaid() {
        return oaid;
    }
}
