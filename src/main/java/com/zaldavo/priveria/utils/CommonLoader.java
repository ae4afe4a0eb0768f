/*
 * Runs one HTTP request on a new worker thread and hands the status code and body text to a
 * CommonLoadListener through PageLoader's shared static handler. startLoad first shows a
 * cancelable indeterminate progress dialog, while startBackgroundLoad skips the dialog. Both build
 * the HTTPRequest, using the post-entity constructor when postEntity is set, and then start the
 * thread. Cancelling the dialog or pressing back clears isrunning and stops the request, so run
 * reports ERROR_STOP_LOAD with a cancel message instead of the response. Each delivered callback
 * ends with free(), which dismisses the dialog if it is showing.
 */
package com.zaldavo.priveria.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;

import com.zaldavo.priveria.R;
import com.tool.network.HTTPRequest;
import com.tool.network.HTTPResponse;
import com.tool.utils.URLFormatUtil;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class CommonLoader implements Runnable {

	public ProgressDialog myDialog;
	private HTTPRequest request;
	private String url;
	private CommonLoadListener listener;
	public Context father;
    public HttpEntity postEntity;
	private boolean comUrlParams;
	private boolean comHeaderParams;
	private Header[] headers;
	/**
	 * Set true when a load starts and false on cancel; run reads it before and after fetch to
	 * decide what to report.
	 */
	private boolean isrunning = false;
	/**
	 * Status code that run reports when the load was cancelled while the request was fetching.
	 */
	public final static int ERROR_STOP_LOAD = 10001;
	//https验证文件assets路径
	public String cer_asset_url = null;

	public CommonLoader(Context father, String url, CommonLoadListener listener, Header[] headers, boolean comUrlParams, boolean comHeaderParams,HttpEntity postEntity) {
		URLFormatUtil.initUrlSeting(father, R.string.channel_id);
		this.father = father;
		this.url = url;
		this.listener = listener;
		this.comUrlParams = comUrlParams;
		this.comHeaderParams = comHeaderParams;
		this.headers = headers;
		this.postEntity = postEntity;
	}

	public CommonLoader(Context father, String url, CommonLoadListener listener) {
		// Passes no headers, turns off the common URL and header parameters, and gives no post
		// entity.
		this(father, url, listener, null, false, false,null);
	}

	public CommonLoader(Context father, String url, CommonLoadListener listener, Header[] headers, boolean comUrlParams, boolean comHeaderParams) {
		this(father, url, listener, headers, comUrlParams, comHeaderParams,null);
	}

	public void startLoad(ProgressDialog dia,String cer_asset_url){
		this.cer_asset_url = cer_asset_url;
		startLoad(dia);
	}
	public void startLoad(){
		startLoad(null);
	}
	public void startLoad(ProgressDialog dialog) {
		if (dialog == null) {
			dialog = new ProgressDialog(this.father);
		}
		myDialog = dialog;
		myDialog.setTitle(this.father.getString(R.string.network_load_data));
		myDialog.setMessage(this.father.getString(R.string.network_loading));
		myDialog.setIndeterminate(true); // 设置进度条是否为不明确
		myDialog.setCancelable(true);
		myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				isrunning = false;
				request.stop();
				free();
			}
		});
		myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					isrunning = false;
					request.stop();
					free();
				}
				// Returning true consumes every key event, so only back has an effect and all
				// other keys are swallowed while the dialog shows.
				return true;
			}
		});
		isrunning = true;
		myDialog.show();
		// The request is assigned after show(), and the thread starts last, so run always finds it
		// set.
		if (postEntity == null) {
			request = new HTTPRequest(father,url,headers,comUrlParams,comHeaderParams, cer_asset_url);
		} else {
			request = new HTTPRequest(father,url,headers,comUrlParams,comHeaderParams,postEntity, cer_asset_url);
		}
		new Thread(this).start();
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
		if (postEntity == null) {
			request = new HTTPRequest(father,url,headers,comUrlParams,comHeaderParams, cer_asset_url);
		} else {
			request = new HTTPRequest(father,url,headers,comUrlParams,comHeaderParams,postEntity, cer_asset_url);
		}
		new Thread(this).start();
	}

	@Override
	public void run() {
		// Defaults to ERROR_STOP_LOAD; if isrunning is already false when the thread starts,
		// nothing is reported at all.
		int errorCode = ERROR_STOP_LOAD;
		if (isrunning) {
			HTTPResponse hrs = request.fetch();
			// Rechecked because the dialog may be cancelled during fetch; in that case the fetched
			// response is dropped and the listener gets 10001 with the cancel text.
			if (isrunning) {
				errorCode = hrs.statusCode;
				callback(PageLoader.phander, errorCode, hrs.content);
			} else {
				callback(PageLoader.phander, errorCode, father.getString(R.string.network_cancel));
			}
		}
	}

	public void free() {
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
			// The reference is cleared only when the dialog was showing; a dialog that is not
			// showing stays referenced.
			myDialog = null;
		}
	}

	public void onUpdateDiaMes(String message) {
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.setMessage(message);
		}
	}
	
	private void callback(Handler h, final int errorCode, final String page) {
		// Locks the shared handler while posting, so posts from concurrent loaders go through one
		// at a time; the listener itself runs later on the handler's looper.
		synchronized (h) {
			h.post(new Runnable() {
				@Override
				public void run() {
					doCallback(errorCode,page);
				}
			});
		}
	}
	
	private void doCallback(int errorCode, String page){
		if (listener != null) {
			listener.networkCallback(errorCode, page);
		}
		// Runs after the listener, so the dialog stays visible until the result has been handled.
		free();
	}

	public interface CommonLoadListener {
		void networkCallback(int responseCode, String responseContent);
	}
}
