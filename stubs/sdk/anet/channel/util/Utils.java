/** Stand-in for Umeng push's network layer Utils: holds the context set when push starts. */
package anet.channel.util;

import android.content.Context;

public class Utils {
    public static Context context;
}
