package com.zaldavo.priveria.utils.data;

import com.tool.utils.Utils;

public class VideoItemDT {
    public String live_id;/**< "直播ID"*/
    public String title;/**< "标题"*/
    public String location;/**< "直播地点"*/
    public String cover;/**< "直播封面"*/
    public int playback;/**< "是否可以回放(未认证:1, 已认证:2, 取决于短商认证)"*/
    public String playbackurl;/**< "回看地址"*/
    public long start_time;/**< "直播时间戳"*/
    public int upvote_num;/**< "直播点赞人数"*/
    public int user_num;/**< "直播在线人数"*/
    public long user_id;/**< "用户ID"*/
    public String username;/**< "昵称"*/
    public String user_sign;/**< "用户签名"*/
    public String headimg;/**< "直播头像"*/
    public int live_status;/**< "1：直播中 3:直播已结束"*/

    public VideoItemDT(){
    }

    public boolean isLiving(){
        return live_status == 1;
    }

    /**
     * Replay needs all three: ended (3), verified playback (2), and a non-empty playbackurl.
     * Non-short-circuit & evaluates every term, including the playbackurl check.
     */
    public boolean canPlayBack(){
        return live_status == 3 & playback == 2 & Utils.isNotEmpty(playbackurl);
    }
}
