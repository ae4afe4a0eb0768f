/*
 * Two plain fastjson targets: the outer reply carries couponList and the nested class describes
 * one entry. fastjson matches JSON keys to these getter and setter names.
 */
package com.zaldavo.priveria.data;

import java.util.List;

/**
 * Reply of the coupon list, read with fastjson.
 */
public class CouponItemBean {
    /**
     * Null when the reply has no couponList key, and getCouponList then returns that null.
     */
    private List<CouponListBean> couponList;

    public List<CouponListBean> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<CouponListBean> couponList) {
        this.couponList = couponList;
    }

    /**
     * One coupon: its code, the goods, the discount text and the grab / expiry times in ms.
     */
    public static class CouponListBean {
        /**
         * The enclosing class is static, so fastjson can create entries without an outer
         * CouponItemBean.
         */
        private String cdKey;
        private String goodName;
        private String discount;
        /**
         * long holds millisecond values beyond int range; a missing key leaves 0.
         */
        private long goodGrabTime;
        private long goodExpireTime;

        public String getCdKey() {
            return cdKey;
        }

        public void setCdKey(String cdKey) {
            this.cdKey = cdKey;
        }

        public String getGoodName() {
            return goodName;
        }

        public void setGoodName(String goodName) {
            this.goodName = goodName;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public long getGoodGrabTime() {
            return goodGrabTime;
        }

        public void setGoodGrabTime(long goodGrabTime) {
            this.goodGrabTime = goodGrabTime;
        }

        public long getGoodExpireTime() {
            return goodExpireTime;
        }

        public void setGoodExpireTime(long goodExpireTime) {
            this.goodExpireTime = goodExpireTime;
        }
    }
}
