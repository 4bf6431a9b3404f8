package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the Google Mobile Ads SDK's MobileAds: SDK init. */
public class MobileAds {

    public static void initialize(Context context, String appId) {
    }
}
