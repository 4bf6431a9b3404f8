/*
 * Downloads a file over HTTP into a directory, optionally showing progress in a notification, and
 * for download type 0 starts the system installer on the result. download() first opens the app if
 * packName is already installed, then claims the URL in BnDownloadManager so the same link cannot
 * run twice at once. The network callback runs saveFile on a background thread. Every ending path
 * calls end(), which releases the claim and updates the notification. Listener calls are posted to
 * the main looper through handler and are skipped when no listener is set.
 */
package com.jaltano.bnsmallsdk.small.download;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.TextUtils;

import com.jaltano.basecompose.network.BnHttpHelper;
import com.jaltano.bnsmallsdk.utils.HashUtils;
import com.jaltano.bnsmallsdk.utils.SmallLog;
import com.jaltano.bnsmallsdk.widget.BnAdNotificationView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 下载助手：下载文件到指定目录（可显示通知栏进度），APK下载完成后安装；应用已安装时直接打开
 */
public class BnDownloadHelper {
    private Context context;
    //下载类型 0 APK，下载完成后安装 其他 仅下载
    private int downloadType;
    private boolean notice;
    private Bitmap icon;
    private String title;
    private String packName;
    private String url;
    private String path;
    private OnDownloadListener listener;
    private BnAdNotificationView notificationView;
    /**
     * Bound to the main looper so callbacks made on the OkHttp thread reach the listener on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public interface OnDownloadListener {
        void start(long total);

        void loading(int progress);

        void complete(String filePath);

        void fail(int code, String msg);

        void loadfail(String msg);

        void startInstall();

        void installError(String filePath);

        void openApp();

        void stop();

        void startAgain();

        void close();
    }

    public static class Builder {
        /**
         * The builder writes straight into one helper instance and build() returns that same
         * object, so setter calls after build still change it.
         */
        private BnDownloadHelper helper = new BnDownloadHelper();

        public Builder(Context context) {
            helper.context = context;
        }

        public Builder setDownloadType(int downloadType) {
            helper.downloadType = downloadType;
            return this;
        }

        public Builder setNotice(boolean notice, Bitmap icon, String title) {
            helper.notice = notice;
            helper.icon = icon;
            helper.title = title;
            return this;
        }

        public Builder setPackName(String packName) {
            helper.packName = packName;
            return this;
        }

        public Builder setUrl(String url) {
            helper.url = url;
            return this;
        }

        public Builder setPath(String path) {
            helper.path = path;
            return this;
        }

        public Builder setOnDownloadListener(OnDownloadListener listener) {
            helper.listener = listener;
            return this;
        }

        public BnDownloadHelper build() {
            return helper;
        }
    }

    /**
     * 开始下载，结果在主线程回调
     */
    public void download() {
        //应用已安装，直接打开
        Intent launch = TextUtils.isEmpty(packName) ? null : context.getPackageManager().getLaunchIntentForPackage(packName);
        // launch is non-null only when packName is set and that package has a launcher activity.
        // NEW_TASK is needed because context need not be an Activity.
        if (launch != null) {
            SmallLog.show("BnDownloadHelper", "app is installed, open " + packName);
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
            if (listener != null) {
                listener.openApp();
            }
            return;
        }
        // start() returns false when the URL is already claimed, so a second download of the same
        // link fails with -1 instead of running in parallel. An empty url fails before anything is
        // claimed.
        if (TextUtils.isEmpty(url) || !BnDownloadManager.getInstance().start(url)) {
            SmallLog.show("BnDownloadHelper", "url is null or downloading now " + url);
            fail(-1, "url is null or downloading now");
            return;
        }
        // The file name is the last path segment, so a link ending in /files/game.apk saves
        // game.apk. A URL with no segment falls back to the md5 of the whole URL.
        String name = Uri.parse(url).getLastPathSegment();
        final File file = new File(path, TextUtils.isEmpty(name) ? HashUtils.md5(url) : name);
        if (notice) {
            // url.hashCode() is the notification id, so the same link always reuses the same
            // notification.
            notificationView = new BnAdNotificationView(context, url.hashCode(), icon, title);
            notificationView.setProgress(0);
        }
        new BnHttpHelper.Builder().build().httpget(url, null).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                end(false);
                fail(-1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any status other than 200, including other 2xx codes, counts as failure. The
                // response is closed to release the connection.
                if (response.code() != 200 || response.body() == null) {
                    response.close();
                    end(false);
                    fail(response.code(), response.message());
                    return;
                }
                saveFile(response, file);
            }
        });
    }

    private void saveFile(Response response, final File file) {
        // contentLength is -1 when the server sends no length. The total > 0 check below then
        // keeps progress at 0 for the whole download.
        final long total = response.body().contentLength();
        post(new Runnable() {
            @Override
            public void run() {
                listener.start(total);
            }
        });
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // The result of mkdirs is ignored. If the directory cannot be created, the
            // FileOutputStream constructor throws and the catch block reports loadfail.
            file.getParentFile().mkdirs();
            is = response.body().byteStream();
            fos = new FileOutputStream(file);
            byte[] buf = new byte[2048];
            long sum = 0;
            int last = 0;
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // Progress is a whole percent; for example, 5120 of 20480 bytes gives 25. sum *
                // 100 is done in long, so large files do not overflow.
                final int progress = total > 0 ? (int) (sum * 100 / total) : 0;
                // Only a change in the whole percent updates the notification and posts to the
                // listener, which limits a normal download to about one hundred posts.
                if (progress != last) {
                    last = progress;
                    if (notificationView != null) {
                        notificationView.setProgress(progress);
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.loading(progress);
                        }
                    });
                }
            }
        } catch (final Exception e) {
            SmallLog.show("BnDownloadHelper", "save file error " + e.getMessage());
            // After a read or write error the partly written file stays on disk. The URL claim is
            // released and the notification marked failed before loadfail is posted.
            end(false);
            post(new Runnable() {
                @Override
                public void run() {
                    listener.loadfail(e.getMessage());
                }
            });
            return;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after the finally block has closed both streams, so the installer sees a
        // complete file.
        end(true);
        // Uses handler.post directly instead of post(), because the install step must run even
        // when no listener is set.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.complete(file.getAbsolutePath());
                }
                if (downloadType == 0) {
                    install(file);
                }
            }
        });
    }

    private void install(File file) {
        if (listener != null) {
            listener.startInstall();
        }
        try {
            //未使用FileProvider，放开7.0以上 file:// 的限制
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The APK MIME type is what routes this intent to the package installer.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            SmallLog.show("BnDownloadHelper", "install error " + e.getMessage());
            if (listener != null) {
                listener.installError(file.getAbsolutePath());
            }
        }
    }

    /**
     * Releases the URL claim on success and failure alike, so the same link can be downloaded
     * again later.
     */
    private void end(boolean success) {
        BnDownloadManager.getInstance().end(url);
        if (notificationView != null) {
            if (success) {
                notificationView.complete();
            } else {
                notificationView.fail();
            }
        }
    }

    /**
     * Goes through post(), so with no listener set a failure is dropped silently.
     */
    private void fail(final int code, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.fail(code, msg);
            }
        });
    }

    //主线程回调，未设置监听时忽略
    private void post(final Runnable runnable) {
        if (listener != null) {
            handler.post(runnable);
        }
    }
}
