/*
 * Groups the play, like, comment, follow, buy and price fields of one video in public fields with
 * no accessors, so any code holding the object can change them directly.
 */
package com.zaldavo.priveria.data;

public class VideoDetailBeen {
    public long userId;
    public long tid;
    public String live_id;
    public String playUrl;
    public int likeStatus;
    public int likeNum;
    public int commentNum;
    public int followStatus;
    public int buyStatus;
    /**
     * An int, so it holds whole numbers only, within int range.
     */
    public int price;
    public String video;
    public String cover;
    public String videoSize;
}
