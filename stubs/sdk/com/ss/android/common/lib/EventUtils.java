/** Stand-in for the Ocean Engine (Toutiao) attribution SDK's EventUtils: events are logged. */
package com.ss.android.common.lib;

import android.util.Log;

public class EventUtils {
    private static final String TAG = "EventUtils";

    public static void setUpdateLevel(int level) {
        Log.i(TAG, "setUpdateLevel " + level);
    }

    /**
     * Only logs; the real SDK reports the purchase event.
     */
    public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                   String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        Log.i(TAG, "setPurchase " + contentName + " " + contentId + " " + isSuccess + " " + currencyAmount);
    }
}
