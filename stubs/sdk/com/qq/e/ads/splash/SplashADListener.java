package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

/** Stand-in for the GDT (Tencent) ad SDK's SplashADListener: splash events. */
public interface SplashADListener {
    void onADPresent();

    void onADClicked();

    void onADDismissed();

    void onNoAD(AdError error);
}
