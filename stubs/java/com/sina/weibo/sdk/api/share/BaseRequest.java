// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves and whose service
// can't be had here: the base of the requests sent to Weibo.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
}
