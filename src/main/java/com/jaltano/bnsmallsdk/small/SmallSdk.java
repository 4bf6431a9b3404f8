/*
 * Contract the game calls into: initialization, ad loading and showing, runtime permissions,
 * sharing, payment, exit, vibration, network state, server time, game statistics, and saving and
 * loading game data. All methods except pay, shake and uploadGame report back through an
 * ICallBack.
 */
package com.jaltano.bnsmallsdk.small;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * 小小游戏sdk接口
 */
public interface SmallSdk {

    void init(Context context, HashMap<String, Object> params, ICallBack iCallBack);

    void loadingAd(String adposId, HashMap<String, Object> params, ICallBack iCallBack);

    void showAd(String adposId, HashMap<String, Object> params, ICallBack iCallBack);

    void onRequestRunPermission(Activity activity, List<String> list, ICallBack iCallBack);

    void share(String info, ICallBack iCallBack);

    void pay();

    void exit(Context context, ICallBack iCallBack);

    void shake(int before_ms, String style);

    void sdkNetworkState(Context context, ICallBack iCallBack);

    void sdkGetServiceTime(ICallBack iCallBack);

    void uploadGame(HashMap<String, Object> params);

    void saveGameData(String data, ICallBack iCallBack);

    void getGameData(ICallBack iCallBack);
}
