/*
 * Static helpers over one private preferences file named bn_small_sdk. init must run before any
 * getter or putter, because each of them dereferences sp.
 */
package com.jaltano.basecompose.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具，使用前先 init
 */
public class SharePreUtils {

    private static SharedPreferences sp;

    public static void init(Context context) {
        // The application context is used, so the static field keeps no Activity alive.
        sp = context.getApplicationContext().getSharedPreferences("bn_small_sdk", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        // apply writes to disk asynchronously.
        sp.edit().putString(key, value).apply();
    }

    public static String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public static void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long def) {
        return sp.getLong(key, def);
    }
}
