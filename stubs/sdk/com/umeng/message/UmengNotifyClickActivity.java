/** Stand-in for Umeng push's UmengNotifyClickActivity: the Activity a tapped push opens. */
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class UmengNotifyClickActivity extends Activity {

    public void onMessage(Intent intent) {
        Log.i("UmengNotifyClick", "onMessage " + intent);
    }
}
