/*
 * Dialog fragment that shows a page in a WebView filling a dialog with no title bar. setData and
 * setIsHideBar must be called before the dialog is created, because onCreateDialog reads both
 * fields only then.
 */
package com.jaltano.bnsmallsdk.widget.webview;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 全屏网页弹窗
 */
public class BnFullscreenWebDialog extends DialogFragment {
    private String url;
    //1 隐藏状态栏
    private int isHideBar;

    public static BnFullscreenWebDialog newInstance() {
        return new BnFullscreenWebDialog();
    }

    public void setData(String url) {
        this.url = url;
    }

    public void setIsHideBar(int isHideBar) {
        this.isHideBar = isHideBar;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);
        WebView webView = new WebView(getActivity());
        // JavaScript is switched on before loading, so the page's scripts run.
        webView.getSettings().setJavaScriptEnabled(true);
        //在弹窗内打开链接
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        dialog.setContentView(webView);
        // Only the value 1 adds the fullscreen flag; any other value leaves the status bar shown.
        if (isHideBar == 1) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        return dialog;
    }
}
