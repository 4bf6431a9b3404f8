/*
 * Cocos2d-x game activity that routes game requests to BnQdSDK and passes results back to the game
 * through JiuzunTools. Each overridden lifecycle, permission, activity-result, new-intent and
 * focus method forwards to the matching BnQdSDK method. initBnAdSDK chains a permission request,
 * SDK init and a reward-video preload. The ad methods wrap BnQdSDK calls in an adpos_id parameter
 * map. downLoadFile saves an APK and posts a notification whose tap goes to MyReceiver, and
 * showInstall later opens the saved file with the package installer.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import com.jaltano.basecompose.network.BnHttpHelper;
import com.jaltano.bnsmallsdk.sdk.BnQdSDK;
import com.jaltano.bnsmallsdk.small.ICallBack;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AppActivity extends Cocos2dxActivity {
    private static final String TAG = "===AppActivity";
    /**
     * Maps an ad position id to the loading_id from loadFloatAd's result, which showFloatAd sends
     * back. A position whose load has not answered yet has no entry.
     */
    private HashMap<String, String> floatLoadingIds = new HashMap<>();//悬浮广告位 -> loading_id
    /**
     * This path is set only in the download's success branch; showInstall does nothing while it is
     * null.
     */
    private String apkPath;//下载的apk路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BnQdSDK.getInstance().onCreate(this);
        JiuzunTools.init(this);
    }

    //申请权限后初始化sdk,再预加载激励视频
    public void initBnAdSDK() {
        // Only code 1 from the permission step leads to init. Any other code, and any init
        // failure, goes to JiuzunTools.loadVideoAdHandle, so the game hears back on every branch.
        ArrayList<String> list = new ArrayList<>();
        list.add(Manifest.permission.READ_PHONE_STATE);
        list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        BnQdSDK.getInstance().onRequestRunPermission(this, list, new ICallBack() {
            @Override
            public void result(int code, JSONObject jsonObj) {
                Log.i(TAG, "permission: " + code + " " + jsonObj);
                if (code != 1) {
                    JiuzunTools.loadVideoAdHandle(code);
                    return;
                }
                BnQdSDK.getInstance().init(AppActivity.this, new HashMap<String, Object>(), new ICallBack() {
                    @Override
                    public void result(int code, JSONObject jsonObj) {
                        Log.i(TAG, "init: " + code + " " + jsonObj);
                        if (code == 1) {
                            // After a successful init, the reward video at
                            // Constants.AGGREGATE_REWARDVIDEO_POSID is loaded straight away.
                            loadVideoAd(Constants.AGGREGATE_REWARDVIDEO_POSID);
                        } else {
                            JiuzunTools.loadVideoAdHandle(code);
                        }
                    }
                });
            }
        });
    }

    /**
     * Every ad call carries its position under "adpos_id". The map is new on each call, so
     * showFloatAd can add keys without affecting other calls.
     */
    private HashMap<String, Object> adParams(String posId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("adpos_id", posId);
        return params;
    }

    public void loadVideoAd(String posId) {
        BnQdSDK.getInstance().loadingAd(this, adParams(posId), new ICallBack() {
            @Override
            public void result(int code, JSONObject jsonObj) {
                Log.i(TAG, "loadVideoAd: " + code + " " + jsonObj);
                JiuzunTools.loadVideoAdHandle(code);
            }
        });
    }

    public void showVideoAd(String posId) {
        BnQdSDK.getInstance().showAd(this, adParams(posId), new ICallBack() {
            @Override
            public void result(int code, JSONObject jsonObj) {
                Log.i(TAG, "showVideoAd: " + code + " " + jsonObj);
                JiuzunTools.showRewardVideoAdHandle(code);
                //关闭或出错时关闭loading面板
                if (code == 2 || code == 0) {
                    JiuzunTools.closeLoadingRewardPnl();
                }
            }
        });
    }

    public void loadFloatAd(final String posId) {
        BnQdSDK.getInstance().loadingAd(this, adParams(posId), new ICallBack() {
            @Override
            public void result(int code, JSONObject jsonObj) {
                // The loading_id is stored whatever the code. optString gives "" when the key is
                // absent, and that "" replaces any earlier id for the position.
                floatLoadingIds.put(posId, jsonObj.optString("loading_id"));
                // The game receives the whole result object as JSON text, not just the code.
                JiuzunTools.loadFloatWinAndADHandle(jsonObj.toString());
            }
        });
    }

    public void showFloatAd(String posId) {
        HashMap<String, Object> params = adParams(posId);
        params.put("ad_function", "float");
        // For a position that was never loaded, the map returns null and that null is put into the
        // request.
        params.put("loading_id", floatLoadingIds.get(posId));
        BnQdSDK.getInstance().showAd(this, params, new ICallBack() {
            @Override
            public void result(int code, JSONObject jsonObj) {
                Log.i(TAG, "showFloatAd: " + code + " " + jsonObj);
            }
        });
    }

    public void exit() {
        BnQdSDK.getInstance().exit(this, new ICallBack() {
            @Override
            public void result(int code, JSONObject jsonObj) {
                // The activity finishes only on code 1; any other code keeps it open.
                if (code == 1) {
                    finish();
                }
            }
        });
    }

    //下载apk,通知栏点击后由MyReceiver调起安装
    public void downLoadFile(String url, final String path, final String gameId, final String name) {
        // The "下载中..." notification is posted before the request starts, under the same id 1 that
        // the completion notice uses, so the completion notice replaces it.
        notifyApk(name, "下载中...");
        new BnHttpHelper.Builder().build().download(url, null, 0, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "downLoadFile fail: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx response is closed and sent through onFailure, so both failure kinds
                // are logged in one place. In either case the "下载中..." notification stays and the
                // game is not told.
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // The body is streamed in 2048-byte chunks into path, overwriting any file already
                // there.
                InputStream is = response.body().byteStream();
                FileOutputStream fos = new FileOutputStream(path);
                byte[] buf = new byte[2048];
                int len;
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.close();
                is.close();
                apkPath = path;//下载完成后才可安装
                notifyApk(name, "下载完成，点击安装");
                // The game is told of the download only after the file is written and apkPath is
                // set.
                JiuzunTools.completeDownloadApk(gameId, name);
            }
        });
    }

    private void notifyApk(String title, String text) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("apk", "apk", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, "apk");
        } else {
            builder = new Notification.Builder(this);
        }
        // Tapping the notification sends a broadcast to MyReceiver. The request code is always 0,
        // so each call reuses the same PendingIntent.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent(this, MyReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done).setContentTitle(title).setContentText(text)
                .setContentIntent(pi).setAutoCancel(true);
        // The fixed id 1 makes each call replace the previous APK notification.
        manager.notify(1, builder.build());
    }

    //安装下载的apk
    public void showInstall() {
        if (apkPath == null) {
            return;
        }
        //未使用FileProvider,放开7.0以上 file:// 的限制
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // NEW_TASK lets the installer start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle override calls super first and then the BnQdSDK method of the same name
        // with this activity.
        BnQdSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        BnQdSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BnQdSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BnQdSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BnQdSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BnQdSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BnQdSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The system result is first handled by the superclass and then handed to BnQdSDK together
        // with this activity.
        BnQdSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BnQdSDK.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        BnQdSDK.getInstance().onWindowFocusChanged(this, hasFocus);
    }
}
