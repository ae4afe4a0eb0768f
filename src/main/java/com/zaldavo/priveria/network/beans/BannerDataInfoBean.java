package com.zaldavo.priveria.network.beans;

import com.zaldavo.priveria.data.BannerBean;
import java.util.List;

/**
 * Reply of the banner list request (what 410), read with Gson.
 */
public class BannerDataInfoBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One banner.
     */
    public static class DataBean extends BannerBean {
    }
}
