/*
 * Holds one page of a user's live-video history, and addData merges later pages into it. Each item
 * carries stream addresses, viewer counts and a status.
 */
package com.zaldavo.priveria.utils.data;

import java.util.ArrayList;

public class UserLiveVideoHisListDT extends BaseDT{
	public int total_num;
	public ArrayList<UserLiveVideoHisItemDT> live_list;

    /**
     * Appends the new page's items and takes its total_num instead of summing. For example, 20
     * held items plus a page of 10 give 30 items and the page's total. When no list exists yet,
     * the items are copied into a new list, so later appends never change the page's own list.
     */
    public void addData(UserLiveVideoHisListDT addedList){
        if(addedList != null){
            total_num = addedList.total_num;
            if(addedList.live_list != null){
                if(live_list == null){
                    live_list = new ArrayList<UserLiveVideoHisItemDT>(addedList.live_list);
                }else{
                    live_list.addAll(addedList.live_list);
                }
            }
        }
    }

	public class UserLiveVideoHisItemDT{
		public String live_id;/**< "直播ID"*/
		public String title;/**< "标题"*/
		public String location;/**< "直播地点"*/
		public String cover;/**< "直播封面"*/
		public long take_time;/**< "可观看视频时长"*/
		public long start_time;/**< "直播时间戳"*/
		public long end_time;/**< "直播结束时间戳"*/
		public String live_high_uri;/**< "直播回看地址直播列表结果里返回的是回看地址"*/
		public String live_low_uri;/**< "直播列表结果里返回的是回看地址*/
		public String push_uri;/**< "直播推送地址"*/
		public String hls_uri;/**< "直播HLS播放地址"*/
		public String weibo_hls_uri;/**< "微博分享地址"*/
		public int upvote_num;/**< "直播点赞人数"*/
        public int user_num;/**< "直播观看人数"*/
        public int weibo_user_num; /**< "微博观看人数*/
        public int weixin_user_num; /**< "微信观看人数*/
		public long user_id;
		public String username;/**< "昵称"*/
		public String user_sign;/**< "用户签名"*/
		public int live_status;/**< "1：直播中, 3：已经结束直播"*/
		public int playback;/**< "是否可以回放(未认证:1, 已认证:2, 取决于短商认证)"*/

		public boolean isLiveOn(){
			return this.live_status == 1;
		}

		public boolean isPlayback(){
			return this.playback == 2;
		}
	}
}
