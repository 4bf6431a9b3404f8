/** Stand-in for Umeng push's PushAgent: registration answers with a generated token. */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class PushAgent {
    private final Context context;

    private PushAgent(Context context) {
        this.context = context;
    }

    // 不缓存: 每个Application(测试)各用自己的context
    public static PushAgent getInstance(Context context) {
        return new PushAgent(context.getApplicationContext());
    }

    public void register(final IUmengRegisterCallback callback) {
        anet.channel.util.Utils.context = context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always succeeds with a random UUID, unlike Umeng's real registration, which can
                // fail.
                callback.onSuccess(UUID.randomUUID().toString());
            }
        });
    }

    public void onAppStart() {
        Log.i("PushAgent", "onAppStart");
    }
}
