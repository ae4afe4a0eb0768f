/*
 * Pairs a list of friend entries with a title, a tip, a help URL and a flag.
 */
package com.zaldavo.priveria.data;

import java.util.List;

public class PkDataBean {
    public List<PkFriendsBean> userList;
    public String tip;
    public String title;
    public String helpUrl;
    public int randomFlag;
}
