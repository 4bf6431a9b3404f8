/*
 * Called from BnSdkManager.update only when the user taps the postpone button of an optional
 * update.
 */
package com.jaltano.bnsmallsdk.small.download;

/**
 * 升级弹窗选择"稍后"时回调
 */
public interface OnUpdateListener {
    void result();
}
