// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves and whose app
// can't be had here: the content of a WeChat share.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    /** What a share carries, e.g. a web page. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
