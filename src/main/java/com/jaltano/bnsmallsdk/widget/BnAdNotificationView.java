/*
 * Shows one download notification under notifyId and updates it in place. The constructor builds a
 * reusable Notification.Builder and, on Android 8 and later, first creates the low-importance
 * channel. setProgress reposts the notification with a bar, and complete or fail swap in a final
 * text that can be dismissed. Because every post uses the same id, each one replaces the last
 * instead of adding another.
 */
package com.jaltano.bnsmallsdk.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

/**
 * 下载通知栏：显示标题、图标和下载进度
 */
public class BnAdNotificationView {
    private static final String CHANNEL_ID = "bn_download";
    private NotificationManager manager;
    private Notification.Builder builder;
    private int notifyId;

    public BnAdNotificationView(Context context, int notifyId, Bitmap icon, String title) {
        this.notifyId = notifyId;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setOnlyAlertOnce(true);
        if (icon != null) {
            builder.setLargeIcon(icon);
        }
    }

    //更新进度 0-100
    public void setProgress(int progress) {
        // Progress is measured against a maximum of 100; for example, 42 shows "下载中 42%".
        // setOngoing stops the user from swiping the notification away while the download runs.
        builder.setProgress(100, progress, false).setContentText("下载中 " + progress + "%").setOngoing(true);
        manager.notify(notifyId, builder.build());
    }

    public void complete() {
        // setProgress(0, 0, false) removes the bar, and auto-cancel dismisses the notification
        // when it is tapped.
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done).setProgress(0, 0, false)
                .setContentText("下载完成").setOngoing(false).setAutoCancel(true);
        manager.notify(notifyId, builder.build());
    }

    public void fail() {
        builder.setProgress(0, 0, false).setContentText("下载失败").setOngoing(false).setAutoCancel(true);
        manager.notify(notifyId, builder.build());
    }
}
