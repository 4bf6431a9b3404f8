/*
 * Splash result carrying a Constant AD_ code for error, show, click or close.
 */
package com.jaltano.bnsmallsdk.ad;

/**
 * 开屏广告结果
 */
public interface OnSplashResult {
    void result(int code, String msg);
}
