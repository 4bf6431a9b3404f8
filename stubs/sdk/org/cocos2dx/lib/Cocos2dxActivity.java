/** Stand-in for the cocos2d-x engine's Cocos2dxActivity: a FrameLayout instead of the GL view. */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }

    // 无GL线程,在主线程执行
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
