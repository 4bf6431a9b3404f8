/** Stand-in for the QQ open SDK's log helpers: level mask check and external storage room. */
package com.tencent.open.a;

import android.os.Environment;
import android.os.StatFs;

public class d {

    public static final class a {
        public static boolean a(int mask, int level) {
            return (mask & level) == level;
        }
    }

    public static final class b {
        /** 外部存储可用空间，未挂载时为 null */
        public static c b() {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return null;
            }
            return new c(new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes());
        }
    }

    public static final class c {
        private final long available;

        c(long available) {
            this.available = available;
        }

        public long c() {
            return available;
        }
    }
}
