/*
 * Offers two buttons, one for photos and one for storage. Each button first dismisses the dialog
 * and then reports the choice to the TitBarListener as getpic_photo or getpic_SD.
 */
package com.zaldavo.priveria.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zaldavo.priveria.R;
import com.ui.titbar.TitBarAction;
import com.ui.titbar.TitBarListener;

public class PhotoSelectDialog extends BaseDialog {

	private Button mPhotoIB;
	private Button mSDPivIB;
	private TitBarListener mListener;
	private Context mContext;

	public PhotoSelectDialog(Context context, TitBarListener mlButSelectListener) {
		super(context, getThemeStyle(DiaStyle.FloatBG), true);
		mListener = mlButSelectListener;
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_photo_select);

		mPhotoIB = (Button) findViewById(R.id.photo_select_photo_ib);
		mSDPivIB = (Button) findViewById(R.id.photo_select_sd_ib);

		mPhotoIB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes before the listener runs, so any screen the listener opens is
				// not covered by it. With a null listener, the tap only closes the dialog.
				dismiss();
				if (mListener != null)
					mListener.titBarSelect(TitBarAction.getpic_photo);
			}
		});

		mSDPivIB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (mListener != null)
					mListener.titBarSelect(TitBarAction.getpic_SD);
			}
		});
	}
}
