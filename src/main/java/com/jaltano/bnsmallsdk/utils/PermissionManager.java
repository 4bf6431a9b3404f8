/*
 * Runs runtime permission requests and reports one result per request through a stored ICallBack.
 * onRequestRunPermission answers at once when nothing is missing; otherwise it keeps the list and
 * the callback and asks the system. The result arrives through onRequestPermissionsResult, or
 * through onResume when the permissions are found granted on return. Both paths end in finish,
 * which clears the pending state before calling back, so the callback fires at most once. Only one
 * request is tracked, and a new one replaces the previous callback.
 */
package com.jaltano.bnsmallsdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jaltano.bnsmallsdk.small.Constant;
import com.jaltano.bnsmallsdk.small.ICallBack;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限申请
 */
public class PermissionManager {

    /**
     * onRequestPermissionsResult compares against this fixed code to ignore results that belong to
     * other requests.
     */
    public static final int REQUEST_CODE = 1024;
    private static PermissionManager instance;
    // 等待结果的申请
    private List<String> pendingList;
    private ICallBack pendingBack;

    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    private List<String> getDenied(Activity activity, List<String> list) {
        List<String> denied = new ArrayList<>();
        // Below API 23 permissions are granted at install time, so nothing counts as denied. A
        // null list also yields an empty result.
        if (Build.VERSION.SDK_INT < 23 || list == null) {
            return denied;
        }
        for (String permission : list) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * 申请未授予的权限，全部授予回调1，否则回调0并带上被拒绝的权限
     */
    public void onRequestRunPermission(Activity activity, List<String> list, ICallBack back) {
        List<String> denied = getDenied(activity, list);
        if (denied.isEmpty()) {
            SmallLog.show("PermissionManager", "all permission granted");
            back.result(Constant.CODE_SUCCESS, new JSONObject());
            return;
        }
        SmallLog.show("PermissionManager", "request permission " + denied);
        // The full list is stored, not just the denied part, so later checks look at every
        // requested permission again.
        pendingList = list;
        pendingBack = back;
        activity.requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pendingBack == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        // Each permission is paired with its result, up to the length of the shorter array.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // 结果为空时（申请被中断）按当前状态判断
        if (permissions.length == 0) {
            denied = getDenied(activity, pendingList);
        }
        finish(denied);
    }

    /**
     * 返回页面时重新检查未完成的申请
     */
    public void onResume(Activity activity) {
        // This completes the request when permissions are granted outside the dialog. Only an
        // all-granted check finishes it here; otherwise it keeps waiting.
        if (pendingBack != null && getDenied(activity, pendingList).isEmpty()) {
            SmallLog.show("PermissionManager", "permission granted on resume");
            finish(new ArrayList<String>());
        }
    }

    private void finish(List<String> denied) {
        // The pending fields are read and cleared before the callback runs, so a callback that
        // starts another request does not have its new state wiped.
        ICallBack back = pendingBack;
        pendingBack = null;
        pendingList = null;
        JSONObject jsonObject = new JSONObject();
        try {
            if (!denied.isEmpty()) {
                jsonObject.put("denied", new JSONArray(denied));
                jsonObject.put("msg", "权限被拒绝");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SmallLog.show("PermissionManager", "permission result " + denied);
        // For example, when two permissions are asked and one is refused, the result is 0 with
        // {"denied":[that one],"msg":...}. When all are granted, the result is 1 with an empty
        // object.
        back.result(denied.isEmpty() ? 1 : 0, jsonObject);
    }
}
