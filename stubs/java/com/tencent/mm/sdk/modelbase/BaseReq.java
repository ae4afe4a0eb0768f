// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves and whose app
// can't be had here: the base of the requests the app sends to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
