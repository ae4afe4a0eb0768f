/*
 * Public-field comment holder that keeps the reply target's replyUserId and replyNickname next to
 * the author's own fields.
 */
package com.zaldavo.priveria.model;

public class TrendCommentModel {

    public String headimg, nickname, content, distance;
    public long userId, cid, createTime, replyUserId;
    public int gender, likeNum, likeStatus;
    public String replyNickname;

}
