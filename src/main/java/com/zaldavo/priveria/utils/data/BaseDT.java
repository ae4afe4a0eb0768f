/*
 * Base for request and response objects. It holds the shared status and code fields and the
 * server's result codes, and turns a non-zero code into a login prompt or an alert. It also
 * serializes itself as a JSON POST body and moves objects between screens as JSON intent extras.
 * Subclasses add public fields that Gson fills from responses and writes into requests.
 */
package com.zaldavo.priveria.utils.data;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.zaldavo.priveria.login.LoginActivity;
import com.zaldavo.priveria.utils.PageLoader;
import com.tool.utils.SYSTools;
import com.tool.utils.Utils;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class BaseDT {

	public static final int Code_TEL_Registed = 20001;
	public static final int Code_TEL_Not_Available = 30001;
	public static final int Code_Password_Invalid = 30002;
	public static final int Code_NO_RspData = 40001;
	public static final int Code_SMSCode_Invalid = 40002;
	public static final int Code_NO_Authority = 40003;
	public static final int Code_Exceed_Length = 40004;
	public static final int Code_Signature_Invalid = 10002;

	public static final int Code_Login_Status_Invalid = 10001;
	public static final int Code_Success = 0;
	public static final int Common_Error = -9999;

	public static final String Default_Title = "我眼中的世界";
	public static final String Default_Location = "火星";

	/**
	 * Filled from the response together with code; setRMes and setRCode set both by hand and
	 * return this so the calls can be chained.
	 */
	public String status;
	public int code;

	// 检查状态状态操作
	public boolean checkStatus(final Context context, final String alertStr) {
		// Returns true only when code is Code_Success. Any other code returns false at once, even
		// if the login started below later succeeds, so the caller has to issue the request again
		// itself. Alerts show alertStr followed by the code, e.g. "Failed:" and 40001 give
		// "Failed:40001".
		boolean isOk = false;
		if (code == Code_Success)
			isOk = true;
		else {
			// 请求login用户信息
			PageLoader.LoginListener listener = new PageLoader.LoginListener() {
				@Override
				public void onLoginSuccess() {
					SYSTools.showInfoBox("访问超时,请您再试一次!", context);
				}

				@Override
				public void onLoginFailed() {
					SYSTools.showInfoBox(alertStr + code, context);
				}

				@Override
				public void onCancel() {
					SYSTools.showInfoBox(alertStr + code, context);
				}
			};
			// An invalid login status first tries autoLogin2 with the listener. Only when that
			// returns false is the login screen opened, with the listener registered before the
			// activity starts.
			if (code == Code_Login_Status_Invalid) {
				if (!UserInfo.getUserInfo(context).autoLogin2(context, listener, false)) {
					LoginActivity.setFatherLoginListener(listener);
					context.startActivity(LoginActivity.getLoginIntent(context));
				}
			} else if (code == Code_Password_Invalid) {
				LoginActivity.setFatherLoginListener(listener);
				context.startActivity(LoginActivity.getLoginIntent(context));
			} else if (code != Code_Success) {
				SYSTools.showInfoBox(alertStr + code, context);
			}
		}
		return isOk;
	}

	public HttpEntity getPostEntity() {
		HttpEntity entity = null;
		try {
			Gson gson = new Gson();
			// Gson writes the fields of the runtime subclass plus status and code; on any
			// exception the method returns null.
			entity = new StringEntity(gson.toJson(this), "UTF-8");
		} catch (Exception e) {
		}
		return entity;
	}

	public BaseDT setRCode(int result) {
		this.code = result;
		return this;
	}

	public BaseDT setRMes(String result) {
		this.status = result;
		return this;
	}

	// 将对象放入intent的Extras传递
	public static void addToIntentExtr(Intent intent, Object obj) {
		Gson gson = new Gson();
		// The extra key is the simple class name, so readObjFromIntent must be given that same
		// class, and two classes with equal simple names share one key.
		intent.putExtra(obj.getClass().getSimpleName(), gson.toJson(obj));
	}

	// 从intent中的Extras读取对象
	public static Object readObjFromIntent(Intent intent, Class<?> objCname) {
		Object obj = null;
		// Returns null when the extra is absent or judged empty.
		String jsonStr = intent.getStringExtra(objCname.getSimpleName());
		if (Utils.isNotEmpty(jsonStr)) {
			Gson gson = new Gson();
			obj = gson.fromJson(jsonStr, objCname);
		}
		return obj;
	}

}
