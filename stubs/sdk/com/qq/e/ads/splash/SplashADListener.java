/** Stand-in for the GDT (Tencent) ad SDK's SplashADListener: splash events. */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADPresent();

    void onADClicked();

    void onADDismissed();

    void onNoAD(AdError error);
}
