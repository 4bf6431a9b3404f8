/*
 * Shows a splash ad full screen. onCreate reads the ad entity from the intent, covers the screen
 * with a white placeholder holding a logo, starts a one-second countdown and hands the container
 * to BnAdSDK.openSplashAd with this page as listener. Results come back through result(): a show
 * removes the placeholder and stops the countdown, while a close or an error finishes the page. If
 * no show arrives before the countdown runs out, the page finishes with an error. The isCallBack
 * flag lets only one final result reach the SDK, sent from either splashFinish or onDestroy.
 */
package com.jaltano.bnsmallsdk.ad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaltano.bnsmallsdk.BnR;
import com.jaltano.bnsmallsdk.ad.entity.BnAdEntity;
import com.jaltano.bnsmallsdk.small.Constant;
import com.jaltano.bnsmallsdk.utils.SmallLog;
import com.jaltano.bnsmallsdk.utils.UIManager;

/**
 * 开屏页面
 */
public class BnSplashActivity extends Activity implements OnSplashResult {

    //当前开屏页面需要显示的广告数据
    private BnAdEntity bnAdEntity;
    //容纳所有界面的view
    private FrameLayout contenView;
    //缓冲界面view
    private RelativeLayout emptyView;

    //设置的广告显示时间
    private int limitTime = 3;
    //时间更新间隔
    private static final int TIME_SPACE = 1000;
    //时间切换handler
    private Handler timeHandler;

    //限制时间Runnable
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            // With limitTime 3, the first run comes 1 s after startCountDown and counts 3→2. It
            // counts 2→1 at 2 s and 1→0 at 3 s, and only the run at 4 s finds 0, so the timeout
            // takes limitTime + 1 seconds.
            if (limitTime > 0) {
                SmallLog.show("BnSplashActivity", "close time "+limitTime);
                limitTime--;
                //循环倒计时
                timeHandler.postDelayed(this, TIME_SPACE);
            } else {
                // A show sets timeState to 1 and removes the pending runnable, so this branch only
                // ends a page that is still loading. The runnable is not posted again after it
                // reaches here.
                if (timeState == 0) {
                    //倒计时结束
                    SmallLog.show("BnSplashActivity", "limitTime overtime");
                    String showError = getResources().getString(UIManager.getString(BnSplashActivity.this, BnR.string.bn_tips_ad_show_error));
                    splashFinish(Constant.AD_ERROR, showError);
                }
            }
        }
    };

    //是否发送过回调 避免重复发送
    private boolean isCallBack = false;
    //默认回调状态
    private int defaultCode = Constant.AD_ERROR;
    //默认回调内容
    private String defaultMsg = "开屏页内部错误";

    //开屏页状态 0 加载中 1 展示中 2 已关闭
    private int timeState = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SmallLog.show("BnSplashActivity", "BnSplashActivity onCreate");
        // A non-null state means the system rebuilt the page. The ad entity and views are not
        // restored, so the page reports an error and closes instead of showing again.
        if (savedInstanceState != null) {
            //页面回收 重建 结束本页面返回
            String errorMsg = getResources().getString(UIManager.getString(this, BnR.string.bn_tips_ad_show_error));
            splashFinish(Constant.AD_ERROR, errorMsg);
            return;
        }
        initData();
        // initData has already answered and finished the page when the intent data was wrong.
        if (isFinishing()) {
            return;
        }
        //初始化handler
        timeHandler = new Handler(Looper.getMainLooper());

        // The FrameLayout becomes the whole content view and is also the container passed to
        // openSplashAd. It must exist before initView, which adds the placeholder to it.
        contenView = new FrameLayout(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(contenView, params);
        initView();
        // The countdown starts before openSplashAd is called, so the timeout also covers the time
        // the SDK spends loading the ad.
        startCountDown();
        //开启开屏页展示
        BnAdSDK.getInstance().openSplashAd(bnAdEntity, contenView, this);
    }

    //初始化数据
    private void initData() {
        try {
            Intent intent = getIntent();
            if (intent == null) {
                String errorMsg = getResources().getString(UIManager.getString(this, BnR.string.bn_tips_intent_page_error));
                splashFinish(Constant.AD_ERROR, errorMsg);
                return;
            }
            // A missing bundle makes getBundleExtra return null, and the next line then throws.
            // The catch below turns that, a wrong entity type and a non-numeric limitTime into the
            // same intent error.
            Bundle bundle = intent.getBundleExtra("bn_bundle");
            bnAdEntity = (BnAdEntity) bundle.getSerializable("ad_data");
            if (bnAdEntity == null ||
                    bnAdEntity.getParams() == null ||
                    bnAdEntity.getParams().size() <= 0) {
                SmallLog.show("BnSplashActivity", "bnAdEntity data is null or params is null");
                String errorMsg = getResources().getString(UIManager.getString(this, BnR.string.bn_tips_intent_page_error));
                splashFinish(Constant.AD_ERROR, errorMsg);
                return;
            }
            // limitTime is read from params as a String, so "5" gives 5. A value of another type
            // fails the cast and lands in the catch.
            if (bnAdEntity.getParams().containsKey("limitTime")) {
                String limit = (String) bnAdEntity.getParams().get("limitTime");
                limitTime = Integer.parseInt(limit);
                SmallLog.show("BnSplashActivity", "setting limt time "+limitTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SmallLog.show("BnSplashActivity", "get intent data error, " + e.getMessage());
            String errorMsg = getResources().getString(UIManager.getString(this, BnR.string.bn_tips_intent_page_error));
            splashFinish(Constant.AD_ERROR, errorMsg);
            return;
        }
        //数据校验
        if (limitTime <= 0) {
            limitTime = 3;
        }
    }

    private void initView(){
        try{
            SmallLog.show("BnSplashActivity", "set empty view");
            emptyView = new RelativeLayout(this);
            emptyView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            emptyView.setBackgroundColor(Color.parseColor("#ffffff"));
            ImageView iv = new ImageView(this);
            iv.setImageResource(UIManager.getDrawable(this, BnR.drawable.test_logo));
            // The logo is 540 by 540 pixels and is pinned to the bottom centre of the white
            // placeholder.
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(540, 540);
            rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            rp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            emptyView.addView(iv, rp);
            contenView.addView(emptyView);
        }catch (Exception e){
            //防止上方问题导致开屏页无内容
            SmallLog.show("BnSplashActivity", "add emptyview error, " + e.getMessage());
            e.printStackTrace();
        }
    }

    //开始时间倒计时
    private void startCountDown() {
        // closeCountDown nulls both fields and a show sets timeState to 1, so after either of
        // these a call here does nothing.
        if (timeHandler != null && timeRunnable != null && timeState == 0) {
            timeHandler.postDelayed(timeRunnable, TIME_SPACE);
        }
    }

    //结束时间倒计时
    private void closeCountDown() {
        try {
            // Nulling the handler and runnable after removing them makes the stop final, because
            // startCountDown cannot post again. A second call reaches the catch.
            timeHandler.removeCallbacks(timeRunnable);
            timeHandler.removeCallbacksAndMessages(null);
            timeHandler = null;
            timeRunnable = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //开屏页展示成功
    public void startSplashShow() {
        SmallLog.show("BnSplashActivity", "start splash in activity");
        timeState = 1;
        closeCountDown();
        //移除 empty view
        try {
            // Removing the placeholder uncovers whatever the ad has drawn in the container.
            contenView.removeView(emptyView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //开屏页展示失败
    public void splashShowError(int code, String msg) {
        SmallLog.show("BnSplashActivity", "error splash in activity");
        // State 2 marks the page as closed, so a countdown runnable that is still pending will not
        // report a timeout.
        timeState = 2;
        // 将错误内容缓存下来 如果由于context丢失 本页面在显示状态被关闭 可以拿到默认回调信息
        defaultCode = code;
        defaultMsg = msg;
        splashFinish(code, msg);
    }

    //开屏页关闭
    public void splashClose(int code, String msg) {
        SmallLog.show("BnSplashActivity", "finish splash in activity");
        timeState = 2;
        // 将错误内容缓存下来 如果由于context丢失 本页面在显示状态被关闭 可以拿到默认回调信息
        defaultCode = code;
        defaultMsg = msg;
        splashFinish(code, msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SmallLog.show("BnSplashActivity", "onDestroy in activity, and state is "+timeState);
        // This only happens when the page was destroyed without going through splashFinish. In
        // that case the SDK gets the default error, or the code and message cached by the last
        // close or error.
        if (!isCallBack) {
            //如果回调没有发送 则发送
            BnAdSDK.getInstance().getSplashResult(bnAdEntity, defaultCode, defaultMsg);
            isCallBack = true;
        }
    }

    //关闭本页面
    private void splashFinish(int code, String msg) {
        SmallLog.show("BnSplashActivity", "call back to sdk in activity");
        // Only the first call reaches the SDK; later calls just finish again. For example, when
        // initData fails, its error is sent once here and onDestroy sends nothing more.
        if (!isCallBack) {
            BnAdSDK.getInstance().getSplashResult(bnAdEntity, code, msg);
            isCallBack = true;
        }
        finish();
    }

    //开屏页展示回调 0 错误 1 展示 2 关闭 3 点击
    @Override
    public void result(int code, String msg) {
        // Show and click are forwarded directly and do not set isCallBack, so the final close or
        // error still goes out later through splashFinish. Codes other than these four are
        // ignored.
        switch (code) {
            case Constant.AD_SHOW:
                startSplashShow();
                BnAdSDK.getInstance().getSplashResult(bnAdEntity, code, msg);
                break;
            case Constant.AD_CLOSE:
                splashClose(code, msg);
                break;
            case Constant.AD_CLICK:
                BnAdSDK.getInstance().getSplashResult(bnAdEntity, code, msg);
                break;
            case Constant.AD_ERROR:
                splashShowError(code, msg);
                break;
        }
    }
}
