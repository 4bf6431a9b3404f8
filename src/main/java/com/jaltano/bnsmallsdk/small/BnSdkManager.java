/*
 * Holds SDK-wide entry points: AppCreate stores the Application in BnSmallManager, and update
 * shows a non-cancelable upgrade dialog whose confirm button starts an APK download through
 * BnDownloadHelper. The dialog is built with BnSmallManager.getContext(), so an Activity context
 * must have been set with setContext before update runs.
 */
package com.jaltano.bnsmallsdk.small;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;

import com.jaltano.basecompose.utils.FileUtils;
import com.jaltano.bnsmallsdk.small.download.BnDownloadHelper;
import com.jaltano.bnsmallsdk.small.download.OnUpdateListener;
import com.jaltano.bnsmallsdk.utils.SmallLog;

/**
 * sdk全局管理：application、升级
 */
public class BnSdkManager {

    /**
     * 在Application.onCreate中调用，保存application context
     */
    public static void AppCreate(Application application) {
        BnSmallManager.getInstance().setApplicationContext(application);
    }

    /**
     * 升级弹窗
     *
     * @param type     "2"：非强制更新，可稍后更新；其他：强制更新
     * @param msg      升级说明
     * @param link     apk下载地址
     * @param listener 选择稍后更新时回调
     */
    public static void update(String type, String msg, final String link, final OnUpdateListener listener) {
        final Context context = BnSmallManager.getInstance().getContext();
        // setCancelable(false) stops back presses and outside taps from closing the dialog. For a
        // forced update (any type other than "2") the download button is the only way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("版本更新")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SmallLog.show("BnSdkManager", "update download " + link);
                        // Download type 0 makes the helper install the APK once it finishes, and
                        // setNotice shows progress in a notification with no icon. No package name
                        // is set, so the already-installed shortcut in download() never applies
                        // here.
                        new BnDownloadHelper.Builder(context)
                                .setDownloadType(0)
                                .setNotice(true, null, "版本更新")
                                .setUrl(link)
                                .setPath(FileUtils.getSDCardPath(Constant.FILENAME_JALTANO + "/" + Constant.FILENAME_UPDATE))
                                .build().download();
                    }
                });
        // Only type "2" adds the postpone button, and listener is only dereferenced inside it, so
        // a null listener is harmless for forced updates.
        if ("2".equals(type)) {
            builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.result();
                }
            });
        }
        builder.show();
    }
}
