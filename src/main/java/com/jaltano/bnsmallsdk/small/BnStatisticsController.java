/*
 * Maps app lifecycle events onto statistics. Going to the background ends the online session
 * through StatisticsSdk.leaveEnd, and coming back starts a new one with leaveStart. exit and
 * onDestroy flush queued reports through BnQueueFileManager.sendAll. The background flag is only
 * stored here, and nothing in this class reads it.
 */
package com.jaltano.bnsmallsdk.small;

import com.jaltano.bnsmallsdk.statistics.StatisticsSdk;
import com.jaltano.bnsmallsdk.utils.BnQueueFileManager;
import com.jaltano.bnsmallsdk.utils.SmallLog;

import java.util.HashMap;

/**
 * 统计控制器：前后台切换、退出时的统计
 */
public class BnStatisticsController {

    // 是否在后台
    private boolean background = false;

    public boolean isBackground() {
        return background;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }

    /**
     * 切到后台，上报离开
     */
    public void goAppToHome() {
        SmallLog.show("BnStatisticsController", "go app to home");
        StatisticsSdk.getInstance().leaveEnd();
    }

    /**
     * 从后台返回，上报回来
     */
    public void backAppFromHome() {
        SmallLog.show("BnStatisticsController", "back app from home");
        StatisticsSdk.getInstance().leaveStart();
    }

    /**
     * 退出，发送队列中的统计
     */
    public void exit() {
        BnQueueFileManager.getInstance().sendAll();
    }

    public void onDestroy() {
        BnQueueFileManager.getInstance().sendAll();
    }

    /**
     * 上报游戏数据
     */
    public void uploadGame(HashMap<String, Object> params) {
        StatisticsSdk.getInstance().uploadGame(params);
    }
}
