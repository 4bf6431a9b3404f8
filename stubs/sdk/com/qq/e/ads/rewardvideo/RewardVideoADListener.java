/** Stand-in for the GDT (Tencent) ad SDK's RewardVideoADListener: load and play events of a reward video. */
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

public interface RewardVideoADListener {
    void onADLoad();

    void onADShow();

    void onADClick();

    void onReward();

    void onVideoComplete();

    void onADClose();

    void onError(AdError error);
}
