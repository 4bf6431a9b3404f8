/*
 * Holds the parsed init response: the uid, the server time, the share and ad app ids, and the
 * nested upgrade info. Nothing here assigns the fields, so each stays null unless the response
 * fills it. BnDataManager rejects an instance whose uid is empty.
 */
package com.jaltano.bnsmallsdk.small.entity;

/**
 * 初始化数据
 */
public class InitEntity {

    private String uid;
    // 服务器当前时间
    private String time;
    private String wxshare_appid;
    private String qqshare_appid;
    private String adcsj_appid;
    private String adgdt_appid;
    private Update update;

    public String getUid() {
        return uid;
    }

    public String getTime() {
        return time;
    }

    public String getWxshare_appid() {
        return wxshare_appid;
    }

    public String getQqshare_appid() {
        return qqshare_appid;
    }

    public String getAdcsj_appid() {
        return adcsj_appid;
    }

    public String getAdgdt_appid() {
        return adgdt_appid;
    }

    public Update getUpdate() {
        return update;
    }

    /**
     * 升级信息，state为"1"时弹出升级，update_type为"2"时可稍后更新
     */
    public static class Update {
        /**
         * Kept as String. BnSdkManager.update tests the update type with "2".equals, so any other
         * text, including null, means a forced update.
         */
        private String state;
        private String update_type;
        private String msg;
        private String link;

        public String getState() {
            return state;
        }

        public String getUpdate_type() {
            return update_type;
        }

        public String getMsg() {
            return msg;
        }

        public String getLink() {
            return link;
        }
    }
}
