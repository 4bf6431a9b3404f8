package com.jaltano.bnsmallsdk.share.entity;

/**
 * 分享页面的一个分享渠道
 */
public class ShareViewEntity {
    public String name;
    /**
     * 0 微信好友，1 微信朋友圈，2 QQ，3 QQ空间
     */
    public int type;
}
