/*
 * Public-field holder for a detail view: text and media strings, integer counters and states,
 * string lists, RecentModel entries and long ids. Nothing has a default, so the lists start null.
 */
package com.zaldavo.priveria.model;

import java.util.List;

public class DynamicDetailModel {

    public String cover, imgSize, label, liveCover, videoSize, liveId, text, img, recent, video;
    public int price, type, buyStatus, follow, likeStatus, likeNum, commentNum, trendNum, playNum, gender;
    public List<String> imgs, labels;
    public List<RecentModel> recents;
    public String liveTitle, headimg, nickname, distance, tip;
    public long userId, tid, createTime;

}
