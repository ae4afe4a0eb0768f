package com.zaldavo.priveria.network.beans;

import java.util.ArrayList;

/**
 * Reply of the star ranking request, read with Gson: data.content holds the ranked anchors.
 * code stays -1 when the reply has none.
 */
public class StarRankingInfoBean {
    private int code = -1;
    private StarRankingDataBean data;

    public int getCode() {
        return code;
    }

    public StarRankingDataBean getData() {
        return data;
    }

    /**
     * The ranking page.
     */
    public static class StarRankingDataBean {
        private ArrayList<StarRankingContentBean> content;

        public ArrayList<StarRankingContentBean> getContent() {
            return content;
        }

        /**
         * One ranked anchor.
         */
        public static class StarRankingContentBean {
            private int userId;
            private String nickName;
            private String headimg;

            public int getUserId() {
                return userId;
            }

            public String getNickName() {
                return nickName;
            }

            public String getHeadimg() {
                return headimg;
            }
        }
    }
}
