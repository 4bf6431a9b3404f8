/*
 * Stores game saves. Each save is written to a per-user local file and then sent to the server
 * through MainModel. Reads go to the server first: a successful result is mirrored into the local
 * file, and a failure falls back to the local file if one exists. Both paths report through
 * EditDataCallBack. The file name depends on the current uid, so the uid must be set before saving
 * or loading.
 */
package com.jaltano.bnsmallsdk.cache;

import com.jaltano.basecompose.utils.FileUtils;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.small.Constant;
import com.jaltano.bnsmallsdk.small.MainModel;
import com.jaltano.bnsmallsdk.utils.SmallLog;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 游戏存档：本地保存一份，同时保存到服务器；服务器读取失败时使用本地存档
 */
public class BnPerCacheManager {

    public interface EditDataCallBack {
        void result(int code, String msg, String data);
    }

    private static volatile BnPerCacheManager instance;

    private BnPerCacheManager() {
    }

    public static BnPerCacheManager getInstance() {
        if (instance == null) {
            synchronized (BnPerCacheManager.class) {
                if (instance == null) {
                    instance = new BnPerCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * 创建存档目录
     */
    public void init() {
        // mkdirs returns false when the directory already exists, and that result is ignored, so
        // repeated calls do no harm.
        new File(FileUtils.getSDCardPath(Constant.FILENAME_SYNCACHE)).mkdirs();
    }

    // 每个用户一个存档文件
    private File getCacheFile() {
        // For example, uid 123 gives a file named "data_123"; a null uid would give "data_null".
        return new File(FileUtils.getSDCardPath(Constant.FILENAME_SYNCACHE), "data_" + BnSmallManager.getInstance().getUid());
    }

    public void saveGameData(String data, EditDataCallBack callBack) {
        try {
            File file = getCacheFile();
            // Creates the directory again in case init was not called or the directory was
            // removed.
            file.getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(file);
            // A null save is written as an empty file, but null is still what gets passed to the
            // server.
            fos.write((data == null ? "" : data).getBytes(StandardCharsets.UTF_8));
            fos.close();
        } catch (Exception e) {
            // A failed local write is only logged; the server save below still runs.
            SmallLog.show("BnPerCacheManager", "save local data error " + e.getMessage());
        }
        // The callback reports only the server's result, not the local write.
        new MainModel().saveGameData(data, callBack);
    }

    public void getGameData(final EditDataCallBack callBack) {
        new MainModel().getGameData(new EditDataCallBack() {
            @Override
            public void result(int code, String msg, String data) {
                File file = getCacheFile();
                try {
                    // On success the server copy overwrites the local file, and the final call
                    // passes the server data on unchanged.
                    if (code == Constant.CODE_SUCCESS) {
                        // 服务器存档更新到本地
                        FileOutputStream fos = new FileOutputStream(file);
                        fos.write((data == null ? "" : data).getBytes(StandardCharsets.UTF_8));
                        fos.close();
                    } else if (file.exists()) {
                        SmallLog.show("BnPerCacheManager", "get server data error, use local data " + msg);
                        // Reads the whole file into one buffer sized from its length, cast to int.
                        byte[] bytes = new byte[(int) file.length()];
                        DataInputStream in = new DataInputStream(new FileInputStream(file));
                        in.readFully(bytes);
                        in.close();
                        callBack.result(Constant.CODE_SUCCESS, msg, new String(bytes, StandardCharsets.UTF_8));
                        return;
                    }
                } catch (Exception e) {
                    // If the local write or read fails, control falls through and the server's
                    // original result is reported.
                    SmallLog.show("BnPerCacheManager", "local data error " + e.getMessage());
                }
                // Reached after a server success, after a failure with no local file, or after an
                // exception.
                callBack.result(code, msg, data);
            }
        });
    }
}
