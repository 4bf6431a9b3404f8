/** Stand-in for the GDT (Tencent) ad SDK's RewardVideoAD: loads on the main looper; a show plays show, reward, complete, close. */
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardVideoAD {
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onADLoad();
            }
        });
    }

    public void showAD() {
        listener.onADShow();
        listener.onReward();
        listener.onVideoComplete();
        listener.onADClose();
    }
}
