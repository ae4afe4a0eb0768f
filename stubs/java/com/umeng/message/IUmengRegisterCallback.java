// Stand-in for the Umeng push SDK (com.umeng.message), which no registry serves and whose
// service can't be had here: the result of a push registration.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
