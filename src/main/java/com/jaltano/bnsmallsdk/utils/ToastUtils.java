/*
 * Shows short toasts from any thread by posting to the main looper, using the application context
 * that init stores. Calls made before init are dropped silently.
 */
package com.jaltano.bnsmallsdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 吐司工具，使用前先 init
 */
public class ToastUtils {

    private static Context mContext;

    public static void init(Context context) {
        // The application context is stored, so no activity is kept alive by this static field.
        mContext = context.getApplicationContext();
    }

    public static void show(final String msg) {
        if (mContext == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
