/*
 * Writes debug logs only when the manifest meta-data BN_SMALL_LOG_LEVEL parses to a number above
 * 0. isShow reads that level once, on first use, and caches it in level.
 */
package com.jaltano.bnsmallsdk.utils;

import android.os.Bundle;
import android.util.Log;

/**
 * 日志工具，manifest 中 BN_SMALL_LOG_LEVEL 大于 0 时输出
 */
public class SmallLog {

    /**
     * A value of -1 means the level has not been read. It stays -1 while meta-data is unavailable,
     * so the read is retried on later calls.
     */
    private static int level = -1;
    /**
     * reading stops a call made during the meta-data read from starting a second read. Such a call
     * sees -1 and logs nothing.
     */
    private static boolean reading = false;

    private static boolean isShow() {
        if (level < 0 && !reading) {
            reading = true;
            try {
                Bundle bundle = SdkUtils.getMetaData();
                if (bundle != null) {
                    Object value = bundle.get("BN_SMALL_LOG_LEVEL");
                    // A missing key gives 0, which turns logging off. Text that is not a number
                    // throws and also gives 0.
                    level = value == null ? 0 : Integer.parseInt(String.valueOf(value).trim());
                }
            } catch (Exception e) {
                level = 0;
            } finally {
                reading = false;
            }
        }
        return level > 0;
    }

    public static void show(String tag, String msg) {
        if (isShow()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    /**
     * 长文本分段输出
     */
    public static void showText(String tag, String msg) {
        if (!isShow()) {
            return;
        }
        String text = String.valueOf(msg);
        // The text is split into 3000-character pieces; for example, 7000 characters produce lines
        // of 3000, 3000 and 1000.
        for (int i = 0; i < text.length(); i += 3000) {
            Log.i(tag, text.substring(i, Math.min(text.length(), i + 3000)));
        }
    }
}
