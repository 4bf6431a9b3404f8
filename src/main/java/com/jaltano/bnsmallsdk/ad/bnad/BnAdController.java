/*
 * Connects the host to the ad service: it starts initialization, lets a pending upgrade pause that
 * startup, and sends load and show requests on to BnAdSDK. MainModel.init delivers the init
 * response, and BnDataManager checks it and stores it before the caller's InitCallBack is
 * answered. The answer comes at once, or only after BnSdkManager.update finishes when the response
 * carries an update with state "1". loadingAd and showAd differ only in the mode they pass to
 * BnAdSDK.getAdData, and showAd reads from the cache when the entity carries a loading id.
 */
package com.jaltano.bnsmallsdk.ad.bnad;

import android.content.Context;
import android.text.TextUtils;

import com.jaltano.bnsmallsdk.BnR;
import com.jaltano.bnsmallsdk.ad.BnAdSDK;
import com.jaltano.bnsmallsdk.ad.BnShowAdCallBack;
import com.jaltano.bnsmallsdk.ad.entity.BnAdEntity;
import com.jaltano.bnsmallsdk.small.BnDataManager;
import com.jaltano.bnsmallsdk.small.BnSdkManager;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.small.BnStatisticsController;
import com.jaltano.bnsmallsdk.small.Constant;
import com.jaltano.bnsmallsdk.small.MainModel;
import com.jaltano.bnsmallsdk.small.download.OnUpdateListener;
import com.jaltano.bnsmallsdk.small.entity.InitEntity;
import com.jaltano.bnsmallsdk.utils.SmallLog;
import com.jaltano.bnsmallsdk.utils.UIManager;

/**
 * @ClassName Ad广告管理类
 */
public class BnAdController extends BnStatisticsController {

    public interface InitCallBack {

        void result(int code, String msg);
    }


    /**
     * A null callback makes the method return before MainModel.init is called, so no
     * initialization request is sent at all.
     */
    public void initData(final InitCallBack initCallBack) {
        if (initCallBack == null) {
            return;
        }

        MainModel mainModel = new MainModel();
        mainModel.init(new MainModel.InitCallBack() {
            @Override
            public void result(int code, String msg, InitEntity resultData) {
                Context context = BnSmallManager.getInstance().getContext();
                SmallLog.show("BnAdController", "init data result " + code + " " + msg);
                //判断data数据是否符合要求
                resultData = BnDataManager.judgeInitData(resultData);
                if (resultData == null) {
                    SmallLog.show("BnAdController", "reultData is null");
                    // The caller gets Constant.CODE_ERROR here, and the code and message from the
                    // server are dropped.
                    initCallBack.result(Constant.CODE_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_init_fail_data_error)));
                    return;
                }
                //保存
                BnDataManager.saveInitData(resultData);

                // These final copies let the anonymous OnUpdateListener below pass on the original
                // server code and message.
                final int finalCode = code;
                final String finalMsg = msg;
                //如果初始化成功 检查是否需要强制更新 或非强制更新
                if (resultData != null) {
                    try {
                        if (resultData.getUpdate() != null) {
                            // 初始化后初始化成功了 就判断是否要升级
                            InitEntity.Update initUpdateEntity = resultData.getUpdate();
                            // Only state "1" starts the update flow. Any other state, or a null
                            // update, falls through to the direct callback below.
                            if ("1".equals(initUpdateEntity.getState())) {
                                BnSdkManager.update(initUpdateEntity.getUpdate_type(), initUpdateEntity.getMsg(), initUpdateEntity.getLink(), new OnUpdateListener() {
                                    @Override
                                    public void result() {
                                        // The game's callback runs only when the update flow
                                        // reports back through this listener, and the method
                                        // returns without answering it directly.
                                        initCallBack.result(finalCode, finalMsg);
                                    }
                                });
                                //更新界面显示则 不返回给游戏方
                                return;
                            }
                        }
                    } catch (Exception e) {
                        // When the update check throws, the error is logged and execution
                        // continues, so the caller still gets the original code and message.
                        SmallLog.show("BnAdController", "show update dialog error, " + e.getMessage());
                        e.printStackTrace();
                    }
                }

                // This is reached when there is no update, when the state is not "1", or when the
                // update check failed with an exception.
                initCallBack.result(code, msg);

            }
        });

    }

    /**
     * 加载广告接口
     *
     * @param bnAdEntity
     * @param bnShowAdCallBack
     */
    public void loadingAd(BnAdEntity bnAdEntity, BnShowAdCallBack bnShowAdCallBack) {
        // The first argument selects the request mode. loadingAd passes 0 and the uncached branch
        // of showAd passes 1, with the same entity and callback.
        BnAdSDK.getInstance().getAdData(0, bnAdEntity, bnShowAdCallBack);
    }

    /**
     * 展示广告接口
     *
     * @param bnAdEntity
     * @param bnShowAdCallBack
     */
    public void showAd(BnAdEntity bnAdEntity, BnShowAdCallBack bnShowAdCallBack) {
        // The cache is used only when params contains a non-empty "loading_id". The value is cast
        // to String, so it must be a String or null, and a missing or empty id leads to a fresh
        // request in mode 1.
        if (bnAdEntity.getParams() != null && bnAdEntity.getParams().containsKey("loading_id") && !TextUtils.isEmpty((String) bnAdEntity.getParams().get("loading_id"))) {
            BnAdSDK.getInstance().showAdFromCache(bnAdEntity, bnShowAdCallBack);
        } else {
            BnAdSDK.getInstance().getAdData(1, bnAdEntity, bnShowAdCallBack);
        }
    }

}
