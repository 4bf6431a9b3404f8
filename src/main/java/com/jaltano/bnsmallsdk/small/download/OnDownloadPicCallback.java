/*
 * Delivers one downloaded image as a Bitmap together with its result code.
 */
package com.jaltano.bnsmallsdk.small.download;

import android.graphics.Bitmap;

/**
 * 图片下载结果：1 成功 0 失败
 */
public interface OnDownloadPicCallback {
    void result(int resultCode, Bitmap bitmap);
}
