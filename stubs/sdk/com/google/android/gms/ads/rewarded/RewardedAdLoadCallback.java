/** Stand-in for the Google Mobile Ads SDK's RewardedAdLoadCallback: rewarded ad load result. */
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
