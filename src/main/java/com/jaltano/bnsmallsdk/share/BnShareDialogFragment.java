/*
 * Share picker dialog with one button per entry in listData. A tap dismisses the dialog, asks
 * BnShareModel for share content of that type, and hands the content to BnShareSdk, which reports
 * the outcome to the listener. setData and setOnShareLitsener must be called before the dialog is
 * shown, because onCreateView iterates listData and both the cancel and failure paths call the
 * listener directly.
 */
package com.jaltano.bnsmallsdk.share;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jaltano.bnsmallsdk.share.entity.BnShareInfoEntity;
import com.jaltano.bnsmallsdk.share.entity.ShareViewEntity;
import com.jaltano.bnsmallsdk.small.Constant;
import com.jaltano.bnsmallsdk.utils.SmallLog;

import java.util.List;

/**
 * 分享页面：列出分享渠道，点击后获取分享数据并分享
 */
public class BnShareDialogFragment extends DialogFragment {

    private static final String TAG = "BnShareDialogFragment";

    private String extra;
    private List<ShareViewEntity> listData;
    private OnShareLitsener onShareLitsener;

    public void setData(String extra, List<ShareViewEntity> listData) {
        this.extra = extra;
        this.listData = listData;
    }

    public void setOnShareLitsener(OnShareLitsener onShareLitsener) {
        this.onShareLitsener = onShareLitsener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is built in code: buttons are stacked vertically in listData order.
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        for (final ShareViewEntity entity : listData) {
            Button button = new Button(getActivity());
            button.setText(entity.name);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click handler captures its own entity, so the type always matches its
                    // button.
                    share(entity.type);
                }
            });
            layout.addView(button);
        }
        return layout;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        SmallLog.show(TAG, "share cancel");
        // The type is empty because no channel was picked.
        onShareLitsener.result("", Constant.CODE_ERROR, extra, "取消分享");
    }

    /**
     * 获取分享数据后分享
     *
     * @param type 0 微信好友，1 微信朋友圈，2 QQ，3 QQ空间
     */
    private void share(final int type) {
        SmallLog.show(TAG, "share type " + type);
        // The activity is captured before dismissing because the fragment detaches afterwards and
        // getActivity may then return null; the asynchronous callback uses the captured activity.
        final Activity activity = getActivity();
        // Allowing state loss avoids an exception if the host's state has already been saved.
        dismissAllowingStateLoss();
        new BnShareModel().getShareInfo(type, new BnShareModel.ShareCallBack() {
            @Override
            public void result(int code, String message, BnShareInfoEntity bnShareInfoEntity) {
                if (code != Constant.CODE_SUCCESS || bnShareInfoEntity == null) {
                    SmallLog.show(TAG, "get share info error " + code + " " + message);
                    // The failure reports the chosen type, with the server message as the reason.
                    onShareLitsener.result(String.valueOf(type), Constant.CODE_ERROR, extra, message);
                    return;
                }
                // The server message is passed along so it can be reported when the share
                // succeeds.
                BnShareSdk.getInstance().share(activity, type, extra, message, bnShareInfoEntity, onShareLitsener);
            }
        });
    }
}
