/*
 * Requests share information for the current user from Constant.URL_SHARE and reports it through a
 * ShareCallBack. getShareInfo reads the uid, app id and context from BnSmallManager and stops
 * early with code -1 and a localized message if either id is empty. Otherwise it builds a map of
 * user, device and version fields, signs it and sends a GET request. An HTTP error is reported as
 * Constant.CODE_ERROR with a message derived from the HTTP status.
 */
package com.jaltano.bnsmallsdk.share;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jaltano.basecompose.network.BnHttpCallBack;
import com.jaltano.basecompose.network.BnHttpHelper;
import com.jaltano.basecompose.utils.TimeUtil;
import com.jaltano.bnsmallsdk.BnR;
import com.jaltano.bnsmallsdk.base.BaseModel;
import com.jaltano.bnsmallsdk.share.entity.BnShareInfoEntity;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.small.Constant;
import com.jaltano.bnsmallsdk.utils.BnMiitHelper;
import com.jaltano.bnsmallsdk.utils.DeviceInfoManager;
import com.jaltano.bnsmallsdk.utils.SmallLog;
import com.jaltano.bnsmallsdk.utils.UIManager;

import java.util.HashMap;

public class BnShareModel extends BaseModel {

    private static final String TAG = "BnShareModel";

    /**
     * The entity is null on the early -1 returns.
     */
    public interface ShareCallBack{
        void result(int code, String message, BnShareInfoEntity bnShareInfoEntity);
    }
    public void getShareInfo(int shareType, ShareCallBack shareCallBack){
        SmallLog.show(TAG,"request share data");

        String uid = BnSmallManager.getInstance().getUid();
        Context context = BnSmallManager.getInstance().getContext();

        // The uid is checked before the app id is read, so when both are missing only the uid
        // message is reported.
        if (TextUtils.isEmpty(uid)) {
            SmallLog.show(TAG,"the uid is "+uid);
            shareCallBack.result(-1, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_cannot_get_uid)),null);
            return;
        }
        String appId = BnSmallManager.getInstance().getAppId();
        if(TextUtils.isEmpty(appId)){
            SmallLog.show(TAG,"the appId is "+appId);
            shareCallBack.result(-1, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_cannot_get_appid)),null);
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("uid",uid); // 用户 ID
        params.put("app_id",appId); // this app’s id
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID()); // 设备 ID
        params.put("os", DeviceInfoManager.getInstance().getOS()); // 系统
        params.put("osv", Build.VERSION.RELEASE); // 系统版本
        params.put("sdkv" , BnSmallManager.getInstance().getSdkVersion());  // SDK 版本号
        params.put("gv" , BnSmallManager.getInstance().getGameVersion());  // 游戏版本号
        params.put("dn", DeviceInfoManager.getInstance().getDeviceName()); // 设备名
        params.put("type", shareType); // 分享类型
        params.put("time", TimeUtil.unixTimeString());
        params.put("oaid", BnMiitHelper.getInstance().getOaid());
        // The signature is computed before "sign" is put into the map, so it covers every other
        // parameter but not itself; putting "sign" first would change the signed content.
        String sign = getSign(params); // 生成签名
        params.put("sign", sign);

        BnHttpHelper bnHttpHelper = new BnHttpHelper.Builder().setRequestTime(2, true).setTime(10L).build();
        bnHttpHelper.doGet(Constant.URL_SHARE, params, new BnHttpCallBack<BnShareInfoEntity>() {

            @Override
            public void onSuccess(BnShareInfoEntity result, int errCode, String errMsg) {
                // On HTTP success the code and message are passed on unchanged, so the caller must
                // inspect the code itself to tell a server-side failure from success.
                if(shareCallBack != null){
                    shareCallBack.result(errCode, errMsg, result);
                }
            }

            @Override
            public void onError(BnShareInfoEntity result, int httpCode, String httpMsg) {
                // Runs the base class onError first, then reports the failure with the shared
                // error code rather than the raw HTTP status.
                super.onError(result, httpCode, httpMsg);
                if(shareCallBack != null){
                    shareCallBack.result(Constant.CODE_ERROR, BnShareModel.getHttpErrorMsg(httpCode, httpMsg), result);
                }
            }
        });
    }
}
