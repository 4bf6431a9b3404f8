/** Stand-in for the Pangle (CSJ) ad SDK's TTBannerAd: a plain view that reports shown. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A banner whose view is an empty FrameLayout and that reports itself shown as soon as a listener
 * is set.
 */
public class TTBannerAd {
    private final View view;

    TTBannerAd(Context context) {
        view = new FrameLayout(context);
    }

    public View getBannerView() {
        return view;
    }

    public void setSlideIntervalTime(int interval) {
    }

    public void setBannerInteractionListener(AdInteractionListener listener) {
        listener.onAdShow(view, 0);
    }

    public void setShowDislikeIcon(TTAdDislike.DislikeInteractionCallback callback) {
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }
}
