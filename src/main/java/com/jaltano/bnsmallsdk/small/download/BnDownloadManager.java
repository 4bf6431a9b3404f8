/*
 * Tracks the URLs being downloaded in a set guarded by the instance lock, so start and end calls
 * from different threads stay consistent. start returns false for a URL already present, and end
 * removes it. A URL that is started but never ended stays blocked for the life of the process.
 */
package com.jaltano.bnsmallsdk.small.download;

import java.util.HashSet;
import java.util.Set;

/**
 * 下载任务管理，防止同一链接重复下载
 */
public class BnDownloadManager {
    private static volatile BnDownloadManager bnDownloadManager;
    private final Set<String> downloadUrls = new HashSet<>();

    public static BnDownloadManager getInstance() {
        if (bnDownloadManager == null) {
            synchronized (BnDownloadManager.class) {
                if (bnDownloadManager == null) {
                    bnDownloadManager = new BnDownloadManager();
                }
            }
        }
        return bnDownloadManager;
    }

    public synchronized boolean isDownloading(String url) {
        return downloadUrls.contains(url);
    }

    //开始下载，已在下载中返回 false
    public synchronized boolean start(String url) {
        return downloadUrls.add(url);
    }

    public synchronized void end(String url) {
        downloadUrls.remove(url);
    }
}
