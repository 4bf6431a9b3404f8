/*
 * Holds the shared string keys, file and asset paths, server URLs, activity request codes and
 * numeric status codes used across the SDK. As interface fields all are implicitly public static
 * final. The URLs are built from two system properties with fixed fallbacks when the interface is
 * first initialised, so changing a property later has no effect. BnSmallSdk reports AD_ERROR for
 * every failure it returns.
 */
package com.jaltano.bnsmallsdk.small;

public interface Constant {

    /**
     * Several keys share a value: TYPE and UPLOAD_TYPE are both "type", EXTRA and UPLOAD_EXTRA
     * both "extra", DUR and UPLOAD_DUR both "dur".
     */
    String APP_ID = "app_id";

    String DEVICE_ID = "device_id";

    String CHANNEL = "channel";

    String DATE = "data";

    String UID = "uid";

    String USERINFO = "userinfo";

    String ID = "id";

    String ICON = "icon";

    String VIDEO = "video";

    String CONTENT = "content";

    String STATE = "state";

    String IMEI = "imei";

    String MSG = "msg";

    String EXTRA = "extra";

    String TYPE = "type";

    String TIME = "time";

    String COPY_WEB = "copy";

    String CHGPWD_WEB = "chgpwd";

    String FLY_WEB = "fly";

    String GO_WEB = "go";

    String VIEW = "view";

    String WFTMINI = "wftmini";

    /**
     * Relative paths with no leading slash; this one starts under "yhsdk", while
     * PATH_app_log_config starts under "bnsdk".
     */
    String PATH_permission_config = "yhsdk/config/permission_config.json";

    String FILENAME_JALTANO = "jaltano";

    /**
     * FILENAME_DAILY, FILENAME_USER, FILENAME_SYNCACHE and both Ad paths all sit under
     * FILENAME_JALTANO.
     */
    String FILENAME_DAILY = "jaltano/daily";

    /**
     * Starts with a slash so it can be appended. For example, FILENAME_JALTANO + FILENAME_AD
     * gives "jaltano/Ad", the prefix of FILENAME_AD_TEST and FILENAME_AD_REWARD.
     */
    String FILENAME_AD = "/Ad";

    String FILENAME_TOUTIAOAD = "toutiaoAd";

    String FILENAME_UPDATE = "update";

    String FILENAME_USER = "jaltano/user";

    String FILENAME_SYNCACHE = "jaltano/syncache";

    String FILENAME_AD_TEST = "jaltano/Ad/test";

    String FILENAME_AD_REWARD = "jaltano/Ad/reward";

    /**
     * Request codes 50, 51 and 52 are distinct, so a returned requestCode identifies which request
     * it answers.
     */
    int INTENT_PHOTO = 52;

    int INTENT_WX = 51;

    int INSTALL_REQUEST = 50;

    String URL_HTTP_BASE = System.getProperty("bn.http.base", "https://api.gamesdk.example");

    String URL_HTTP_DAILY_BASE = System.getProperty("bn.http.daily.base", "https://stats.gamesdk.example");

    String URL_SHARE = URL_HTTP_BASE + "/light-game-api/share/info";

    String URL_INIT = URL_HTTP_BASE + "/light-game-api/initial";

    String URL_GET_SERVICETIME = URL_HTTP_BASE + "/light-game-api/service-time";

    /**
     * Save and get share one path string; this interface gives them no other difference.
     */
    String URL_SAVE_SERIALIZE = URL_HTTP_BASE + "/light-game-api/date-persistence";

    String URL_GET_SERIALIZE = URL_HTTP_BASE + "/light-game-api/date-persistence";

    String URL_AD = URL_HTTP_BASE + "/light-game-api/ads/obtain";

    //http
    String HTTP = "http";
    String HTTPS = "https";

    //code
    String CODE = "code";

    //日志错误码
    String ERR = "err";

    /**
     * CODE_ERROR equals AD_ERROR (0), and CODE_SUCCESS equals AD_SHOW (1).
     */
    int CODE_ERROR = 0;

    int CODE_SUCCESS = 1;

    String COLOSE_WEB = "pclose";

    String REQ = "req";

    String RID = "rid";

    String RN = "rn";

    String DUR = "dur";

    String RL = "rl";

    String GV = "gv";

    String SHOWTIME = "showTime";

    String LIMITTIME = "limitTime";

    String ST = "st";

    String DN = "dn";

    String LEAVE_TIME = "leave_time";

    String BN_KEY_VERIFY = "verify";

    String BN_KEY_AMOUNT = "amount";

    String BN_KEY_NAMD = "namd";

    //正常
    int AD_SHOW = 1;

    //异常,状态码为0,info为错误信息
    int AD_ERROR = 0;

    //关闭
    int AD_CLOSE = 2;

    //点击
    int AD_CLICK = 3;

    //激励
    int AD_ENCOURAGE = 4;

    //加载成功
    int AD_LOAD = 5;

    String CLICK = "click";

    //震动强度
    int VIBRATE_WEAK = 1;
    /**
     * The three strengths span 1 to 255, with VIBRATE_JUST at 127, close to the midpoint.
     */
    int VIBRATE_JUST = 127;
    int VIBRATE_STRONG = 255;

    String TEL = "tel";

    //广告data
    String AD_DATA = "ad_data";

    //激励广告奖励
    String REWARD_AD_DATA = "reward_ad_data";

    //mf_appid
    String MF_APPID = "BN_SMALL_APP_ID";

    //聚合渠道appid
    String AppID = "AppID";

    //聚合渠道appname
    String AppName = "AppName";

    /**
     * Names of switch keys; each is spelled the same as its own value.
     */
    String BN_SWITCH_GDT_SDK = "BN_SWITCH_GDT_SDK";
    String BN_SWITCH_CSJ_SDK = "BN_SWITCH_CSJ_SDK";
    String BN_SWITCH_GOOGLE_SDK = "BN_SWITCH_GOOGLE_SDK";
    String BN_SWITCH_FACEBOOK_SDK = "BN_SWITCH_FACEBOOK_SDK";

    String REWARD = "reward";

    /**
     * Key names for ad request fields; IS_GDT_SDK, IS_XIAO_MI_SDK and IS_TOU_TIAO_SDK use the
     * "BN_IS_" form instead.
     */
    String ADPOS_ID = "adpos_id";
    String ADUNION_ID = "adunion_id";
    String ADUNION_ADID = "adunion_adid";
    String OS = "os";
    String IS_GDT_SDK = "BN_IS_GDT_SDK";
    String IS_XIAO_MI_SDK = "BN_IS_XIAO_MI_SDK";
    String IS_TOU_TIAO_SDK = "BN_IS_TOU_TIAO_SDK";

    String COVER = "cover";

    // 上报契约命名
    String UPLOAD_ADUNION = "adunion";
    String UPLOAD_EVENT = "event";
    String UPLOAD_ADUNIONAD = "adunionad";
    String UPLOAD_AD = "ad";
    String UPLOAD_TYPE = "type";
    String UPLOAD_REPORT_TIME = "report_time";
    String UPLOAD_EXTRA = "extra";
    String UPLOAD_DUR = "dur";
    String UPLOAD_REQ_TIME = "req_time";
    String UPLOAD_SHARESUCC = "sharesucc";
    String UPLOAD_SHAREREQ = "sharereq";
    /**
     * The ad types 1 and 2 are distinct from each other but overlap AD_SHOW and AD_CLOSE, so they
     * only make sense next to UPLOAD_TYPE.
     */
    int UPLOAD_AD_TYPE_MOVE = 1;// 动态
    int UPLOAD_AD_TYPE_SPLASH = 2;// 通用

    //上报错误类型
    int BNQD_UPLOAD_ERROR_LOGIC = 11;
    /**
     * BNQD_UPLOAD_ERROR_LOGIC is 11 and this is 12, so logic and HTTP failures get different error
     * types.
     */
    int BNQD_UPLOAD_ERROR_HTTP = 12;

    String LIFEID = "lifeid";

    String INTERCEPT = "f23ed13e";

    String BN_ORIENTATION = "orientation";

    String BNSYCVERSION = "bnsycVERSION";

    String MF_JH_CHANNEL = "JUNHAI Channel";

    String BN_FILE_KEY_ISSIGNUP = "isSignUp";

    String BN_BUNDLE = "bn_bundle";

    //渠道类名
    String CHANNEL_CLASS_NAME = "com.jaltano.channel.ChannelSdkManager";

    //渠道初始化状态
    interface Channel {
        //未初始化
        int NO_CHANNEL = -2;
        //初始化失败
        int C_INIT_ERROR = 0;
        //初始化成功
        int C_INIT_SUCCESS = 1;
    }

    /**
     * Relative asset-style path, in the same form as PATH_permission_config.
     */
    String PATH_app_log_config = "bnsdk/config/app_log_config.json";

    String BN_SMALL_UID = "small_uid";

    String BN_SMALL_SECRET = "BN_SMALL_SECRET";

    String BN_SMALL_LOG_LEVEL = "BN_SMALL_LOG_LEVEL";

    String BN_SMALL_BUGLY_ID = "BN_SMALL_BUGLY_ID";

    String BN_SMALL_UID_KEYS = "BN_SMALL_UID_KEYS";

    String BN_SMALL_UID_SIGN = "BN_SMALL_UID_SIGN";

    /**
     * Ad channel ids run 1 to 5 with no gaps or repeats; none equals 0, the value of AD_ERROR and
     * CODE_ERROR.
     */
    int BN_AD_CHANNEL_CSJ = 1;
    int BN_AD_CHANNEL_GDT = 2;
    int BN_AD_CHANNEL_BN = 3;
    int BN_AD_CHANNEL_FACEBOOK = 4;
    int BN_AD_CHANNEL_GOOGLE = 5;

    String LOAD = "load";
    String SIGN = "sign";
    String WEIXIN = "weixin";
    String OSV = "osv";
    String SKDV = "sdkv";

    /**
     * The key is spelled "packgeName" and must match that spelling exactly wherever it is read.
     */
    String PACKGENAME = "packgeName";

    String OAID = "oaid";

}
