/*
 * Read-only holder for one self-served ad: texts, icon, cover, video, jump target and screen
 * pattern. It has no setters, so it can only be filled by reflection, for example by Gson.
 */
package com.jaltano.bnsmallsdk.ad.entity;

import java.io.Serializable;

/**
 * 自有广告信息（视频、图标、封面、跳转）
 */
public class BnVideoInfoEntity implements Serializable {
    /**
     * Numeric-looking fields such as jump_type and screen_pattern are strings too, so compare them
     * with "1", not 1.
     */
    private String app_title;
    private String app_copywriting;
    private String app_icon;
    private String cover;
    private String video_url;
    //跳转类型 1 下载 2 网页
    private String jump_type;
    //下载链接或网页地址
    private String jump_url;
    private String package_name;
    //1 横版 其他 竖版
    private String screen_pattern;
    private String monitor_url;

    public String getApp_title() {
        return app_title;
    }

    public String getApp_copywriting() {
        return app_copywriting;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public String getCover() {
        return cover;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getJump_type() {
        return jump_type;
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getScreen_pattern() {
        return screen_pattern;
    }

    public String getMonitor_url() {
        return monitor_url;
    }
}
