/*
 * Holds one launch-screen advert: image address, content, due time, type and countdown.
 */
package com.zaldavo.priveria.data;

public class LaunchAdvertBeen {
    public String advert_img_url;
    public String content;//内容
    public long duetime;
    /**
     * type==0会跳到html里面   1图片
     * type==2跳到直播房间
     *
     */
    public int type;
    public int time;//倒计时时间
}
