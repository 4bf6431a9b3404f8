/*
 * Keeps statistics reports as JSON files and posts them one at a time, oldest first. addReport
 * writes a file named by a strictly increasing millisecond number and then calls sendAll. sendAll
 * reads the smallest name back into string parameters and starts one POST. The HTTP callback
 * deletes the file on success and hands control to next, which calls sendAll again after a success
 * or when another send was asked for in the meantime. The sending and again flags, guarded by the
 * instance monitor, keep at most one request in flight. A failed file stays on disk for a later
 * init or addReport.
 */
package com.jaltano.bnsmallsdk.utils;

import com.jaltano.basecompose.network.BnHttpCallBack;
import com.jaltano.basecompose.network.BnHttpHelper;
import com.jaltano.basecompose.utils.FileUtils;
import com.jaltano.bnsmallsdk.small.Constant;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 统计数据队列：每条上报存为一个文件，按顺序发送，失败时保留等待下次发送
 */
public class BnQueueFileManager {

    private static final String TAG = "BnQueueFileManager";
    private static BnQueueFileManager instance;
    /**
     * This is the last file name handed out. It is held only in memory, so after a restart it
     * starts at 0 and the clock value decides the next name.
     */
    private long lastName = 0;
    /**
     * sending is true while a POST is outstanding.
     */
    private boolean sending = false;
    /**
     * again records that sendAll was called while a POST was outstanding, so the queue is drained
     * once that request ends, even if it failed.
     */
    private boolean again = false;

    public static BnQueueFileManager getInstance() {
        if (instance == null) {
            instance = new BnQueueFileManager();
        }
        return instance;
    }

    private File getDir() {
        return new File(FileUtils.getSDCardPath(Constant.FILENAME_DAILY));
    }

    /**
     * 发送上次未发送成功的数据
     */
    public void init() {
        SmallLog.show(TAG, "init queue");
        sendAll();
    }

    /**
     * 加入队列并发送
     */
    public void addReport(HashMap<String, Object> params) {
        synchronized (this) {
            try {
                JSONObject jsonObject = new JSONObject();
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    // Null values become "" and every other value its String.valueOf text, so
                    // every value that sendAll reads back is a string.
                    jsonObject.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
                }
                // 文件名递增，保证发送顺序
                lastName = Math.max(lastName + 1, System.currentTimeMillis());
                // For two calls in the same millisecond with the clock at 5000, the names are 5000
                // and then max(5001, 5000) = 5001. If the clock later reads 4990, the next name is
                // still 5002.
                FileOutputStream fos = new FileOutputStream(new File(getDir(), String.valueOf(lastName)));
                fos.write(jsonObject.toString().getBytes("UTF-8"));
                fos.close();
            } catch (Exception e) {
                SmallLog.show(TAG, "save report error " + e.getMessage());
            }
        }
        // sendAll runs after the lock is released but takes the same monitor itself; while a send
        // is in flight it only sets again.
        sendAll();
    }

    /**
     * 按顺序发送队列中的数据
     */
    public synchronized void sendAll() {
        if (sending) {
            again = true;
            return;
        }
        File[] files = getDir().listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        // Comparing by name length first and then by text gives numeric order for these digit
        // names. For example, "999" sorts before "1000", although a plain string comparison would
        // put "1000" first.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return a.getName().length() != b.getName().length() ? a.getName().length() - b.getName().length() : a.getName().compareTo(b.getName());
            }
        });
        // Each call sends only the oldest file; the rest wait until next chains another sendAll.
        final File file = files[0];
        HashMap<String, Object> params = new HashMap<>();
        try {
            FileInputStream fis = new FileInputStream(file);
            // The buffer is sized from the file length. The loop stops at end of stream or when
            // the buffer is full, and len limits the text that is decoded.
            byte[] bytes = new byte[(int) file.length()];
            int len = 0;
            int n;
            while (len < bytes.length && (n = fis.read(bytes, len, bytes.length - len)) > 0) {
                len += n;
            }
            fis.close();
            JSONObject jsonObject = new JSONObject(new String(bytes, 0, len, "UTF-8"));
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, jsonObject.optString(key));
            }
        } catch (Exception e) {
            // A file that cannot be read or parsed is deleted and the next one is tried at once,
            // so one corrupt file cannot hold up the queue. The monitor is reentrant, so the
            // recursive call does not block.
            SmallLog.show(TAG, "bad report file " + file.getName());
            file.delete();
            sendAll();
            return;
        }
        sending = true;
        new BnHttpHelper.Builder().setRequestTime(1, true).setTime(10L).build()
                .doPost(Constant.URL_HTTP_DAILY_BASE + "/light-game-api/statistics", params, new BnHttpCallBack<Object>() {
                    @Override
                    public void onSuccess(Object data, int code, String msg) {
                        SmallLog.show(TAG, "report sent " + file.getName() + " " + code + " " + msg);
                        // The file is deleted only after a successful post, so a failed report is
                        // kept for a retry.
                        file.delete();
                        next(true);
                    }

                    @Override
                    public void onError(Object data, int httpCode, String msg) {
                        super.onError(data, httpCode, msg);
                        // After a failure, next(false) sends again only if again was set.
                        // Otherwise the queue waits for a later init or addReport.
                        next(false);
                    }
                });
    }

    private synchronized void next(boolean success) {
        // sending is cleared before sendAll is called, so the new call starts a request instead of
        // just setting again.
        sending = false;
        if (success || again) {
            again = false;
            sendAll();
        }
    }
}
