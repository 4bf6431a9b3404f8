/** Stand-in for the QQ open SDK's logcat tracer: writes each line to logcat. */
package com.tencent.open.a;

import android.util.Log;

public class e {

    public static final e a = new e();

    /** level 1 verbose,2 debug,4 info,8 warn,16 error,32 assert */
    public void b(int level, Thread thread, long time, String tag, String msg, Throwable tr) {
        Log.println(Log.VERBOSE + Integer.numberOfTrailingZeros(level), tag,
                tr == null ? msg : msg + "\n" + Log.getStackTraceString(tr));
    }
}
