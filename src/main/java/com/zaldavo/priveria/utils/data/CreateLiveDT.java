/*
 * Response for creating a live broadcast: its id, owner, cover, title, voice path, creation time
 * and the URIs for pushing and playing the stream.
 */
package com.zaldavo.priveria.utils.data;

public class CreateLiveDT extends BaseDT {

	public String live_id;
	public long user_id;
	public String username;
	public String cover;
	public String weibo_hls_uri;
	public String live_low_uri;
	public String live_high_uri;
	public String hls_uri;
	public String push_uri;
	public long create_time;
	public String voice_path;
	public String title;

}
