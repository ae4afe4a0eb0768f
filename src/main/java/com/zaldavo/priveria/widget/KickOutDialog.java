/*
 * Shows a message dialog whose only button logs the user out of the app. Pressing the button
 * dismisses the dialog, sends analytics, closes the chat socket and the gift database, clears the
 * stored login state, notifies the server and then asks for the login dialog. The back key is
 * swallowed, so the button is the only way out.
 */
package com.zaldavo.priveria.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.sql.GiftDBManger;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.umeng.analytics.MobclickAgent;

/**
 * 踢出DIALOG
 *
 */
public class KickOutDialog extends Dialog {

	private TextView msg_txt;

	private Button button;
	private Activity mContext;

	/**
	 * Only the two-argument constructor sets this; otherwise it stays null and initView keeps the
	 * layout's own text.
	 */
	private String mMsg;

	public KickOutDialog(Activity context, String msg) {
		super(context, R.style.SignInDialogStyle);
		mContext = context;
		mMsg=msg;
	}

	// 整型参数不使用
	public KickOutDialog(Activity context, int flag) {
		super(context, R.style.SignInDialogStyle);
		mContext = context;
	}


	protected KickOutDialog(Activity context, boolean cancelable,
                            OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
	}

	/**
	 * Left empty on purpose so the back key cannot close the dialog and skip the logout steps.
	 */
	@Override
	public void onBackPressed(){

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_kick_out);

		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
	    msg_txt=(TextView) findViewById(R.id.msg_txt);
		if(!TextUtils.isEmpty(mMsg)){
			msg_txt.setText(mMsg);
		}

		button=(Button) findViewById(R.id.button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				MobclickAgent.onEvent(mContext, "100019");
				MobclickAgent.onProfileSignOff();

				StaticConstantClass.disconnectChatSocket();

					// 清空数据
					GiftDBManger.initializeInstance(DBApplication
							.getInstance());
					// 获取GiftDBManger单例
					GiftDBManger mgr = GiftDBManger.getInstance();
					if(mgr!=null){
						mgr.closeDatabase();
					}

					// userInfoBean is read here and again for the server call below, so it must
					// only be nulled after both.
					if (StaticConstantClass.userInfoBean != null) {
						MyShareperference.loginOut(mContext, StaticConstantClass.userInfoBean);
					}
					if (StaticConstantClass.mPushAgent != null) {
						StaticConstantClass.mPushAgent = null;
					}
					// Stores 0 as the saved sign-in value, overwriting whatever was kept for the
					// previous session.
					MyShareperference.saveSignIn(DBApplication.getInstance(),0L);
				if (StaticConstantClass.userInfoBean != null) {
					CallServerUtil.loginOut(mContext, StaticConstantClass.userInfoBean, null);
				}

					// Cleared last, after the local and server logout calls have used it.
					StaticConstantClass.userInfoBean = null;

					// Runs after all state is cleared, so the login prompt starts from an empty
					// session.
					StaticConstantClass.needShowLoginDialog(mContext);


			}
		});


	}


}
