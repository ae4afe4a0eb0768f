package com.zaldavo.priveria.network.beans;

/**
 * Reply of the silent re-login (what 1111), read with Gson: the new user_token and chat_key.
 * code stays -1 when the reply has none.
 */
public class LoginInfoBean {
    private String status;
    private int code = -1;
    private String msg;
    private String user_token;
    private String chat_key;

    public String getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getUser_token() {
        return user_token;
    }

    public String getChat_key() {
        return chat_key;
    }
}
