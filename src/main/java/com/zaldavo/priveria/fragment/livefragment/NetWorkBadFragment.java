/*
 * Shows a full-width sheet pinned to the bottom of the screen with two buttons, built once in
 * onCreateDialog. The cancel button only closes the sheet. The other button sends the stored token
 * and id to the server through CallServerUtil, and the answer comes back to objectHttpListener.
 * When that answer reports success, the sheet closes and the shared
 * StaticConstantClass.isShowDialog flag is cleared.
 */
package com.zaldavo.priveria.fragment.livefragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkBadFragment extends DialogFragment {

	private Dialog dialog;
	private Display display;
	private View view;

	private TextView cancel, operation;

	private String live_id = "";
	private String userToken = "";

	/**
	 * The two values go into the argument Bundle so they survive re-creation of the fragment, and
	 * initData reads them back under these same keys.
	 */
	public static NetWorkBadFragment newInstance(String live_id,
			String user_token) {
		NetWorkBadFragment f = new NetWorkBadFragment();
		Bundle bundle = new Bundle();
		bundle.putString("live_id", live_id);
		bundle.putString("user_token", user_token);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		WindowManager windowManager = (WindowManager) getActivity()
				.getSystemService(getActivity().WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_network_bad, null);

		dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);
		lp.x = 0;
		lp.y = 0;
		// A dim amount of zero leaves the screen behind the sheet undarkened, and the width set
		// next makes the sheet span the whole display.
		lp.dimAmount = 0f;
		lp.width = display.getWidth();
		dialogWindow.setAttributes(lp);
		// initViews can run before initData because the click listeners read live_id and userToken
		// only when clicked, and by then initData has filled them.
		initViews();
		initData();
		return dialog;
	}

	private void initViews() {
		cancel = (TextView) view.findViewById(R.id.cancel);
		operation = (TextView) view.findViewById(R.id.operation);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		operation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the constant "0" as the third value, and the reply is handled by
				// objectHttpListener below.
				CallServerUtil.liverChangeBit(getActivity(), userToken,
						live_id, "0", objectHttpListener);
			}
		});
	}

	private void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			live_id = bundle.getString("live_id");
			userToken = bundle.getString("user_token");
		}
	}

	private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
		@Override
		public void onSucceed(int what, Response<JSONObject> response) {
			JSONObject jsonObject = response.get();
			switch (what) {
			// Only replies tagged 181 are acted on, and any other tag falls through unhandled.
			case 181:
				try {
					// Because && binds tighter than ||, this accepts either a "status" of
					// "success" or a numeric "code" of 0. A reply with neither leaves the sheet
					// open, and a field of the wrong type throws a JSONException that is caught
					// below.
					if (jsonObject.has("status")
							&& jsonObject.getString("status").equals("success")
							|| jsonObject.has("code")
							&& jsonObject.getInt("code") == 0) {
						if (dialog != null)
							dialog.dismiss();
						// Clears the shared flag so other code sees that this sheet is no longer
						// up.
						StaticConstantClass.isShowDialog = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}

		@Override
		public void onFailed(int what, Response<JSONObject> response) {

		}
	};

}
