/*
 * Builds a themed update prompt with a message and two buttons whose taps go to optional listeners
 * from the caller. create inflates update_dialog_style, sets the message and wires each button
 * only when its listener is set. A tap on the update button also logs an analytics event before
 * its listener runs.
 */
package com.zaldavo.priveria.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.umeng.analytics.MobclickAgent;

public class SoftUpdateDialog extends Dialog {
	public SoftUpdateDialog(Context context) {
		super(context);
	}
	public SoftUpdateDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private String content;
		private String submitText;
		private String cancelText;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the Dialog content
		 */
		public Builder setContent(String content) {
			this.content = content;
			return this;
		}

		public Builder setPositiveButton(DialogInterface.OnClickListener listener, String submit) {
			this.positiveButtonClickListener = listener;
			this.submitText = submit;
			return this;
		}

		public Builder setNegativeButton(DialogInterface.OnClickListener listener, String cancel) {
			this.negativeButtonClickListener = listener;
			this.cancelText = cancel;
			return this;
		}

		/**
		 * Unlike the other builders, this one does not check context, so a null context fails at
		 * getSystemService.
		 */
		public SoftUpdateDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService
					(Context.LAYOUT_INFLATER_SERVICE);
			// 实例化dialog
			final SoftUpdateDialog dialog = new SoftUpdateDialog(context, R.style.Dialog);
			// Tapping outside cancels the dialog without calling either listener.
			dialog.setCanceledOnTouchOutside(true);

			View layout = inflater.inflate(R.layout.update_dialog_style, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams
					.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the dialog body(content)
			((TextView) layout.findViewById(R.id.content)).setText(content);
			TextView update = layout.findViewById(R.id.update);
			TextView cancel = layout.findViewById(R.id.cancel);
			// Without a listener, the button keeps the layout's text and has no click handler;
			// submitText is applied only together with a listener.
			if (this.positiveButtonClickListener != null){
				update.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) { // 更新
						// Logged on every tap, before the listener runs, under a fixed event id.
						MobclickAgent.onEvent(context,"100142");
						// Neither button dismisses the dialog itself, so the listeners must do so
						// if the prompt should close.
						positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				});
				update.setText(submitText);
			}

			if (this.negativeButtonClickListener != null){
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) { // 取消
						negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				});
				cancel.setText(cancelText);
			}


			dialog.setContentView(layout);
			return dialog;
		}
	}
}
