/*
 * Login response with the user id, names, token and chat key; isVIP is true only when userstate
 * equals 2.
 */
package com.zaldavo.priveria.utils.data;

public class LoginDT extends BaseDT {

	public long user_id;
	public String password;
	public String login_name;
	public String chat_key;
	public String user_token;
	public int userstate;
	public boolean m_pw_need;

	public boolean isVIP() {
		return userstate == 2;
	}

}
