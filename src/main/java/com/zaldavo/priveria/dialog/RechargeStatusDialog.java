/*
 * Builds a themed popup that reports a recharge result with a status image, a status line, an info
 * text and a close icon. The Builder stores the values, and create inflates
 * dialog_recharge_status, fills each view the layout has and makes the close icon dismiss the
 * dialog.
 */
package com.zaldavo.priveria.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.NoDoubleClickListener;

public class RechargeStatusDialog extends Dialog {
	public RechargeStatusDialog(Context context) {
		super(context);
	}
	public RechargeStatusDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void cancel() {
		super.cancel();
	}

	public static class Builder {
		private Context context;
		private String statusMsg;
		private String infoMsg;
		/**
		 * Drawable id for the status image: -1 keeps the layout's own image, while the default of
		 * 0 is passed on to setImageResource.
		 */
		private int image;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setStatusImage(int image) {
			this.image = image;
			return this;
		}

		public Builder setRechargeStatus(String statusMsg) {
			this.statusMsg = statusMsg;
			return this;
		}

		public Builder setInfo(String infoMsg) {
			this.infoMsg = infoMsg;
			return this;
		}

		/**
		 * Returns null for a null context. The dialog has no action buttons, so only the close
		 * icon, an outside tap or back ends it.
		 */
		public RechargeStatusDialog create() {
			if (context != null) {
				final LayoutInflater inflater = (LayoutInflater) context.getSystemService
						(Context.LAYOUT_INFLATER_SERVICE);
				final RechargeStatusDialog dialog = new RechargeStatusDialog(context, R.style.Dialog);
				dialog.setCanceledOnTouchOutside(true);
				View layout = inflater.inflate(R.layout.dialog_recharge_status, null);
				ImageView statusImage = layout.findViewById(R.id.statusImage);
				ImageView close = layout.findViewById(R.id.close);
				if (statusImage != null) {
					// -1 is the opt-out value; any other id, including 0, replaces the image.
					if(image != -1) {
						statusImage.setImageResource(image);
					}
				}
				if (close != null) {
					close.setOnClickListener(new NoDoubleClickListener(){

						@Override
						protected void onNoDoubleClick(View v) {
							dialog.dismiss();
						}
					});
				}
				TextView statusView = layout.findViewById(R.id.statusMsg);
				if(statusView!=null){
					statusView.setText(statusMsg);
				}
				TextView info = layout.findViewById(R.id.info);
				if (info != null) {
					info.setText(infoMsg);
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
