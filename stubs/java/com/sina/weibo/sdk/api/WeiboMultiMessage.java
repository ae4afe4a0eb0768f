// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves and whose service
// can't be had here: the text and media of one Weibo share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public BaseMediaObject mediaObject;
    public ImageObject imageObject;
}
