/** Stand-in for the Facebook Audience Network SDK's banner AdView: a plain view whose load succeeds on the main looper, then reports it shown. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(AdView.this);
                listener.onLoggingImpression(AdView.this);
            }
        });
    }

    public void destroy() {
    }
}
