/*
 * Drives one rewarded video at a time through a single shared instance. showMoveAd checks the
 * entity and its ad id, stores the entity and the caller's callback, marks the state as loading
 * and starts BnRewardVideoActivity with the entity's obtain data in a bundle. Video events come
 * back through bnVideoResult, which uploads statistics and turns them into the caller's result
 * codes. Error and close events clear the loading state. clickAdButton reports a click and starts
 * a download, and the download listener keeps clickState up to date so repeated taps are ignored
 * while a download is active.
 */
package com.jaltano.bnsmallsdk.ad;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.jaltano.basecompose.utils.FileUtils;
import com.jaltano.bnsmallsdk.BnR;
import com.jaltano.bnsmallsdk.ad.entity.BnAdEntity;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.small.Constant;
import com.jaltano.bnsmallsdk.small.download.BnDownloadHelper;
import com.jaltano.bnsmallsdk.statistics.StatisticsModel;
import com.jaltano.bnsmallsdk.statistics.StatisticsSdk;
import com.jaltano.bnsmallsdk.utils.SmallLog;
import com.jaltano.bnsmallsdk.utils.UIManager;
import com.jaltano.bnsmallsdk.widget.BnAdNotificationView;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告 负责人
 */
public class BnVideoManager {
    //广告状态 0 没收到请求 1 请求中 2 请求结束
    private int bnVideoState = BN_VIDEO_START;
    //广告回调
    private OnMoveResult onMoveResult;
    //广告数据
    private BnAdEntity bnAdEntity;
    //下载助手
    private BnDownloadHelper bnDownloadHelper;
    //下载按钮点击状态 0 可点击 1 操作中 2 暂停
    private int clickState;
    //广告通用模块
    private BnVideoModel bnVideoModel;
    //通知栏管理
    private BnAdNotificationView bnAdNotificationView;

    //广告打开状态
    public static final int BN_VIDEO_START = 0;
    public static final int BN_VIDEO_LOAD = 1;
    public static final int BN_VIDEO_SHOW = 2;
    public static final int BN_VIDEO_COMPLE = 3;
    public static final int BN_VIDEO_REWARDVERIFY = 4;
    public static final int BN_VIDEO_ERROR = 5;
    public static final int BN_VIDEO_CLOSE = 6;
    public static final int BN_VIDEO_CLICK = 7;
    public static final int BN_VIDEO_CACHE = 8;

    private static BnVideoManager bnVideoManager;

    /**
     * Created lazily once under the class lock. All the ad state below is shared by every caller
     * through this one instance.
     */
    public static BnVideoManager getInstance() {
        if (bnVideoManager == null) {
            synchronized (BnVideoManager.class) {
                if (bnVideoManager == null) {
                    bnVideoManager = new BnVideoManager();
                }
            }
        }
        return bnVideoManager;
    }

    /**
     * 点击移动端场景 调用移动端广告
     *
     * @param adEntity      广告数据
     * @param onMoveResult  回调
     */
    public void showMoveAd(BnAdEntity adEntity, OnMoveResult onMoveResult) {
        SmallLog.show("BnVideoManager", "start show bn move Ad");
        // A null callback returns silently, with no statistics and no change of state.
        if (onMoveResult == null) {
            return;
        }
        Context context = BnSmallManager.getInstance().getContext();
        // Only the loading value 1 blocks a new request. While it holds, the request is reported
        // as an error and does not replace the stored callback. Error and close set the state to
        // 2, which lets the next call through.
        if (bnVideoState == BN_VIDEO_LOAD) {
            StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC,"当前视频正在加载，请勿重复展示", adEntity != null ? adEntity.getUploadParams() : null);
            onMoveResult.result(Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_show_ad_now)));
            return;
        }
        // The entity is stored before it is checked, so a rejected call with a null or id-less
        // entity still replaces the one that bnVideoResult and clickAdButton use.
        bnAdEntity = adEntity;
        if (adEntity == null) {
            SmallLog.show("BnVideoManager", "the ad entity is null");
            StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC,"获取广告ID为空，请传入有效的广告ID", null);
            onMoveResult.result(Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_ad_show_error_id_null)));
            return;
        }
        String adid = null;
        // A missing link anywhere in the entity chain lands in the catch and leaves adid null, so
        // it is reported the same way as an empty id.
        try{
            adid = adEntity.getAdObtainEntity().getAdunion_adid();
        }catch (Exception e){
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(adid)) {
            SmallLog.show("BnVideoManager", "the adId is null");
            StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC,"获取广告ID为空，请传入有效的广告ID", adEntity.getUploadParams());
            onMoveResult.result(Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_ad_show_error_id_null)));
            return;
        }
        // The state and the callback are set only after every check has passed. From here until an
        // error or close event arrives, further showMoveAd calls are refused.
        bnVideoState = BN_VIDEO_LOAD;
        this.onMoveResult = onMoveResult;
        //调用移动端广告页
        if (context != null) {
            Intent intent = new Intent(context, BnRewardVideoActivity.class);
            // The orientation is passed as a string: "0" for landscape and "1" for anything else.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                intent.putExtra("orientation", "0");
            } else {
                intent.putExtra("orientation", "1");
            }
            Bundle bundle = new Bundle();
            // Only the obtain entity goes into the bundle, under "ad_data"; the full entity stays
            // here for statistics and clicks.
            bundle.putSerializable("ad_data", adEntity.getAdObtainEntity());
            intent.putExtra("bn_bundle", bundle);
            context.startActivity(intent);
        }
    }


    /**
     * Maps events to callback codes: show 1, click 3, close 2, reward 4 and error 0 (error
     * passes msg through). Start, cache and load are only logged. onMoveResult is used directly,
     * so these events must follow a successful showMoveAd.
     */
    public void bnVideoResult(int type, String msg) {
        // The context is read for each event and used to resolve the message string of every
        // callback except error, which passes msg through.
        Context context = BnSmallManager.getInstance().getContext();
        switch (type) {
            case BN_VIDEO_START:
                //开始回调
                SmallLog.show("BnVideoManager", "bn video start");
                break;
            case BN_VIDEO_CACHE:
                //广告请求成功 正在缓存视频素材
                SmallLog.show("BnVideoManager", "bn video cache");
                break;
            case BN_VIDEO_LOAD:
                //广告请求成功 视频素材准备完成
                SmallLog.show("BnVideoManager", "bn video load");
                break;
            case BN_VIDEO_SHOW:
                //广告视频开始展示
                SmallLog.show("BnVideoManager", "bn video show");
                // Statistics are uploaded only when an entity is stored, but the callback below
                // runs either way.
                if (bnAdEntity != null) {
                    StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "view", null);
                }
                onMoveResult.result(Constant.AD_SHOW, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_ad_show)));
                break;
            case BN_VIDEO_COMPLE:
                //广告视频播放完毕
                SmallLog.show("BnVideoManager", "bn video comple");
                if (bnAdEntity != null) {
                    // Completion uploads "load" and sends no callback; the caller learns of the
                    // reward only through the REWARDVERIFY event.
                    StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "load", null);
                }
                break;
            case BN_VIDEO_REWARDVERIFY:
                //视频完整播放 奖励验证成功
                SmallLog.show("BnVideoManager", "bn video reward");
                if (bnAdEntity != null) {
                    // verify is always "1", and the other two keys are sent empty.
                    Map<String, String> params = new HashMap<>();
                    params.put("verify","1");
                    params.put("namd","");
                    params.put("amount","");
                    StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "reward", params);
                }
                onMoveResult.result(Constant.AD_ENCOURAGE, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_ad_show_complete)));
                break;
            // Error and close both move the state out of loading so that a new showMoveAd can
            // start.
            case BN_VIDEO_ERROR:
                //广告视频播放错误
                bnVideoState = 2;
                SmallLog.show("BnVideoManager", "bn video error");
                if (bnAdEntity != null) {
                    StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC,
                            context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_ad_show_error)),
                            bnAdEntity.getUploadParams());
                }
                // Unlike the other events, the caller receives the message passed in rather than a
                // fixed resource string.
                onMoveResult.result(Constant.AD_ERROR, msg);
                break;
            case BN_VIDEO_CLOSE:
                //广告关闭
                bnVideoState = 2;
                SmallLog.show("BnVideoManager", "bn video close");
                onMoveResult.result(Constant.AD_CLOSE, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_ad_close)));
                break;
            // clickAdButton reaches this case itself, after its own monitor upload and only when
            // no download is active.
            case BN_VIDEO_CLICK:
                SmallLog.show("BnVideoManager", "bn video click");
                if (bnAdEntity != null) {
                    StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "click", null);
                }
                onMoveResult.result(Constant.AD_CLICK, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_ad_click)));
                break;
        }
    }


    /**
     * The monitor upload runs before the clickState check, so every tap is reported even while a
     * download is active. It throws if no entity is stored or if its obtain data or ad info is
     * missing, and the exception reaches the caller.
     */
    public void clickAdButton(Bitmap bitmap, String title, String url, String packageName) throws Exception {
        //1.监控广告点击数据
        new StatisticsModel().uploadBnVideoClick(bnAdEntity.getAdObtainEntity().getBnAdinfo().getMonitor_url(),
                bnAdEntity.getAdObtainEntity().getAdunion_adid(),
                "3",
                bnAdEntity.getAdpos_id(),
                null);

        //防止重复点击下载
        if (clickState > 0) {
            // clickState 1 means running and 2 means paused, and both stop a tap from starting
            // another download.
            SmallLog.show("BnVideoManager", "click now , do not repeat");
            return;
        }
        Context context = BnSmallManager.getInstance().getContext();
        //回调广告点击
        bnVideoResult(BN_VIDEO_CLICK, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_ad_click)));
        //设置点击操作中
        clickState = 1;
        SmallLog.show("BnVideoManager", "will start action click");
        // The listener only tracks clickState. Failures reset 1 to 0 but leave a paused 2 alone,
        // complete and close reset any state to 0, stop sets 2 and startAgain sets 1. Progress and
        // install events are ignored.
        final BnDownloadHelper.OnDownloadListener downloadListener = new BnDownloadHelper.OnDownloadListener() {
            @Override
            public void loading(int pregress) {

            }

            @Override
            public void start(long total) {

            }

            @Override
            public void openApp() {

            }

            @Override
            public void installError(String msg) {

            }

            @Override
            public void loadfail(String msg) {
                // A failure reported while paused keeps the pause, so taps stay blocked until
                // complete, close or startAgain changes the state.
                if (clickState == 1) {
                    clickState = 0;
                }
            }

            @Override
            public void fail(int code, String msg) {
                if (clickState == 1) {
                    clickState = 0;
                }
            }

            @Override
            public void complete(String filePath) {
                clickState = 0;
            }

            @Override
            public void close() {
                clickState = 0;
            }

            @Override
            public void stop() {
                clickState = 2;
            }

            @Override
            public void startAgain() {
                clickState = 1;
            }

            @Override
            public void startInstall() {

            }
        };
        // Files go to the download folder under "jaltano/Ad/reward" on external storage. The new
        // helper replaces any earlier one held here.
        bnDownloadHelper = new BnDownloadHelper.Builder(context)
                .setDownloadType(0)
                .setNotice(true, bitmap, title)
                .setPackName(packageName)
                .setUrl(url)
                .setPath(FileUtils.getSDCardPath("jaltano/Ad/reward") + "/download")
                .setOnDownloadListener(downloadListener)
                .build();
        // clickState is already 1 at this point, so taps that arrive before any listener event are
        // ignored.
        bnDownloadHelper.download();
    }
}
