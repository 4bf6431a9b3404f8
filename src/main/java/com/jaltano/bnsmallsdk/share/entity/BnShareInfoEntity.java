/*
 * Read-only share content from the server: title, description, page link and icon URL. The class
 * has no setters.
 */
package com.jaltano.bnsmallsdk.share.entity;

/**
 * 服务器返回的分享数据
 */
public class BnShareInfoEntity {
    private String title;// 标题
    private String desc;// 描述
    private String link;// 分享的网页地址
    private String icon;// 图标地址

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }

    public String getIcon() {
        return icon;
    }
}
