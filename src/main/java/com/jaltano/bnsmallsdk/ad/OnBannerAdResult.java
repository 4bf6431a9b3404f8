/*
 * Banner result: status is a Constant AD_ code for error, show, click or close.
 */
package com.jaltano.bnsmallsdk.ad;

/**
 * Banner广告结果
 */
public interface OnBannerAdResult {
    void result(int status, String msg);
}
