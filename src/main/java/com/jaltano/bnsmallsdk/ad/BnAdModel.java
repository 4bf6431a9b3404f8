/*
 * Keeps ad entities in memory under a name. setData appends to a list per name and getData takes
 * from the front of it, so entities come out in the order they were saved. Float ads keep one
 * entity per name, and a later save replaces the earlier one. Both maps are created again if found
 * null, and nothing here is synchronized.
 */
package com.jaltano.bnsmallsdk.ad;

import android.text.TextUtils;

import com.jaltano.bnsmallsdk.ad.entity.BnAdEntity;
import com.jaltano.bnsmallsdk.utils.SmallLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 广告 数据保存 及 传递
 */
public class BnAdModel {
    //广告数据
    private HashMap<String, List<BnAdEntity>> adMap = new HashMap<>(16);
    //浮窗广告
    private HashMap<String, BnAdEntity> floatAds = new HashMap<>(16);

    //储存广告
    public void setData(String adDataName, BnAdEntity bnAdEntity) {
        if (adMap == null) {
            adMap = new HashMap<>(16);
        }
        try {
            SmallLog.show("BnAdModel", "save ad "+adDataName);
            // A new list is used only when the name is unknown; otherwise the existing list is
            // appended to in place and put stores that same list again.
            List<BnAdEntity> adData = new ArrayList<>();
            if (adMap.containsKey(adDataName)) {
                adData = adMap.get(adDataName);
            }
            if (adData != null) {
                adData.add(bnAdEntity);
                adMap.put(adDataName, adData);
            }
        } catch (Exception e) {
            SmallLog.show("BnAdModel", "save ad data error " + e.getMessage());
            e.printStackTrace();
        }
    }

    //获取广告 取出后从列表中移除
    public BnAdEntity getData(String adDataName) {
        if (adMap == null || !adMap.containsKey(adDataName)) {
            return null;
        }
        SmallLog.show("BnAdModel", "get ad "+adDataName);
        List<BnAdEntity> adData = adMap.get(adDataName);
        // The emptied list stays in the map after its last entity is taken, so a drained name
        // returns null just like an unknown one.
        if (adData != null && adData.size() > 0) {
            BnAdEntity data = adData.get(0);
            adData.remove(0);
            return data;
        }
        return null;
    }

    //浮窗广告
    public void setFloatAd(String adDataName, BnAdEntity bnAdEntity) {
        if (floatAds == null) {
            floatAds = new HashMap<>(16);
        }
        try {
            SmallLog.show("BnAdModel", "save float ad "+adDataName);
            // A null or empty name is skipped, which is also why getFloatAd returns null for it; a
            // null entity is stored as given.
            if (!TextUtils.isEmpty(adDataName)) {
                floatAds.put(adDataName, bnAdEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BnAdEntity getFloatAd(String adDataName){
        if (floatAds == null || floatAds.size() <= 0 || TextUtils.isEmpty(adDataName)){
            return null;
        }
        return floatAds.get(adDataName);
    }
}
