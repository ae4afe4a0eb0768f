// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves and whose service
// can't be had here: a media part of a Weibo share.
package com.sina.weibo.sdk.api;

public class VoiceObject extends BaseMediaObject {
}
