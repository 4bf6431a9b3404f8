/** Stand-in for the Meizu push channel's message receiver: logs what it receives. */
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MeizuPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("MeizuPushReceiver", "onReceive " + intent);
    }
}
