/*
 * Shows a summary when a live session is being stopped: the elapsed time since startTime and the
 * viewer and upvote counts from the LiveVideoStatus, plus stop and resume buttons. Callers attach
 * optional listeners through the chained setters, and each tap is routed to one of them. The views
 * exist only after onCreate, so isCheckPlayback reads valid state only once the dialog has been
 * shown. The playback row is hidden when the status reports that playback cannot be modified.
 */
package com.zaldavo.priveria.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.Utils;
import com.zaldavo.priveria.utils.data.LiveVideoStatus;
import com.tool.utils.DConst;

public class LivingStopDialog extends BaseDialog implements View.OnClickListener {

	private LiveVideoStatus liveVideoStatus;
	private TextView time_len_tv, viewer_tv, upvote_tv;
	private TextView stop_tv, resume_tv;
	private long startTime;
	private DialogButtonListener stopLivingListener, resumeLivingListener;

	private LinearLayout playback_ll;
	private CheckBox playback_cb;
	private View last_div;

	/**
	 * Only stores the data here; every view is looked up and filled in onCreate.
	 */
	public LivingStopDialog(Context context, LiveVideoStatus liveVideoStatus, long startTime) {
		super(context, getThemeStyle(DiaStyle.FloatBG), false);
		this.liveVideoStatus = liveVideoStatus;
		this.startTime = startTime;
	}

	public LivingStopDialog setStopLivingListener(DialogButtonListener stopLivingListener) {
		this.stopLivingListener = stopLivingListener;
		return this;
	}

	public LivingStopDialog setResumeLivingListener(DialogButtonListener resumeLivingListener) {
		this.resumeLivingListener = resumeLivingListener;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dia_stop_living);
		time_len_tv = (TextView) findViewById(R.id.time_len_tv);
		viewer_tv = (TextView) findViewById(R.id.viewer_tv);
		upvote_tv = (TextView) findViewById(R.id.upvote_tv);

		stop_tv = (TextView) findViewById(R.id.stop_tv);
		resume_tv = (TextView) findViewById(R.id.resume_tv);

		last_div = findViewById(R.id.last_div);
		playback_ll = (LinearLayout) findViewById(R.id.playback_ll);
		playback_cb = (CheckBox) findViewById(R.id.playback_cb);

		View root = findViewById(R.id.common_root);
		ViewGroup.LayoutParams vlp = root.getLayoutParams();
		// The dialog width is 7/8 of the screen width. The multiply happens before the integer
		// divide, so a 1080 px screen gives 1080 * 7 / 8 = 945 px.
		vlp.width = DConst.dm.widthPixels * 7 / 8;
		root.setLayoutParams(vlp);

		initCon();
		initButton();
		// With cancel disabled, the back key and outside touches do not close the dialog, and
		// neither button dismisses it here, so closing is left to the listeners.
		setCancelable(false);
	}

	private void initCon() {
		viewer_tv.setText(liveVideoStatus.user_num + "");
		upvote_tv.setText(liveVideoStatus.upvote_num + "");

		// Elapsed seconds are (now - startTime) / 1000; for example, 125000 ms gives 125 s for
		// Utils.getStringMinutes. The value is computed once at creation and does not update while
		// the dialog is open.
		time_len_tv.setText(Utils.getStringMinutes((System.currentTimeMillis() - startTime) / 1000));
	}

	private void initButton() {
		stop_tv.setOnClickListener(this);
		resume_tv.setOnClickListener(this);

		// When playback cannot be modified, both the row and the divider above it are hidden.
		if (liveVideoStatus.canModifyPlayback()) {
			playback_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				}
			});
		} else {
			last_div.setVisibility(View.GONE);
			playback_ll.setVisibility(View.GONE);
		}
	}

	/**
	 * Depends on onCreate having assigned playback_cb; when the row is hidden, the box is still
	 * read as it stands.
	 */
	public boolean isCheckPlayback() {
		return playback_cb.isChecked();
	}

	@Override
	public void onClick(View v) {
		// Matches the clicked view by identity. If no listener is set for a button, the tap does
		// nothing and the dialog stays open.
		if (v == stop_tv) {
			if (stopLivingListener != null) {
				stopLivingListener.onClickListener(this, stop_tv);
			}
		} else if (v == resume_tv) {
			if (resumeLivingListener != null) {
				resumeLivingListener.onClickListener(this, resume_tv);
			}
		}
	}
}
