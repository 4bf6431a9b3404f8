/*
 * Builds statistics reports. upload merges the base params, the caller's params, the event, the
 * extra, the report time and the current life id, signs the result, and queues it in
 * BnQueueFileManager instead of sending it at once. uploadBnVideoClick instead posts a signed
 * click event straight to the ad's monitor URL and only logs the outcome.
 */
package com.jaltano.bnsmallsdk.statistics;

import android.text.TextUtils;

import com.jaltano.basecompose.network.BnHttpCallBack;
import com.jaltano.basecompose.network.BnHttpHelper;
import com.jaltano.basecompose.utils.TimeUtil;
import com.jaltano.bnsmallsdk.base.BaseModel;
import com.jaltano.bnsmallsdk.small.Constant;
import com.jaltano.bnsmallsdk.utils.BnQueueFileManager;
import com.jaltano.bnsmallsdk.utils.SmallLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计上报：签名后放入队列，由BnQueueFileManager按顺序发送到统计接口
 */
public class StatisticsModel extends BaseModel {

    /**
     * 上报一条统计
     *
     * @param event  事件
     * @param params 事件参数，可为null
     * @param extra  附加数据，可为null
     */
    public void upload(String event, Map<String, ?> params, String extra) {
        HashMap<String, Object> report = getBaseParams();
        if (params != null) {
            // Caller params are merged after the base params, so a caller key overrides a base
            // one. Event, extra, time, life id and sign are written afterwards, so they override
            // the caller's values.
            report.putAll(params);
        }
        report.put(Constant.UPLOAD_EVENT, event);
        report.put(Constant.UPLOAD_EXTRA, extra);
        report.put(Constant.UPLOAD_REPORT_TIME, TimeUtil.unixTimeString());
        report.put(Constant.LIFEID, StatisticsSdk.getInstance().getLifeId());
        // The sign is computed last, over every other field, so any field added after this line
        // would not be covered by it.
        report.put(Constant.SIGN, getSign(report));
        SmallLog.show("StatisticsModel", "upload " + event);
        BnQueueFileManager.getInstance().addReport(report);
    }

    /**
     * 自有广告点击上报到广告的监控地址
     */
    public void uploadBnVideoClick(String monitorUrl, String adunionAdid, String adunionId, String adposId, String extra) {
        // Without a monitor URL nothing is sent.
        if (TextUtils.isEmpty(monitorUrl)) {
            return;
        }
        HashMap<String, Object> params = getBaseParams();
        params.put(Constant.UPLOAD_EVENT, Constant.CLICK);
        params.put(Constant.ADUNION_ADID, adunionAdid);
        params.put(Constant.ADUNION_ID, adunionId);
        params.put(Constant.ADPOS_ID, adposId);
        params.put(Constant.UPLOAD_EXTRA, extra);
        params.put(Constant.SIGN, getSign(params));
        new BnHttpHelper.Builder().setRequestTime(2, true).setTime(10L).build().doPost(monitorUrl, params, new BnHttpCallBack<Object>() {
            @Override
            public void onSuccess(Object data, int code, String msg) {
                SmallLog.show("StatisticsModel", "monitor click result " + code + " " + msg);
            }
        });
    }
}
