/** Stand-in for the QQ open SDK's file-log settings: where a writes and which old files go. */
package com.tencent.open.a;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/**
 * Settings for the file log; a names the current file after the span-aligned hour plus a block
 * number, moving to the next block once a file reaches maxFileSize, and deletes other suffixed
 * files beyond maxFiles or older than keepTime.
 */
public class b {

    final File dir;// 日志目录
    final int maxFiles;// 最多保留的文件数
    final int bufferSize;// 写入缓冲大小
    final int maxFileSize;// 单个文件最大字节数
    final String name;// 写文件线程名
    final long span;// 一个文件记录的时长 (毫秒)
    final int priority;// 写文件线程优先级
    final String suffix;// 文件后缀
    final long keepTime;// 文件保留时长 (毫秒)

    public b(File dir, int maxFiles, int bufferSize, int maxFileSize, String name, long span, int priority,
             String suffix, long keepTime) {
        this.dir = dir;
        this.maxFiles = maxFiles;
        this.bufferSize = bufferSize;
        this.maxFileSize = maxFileSize;
        this.name = name;
        this.span = span;
        this.priority = priority;
        this.suffix = suffix;
        this.keepTime = keepTime;
    }

    /** 当前要写的文件：按时段命名，写满换下一块；同时删除过期和多出的文件 */
    File a(long time) {
        dir.mkdirs();
        String base = new SimpleDateFormat("yyyyMMddHH", Locale.US).format(time - time % span);
        File file;
        int block = 0;
        do {
            file = new File(dir, base + "." + block++ + suffix);
        } while (file.length() >= maxFileSize);
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    return Long.compare(f2.lastModified(), f1.lastModified());
                }
            });
            int kept = 1;
            for (File old : files) {
                if (old.getName().endsWith(suffix) && !old.equals(file)
                        && (++kept > maxFiles || old.lastModified() < time - keepTime)) {
                    old.delete();
                }
            }
        }
        return file;
    }
}
