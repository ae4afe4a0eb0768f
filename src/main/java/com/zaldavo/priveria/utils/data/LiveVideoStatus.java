/*
 * Live counters for a broadcast plus a userstate value; canModifyPlayback is true only when
 * userstate equals 2.
 */
package com.zaldavo.priveria.utils.data;

public class LiveVideoStatus extends BaseDT {
	// 直播赞数量
	public int upvote_num;
	// 在线人数
	public int user_num;
	public int userstate;

	
	public boolean canModifyPlayback() {
		return userstate == 2;
	}
}
