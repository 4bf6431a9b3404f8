/*
 * Exposes a process-wide singleton entry point that forwards the BaseSdk, lifecycle, ad, share and
 * game-data calls to one BnQdAdapterSdk created in its private constructor. Callers obtain it
 * through getInstance(), which builds it lazily on first use with double-checked locking. Each
 * public method checks that the adapter field is non-null and then delegates, passing its
 * arguments through in the same order; none returns a value, so results travel only through the
 * supplied ICallBack.
 */
package com.jaltano.bnsmallsdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jaltano.bnsmallsdk.base.BaseSdk;
import com.jaltano.bnsmallsdk.small.ICallBack;

import java.util.HashMap;
import java.util.List;

public class BnQdSDK implements BaseSdk, BaseSdk.Lifecycle {

    /**
     * Assigned once in the constructor and never reassigned in this class, so every call on the
     * singleton reaches the same adapter instance.
     */
    private BnQdAdapterSdk bnQdAdapterSdk;
    /**
     * Private so that instances come only from getInstance.
     */
    private BnQdSDK(){
        bnQdAdapterSdk = new BnQdAdapterSdk();
    }
    /**
     * volatile makes the fully constructed instance visible to other threads once the reference is
     * published, which the unsynchronized first null check in getInstance relies on.
     */
    private static volatile BnQdSDK bnQdSDK;
    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check under the class lock stops two threads that both saw null from each building an
     * instance.
     */
    public static BnQdSDK getInstance(){
        if (bnQdSDK == null) {
            synchronized (BnQdSDK.class) {
                if (bnQdSDK == null) {
                    bnQdSDK = new BnQdSDK();
                }
            }
        }
        return bnQdSDK;
    }

    /**
     * The extras map is handed over untouched; the adapter passes it straight to BnSmallSdk.
     */
    @Override
    public void init(Context context, HashMap<String, Object> chnEx, ICallBack callBack) {
        if (bnQdAdapterSdk != null) {
            bnQdAdapterSdk.init(context, chnEx, callBack);
        }
    }

    @Override
    public void onRequestRunPermission(Activity context, List<String> permissionList, ICallBack callBack) {
        if (bnQdAdapterSdk != null) {
            bnQdAdapterSdk.onRequestRunPermission(context, permissionList, callBack);
        }
    }

    /**
     * These public wrappers expose the adapter's package-private ad, share and game-data methods;
     * if the field were null, the call would be dropped and its callback never invoked.
     */
    public void loadingAd(Context context, HashMap<String, Object> chnEx, ICallBack callBack) {
        if (bnQdAdapterSdk != null) {
            bnQdAdapterSdk.loadingAd(context, chnEx,  callBack);
        }
    }

    public void showAd(Context context, HashMap<String, Object> chnEx, ICallBack callBack) {
        if (bnQdAdapterSdk != null) {
            bnQdAdapterSdk.showAd(context,chnEx, callBack);
        }
    }

    public void share(Context context, String bn_share_id, ICallBack callBack) {
        if (bnQdAdapterSdk != null) {
            bnQdAdapterSdk.share(context, bn_share_id, callBack);
        }
    }

    public void shake(int time, String strength) {
        if (bnQdAdapterSdk != null) {
            bnQdAdapterSdk.shake(time, strength);
        }
    }

    public void uploadGame(HashMap<String, Object> chnExt) {
        if (bnQdAdapterSdk != null) {
            bnQdAdapterSdk.uploadGame(chnExt);
        }
    }

    public void saveGameData(String roleData, ICallBack callBack) {
        if (bnQdAdapterSdk != null) {
            bnQdAdapterSdk.saveGameData(roleData,callBack);
        }
    }

    public void getGameData(ICallBack callBack) {
        if (bnQdAdapterSdk != null) {
            bnQdAdapterSdk.getGameData(callBack);
        }
    }

    public void sdkNetworkState(Context context, ICallBack callBack) {
        if (bnQdAdapterSdk != null) {
            bnQdAdapterSdk.sdkNetworkState(context,callBack);
        }
    }

    public void sdkGetServiceTime(ICallBack callBack) {
        if (bnQdAdapterSdk != null) {
            bnQdAdapterSdk.sdkGetServiceTime(callBack);
        }
    }

    @Override
    public void exit(Context context, ICallBack callBack) {
        if (bnQdAdapterSdk != null) {
            bnQdAdapterSdk.exit(context,callBack);
        }
    }

    /**
     * The lifecycle forwarders use the same guard-and-delegate pattern, passing the activity and
     * any extra arguments through in the same order.
     */
    @Override
    public void onCreate(Activity activity) {
        if (bnQdAdapterSdk != null) {
            bnQdAdapterSdk.onCreate(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (bnQdAdapterSdk != null) {
            bnQdAdapterSdk.onStart(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (bnQdAdapterSdk != null) {
            bnQdAdapterSdk.onRestart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (bnQdAdapterSdk != null) {
            bnQdAdapterSdk.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (bnQdAdapterSdk != null) {
            bnQdAdapterSdk.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (bnQdAdapterSdk != null) {
            bnQdAdapterSdk.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (bnQdAdapterSdk != null) {
            bnQdAdapterSdk.onDestroy(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (bnQdAdapterSdk != null) {
            bnQdAdapterSdk.onNewIntent(activity,intent);
        }
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (bnQdAdapterSdk != null) {
            bnQdAdapterSdk.onWindowFocusChanged(activity,hasFocus);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (bnQdAdapterSdk != null) {
            bnQdAdapterSdk.onActivityResult(activity,requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (bnQdAdapterSdk != null) {
            bnQdAdapterSdk.onRequestPermissionsResult(activity,requestCode, permissions, grantResults);
        }
    }
}
