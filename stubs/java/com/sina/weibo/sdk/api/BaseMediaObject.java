// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves and whose service
// can't be had here: the media part of a Weibo share.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
}
