/*
 * A data holder for a user's profile and counts, with BaseDT supplying the shared response fields
 * such as code.
 */
package com.zaldavo.priveria.utils.data;

public class UserProfileDT extends BaseDT{
	public long user_id;
	public boolean is_follow;
	public String username;/**< "用户昵称"*/
	public String user_sign;/**< "账号签名"*/
	public String headimg;/**< "用户头像"*/
	public int fan_num;/**< "粉丝数"*/
	public int follow_num;/**< "关注数"*/
	public int video_num;/**< "视频数"*/
	public int time_all;/**< "视频时间总和"*/
}
