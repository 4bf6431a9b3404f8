/** Stand-in for the QQ open SDK's IUiListener: the result of a share. */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
