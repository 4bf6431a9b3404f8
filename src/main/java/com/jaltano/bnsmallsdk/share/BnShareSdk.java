/*
 * Shares server-supplied page content to WeChat (types 0 and 1) or to QQ (2 for QQ, 3 for Qzone).
 * init creates the WeChat and QQ clients from the app IDs in the init data, and share dispatches
 * by type. QQ results arrive through IUiListener once the host forwards onActivityResult here.
 * WeChat gives no direct result: share stores the pending listener and details, toWxsendMessage
 * marks the trip to WeChat, and backWxsendMessage treats the return as success and fires the
 * listener once.
 */
package com.jaltano.bnsmallsdk.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jaltano.bnsmallsdk.share.entity.BnShareInfoEntity;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.small.Constant;
import com.jaltano.bnsmallsdk.small.entity.InitEntity;
import com.jaltano.bnsmallsdk.statistics.StatisticsSdk;
import com.jaltano.bnsmallsdk.utils.SmallLog;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * 分享sdk：微信好友/朋友圈，QQ/QQ空间
 */
public class BnShareSdk {

    private static final String TAG = "BnShareSdk";

    private static volatile BnShareSdk bnShareSdk;

    private Tencent tencent;
    /**
     * Listener for the QQ share in flight; it is cleared once Tencent dispatches a result.
     */
    private IUiListener qqListener;
    // 等待从微信返回的分享
    private OnShareLitsener wxLitsener;
    /**
     * Type, extra and server msg are saved so the delayed WeChat result can be reported after the
     * user comes back.
     */
    private int wxType;
    private String wxExtra;
    private String wxMsg;
    /**
     * Set when leaving for WeChat with a share pending; it guards backWxsendMessage so each trip
     * gives one success report.
     */
    private boolean isInWx = false;

    public static BnShareSdk getInstance() {
        if (bnShareSdk == null) {
            synchronized (BnShareSdk.class) {
                if (bnShareSdk == null) {
                    bnShareSdk = new BnShareSdk();
                }
            }
        }
        return bnShareSdk;
    }

    /**
     * 用服务器下发的分享appid初始化微信和QQ
     */
    public void init() {
        InitEntity initEntity = BnSmallManager.getInstance().getInitEntity();
        Context context = BnSmallManager.getInstance().getContext();
        if (initEntity == null) {
            SmallLog.show(TAG, "init share error, the initdata is null");
            return;
        }
        // Each client is created only when its ID is non-empty. A missing WeChat ID leaves the
        // helper uninitialised, so its share returns false. A missing QQ ID leaves tencent null,
        // so QQ shares report that QQ is not initialised.
        if (!TextUtils.isEmpty(initEntity.getWxshare_appid())) {
            WxShareHelper.getInstance().init(context, initEntity.getWxshare_appid());
        }
        if (!TextUtils.isEmpty(initEntity.getQqshare_appid())) {
            tencent = Tencent.createInstance(initEntity.getQqshare_appid(), context);
        }
    }

    /**
     * 分享，结果回调 litsener.result(type, code, extra, msg)
     *
     * @param type 0 微信好友，1 微信朋友圈，2 QQ，3 QQ空间
     * @param msg  服务器反馈的msg
     */
    public void share(Activity activity, int type, final String extra, final String msg, BnShareInfoEntity info, final OnShareLitsener litsener) {
        final String typeStr = String.valueOf(type);
        // Any type other than 0 or 1 takes the QQ path; type 2 goes to QQ and every other value
        // goes to Qzone.
        if (type == 0 || type == 1) {
            // Stored before sending; a new WeChat share overwrites any earlier pending one.
            wxLitsener = litsener;
            wxType = type;
            wxExtra = extra;
            wxMsg = msg;
            if (!WxShareHelper.getInstance().share(type == 1, info)) {
                // Clears the pending listener so that a later return from WeChat cannot also
                // report success.
                wxLitsener = null;
                litsener.result(typeStr, Constant.CODE_ERROR, extra, "微信分享失败");
            }
            return;
        }
        if (tencent == null) {
            litsener.result(typeStr, Constant.CODE_ERROR, extra, "QQ分享未初始化");
            return;
        }
        // Replaces any earlier QQ listener; each share gets its own listener that reports its
        // result.
        qqListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                litsener.result(typeStr, Constant.CODE_SUCCESS, extra, msg);
            }

            @Override
            public void onError(UiError uiError) {
                litsener.result(typeStr, Constant.CODE_ERROR, extra, uiError.errorMessage);
            }

            @Override
            public void onCancel() {
                litsener.result(typeStr, Constant.CODE_ERROR, extra, "取消分享");
            }
        };
        Bundle params = new Bundle();
        params.putString(QQShare.SHARE_TO_QQ_TITLE, info.getTitle());
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, info.getDesc());
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, info.getLink());
        // QQ takes the default type with a single image URL, while Qzone takes a list of image
        // URLs, which is empty when there is no icon.
        if (type == 2) {
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, info.getIcon());
            tencent.shareToQQ(activity, params, qqListener);
        } else {
            ArrayList<String> images = new ArrayList<>();
            if (!TextUtils.isEmpty(info.getIcon())) {
                images.add(info.getIcon());
            }
            params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
            params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
            tencent.shareToQzone(activity, params, qqListener);
        }
    }

    /**
     * QQ分享结果
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // onActivityResultData returns true when it handled the result; the listener is then
        // dropped so later results do not reach it.
        if (qqListener != null && Tencent.onActivityResultData(requestCode, resultCode, data, qqListener)) {
            qqListener = null;
        }
    }

    /**
     * 去往微信
     */
    public void toWxsendMessage() {
        // Resets the helper's flag so this trip is counted once. The method then returns early
        // when no WeChat share is pending, for example after a failed send.
        WxShareHelper.getInstance().setIsToWx(false);
        if (wxLitsener == null) {
            return;
        }
        isInWx = true;
        // Records the share request before the user is in WeChat; the success upload happens on
        // return.
        StatisticsSdk.getInstance().uploadShare(Constant.UPLOAD_SHAREREQ, wxType, wxExtra);
    }

    /**
     * 从微信返回，视为分享成功
     */
    public void backWxsendMessage() {
        // Acts only after toWxsendMessage, so unrelated returns to the app report nothing.
        if (!isInWx) {
            return;
        }
        isInWx = false;
        SmallLog.show(TAG, "back from wx, share success");
        StatisticsSdk.getInstance().uploadShare(Constant.UPLOAD_SHARESUCC, wxType, wxExtra);
        // The listener is cleared before it is called, so a callback that starts a new share keeps
        // its new pending listener.
        OnShareLitsener litsener = wxLitsener;
        wxLitsener = null;
        litsener.result(String.valueOf(wxType), Constant.CODE_SUCCESS, wxExtra, wxMsg);
    }
}
