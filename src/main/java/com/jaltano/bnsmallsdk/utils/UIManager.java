/*
 * Looks up resource ids by name in the app's own package through Resources.getIdentifier, with
 * each getter fixing the resource type. A name that is not found gives 0, so callers must treat 0
 * as absent, as getStringResources in SdkUtils does by catching the failed lookup.
 */
package com.jaltano.bnsmallsdk.utils;

import android.content.Context;

/**
 * 按名称获取资源id
 */
public class UIManager {

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getString(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getID(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }
}
