// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves and whose app
// can't be had here: the base of the answers WeChat hands back to the app's wxapi activities.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;
    public String transaction;
}
