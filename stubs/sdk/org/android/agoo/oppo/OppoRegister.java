/** Stand-in for the OPPO push channel of Umeng push: logs the registration. */
package org.android.agoo.oppo;

import android.content.Context;
import android.util.Log;

public class OppoRegister {

    public static void register(Context context, String appKey, String appSecret) {
        Log.i("OppoRegister", "register " + appKey + " " + appSecret);
    }
}
