/*
 * Public-field record for one listed user; numeric flags and codes default to zero and strings to
 * null when unset.
 */
package com.zaldavo.priveria.data;

public class NearUserbeen {
    public int on_live;
    public String live_id;
    public String headimg;
    public String username;
    public String distance;
    public int rank;
    public String user_sign;
    public boolean lastPage;
    public int member;
    public int is_auth;
    public String user_id;
    public int gender;

    public String relation_info;
    public long login_time;
}
