/*
 * Builds a themed popup with an info text, a close icon and an auth text that also works as the
 * confirm control. Callers set the texts and the positive listener on the Builder, then call
 * create, which inflates dialog_live_auth, fills whichever views exist and wires their clicks.
 */
package com.zaldavo.priveria.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.NoDoubleClickListener;

public class LiveAuthDialog extends Dialog {
	public LiveAuthDialog(Context context) {
		super(context);
	}
	public LiveAuthDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void cancel() {
		super.cancel();
	}

	public static class Builder {
		private Context context;
		/**
		 * Called when the auth text is tapped. create does not check it for null, so it must be
		 * set whenever the layout has an auth view.
		 */
		private OnClickListener positiveOnClickListener;
		private String infoMsg;
		private String authMsg;

		public Builder(Context context) {
			this.context = context;
		}

		public LiveAuthDialog.Builder setPositiveOnClickListener(OnClickListener positiveOnClickListener) {
			this.positiveOnClickListener = positiveOnClickListener;
			return this;
		}

		public LiveAuthDialog.Builder setInfo(String infoMsg) {
			this.infoMsg = infoMsg;
			return this;
		}
		public LiveAuthDialog.Builder setAuthInfo(String authMsg) {
			this.authMsg = authMsg;
			return this;
		}
		/**
		 * Returns null if the Builder was given a null context.
		 */
		public LiveAuthDialog create() {
			if (context != null) {
				final LayoutInflater inflater = (LayoutInflater) context.getSystemService
						(Context.LAYOUT_INFLATER_SERVICE);
				final LiveAuthDialog dialog = new LiveAuthDialog(context, R.style.Dialog);
				dialog.setCanceledOnTouchOutside(true);
				View layout = inflater.inflate(R.layout.dialog_live_auth, null);
				TextView auth = layout.findViewById(R.id.auth);
				if (auth != null) {
					auth.setText(authMsg);
					auth.setOnClickListener(new NoDoubleClickListener(){

						@Override
						protected void onNoDoubleClick(View v) {
							// Reports BUTTON_POSITIVE with this dialog and leaves it open; the
							// listener decides whether to dismiss.
							positiveOnClickListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
				TextView info = layout.findViewById(R.id.info);
				if (info != null) {
					info.setText(infoMsg);
				}

				ImageView close = layout.findViewById(R.id.close);
				if (close != null) {
					close.setOnClickListener(new NoDoubleClickListener(){

						@Override
						protected void onNoDoubleClick(View v) {
							// Closing goes straight to dismiss, so the positive listener is not
							// told.
							dialog.dismiss();
						}
					});
				}




				dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams
						.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				dialog.setContentView(layout);
				return dialog;
			}
			return null;
		}
	}
}
