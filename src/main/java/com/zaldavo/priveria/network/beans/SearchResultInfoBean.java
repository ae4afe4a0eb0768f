package com.zaldavo.priveria.network.beans;

import com.zaldavo.priveria.data.SearchBean;
import java.util.List;

/**
 * Reply of the user search, read with Gson: the matching users in user_list. code stays -1 when
 * the reply has none.
 */
public class SearchResultInfoBean {
    private String status;
    private int code = -1;
    private List<UserListBean> user_list;

    public String getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public List<UserListBean> getUser_list() {
        return user_list;
    }

    /**
     * One found user; the rows are the app's search result rows.
     */
    public static class UserListBean extends SearchBean {
    }
}
