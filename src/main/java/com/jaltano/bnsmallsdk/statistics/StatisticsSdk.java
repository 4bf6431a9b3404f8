/*
 * Process-wide singleton that tracks online sessions and forwards events to StatisticsModel.
 * leaveStart records the session start and reports "start". leaveEnd reports the elapsed time as
 * "leave", stores the leave time in preferences and resets the start, and getLeaveTime later
 * subtracts that stored time from now. The ad, error, share and game methods only shape params and
 * extra before calling upload. init should run first so reports carry a lifeId; until then it is
 * "".
 */
package com.jaltano.bnsmallsdk.statistics;

import android.text.TextUtils;

import com.jaltano.basecompose.utils.SharePreUtils;
import com.jaltano.basecompose.utils.TimeUtil;
import com.jaltano.bnsmallsdk.small.Constant;
import com.jaltano.bnsmallsdk.utils.SmallLog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据统计：在线时长、离线时长、广告、游戏数据上报
 */
public class StatisticsSdk {

    private static volatile StatisticsSdk instance;

    // 本次启动的标识（sdk初始化时间）
    private String lifeId = "";
    // 本次在线开始时间，0表示不在线
    private long startTime = 0;

    private StatisticsSdk() {
    }

    public static StatisticsSdk getInstance() {
        if (instance == null) {
            synchronized (StatisticsSdk.class) {
                if (instance == null) {
                    instance = new StatisticsSdk();
                }
            }
        }
        return instance;
    }

    public void init(long time) {
        SmallLog.show("StatisticsSdk", "init " + time);
        lifeId = String.valueOf(time);
    }

    public String getLifeId() {
        return lifeId;
    }

    /**
     * 离线时长（秒）：当前时间减去上次离开时间，没有离开记录时为0
     *
     * @param time 服务器时间，为空时使用本地时间
     */
    public long getLeaveTime(String time) {
        // 0 is both the default and the "never left" marker, so a first launch reports no offline
        // time.
        long leaveTime = SharePreUtils.getLong(Constant.LEAVE_TIME, 0);
        if (leaveTime <= 0) {
            return 0;
        }
        long now = TimeUtil.unixTime();
        try {
            // A server time, when it parses, replaces the local clock; a non-numeric one is logged
            // and the local time kept. For example, leaving at 1000 and returning at 1600 gives
            // 600, and a time earlier than the leave time is clamped to 0.
            if (!TextUtils.isEmpty(time)) {
                now = Long.parseLong(time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Math.max(0, now - leaveTime);
    }

    /**
     * 开始在线（初始化完成、回到前台）
     */
    public void leaveStart() {
        startTime = TimeUtil.unixTime();
        new StatisticsModel().upload("start", null, null);
    }

    /**
     * 离开（退出、销毁、切到后台），上报在线时长并记录离开时间
     */
    public void leaveEnd() {
        // A leaveEnd without a matching leaveStart, such as two background events in a row, is
        // ignored, so one session is never counted twice.
        if (startTime <= 0) {
            return;
        }
        long now = TimeUtil.unixTime();
        SharePreUtils.putLong(Constant.LEAVE_TIME, now);
        HashMap<String, Object> params = new HashMap<>();
        // Starting at 1000 and leaving at 1600 reports a duration of 600. startTime is then reset
        // to 0, so the next leaveEnd needs a new leaveStart.
        params.put(Constant.UPLOAD_DUR, now - startTime);
        startTime = 0;
        new StatisticsModel().upload("leave", params, null);
    }

    /**
     * 广告事件上报
     */
    public void uploadAd(Map<String, ?> params, String event, Map<String, String> extra) {
        // The extra map is turned into JSON text such as {"k":"v"}, and a null extra stays null.
        new StatisticsModel().upload(event, params, extra != null ? new JSONObject(extra).toString() : null);
    }

    /**
     * 广告错误上报
     *
     * @param code 11 逻辑错误，12 网络错误，其他为广告商错误码
     */
    public void uploadAdError(int code, String msg, Map<String, ?> params) {
        HashMap<String, Object> report = new HashMap<>();
        if (params != null) {
            report.putAll(params);
        }
        // Code and message go in as params under the single event Constant.ERR, so every ad error
        // shares one event name.
        report.put(Constant.CODE, code);
        report.put(Constant.MSG, msg);
        new StatisticsModel().upload(Constant.ERR, report, null);
    }

    /**
     * 分享上报
     *
     * @param event Constant.UPLOAD_SHAREREQ / UPLOAD_SHARESUCC
     * @param type  分享类型 0~3
     */
    public void uploadShare(String event, int type, String extra) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(Constant.TYPE, type);
        new StatisticsModel().upload(event, params, extra);
    }

    /**
     * 游戏数据上报
     */
    public void uploadGame(HashMap<String, Object> params) {
        // Game params travel as JSON text in extra rather than as top-level fields, so they cannot
        // override the base or signed fields.
        new StatisticsModel().upload("game", null, params != null ? new JSONObject(params).toString() : null);
    }
}
