/** Stand-in for the GDT (Tencent) user-action attribution SDK's GDTAction: calls are logged. */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

public class GDTAction {
    private static final String TAG = "GDTAction";

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        Log.i(TAG, "init " + userActionSetId);
    }

    public static void logAction(String actionType) {
        Log.i(TAG, "logAction " + actionType);
    }
}
