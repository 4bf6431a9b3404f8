/*
 * Activity opened on a push notification click: it immediately forwards to AppActivity and closes
 * itself, and it takes the message intent in onMessage.
 */
package com.umeng.soexample.push;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import anet.channel.util.Utils;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotifyClickActivity;

import org.cocos2dx.javascript.AppActivity;

public class MipushTestActivity extends UmengNotifyClickActivity {
    private static String TAG = MipushTestActivity.class.getName();

    private TextView mipushTextView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = new Intent();
        intent.setClass(this, AppActivity.class);
        startActivity(intent);
        // Finishing right after startActivity keeps this activity off the back stack, so Back from
        // AppActivity does not return here.
        finish();
        // Runs after finish(), which only marks the activity to close, so this call still
        // executes.
        PushAgent.getInstance(Utils.context).onAppStart();
        System.out.println("================MipushTestActivity");


    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        if (!TextUtils.isEmpty(body)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                }
            });
        }

    }
}
