/** Stand-in for the cocos2d-x JS bridge: logs each script and hands it to the listener, if set. */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public interface Listener {
        void onEval(String js);
    }

    // 宿主/测试用来观察每一条JS
    public static Listener listener;

    public static int evalString(String js) {
        Log.i("JSBridge", js);
        if (listener != null) {
            listener.onEval(js);
        }
        return 0;
    }
}
