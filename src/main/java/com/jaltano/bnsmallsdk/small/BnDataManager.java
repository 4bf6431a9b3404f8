/*
 * Checks and stores the init response. judgeInitData turns a missing entity, or one with an empty
 * uid, into null. saveInitData copies an accepted entity and its uid into the BnSmallManager
 * singleton and writes the uid to shared preferences, where BnSmallManager.init reads it back on a
 * later launch.
 */
package com.jaltano.bnsmallsdk.small;

import android.text.TextUtils;

import com.jaltano.basecompose.utils.SharePreUtils;
import com.jaltano.bnsmallsdk.small.entity.InitEntity;
import com.jaltano.bnsmallsdk.utils.SmallLog;

/**
 * 初始化数据处理
 */
public class BnDataManager {

    /**
     * 判断初始化数据是否可用，没有uid时返回null
     */
    public static InitEntity judgeInitData(InitEntity initEntity) {
        if (initEntity == null || TextUtils.isEmpty(initEntity.getUid())) {
            SmallLog.show("BnDataManager", "init data is null or has no uid");
            return null;
        }
        return initEntity;
    }

    /**
     * 保存初始化数据到manager，uid保存到本地
     */
    public static void saveInitData(InitEntity initEntity) {
        if (initEntity == null) {
            return;
        }
        BnSmallManager.getInstance().setInitEntity(initEntity);
        BnSmallManager.getInstance().setUid(initEntity.getUid());
        SharePreUtils.putString(Constant.BN_SMALL_UID, initEntity.getUid());
    }
}
