/** Stand-in for Umeng push's PushAgent: registration answers with a generated token. */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class PushAgent {
    private static PushAgent pushAgent;
    private final Context context;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (pushAgent == null) {
            pushAgent = new PushAgent(context.getApplicationContext());
        }
        return pushAgent;
    }

    public void register(final IUmengRegisterCallback callback) {
        anet.channel.util.Utils.context = context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(UUID.randomUUID().toString());
            }
        });
    }

    public void onAppStart() {
        Log.i("PushAgent", "onAppStart");
    }
}
