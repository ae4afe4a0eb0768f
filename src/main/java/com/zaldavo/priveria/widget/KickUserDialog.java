/*
 * Shows a plain message dialog whose single button only dismisses it, with the back key disabled
 * so the user must press that button. Unlike the logout dialog, it clears no session state.
 */
package com.zaldavo.priveria.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaldavo.priveria.R;

/**
 * 踢出用户DIALOG
 *
 */
public class KickUserDialog extends Dialog {

	private TextView msg_txt;

	private Button button;
	private Context mContext;

	/**
	 * Set only by the (Context, String) constructor; when null or empty, initView leaves the
	 * layout's default text.
	 */
	private String mMsg;

	public KickUserDialog(Context context) {
		super(context, R.style.SignInDialogStyle);
		mContext = context;
	}
	public KickUserDialog(Context context,String msg) {
		super(context, R.style.SignInDialogStyle);
		mContext = context;
		mMsg=msg;
	}

	// 整型参数不使用
	public KickUserDialog(Context context, int flag) {
		super(context, R.style.SignInDialogStyle);
		mContext = context;
	}


	protected KickUserDialog(Context context, boolean cancelable,
                             OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
	}

	/**
	 * Empty so the back key does nothing; the button is the only way to close the dialog.
	 */
	@Override
	public void onBackPressed(){
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_kick_user);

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
			}
		});


	}


}
