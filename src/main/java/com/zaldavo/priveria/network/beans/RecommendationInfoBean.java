package com.zaldavo.priveria.network.beans;

import java.util.List;

/**
 * Reply of the recommended anchors request ("guess you like" and the follow page), read with Gson.
 * code stays -1 when the reply has none.
 */
public class RecommendationInfoBean {
    private String status;
    private int code = -1;
    private List<RecommendationDataBean> data;

    public String getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public List<RecommendationDataBean> getData() {
        return data;
    }

    /**
     * One recommended anchor; live_id is empty when the anchor is not on air.
     */
    public static class RecommendationDataBean {
        private int user_id;
        private String username;
        private String headimg;
        private String cover;
        private String live_id;
        private String live_high_uri;
        private int user_num;
        private int show_flag;
        private boolean followed;

        public int getUser_id() {
            return user_id;
        }

        public String getUsername() {
            return username;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getCover() {
            return cover;
        }

        public String getLive_id() {
            return live_id;
        }

        public String getLive_high_uri() {
            return live_high_uri;
        }

        public int getUser_num() {
            return user_num;
        }

        public int getShow_flag() {
            return show_flag;
        }

        public boolean isFollowed() {
            return followed;
        }

        public void setFollowed(boolean followed) {
            this.followed = followed;
        }
    }
}
