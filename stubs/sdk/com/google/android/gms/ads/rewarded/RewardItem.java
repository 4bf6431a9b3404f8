/** Stand-in for the Google Mobile Ads SDK's RewardItem: the reward earned. */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    String getType();

    int getAmount();
}
