/** Stand-in for the Google Mobile Ads SDK's MobileAds: SDK init. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String appId) {
    }
}
