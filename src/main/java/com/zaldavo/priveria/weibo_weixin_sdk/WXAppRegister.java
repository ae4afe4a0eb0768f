/*
 * Registers the app with WeChat under WXConstants.APP_ID each time this receiver gets a broadcast,
 * whatever the intent's action.
 */
package com.zaldavo.priveria.weibo_weixin_sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXAppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// 将该app注册到微信
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(WXConstants.APP_ID);
	}

}
