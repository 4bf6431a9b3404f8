/*
 * Callbacks for a file download: total size at start, progress, the saved path on completion, and
 * two forms of failure.
 */
package com.jaltano.basecompose.network;

/**
 * 文件下载监听
 */
public interface DownloadListener {
    void start(long total);

    void loading(int progress);

    void complete(String savePath);

    void fail(int errCode, String errorMsg);

    void loadfail(String errorMsg);
}
