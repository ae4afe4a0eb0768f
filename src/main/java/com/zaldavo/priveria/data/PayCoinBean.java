package com.zaldavo.priveria.data;

import java.util.List;

/**
 * One way to recharge (read with fastjson from the recharge list): the packages it offers.
 */
public class PayCoinBean {
    private List<PayCoinDetailBean> content;

    public List<PayCoinDetailBean> getContent() {
        return content;
    }

    public void setContent(List<PayCoinDetailBean> content) {
        this.content = content;
    }
}
