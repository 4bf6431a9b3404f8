/** Stand-in for the Pangle (CSJ) ad SDK's TTSplashAd: a plain view that reports shown, then time over. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class TTSplashAd {
    private final View view;

    TTSplashAd(Context context) {
        view = new FrameLayout(context);
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        listener.onAdShow(view, 0);
        listener.onAdTimeOver();
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
