/*
 * Builds the absolute path of a directory under external storage and creates the directory on
 * demand.
 */
package com.jaltano.basecompose.utils;

import android.os.Environment;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * SD卡下的目录路径，目录不存在时创建
     *
     * @param sub 子目录，例如 jaltano/daily
     */
    public static String getSDCardPath(String sub) {
        File dir = new File(Environment.getExternalStorageDirectory(), sub);
        if (!dir.exists()) {
            // mkdirs also creates missing parents, so a nested sub path works in one call.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
