/*
 * Receives push messages, parses the "body" extra into a message, logs its fields, records a click
 * and passes the text to T.show. The "topic" in its custom JSON then starts or stops
 * NotificationService, doing nothing if the service is already in the requested state. Any parse
 * or lookup error is logged and the message is dropped.
 */
package com.zaldavo.priveria.services;

import android.content.Context;
import android.content.Intent;

import com.zaldavo.priveria.utils.Logger;
import com.zaldavo.priveria.utils.T;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class MyPushIntentService extends UmengMessageService {

	private static final String TAG = MyPushIntentService.class.getName();

	@Override
	public void onMessage(Context context, Intent intent) {
		try {
			String message = intent.getStringExtra("body");
			UMessage msg = new UMessage(new JSONObject(message));
			Logger.d(TAG, "message=" + message); // 消息体
			Logger.d(TAG, "custom=" + msg.custom); // 自定义消息的内容
			Logger.d(TAG, "title=" + msg.title); // 通知标题
			Logger.d(TAG, "text=" + msg.text); // 通知内容
			UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);

			// The custom payload must be JSON with a "topic" key; otherwise the exception skips
			// T.show and the service control, and only the logging and click tracking have run.
			JSONObject json = new JSONObject(msg.custom);
			String topic = json.getString("topic");
			Logger.d(TAG, "topic=" + topic);
			T.show(getApplicationContext(),msg.text,1);
			if(topic != null && topic.equals("appName:startService")){//启动通知服务
				// Skipping when already running avoids a second start, which would post the
				// notification again.
				if (Helper.isServiceRunning(context, NotificationService.class.getName())) {
					return;
				}

				Intent i = new Intent();
				i.setClass(context, NotificationService.class);
				i.setPackage("com.zaldavo.priveria");
				context.startService(i);
			}else if(topic != null && topic.equals("appName:stopService")){//停止通知服务
				if (!Helper.isServiceRunning(context, NotificationService.class.getName())) {
					return;
				}

				Intent i = new Intent();
				i.setClass(context, NotificationService.class);
				context.stopService(i);
			}
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage());
		}
	}

}
