/*
 * Loads a JSON API response on a worker thread, parses it with Gson into a caller-given BaseDT
 * subclass and delivers it to a PageLoadListener through the shared static handler phander. The
 * constructors build the URL and headers either from an APIType and parameter map via APIManager
 * or directly from the arguments. startLoad shows a cancelable progress dialog and then calls
 * startBackgroundLoad. run first asks checkLogin whether the API needs a login; if it does, run
 * stops and the login listener restarts the load once login succeeds. The static checkComError
 * helpers let callers turn the delivered code and BaseDT into pass or fail, with messages shown to
 * the user.
 */
package com.zaldavo.priveria.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.login.LoginActivity;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.utils.data.UserInfo;
import com.tool.network.HTTPRequest;
import com.tool.network.HTTPResponse;
import com.tool.utils.SYSTools;
import com.tool.utils.URLFormatUtil;

import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class PageLoader implements Runnable {

	/**
	 * Created when the class is initialized, so it posts to that thread's looper; CommonLoader
	 * posts its results here too.
	 */
	public static final Handler phander = new Handler();
	
	private String url;
	private PageLoadListener listener;
	private HTTPResponse response;
	private HTTPRequest request;
	private boolean comUrlParams;
	private boolean comHeaderParams;
	private Header[] headers;
	private Class<?> respClass;
	public BaseDT postData;
	public ProgressDialog myDialog;
	public Context father;
	private boolean isrunning = false;
	//https验证文件assets路径
	public String cer_asset_url = null;
	public HashMap<String, String> requestMap;
	/**
	 * Defaults to None; checkLogin asks for a login only when needLogin() is true for this type,
	 * so only the APIType constructors can trigger a login.
	 */
	private APIType apiType = APIType.None;
	public PageLoader(Context father, APIType api, HashMap<String, String> rsm, Class<?> respClass,
			PageLoadListener listener) {
		this(father, api, rsm, respClass, null, listener);
	}

	public PageLoader(Context father, APIType api, HashMap<String, String> rsm, Class<?> respClass, BaseDT postData,
			PageLoadListener listener) {
		// The query string is added only for a non-empty map, giving apiUrl + "?" + the parameter
		// text; the headers always come from the map via getRequestHeader.
		this(father, APIManager.getApiUrl(api)
				+ ((rsm != null && !rsm.isEmpty()) ? ("?" + APIManager.getUrlParameter(rsm)) : ""), APIManager.getRequestHeader(rsm), respClass, postData, listener);
		this.apiType = api;
		requestMap = rsm;
	}

	public PageLoader(Context father, String url, Header[] headers, Class<?> respClass, BaseDT postData,
			PageLoadListener listener) {
		// Null headers fall back to the shared JSON Content-Type header.
		inti(father, url, (headers == null) ? ContentType : headers, postData, respClass, listener);
	}

	private void inti(Context father, String url, Header[] headers, BaseDT postData, Class<?> respClass,
			PageLoadListener listener) {
		URLFormatUtil.initUrlSeting(father, R.string.channel_id);
		this.father = father;
		this.url = url;
		this.listener = listener;
		// Unlike CommonLoader, these flags are fixed here: common URL parameters off and common
		// header parameters on.
		comUrlParams = false;
		comHeaderParams = true;
		this.headers = headers;
		this.postData = postData;
		this.respClass = respClass;
	}

	public String formatUrlsKey(String urlsKey) {
		// The URL is used as a format pattern, so a URL ending in /item/%s with key 42 ends in
		// /item/42; call this before starting so that loadPage sees the result.
		url = String.format(url, urlsKey);
		return url;
	}

	public void startLoad(ProgressDialog dia,String cer_asset_url){
		this.cer_asset_url = cer_asset_url;
		startLoad(dia);
	}
	public void startLoad() {
		startLoad(null);
	}

	/**
	 * 执行
	 * 
	 * @param dialog
	 */
	public void startLoad(ProgressDialog dialog) {
		if (dialog == null) {
			dialog = new ProgressDialog(father);
		}
		myDialog = dialog;
		myDialog.setTitle(father.getString(R.string.network_load_data));
		myDialog.setMessage(father.getString(R.string.network_loading));
		myDialog.setIndeterminate(true); // 设置进度条是否为不明确
		myDialog.setCancelable(true);
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				isrunning = false;
				// The request is created on the worker thread inside loadPage, so it may still be
				// null when the user cancels.
				if (request != null) {
					request.stop();
				}
				free();
			}
		});
		myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					isrunning = false;
					if (request != null) {
						request.stop();
					}
					free();
				}
				// Consumes every key event, so only back acts and all other keys are swallowed.
				return true;
			}
		});
		myDialog.show();
		startBackgroundLoad();
	}
	/**
	 * 执行后台加载，无状态显示
	 **/
	public void startBackgroundLoad(String cer_asset_url){
		this.cer_asset_url = cer_asset_url;
		startBackgroundLoad();
	}
	public void startBackgroundLoad() {
		isrunning = true;
		new Thread(this).start();
	}

	@Override
	public void run() {
		response = null;
		BaseDT model = new BaseDT();
		try {
			if (isrunning) {
				// A pending login ends this run with no callback; the LoginListener later reports
				// failure or cancel, or restarts the load on success.
				if (checkLogin()) {
					return;
				}
				if (isrunning) {
					loadPage();
					int errorCode = response.statusCode;
					if (errorCode == 200) {
						Gson gson = new Gson();
						// respClass must produce a BaseDT subtype; a cast or parse failure lands
						// in the catch and becomes the 19999 result.
						model = (BaseDT) gson.fromJson(response.content, respClass);
						callback(phander, 200, model);
					} else {
						callback(phander, errorCode, model.setRCode(BaseDT.Common_Error).setRMes(response.content));
					}
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on exceptions and when isrunning was already false; in the second case
		// doCallback rewrites the result to -6 with the cancel text.
		callback(phander, 19999, new BaseDT().setRCode(BaseDT.Common_Error).setRMes(father.getString(R.string.network_undefined_error)));
	}

	public void free() {
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
			myDialog = null;
		}
		// Also clears isrunning, so the worker stops at its next check and doCallback reports a
		// later result as a -6 cancel.
		isrunning = false;
	}

	private void loadPage() {
		request = postData == null ? new HTTPRequest(father, url, headers, comUrlParams, comHeaderParams, cer_asset_url)
				: new HTTPRequest(father, url, headers, comUrlParams, comHeaderParams, postData.getPostEntity(),cer_asset_url);
		response = request.fetch();
	}

	/** 检查并跳转登录 */
	private boolean checkLogin() {
		boolean isToLogin = false;
		if (apiType.needLogin()) {
			UserInfo ui = UserInfo.getUserInfo(father);
			if(ui == null)
				ui = new UserInfo();
			if (!ui.isLogin()) {
				isToLogin = true;
				
				LoginListener ll = new LoginListener() {	
					@Override
					public void onLoginSuccess() {
						// free dismisses the old dialog and clears isrunning before the URL is
						// rebuilt with the new token; startLoad then opens a fresh dialog and
						// thread.
						free();
						APIManager.addUserToken(requestMap, UserInfo.getUserToken(father));
						// Unlike the constructor, this always adds "?" to the URL.
						url = APIManager.getApiUrl(apiType)+"?"+APIManager.getUrlParameter(requestMap);
						headers = APIManager.getRequestHeader(requestMap);
						startLoad();
					}
					
					@Override
					public void onLoginFailed() {
						callback(phander, 100002, new BaseDT().setRCode(BaseDT.Common_Error).setRMes(father.getString(R.string.rsp_alert_login_failed)));
					}

					@Override
					public void onCancel() {
						callback(phander, 100001, new BaseDT().setRCode(BaseDT.Common_Error).setRMes(father.getString(R.string.rsp_alert_login_cancel)));
					}

				};
				
				// When automatic login returns false, the listener is handed to LoginActivity and
				// the login screen is opened; either way run returns without loading.
				if (!ui.autoLogin(father, ll, false)) {
					LoginActivity.setFatherLoginListener(ll);
					father.startActivity(LoginActivity.getLoginIntent(father));
				}
			}

		}
		return isToLogin;
	}

	/**
	 * 更新加载框上的文字信息
	 */
	public void onUpdateDiaMes(String message) {
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.setMessage(message);
		}
	}
	
	private void callback(Handler h, final int errorCode, final BaseDT resp) {
		synchronized (h) {
			h.post(new Runnable() {
				@Override
				public void run() {
					doCallback(errorCode, resp);
				}
			});
		}
	}

	private void doCallback(int errorCode, BaseDT resp){
		if (listener != null) {
			if(!isrunning){
				// A result that arrives after a cancel or free is replaced by -6 with the cancel
				// text, whatever its original code was.
				errorCode = -6;
				resp.setRCode(BaseDT.Common_Error).setRMes(father.getString(R.string.network_cancel));
			}
			listener.networkCallback(errorCode, resp);
		}
		free();
	}

	/**
	 * 检查页面返回状态码
	 */
	public static boolean checkComError(int responseCode, BaseDT resp, Context ctx) {
		return checkComError(responseCode, resp, ctx, R.string.rsp_alert_network_failed);
	}

	/**
	 * 检查页面返回状态码
	 */
	public static boolean checkComError(int responseCode, BaseDT resp, Context ctx, int ErrorRid) {
		// The status code is checked first; only a 200 goes on to resp.checkStatus, and a null
		// resp shows the empty-response box and fails.
		boolean isok = checkComErrorWithBaseDT(responseCode, ctx);
		if (isok) {
			if (resp != null) {
				isok = resp.checkStatus(ctx, ctx.getString(ErrorRid));
			} else {
				SYSTools.showInfoBox(ctx.getString(R.string.network_error_empty), ctx);
				isok = false;
			}
		}
		return isok;
	}
	
	public static boolean checkComErrorWithBaseDT(int responseCode, Context ctx) {
		boolean isok = false;
		if (responseCode != 200) {
			switch (responseCode) {
				case 302:
					SYSTools.showInfoBox(ctx.getString(R.string.network_redirection), ctx);
					break;
				case 100001:
				// Login cancel (100001) and user cancel (-6) fail without a message; every other
				// non-200 code, including 100002, 19999 and 10001, shows the timeout message.
				case -6:
					break;
				default:
					SYSTools.showInfoBox(ctx.getString(R.string.network_link_timeout), ctx);
					break;
			}
		} else {
			isok = true;
		}
		return isok;
	}

	/**
	 * 加载页面回调
	 * 
	 */
	public interface PageLoadListener {
		void networkCallback(int responseCode, BaseDT resp);
	}

	public static interface LoginListener {
		void onLoginSuccess();
		void onLoginFailed();
		void onCancel();
	}

	/**
	 * Default headers for the direct-URL constructor when it is given no headers.
	 */
	public static Header[] ContentType = { new BasicHeader("Content-Type", "application/json; charset=utf-8") };
}
