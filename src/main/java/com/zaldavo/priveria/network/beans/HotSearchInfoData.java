package com.zaldavo.priveria.network.beans;

import java.util.ArrayList;

/**
 * Reply of the hot search list, read with Gson. code stays -1 when the reply has none.
 */
public class HotSearchInfoData {
    private String status;
    private int code = -1;
    private ArrayList<HotSearchDataBean> data;

    public String getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public ArrayList<HotSearchDataBean> getData() {
        return data;
    }

    /**
     * One searched anchor and how often it was searched.
     */
    public static class HotSearchDataBean {
        private int user_id;
        private String username;
        private int hotSearch;

        public int getUser_id() {
            return user_id;
        }

        public String getUsername() {
            return username;
        }

        public int getHotSearch() {
            return hotSearch;
        }
    }
}
