package com.zaldavo.priveria.utils.data;

/**
 * Region fields hold numeric codes, not names. Field names double as JSON keys.
 */
public class UserBaseInfoDT extends BaseDT {
	public long user_id;// 用户ID
	public String username;// 用户名
	public String headimg;// 头像
	public int gender;// 性别
	public String user_sign;// 签名
	public String user_phone;// 手机号
	public String user_mail;// 邮箱
	public int provice;// 省
	public int city;// 市
	public int country;// 县
	public int state;// 用户来源渠道
	public long create_time;// 建立时间


}
