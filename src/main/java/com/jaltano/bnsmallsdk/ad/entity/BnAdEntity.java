/*
 * Carries one ad request through its steps. It is created with the caller's position id and
 * params, and later receives the server's ad data through setObtainData and a loading result.
 * getUploadParams turns it into the statistics map that GdtAdManager attaches to each upload.
 */
package com.jaltano.bnsmallsdk.ad.entity;

import com.jaltano.bnsmallsdk.small.Constant;
import com.jaltano.bnsmallsdk.small.entity.AdObtainEntity;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 广告请求实体：广告位ID、游戏传入参数、服务器广告数据、预加载结果
 */
public class BnAdEntity implements Serializable {
    private String adpos_id;
    private HashMap<String, Object> params;
    private AdObtainEntity adObtainEntity;
    private AdLoadingResult adLoadingResult;

    public BnAdEntity(String adposId, HashMap<String, Object> params) {
        this.adpos_id = adposId;
        this.params = params;
    }

    public String getAdpos_id() {
        return adpos_id;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    //游戏透传参数
    public String getExtra() {
        if (params == null || params.get("extra") == null) {
            return null;
        }
        // Non-string values are converted with String.valueOf, so an Integer 42 becomes "42". A
        // missing map or key gives null, not the text "null".
        return String.valueOf(params.get("extra"));
    }

    public void setObtainData(AdObtainEntity adObtainEntity) {
        this.adObtainEntity = adObtainEntity;
    }

    public AdObtainEntity getAdObtainEntity() {
        return adObtainEntity;
    }

    public AdLoadingResult getAdLoadingResult() {
        return adLoadingResult;
    }

    public void setAdLoadingResult(AdLoadingResult adLoadingResult) {
        this.adLoadingResult = adLoadingResult;
    }

    //统计上报参数，按上报契约命名
    public HashMap<String, Object> getUploadParams() {
        // A new map is built on each call. UPLOAD_AD is always present, even when the position id
        // is null, while the union fields and type appear only after setObtainData. Type 1 maps to
        // the move type; every other value, 0 included, maps to splash.
        HashMap<String, Object> map = new HashMap<>();
        map.put(Constant.UPLOAD_AD, adpos_id);
        if (adObtainEntity != null) {
            map.put(Constant.UPLOAD_ADUNION, adObtainEntity.getAdunion_id());
            map.put(Constant.UPLOAD_ADUNIONAD, adObtainEntity.getAdunion_adid());
            map.put(Constant.UPLOAD_TYPE, adObtainEntity.getType() == 1 ? Constant.UPLOAD_AD_TYPE_MOVE : Constant.UPLOAD_AD_TYPE_SPLASH);
        }
        return map;
    }

    /**
     * 预加载结果
     */
    public static class AdLoadingResult implements Serializable {
        /**
         * Both fields stay null until their setters are called.
         */
        private String loadingId;
        private String floatPic;

        public String getLoadingId() {
            return loadingId;
        }

        public void setLoadingId(String loadingId) {
            this.loadingId = loadingId;
        }

        public String getFloatPic() {
            return floatPic;
        }

        public void setFloatPic(String floatPic) {
            this.floatPic = floatPic;
        }
    }
}
