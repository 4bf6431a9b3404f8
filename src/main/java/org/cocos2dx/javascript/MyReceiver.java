/*
 * Reacts to its broadcast by asking the current AppActivity to run showInstall; if
 * JiuzunTools.init has not stored an activity yet, it does nothing.
 */
package org.cocos2dx.javascript;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("===apk","onReceive: 点击通知栏");
        AppActivity appActivity = JiuzunTools.getAppActivityObj();
        if (appActivity != null){
            appActivity.showInstall();
        }

    }
}
