/*
 * Downloads an image with a fresh BnHttpHelper, which has no retries and 10 second timeouts. The
 * image is decoded into a Bitmap and reported through OnDownloadPicCallback, with code 1 on
 * success or 0 and null on any failure.
 */
package com.jaltano.bnsmallsdk.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaltano.basecompose.network.BnHttpHelper;
import com.jaltano.bnsmallsdk.small.download.OnDownloadPicCallback;
import com.jaltano.bnsmallsdk.utils.SmallLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 广告通用模块
 */
public class BnVideoModel {

    /**
     * 下载图片，结果在主线程回调
     */
    public static void downloadPic(String url, final OnDownloadPicCallback callback) {
        // Without a callback, no request is made.
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // An empty URL is answered at once on the caller's thread and is not posted, unlike
            // the network outcomes.
            callback.result(0, null);
            return;
        }
        new BnHttpHelper.Builder().build().httpget(url, null).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SmallLog.show("BnVideoModel", "download pic error " + e.getMessage());
                post(callback, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Bitmap bitmap = null;
                // A non-200 status, a missing body, or data that BitmapFactory cannot decode all
                // leave bitmap null.
                if (response.code() == 200 && response.body() != null) {
                    bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                }
                // The response is closed only after decoding, which releases the connection.
                response.close();
                post(callback, bitmap);
            }
        });
    }

    private static void post(final OnDownloadPicCallback callback, final Bitmap bitmap) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.result(bitmap != null ? 1 : 0, bitmap);
            }
        });
    }
}
