/** Stand-in for the GDT (Tencent) ad SDK's UnifiedBannerView: a plain view whose load succeeds on the main looper and reports it shown. */
package com.qq.e.ads.banner2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Context context, String appId, String posId, UnifiedBannerADListener listener) {
        super(context);
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onADReceive();
                listener.onADExposure();
            }
        });
    }
}
