package com.zaldavo.priveria.wxapi;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.zaldavo.priveria.event.WeixinPayEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The screen WeChat opens with its answer to a payment (handed over as WXEntryActivity does): the
 * pay screens get WeChat's error code as WeixinPayEvent (0 = paid).
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof PayResp) {
            EventBus.getDefault().post(new WeixinPayEvent(resp.errCode));
        }
    }
}
