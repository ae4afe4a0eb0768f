// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves and whose service
// can't be had here: who takes Weibo's answer to a share.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
