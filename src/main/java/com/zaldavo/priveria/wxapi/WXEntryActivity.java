package com.zaldavo.priveria.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaldavo.priveria.event.WeixinCodeFailEvent;
import com.zaldavo.priveria.event.WeixinCodeSuccessEvent;
import com.zaldavo.priveria.utils.ShareUtils;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * The screen WeChat opens with its answer to a sign-in: the auth code goes to the login screens as
 * WeixinCodeSuccessEvent, anything else as WeixinCodeFailEvent with WeChat's error code.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (StaticConstantClass.api == null) {
            StaticConstantClass.api = WXAPIFactory.createWXAPI(this, StaticConstantClass.WXAPP_ID, true);
            StaticConstantClass.api.registerApp(StaticConstantClass.WXAPP_ID);
        }
        StaticConstantClass.api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        StaticConstantClass.api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (!(resp instanceof SendAuth.Resp)) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new WeixinCodeSuccessEvent(((SendAuth.Resp) resp).code));
        } else {
            EventBus.getDefault().post(new WeixinCodeFailEvent(resp.errCode));
        }
    }

    /**
     * The older screens' share of a live video's page to WeChat: scene 0 to a chat, 1 to moments.
     * ctx is the screen the share starts from.
     */
    public static void wxShare(Context ctx, String url, String name, String location, String videoTit, String picUrl, int scene) {
        new ShareUtils((Activity) ctx).weixin_share_open(scene, url, videoTit, picUrl, name + " " + location);
    }
}
