/** Stand-in for the QQ open SDK's file tracer: gathers log lines and appends them to b's file on its own thread. */
package com.tencent.open.a;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Buffers formatted log lines and appends them to the file chosen by b.a on its own HandlerThread;
 * each b call reposts one pending flush, so lines arriving before it runs share one write.
 */
public class a {

    private final b config;
    private final StringBuilder buffer = new StringBuilder();
    private final HandlerThread thread;
    private final Handler handler;
    private final Runnable flush = new Runnable() {
        @Override
        public void run() {
            a();
        }
    };

    public a(b config) {
        this.config = config;
        thread = new HandlerThread(config.name, config.priority);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /** 记录一行，交给写文件线程 */
    public void b(int level, Thread t, long time, String tag, String msg, Throwable tr) {
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(time) + " "
                + "VDIWEA".charAt(Integer.numberOfTrailingZeros(level)) + "/[" + t.getName() + "][" + tag + "] "
                + msg + "\n" + (tr == null ? "" : Log.getStackTraceString(tr) + "\n");
        synchronized (buffer) {
            buffer.append(line);
        }
        handler.removeCallbacks(flush);
        handler.post(flush);
    }

    /** 把缓冲写入文件 */
    public synchronized void a() {
        String text;
        synchronized (buffer) {
            text = buffer.toString();
            buffer.setLength(0);
        }
        if (text.isEmpty()) {
            return;
        }
        try {
            Writer writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(config.a(System.currentTimeMillis()), true), "UTF-8"), config.bufferSize);
            writer.write(text);
            writer.close();
        } catch (Exception e) {
            Log.e("openSDK_LOG", "write log file error " + e.getMessage());
        }
    }

    /** 停止写文件线程 */
    public void b() {
        thread.quit();
    }
}
