/*
 * Process-wide singleton holding SDK state: the contexts used by init, ad loading, ad showing and
 * sharing, the app id and secret read from manifest meta-data, the uid, the init response and the
 * game params. The ad and share getters fall back to the main context when no specific one was
 * set. getApplicationContext falls back to context.getApplicationContext(), so setContext,
 * setApplicationContext or init must run before anything that needs it. init restores a uid
 * persisted by BnDataManager.saveInitData, and the device and version helpers query the system on
 * every call.
 */
package com.jaltano.bnsmallsdk.small;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.jaltano.basecompose.utils.SharePreUtils;
import com.jaltano.basecompose.utils.TimeUtil;
import com.jaltano.bnsmallsdk.small.entity.InitEntity;
import com.jaltano.bnsmallsdk.utils.SmallLog;

import java.util.HashMap;

/**
 * sdk数据管理：各功能的context、manifest配置、用户数据
 */
public class BnSmallManager {

    private static final String SDK_VERSION = "1.0.0";
    private static final String KEY_FIRST_TIME = "first_time";

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile BnSmallManager instance;

    // 初始化使用的context（游戏Activity）
    private Context context;
    private Context applicationContext;
    // 加载广告、展示广告、分享使用的context
    private Context ladContext;
    private Context sadContext;
    private Context shareContext;

    private String appId;
    private String secret;
    private String uid;
    private HashMap<String, Object> gameParams;
    private InitEntity initEntity;

    private BnSmallManager() {
    }

    public static BnSmallManager getInstance() {
        // The unlocked first check keeps the common path cheap. The second check inside the lock
        // stops two threads that both passed the first check from creating two instances.
        if (instance == null) {
            synchronized (BnSmallManager.class) {
                if (instance == null) {
                    instance = new BnSmallManager();
                }
            }
        }
        return instance;
    }

    /**
     * 权限就绪后初始化，读取本地保存的uid
     */
    public void init(Context mContext) {
        setApplicationContext(mContext.getApplicationContext());
        // A uid already held in memory, for example one set by saveInitData, is kept. Only an
        // empty one is replaced by the persisted value, which defaults to "".
        if (TextUtils.isEmpty(uid)) {
            uid = SharePreUtils.getString(Constant.BN_SMALL_UID, "");
        }
    }

    /**
     * 读取manifest中的配置
     */
    public void setDataFromManifest() {
        try {
            Context ctx = getApplicationContext();
            // Without GET_META_DATA the returned ApplicationInfo has no metaData bundle.
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            if (bundle != null) {
                // The null check matters because String.valueOf on a missing key would give the
                // text "null". String.valueOf also turns a numeric meta-data value into its text.
                // If the bundle is null, appId and secret keep whatever they held before.
                appId = bundle.get(Constant.MF_APPID) != null ? String.valueOf(bundle.get(Constant.MF_APPID)) : null;
                secret = bundle.get(Constant.BN_SMALL_SECRET) != null ? String.valueOf(bundle.get(Constant.BN_SMALL_SECRET)) : null;
            }
            SmallLog.show("BnSmallManager", "manifest app id " + appId);
        } catch (Exception e) {
            SmallLog.show("BnSmallManager", "read manifest error " + e.getMessage());
            e.printStackTrace();
        }
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
        // The first non-null context also fills applicationContext, but an application context
        // that was already set is never overwritten here.
        if (applicationContext == null && context != null) {
            applicationContext = context.getApplicationContext();
        }
    }

    public Context getApplicationContext() {
        // Throws a NullPointerException if neither applicationContext nor context has been set.
        return applicationContext != null ? applicationContext : context.getApplicationContext();
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public Context getLadContext() {
        return ladContext != null ? ladContext : context;
    }

    public void setLadContext(Context ladContext) {
        this.ladContext = ladContext;
    }

    public Context getSadContext() {
        return sadContext != null ? sadContext : context;
    }

    public void setSadContext(Context sadContext) {
        this.sadContext = sadContext;
    }

    public Context getShareContext() {
        return shareContext != null ? shareContext : context;
    }

    public void setShareContext(Context shareContext) {
        this.shareContext = shareContext;
    }

    public String getAppId() {
        return appId;
    }

    public String getSecret() {
        return secret;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setGameParams(HashMap<String, Object> gameParams) {
        this.gameParams = gameParams;
    }

    public InitEntity getInitEntity() {
        return initEntity;
    }

    public void setInitEntity(InitEntity initEntity) {
        this.initEntity = initEntity;
    }

    /**
     * 首次打开游戏的时间，首次调用时记录
     */
    public String getFirstTime() {
        String firstTime = SharePreUtils.getString(KEY_FIRST_TIME, "");
        // The first call stores the current unix time string. Every later call, including calls
        // after a restart, returns that same stored value.
        if (TextUtils.isEmpty(firstTime)) {
            firstTime = TimeUtil.unixTimeString();
            SharePreUtils.putString(KEY_FIRST_TIME, firstTime);
        }
        return firstTime;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public String getGameVersion() {
        try {
            Context ctx = getApplicationContext();
            // Any lookup failure falls through to return "". versionName itself can still be null
            // if the package declares none.
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 1：平板，0：手机
     */
    public int getIsPad() {
        // The mask keeps only the screen size bucket. LARGE and XLARGE count as a tablet, so
        // SCREENLAYOUT_SIZE_NORMAL gives 0 and SCREENLAYOUT_SIZE_XLARGE gives 1.
        int size = getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 1 : 0;
    }
}
