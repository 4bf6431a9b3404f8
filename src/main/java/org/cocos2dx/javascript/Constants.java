/*
 * Holds fixed string identifiers that the app passes to other code. These are the aggregate ad
 * position ids for the reward video, float window and float banner, and the ids, keys and channel
 * names for a behaviour-data service, an analytics service and several push channels.
 */
package org.cocos2dx.javascript;

public class Constants {
    //聚合广告位id
    public static final String AGGREGATE_REWARDVIDEO_POSID = "1001";//激励视频
    public static final String AGGREGATE_FLOAT_POSID = "5001";//悬浮窗
    public static final String AGGREGATE_FLOAT_BANNER_POSID = "5002";//悬浮banner

    //广点通行为数据
    public static final String USER_ACTION_SET_ID = "1110000001";
    public static final String APP_SECRET_KEY = "gdtsecret0001";

    //友盟
    public static final String YM_APP_KEY = "ym0000000000000000000001";
    public static final String YM_CHANNEL_NAME = "game";
    public static final String YM_PUSH_SECRET_KEY = "ympushsecret0001";

    //推送通道
    public static final String XIAOMI_ID = "2882303761500000001";
    public static final String XIAOMI_KEY = "5150000000001";
    public static final String MEIZU_ID = "100001";
    public static final String MEIZU_KEY = "meizukey0001";
    public static final String OPPO_KEY = "oppokey0001";
    public static final String OPPO_SECRET = "opposecret0001";
}
