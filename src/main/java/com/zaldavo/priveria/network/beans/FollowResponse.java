package com.zaldavo.priveria.network.beans;

/**
 * Reply of the follow / unfollow requests, read with Gson; code 0 means done, -1 that the reply
 * had no code.
 */
public class FollowResponse {
    private int code = -1;

    public int getCode() {
        return code;
    }
}
