package com.zaldavo.priveria.network.beans;

import java.util.ArrayList;

/**
 * Reply of the live list requests (home page, followed anchors, search), read with Gson:
 * live_list (rooms on air), unlive_list (followed anchors not on air) and adv_list (advert rows).
 * code stays -1 when the reply has none.
 */
public class LiveInfoBean {
    private String status;
    private int code = -1;
    private ArrayList<LiveListBean> live_list;
    private ArrayList<LiveListBean> unlive_list;
    private ArrayList<LiveListBean> adv_list;

    public String getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public ArrayList<LiveListBean> getLive_list() {
        return live_list;
    }

    public ArrayList<LiveListBean> getUnlive_list() {
        return unlive_list;
    }

    public ArrayList<LiveListBean> getAdv_list() {
        return adv_list;
    }

    /**
     * One room of the list. It is the app's own room bean, so these lists can be handed to
     * StreamLookActivity as its "videoList".
     */
    public static class LiveListBean extends com.zaldavo.priveria.data.LiveListBean {
    }
}
