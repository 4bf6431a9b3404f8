/*
 * Gives the current Unix time in whole seconds, truncated by integer division, and the same value
 * as a decimal string.
 */
package com.jaltano.basecompose.utils;

/**
 * 时间工具
 */
public class TimeUtil {

    /**
     * 当前unix时间（秒）
     */
    public static long unixTime() {
        return System.currentTimeMillis() / 1000;
    }

    public static String unixTimeString() {
        return String.valueOf(unixTime());
    }
}
