/*
 * Sends the SDK's main server requests: init, server time, ad lookup, and game save upload and
 * download. Each one starts from BaseModel.getBaseParams, is signed by sign, and goes out through
 * a fresh BnHttpHelper. Each adapts the helper's success and error callbacks to a small result
 * interface, so callers get a code, a message, and either the parsed value or null. HTTP failures
 * map to Constant.CODE_ERROR, except in showAd, which reports -1 to fit its status convention.
 */
package com.jaltano.bnsmallsdk.small;

import com.jaltano.basecompose.network.BnHttpCallBack;
import com.jaltano.basecompose.network.BnHttpHelper;
import com.jaltano.bnsmallsdk.base.BaseModel;
import com.jaltano.bnsmallsdk.cache.BnPerCacheManager;
import com.jaltano.bnsmallsdk.small.entity.AdObtainEntity;
import com.jaltano.bnsmallsdk.small.entity.InitEntity;
import com.jaltano.bnsmallsdk.small.entity.ServiceTimeEntity;
import com.jaltano.bnsmallsdk.utils.SmallLog;

import java.util.HashMap;

/**
 * sdk主要接口请求：初始化、服务器时间、广告、游戏存档
 */
public class MainModel extends BaseModel {

    public interface InitCallBack {
        void result(int code, String msg, InitEntity initEntity);
    }

    public interface GetServiceCaallBack {
        void result(int code, String msg, ServiceTimeEntity entity);
    }

    public interface ShowAdCallBack {
        /**
         * @param status 1成功，0失败，-1网络错误
         */
        void result(int status, String msg, AdObtainEntity adObtainEntity);
    }

    /**
     * 存档数据
     */
    public static class GameDataEntity {
        /**
         * Never assigned in this code. getGameData reads it from the parsed response object.
         */
        private String data;
    }

    private BnHttpHelper getHttpHelper() {
        // A new helper is built for every request, all with the same settings, so changing them
        // here changes every call in this class.
        return new BnHttpHelper.Builder().setRequestTime(2, true).setTime(10L).build();
    }

    /**
     * 签名后返回参数
     */
    private HashMap<String, Object> sign(HashMap<String, Object> params) {
        // The sign is computed over the map before the sign key is added, so it never covers
        // itself. The same map is changed in place and returned.
        params.put("sign", getSign(params));
        return params;
    }

    public void init(final InitCallBack callBack) {
        SmallLog.show("MainModel", "request init");
        getHttpHelper().doGet(Constant.URL_INIT, sign(getBaseParams()), new BnHttpCallBack<InitEntity>() {
            @Override
            public void onSuccess(InitEntity result, int code, String msg) {
                callBack.result(code, msg, result);
            }

            @Override
            public void onError(InitEntity result, int httpCode, String httpMsg) {
                super.onError(result, httpCode, httpMsg);
                // On transport failure any partial entity is dropped and the message comes from
                // getHttpErrorMsg, so callers can rely on the code alone.
                callBack.result(Constant.CODE_ERROR, getHttpErrorMsg(httpCode, httpMsg), null);
            }
        });
    }

    public void getServiceTime(final GetServiceCaallBack callBack) {
        SmallLog.show("MainModel", "request service time");
        getHttpHelper().doGet(Constant.URL_GET_SERVICETIME, sign(getBaseParams()), new BnHttpCallBack<ServiceTimeEntity>() {
            @Override
            public void onSuccess(ServiceTimeEntity result, int code, String msg) {
                callBack.result(code, msg, result);
            }

            @Override
            public void onError(ServiceTimeEntity result, int httpCode, String httpMsg) {
                super.onError(result, httpCode, httpMsg);
                callBack.result(Constant.CODE_ERROR, getHttpErrorMsg(httpCode, httpMsg), null);
            }
        });
    }

    public void showAd(String adposId, final ShowAdCallBack callBack) {
        SmallLog.show("MainModel", "request ad " + adposId);
        HashMap<String, Object> params = getBaseParams();
        params.put(Constant.ADPOS_ID, adposId);
        getHttpHelper().doGet(Constant.URL_AD, sign(params), new BnHttpCallBack<AdObtainEntity>() {
            @Override
            public void onSuccess(AdObtainEntity result, int code, String msg) {
                callBack.result(code, msg, result);
            }

            @Override
            public void onError(AdObtainEntity result, int httpCode, String httpMsg) {
                super.onError(result, httpCode, httpMsg);
                // -1 is the network-error status documented on ShowAdCallBack. It is distinct from
                // a server-side failure, which arrives through onSuccess as code 0.
                callBack.result(-1, getHttpErrorMsg(httpCode, httpMsg), null);
            }
        });
    }

    /**
     * 上传存档
     */
    public void saveGameData(final String data, final BnPerCacheManager.EditDataCallBack callBack) {
        HashMap<String, Object> params = getBaseParams();
        params.put(Constant.DATE, data);
        // The save is sent with POST rather than GET. data is passed back in both outcomes so the
        // caller knows which payload the result belongs to.
        getHttpHelper().doPost(Constant.URL_SAVE_SERIALIZE, sign(params), new BnHttpCallBack<Object>() {
            @Override
            public void onSuccess(Object result, int code, String msg) {
                callBack.result(code, msg, data);
            }

            @Override
            public void onError(Object result, int httpCode, String httpMsg) {
                super.onError(result, httpCode, httpMsg);
                callBack.result(Constant.CODE_ERROR, getHttpErrorMsg(httpCode, httpMsg), data);
            }
        });
    }

    /**
     * 获取存档
     */
    public void getGameData(final BnPerCacheManager.EditDataCallBack callBack) {
        getHttpHelper().doGet(Constant.URL_GET_SERIALIZE, sign(getBaseParams()), new BnHttpCallBack<GameDataEntity>() {
            @Override
            public void onSuccess(GameDataEntity result, int code, String msg) {
                // A response with no parsed body yields null data rather than throwing.
                callBack.result(code, msg, result != null ? result.data : null);
            }

            @Override
            public void onError(GameDataEntity result, int httpCode, String httpMsg) {
                super.onError(result, httpCode, httpMsg);
                callBack.result(Constant.CODE_ERROR, getHttpErrorMsg(httpCode, httpMsg), null);
            }
        });
    }
}
