package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

/** Stand-in for the GDT (Tencent) ad SDK's UnifiedBannerADListener: banner events. */
public interface UnifiedBannerADListener {
    void onNoAD(AdError error);

    void onADReceive();

    void onADExposure();

    void onADClicked();

    void onADClosed();
}
