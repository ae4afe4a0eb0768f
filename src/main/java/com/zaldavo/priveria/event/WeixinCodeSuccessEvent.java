package com.zaldavo.priveria.event;

/**
 * The messenger sign-in gave an auth code to exchange with the server.
 */
public class WeixinCodeSuccessEvent {
    public String weixin_code;

    public WeixinCodeSuccessEvent() {
    }

    public WeixinCodeSuccessEvent(String weixin_code) {
        this.weixin_code = weixin_code;
    }
}
