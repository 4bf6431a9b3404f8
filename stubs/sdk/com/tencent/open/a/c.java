/** Stand-in for the QQ open SDK's log settings, as f reads them. */
package com.tencent.open.a;

import java.io.File;

public class c {

    public static int b = 62;// 写文件的级别掩码：2 debug,4 info,8 warn,16 error,32 assert
    public static String c = "OpenSDK.File.Tracer";// 写文件线程名
    public static String d = "Tencent" + File.separator + "msflogs" + File.separator + "openSDK";// 日志目录
    public static String e = ".log";// 文件后缀
    public static long f = 8L * 1024 * 1024;// 外部存储剩余空间超过此值才使用
    public static int g = 8 * 1024;// 写入缓冲大小
    public static int h = 1024 * 1024;// 单个文件最大字节数
    public static long i = 24L * 3600 * 1000;// 一个文件记录的时长 (毫秒)
    public static int m = 7;// 最多保留的文件数
    public static long n = 7L * 24 * 3600 * 1000;// 文件保留时长 (毫秒)
}
