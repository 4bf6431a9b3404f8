/** Stand-in for the GDT (Tencent) ad SDK's SplashAD: on the main looper adds a plain view, reports it shown, then dismissed. */
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SplashAD {
    private final SplashADListener listener;

    public SplashAD(Context context, String appId, String posId, SplashADListener listener) {
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                container.addView(new FrameLayout(container.getContext()));
                listener.onADPresent();
                listener.onADDismissed();
            }
        });
    }
}
