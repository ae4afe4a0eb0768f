/*
 * Chat message parsed by hand from one JSON string, using the KEY_ constants and a few literal
 * keys. Absent optional keys fall back to empty strings, zero, a fixed nickname or a fixed
 * timestamp. Messages whose sender is SYSTEM_MSG have the user name stripped from their content.
 */
package com.zaldavo.priveria.utils.data;

import org.json.JSONObject;

public class MessageData {

	public static final String KEY_MSG_TYPE = "msg_type";
	public static final String KEY_NICK_NAME = "nick_name";
	public static final String KEY_USER_NAME = "user_name";
	public static final String KEY_HEAD_URL = "image_head_url";
	public static final String KEY_HEAD_ICON_URL = "image_head_icon_url";
	public static final String KEY_ORIGIN = "origin";
	public static final String KEY_MSG_CONTENT = "content";
	public static final String KEY_PLAY_LOAD = "payload";
	public static final String KEY_EXHIBIT_ID = "goods_id";
	public static final String KEY_EXHIBIT_TITLE = "goods_title";
	public static final String KEY_EXHIBIT_IMG = "goods_img_url";
	public static final String KEY_EXHIBIT_LINK = "goods_link_url";
	public static final String KEY_ROOM_ID = "room_id";
	
	public static final String EMIT_CHAT_AUTH = "chat_auth";
	public static final String EMIT_SEND_MES = "send_message";

	public static final String MSG_TYPE_LOGIN = "login";
	public static final String MSG_TYPE_LOGOUT = "logout";
	public static final String MSG_TYPE_TEXT = "text";
	public static final String MSG_TYPE_UPVOTE = "upvote";
	public static final String MSG_TYPE_AUDIO = "audiomsg";
	public static final String MSG_TYPE_LIVE_END = "live_end";
	public static final String MSG_TYPE_EXHIBIT = "exhibitmsg";
	public static final String MSG_TYPE_KICK_USER = "kick_user";
	
	public static final String SYSTEM_MSG = "system";

	public String msg_type; // 信息类型 参看MSG_TYPE_*前缀常量
	public String nick_name; // 用户昵称
	public String user_name; // 用户名称 如果没有, 它则为nick_name
	public String image_head_url; // 用户头像url
	public String image_head_icon_url; // 头像缩略图
	public String origin; // 消息来源
	public String content; // 消息内容
	public long goods_id; // 商品id
	public String goods_title; // 商品标题
	public String goods_img_url; // 商品图片url
	public String goods_link_url; // 商品url
	public String room_id; // 聊天室ID
	public String amrid; // 语音文件名称
	public String audiolong; // 语音文件长度
	public String payload; // 原始数据
	public long timestamp; // 时间戳
	public int cur_user_num; //用户数
	public String from_user;
	public boolean isSystem = false;

	/**
	 * Parsing stops at the first exception: its stack trace is printed, fields set before it keep
	 * their values and the rest stay at Java defaults. A message lacking msg_type therefore has
	 * every field null or zero, and isSystem false.
	 */
	public MessageData(String jsonMes) {
		try {
			JSONObject json = new JSONObject(jsonMes);
			msg_type = json.getString(KEY_MSG_TYPE);
			nick_name = json.has(KEY_NICK_NAME) ? json.getString(KEY_NICK_NAME)
					: "游客";
			// Appending an empty string to get turns a numeric user_name into text; without the
			// key the nickname is reused.
			user_name = json.has(KEY_USER_NAME) ? json.get(KEY_USER_NAME) + ""
					: nick_name;
			image_head_url = json.has(KEY_HEAD_URL) ? json.getString(KEY_HEAD_URL)
					: "";
			image_head_icon_url = json.has(KEY_HEAD_ICON_URL) ? json
					.getString(KEY_HEAD_ICON_URL) : "";
			origin = json.has(KEY_ORIGIN) ? json.getString(KEY_ORIGIN) : "";
			content = json.has(KEY_MSG_CONTENT) ? json.getString(KEY_MSG_CONTENT)
					: "";
			payload = json.has(KEY_PLAY_LOAD) ? json.getString(KEY_PLAY_LOAD)
					: "";
			// A missing goods id becomes 0.
			goods_id = json.has(KEY_EXHIBIT_ID)?json.getLong(KEY_EXHIBIT_ID):0l;
			goods_title = json.has(KEY_EXHIBIT_TITLE)?json.getString(KEY_EXHIBIT_TITLE):"";
			goods_img_url = json.has(KEY_EXHIBIT_IMG) ? json.getString(KEY_EXHIBIT_IMG) : "";
			goods_link_url = json.has(KEY_EXHIBIT_LINK) ? json.getString(KEY_EXHIBIT_LINK)
					: "";
			room_id = json.has(KEY_ROOM_ID)?json.getString(KEY_ROOM_ID):"";
			// Without a timestamp key the field takes the fixed literal value.
			timestamp = json.has("timestamp")?json.getLong("timestamp"):1435893891l;
			amrid = json.has("amrid")?json.getString("amrid"):"";
			audiolong = json.has("audiolong")?json.getString("audiolong"):"";
			cur_user_num = json.has("cur_user_num")?json.getInt("cur_user_num"):0;
			// Read with get like user_name, so a number becomes text. It is never null after this
			// line, which the equals call below relies on.
			from_user = json.has("from_user")?json.get("from_user")+"":"";
			isSystem = from_user.equals(SYSTEM_MSG);
			// For system messages every occurrence of user_name is removed from content, e.g.
			// user_name "abc" and content "abc joined" leave " joined".
			if(isSystem)
				content = content.replace(user_name, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
