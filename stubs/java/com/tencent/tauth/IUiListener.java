// Stand-in for the QQ connect SDK (com.tencent.tauth), which no registry serves and whose
// service can't be had here: the callbacks of a QQ request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
