/*
 * Manages floating ads: it gets the cover image reference ready and handles the click by starting
 * an APK download or opening a full-screen web page. loadingImg builds a loading id, attaches it
 * and the cover URL to the entity, and reports the outcome through OnLoadCallBack. showFloatAd
 * checks the entity's ad info, sends the click monitor report, and then branches on jump_type.
 * Type "1" leads to an icon fetch followed by downloadApk, and type "2" leads to showWebView.
 * Every outcome goes to StatisticsSdk and to OnShowAdCallBack, so each path calls the callback
 * exactly once unless the callback itself is null.
 */
package com.jaltano.bnsmallsdk.ad.bnad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.jaltano.basecompose.utils.FileUtils;
import com.jaltano.basecompose.utils.TimeUtil;
import com.jaltano.bnsmallsdk.BnR;
import com.jaltano.bnsmallsdk.ad.BnVideoModel;
import com.jaltano.bnsmallsdk.ad.entity.BnAdEntity;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.small.Constant;
import com.jaltano.bnsmallsdk.small.download.BnDownloadHelper;
import com.jaltano.bnsmallsdk.small.download.BnDownloadManager;
import com.jaltano.bnsmallsdk.small.download.OnDownloadPicCallback;
import com.jaltano.bnsmallsdk.statistics.StatisticsModel;
import com.jaltano.bnsmallsdk.statistics.StatisticsSdk;
import com.jaltano.bnsmallsdk.utils.SmallLog;
import com.jaltano.bnsmallsdk.utils.ToastUtils;
import com.jaltano.bnsmallsdk.utils.UIManager;
import com.jaltano.bnsmallsdk.widget.webview.BnFullscreenWebDialog;

/**
 * 悬浮广告管理
 *
 * @ClassName 悬浮广告管理
 */
public class BnFloatAdManager {

    /**
     * The field is volatile so that the double-checked locking in getInstance never publishes a
     * partly built instance to another thread.
     */
    private static volatile BnFloatAdManager bnFloatAdManager;//加载控制单例处理
    /**
     * The first check skips the lock once the instance exists, and the second check inside the
     * lock stops two threads that raced past the first from each creating an instance.
     */
    public static BnFloatAdManager getInstance() {
        if (bnFloatAdManager == null) {
            synchronized (BnFloatAdManager.class) {
                if (bnFloatAdManager == null) {
                    bnFloatAdManager = new BnFloatAdManager();
                }
            }
        }
        return bnFloatAdManager;
    }

    public interface OnLoadCallBack {
        /**
         * 广告请求预加载实例回调
         *
         * @param resultCode      code 5: 加载成功 0: 加载失败
         * @param msg             错误信息
         * @param loadId          广告ID
         * @param bnAdEntity      广告对象类
         */
        public void result(int resultCode, String msg, String loadId, BnAdEntity bnAdEntity);

    }

    /**
     * No network load happens here: success only needs a non-empty adunion_adid and cover. A null
     * callback returns at once and uploads no statistics.
     */
    public void loadingImg(BnAdEntity bnAdEntity, OnLoadCallBack bnLoadCallBack) {


        if (bnLoadCallBack == null) {
            return;
        }

        String adid = null;
        String cover = null;
        // A null BnAdinfo throws inside this block and is caught, which leaves cover null and
        // sends the method down the failure path.
        try {
            if (bnAdEntity != null && bnAdEntity.getAdObtainEntity() != null) {
                adid = bnAdEntity.getAdObtainEntity().getAdunion_adid();
                cover = bnAdEntity.getAdObtainEntity().getBnAdinfo().getCover();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Context context = BnSmallManager.getInstance().getContext();
        if (!TextUtils.isEmpty(adid) && !TextUtils.isEmpty(cover)) {
            // The loading id is the ad id with TimeUtil.unixTime() appended. For example, adid
            // "a1" and a time value of 1234 give "a11234".
            String loadingId = adid + TimeUtil.unixTime();

            BnAdEntity.AdLoadingResult adLoadingResult = new BnAdEntity.AdLoadingResult();
            adLoadingResult.setLoadingId(loadingId);
            //添加返回url
            adLoadingResult.setFloatPic(cover);
            // The loading id and the cover URL are stored on the entity itself, so the later show
            // call can read them from the same object.
            bnAdEntity.setAdLoadingResult(adLoadingResult);

            //上传成功
            StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "load", null);
            //成功返回 5 说明 加载成功
            bnLoadCallBack.result(Constant.AD_LOAD, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_loading_pic_success)), loadingId, bnAdEntity);
        } else {
            //需要上传加载失败 加载失败
            if(bnAdEntity != null){
                // The error statistic is skipped for a null entity, but the failure callback below
                // still runs, with a null loadId and that null entity.
                StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC, "悬浮广告加载失败，数据获取失败", bnAdEntity.getUploadParams());
            }
            //加载失败
            bnLoadCallBack.result(Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_get_data_error)), null, bnAdEntity);
        }

    }

    public interface OnShowAdCallBack {
        /**
         * 广告展示点击行為回調，返回的是广告对象类
         */
        public void result(int resultCode, String msg, BnAdEntity bnAdEntity);
    }


    /**
     * 悬浮广告展示点击
     */
    public void showFloatAd(BnAdEntity bnAdEntity, OnShowAdCallBack onShowAdCallBack) {
        // Without a callback nothing is reported, not even the click statistics. bnAdEntity must
        // be non-null, because it is dereferenced with no check.
        if (onShowAdCallBack == null) {
            return;
        }

        // This method and showWebView use getSadContext, while the loading and download code uses
        // getContext.
        Context context = BnSmallManager.getInstance().getSadContext();
        // Missing ad info ends the method with Constant.AD_ERROR before any click monitor report
        // is sent.
        if (bnAdEntity.getAdObtainEntity() == null || bnAdEntity.getAdObtainEntity().getBnAdinfo() == null) {
            SmallLog.show("BnFloatAdManager", "show float error, data have null");
            StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_float_ad_show_error_data_null)), bnAdEntity.getUploadParams());
            onShowAdCallBack.result(Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_float_ad_show_error_data_null)), bnAdEntity);
            return;
        }

        // The monitor click report goes out before jump_type and jump_url are checked, so it is
        // sent even when the method then fails on missing jump data.
        StatisticsModel statisticsModel = new StatisticsModel();
        //点击上报
        statisticsModel.uploadBnVideoClick(bnAdEntity.getAdObtainEntity().getBnAdinfo().getMonitor_url(),
                bnAdEntity.getAdObtainEntity().getAdunion_adid(), "3",
                bnAdEntity.getAdpos_id(), null);

        String jump_type = bnAdEntity.getAdObtainEntity().getBnAdinfo().getJump_type();
        final String jump_url = bnAdEntity.getAdObtainEntity().getBnAdinfo().getJump_url();
        // Both fields must be non-empty. An empty jump_url with a valid type still counts as
        // missing data.
        if (TextUtils.isEmpty(jump_type) || TextUtils.isEmpty(jump_url)) {
            SmallLog.show("BnFloatAdManager", "show float error, data have null");
            StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_float_ad_show_error_data_null)), bnAdEntity.getUploadParams());
            onShowAdCallBack.result(Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_float_ad_show_error_data_null)), bnAdEntity);
            return;
        }

        // When either the download branch or the web branch runs, control falls through to the
        // "click" upload and the Constant.AD_CLICK callback. For a download, that happens before
        // the icon or the APK has finished loading.
        if ("1".equals(jump_type)) {
            //下载类型 先判断是否正在下载如果正在下载 不再重复下载
            if (BnDownloadManager.getInstance().isDownloading(jump_url)) {
                // A download already in progress for the same jump_url is reported as
                // Constant.AD_ERROR, so repeated clicks do not start a second download of that
                // URL.
                SmallLog.show("BnFloatAdManager", "show float error, the url is download now");
                //上传
                StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_app_download_now)), bnAdEntity.getUploadParams());
                onShowAdCallBack.result(Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_app_download_now)), bnAdEntity);
                return;
            }

            //获取包名 名称 icon
            final String name = bnAdEntity.getAdObtainEntity().getBnAdinfo().getApp_title();
            String app_icon = bnAdEntity.getAdObtainEntity().getBnAdinfo().getApp_icon();
            final String packName = bnAdEntity.getAdObtainEntity().getBnAdinfo().getPackage_name();
            // The APK download waits for the icon fetch. It starts inside this callback in both
            // cases, with a null bitmap when the fetch fails.
            BnVideoModel.downloadPic(app_icon, new OnDownloadPicCallback() {

                @Override
                public void result(int resultCode, Bitmap bitmap) {
                    // Only resultCode 1 with a non-null bitmap counts as success. Any other result
                    // still downloads, just without an icon for the notice.
                    if (resultCode == 1 && bitmap != null) {
                        downloadApk(jump_url, name, bitmap, packName);
                    } else {
                        downloadApk(jump_url, name, null, packName);
                    }
                }
            });

        } else if ("2".equals(jump_type)) {
            //WebView
            showWebView(jump_url);
        } else {
            //上传
            StatisticsSdk.getInstance().uploadAdError(Constant.BNQD_UPLOAD_ERROR_LOGIC, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_click_error_no_type)), bnAdEntity.getUploadParams());
            // A jump_type other than "1" or "2" is reported as a click error and returns before
            // the success statistics.
            onShowAdCallBack.result(Constant.AD_ERROR, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_click_error_no_type)), bnAdEntity);
            return;
        }

        //跳转成功 上传成功
        StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "click", null);
        //返回结果，成功为 3
        onShowAdCallBack.result(Constant.AD_CLICK, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_click_success)), bnAdEntity);

    }


    private void showWebView(String jump_url) {

        //展示
        BnFullscreenWebDialog dialog = BnFullscreenWebDialog.newInstance();
        // The jump URL is the dialog's only content, and it is set before the dialog is shown.
        dialog.setData(jump_url);
        dialog.setIsHideBar(1);

        Context context = BnSmallManager.getInstance().getSadContext();
        // The platform getFragmentManager needs an Activity, so any other context only shows a
        // toast. The caller still reports the click as a success, because this method returns no
        // result.
        if (context instanceof Activity) {
            dialog.show(((Activity) context).getFragmentManager(), "fullscreen_web_dialog");
        } else {
            ToastUtils.show("页面跳转失败");
        }

    }

    /**
     * Starts a download of the APK at url, with a notice that shows name and the optional bitmap.
     * packName is passed to the builder.
     */
    private void downloadApk(String url, String name, Bitmap bitmap, String packName) {
        //创建监听后开始下载
        BnDownloadHelper.OnDownloadListener listener = new BnDownloadHelper.OnDownloadListener() {
            // Of the listener callbacks, only start shows a toast, and complete, fail and loadfail
            // only write to the log. The rest do nothing, so no download outcome reaches the ad
            // caller or StatisticsSdk.
            @Override
            public void start(long fileLength) {
                Context context = BnSmallManager.getInstance().getContext();
                ToastUtils.show(context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_start_download)));
            }

            @Override
            public void startInstall() {

            }

            @Override
            public void loading(int precent) {

            }

            @Override
            public void stop() {

            }

            @Override
            public void complete(String filePath) {
                SmallLog.show("BnFloatAdManager", "download apk complete");
            }

            @Override
            public void fail(int code, String msg) {
                SmallLog.show("BnFloatAdManager", "download apk fail " + code + "  " + msg);
            }

            @Override
            public void openApp() {

            }

            @Override
            public void installError(String filePath) {

            }

            @Override
            public void startAgain() {

            }

            @Override
            public void close() {

            }

            @Override
            public void loadfail(String msg) {
                SmallLog.show("BnFloatAdManager", "download apk loadfail " + msg);
            }
        };

        Context context = BnSmallManager.getInstance().getContext();
        // The file is saved in a "download" folder under the "jaltano/Ad/test" path that
        // FileUtils.getSDCardPath builds. build() must come before download().
        new BnDownloadHelper.Builder(context)
                .setDownloadType(0)
                .setNotice(true, bitmap, name)
                .setUrl(url)
                .setOnDownloadListener(listener)
                .setPackName(packName)
                .setPath(FileUtils.getSDCardPath("jaltano/Ad/test") + "/download")
                .build().download();

    }


}
