/*
 * Application class that, at process start, sets up the ad, analytics and push libraries and
 * registers the vendor push channels. It then tracks whether any activity is visible by counting
 * start and stop callbacks. isRunInBackground and appCount are shared by those callbacks: the
 * count reaching zero marks the app as in the background, and the next activity start clears the
 * mark through back2App.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.jaltano.bnsmallsdk.small.BnSdkManager;
import com.qq.gdt.action.GDTAction;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class MyApplication extends Application {
    private boolean isRunInBackground = false;
    /**
     * Number of activities that have started but not yet stopped.
     */
    private int appCount = 0;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed before onCreate so that classes from secondary dex files can be loaded when
        // the setup in onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BnSdkManager.AppCreate(this);
        System.out.println("================MyApplication");
        GDTAction.init(this, Constants.USER_ACTION_SET_ID, Constants.APP_SECRET_KEY);

        UMConfigure.init(this, Constants.YM_APP_KEY, Constants.YM_CHANNEL_NAME, UMConfigure.DEVICE_TYPE_PHONE,
                Constants.YM_PUSH_SECRET_KEY);
        //获取消息推送代理示例
        PushAgent mPushAgent = PushAgent.getInstance(this);
        //注册推送服务
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Log.i("===YM","注册成功：deviceToken：-------->  " + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e("===YM","注册失败：-------->  " + "s:" + s + ",s1:" + s1);
            }
        });

        // Each vendor channel registers with its own id and key from Constants; HuaWeiRegister
        // takes none here.
        MiPushRegistar.register(this, Constants.XIAOMI_ID, Constants.XIAOMI_KEY); // 初始化小米通道

        HuaWeiRegister.register(this); //初始化华为通道

        MeizuRegister.register(this, Constants.MEIZU_ID, Constants.MEIZU_KEY);

        OppoRegister.register(this, Constants.OPPO_KEY, Constants.OPPO_SECRET);

        UMConfigure.setLogEnabled(true);
        UMConfigure.setEncryptEnabled(false);
        UMConfigure.setProcessEvent(true);
        UMGameAgent.setCatchUncaughtExceptions(true);

        initBackgroundCallBack();

    }

    private void initBackgroundCallBack() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                appCount++;
                // isRunInBackground is set only by leaveApp, so this fires only on the first start
                // after every activity had stopped.
                if (isRunInBackground) {
                    //应用从后台回到前台 需要做的操作
                    back2App(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                appCount--;
                // Moving between activities, e.g. A started (1), B started (2), A stopped (1),
                // never reaches zero, so it is not treated as leaving the app.
                if (appCount == 0) {
                    // 应用进入后台 需要做的操作
                    leaveApp(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void back2App(Activity activity) {
        //应用从后台回到前台 需要做的操作
        isRunInBackground = false;
        System.out.println("==================================backtofore");
    }

    private void leaveApp(Activity activity) {
        // 应用进入后台 需要做的操作
        isRunInBackground = true;
    }

}
