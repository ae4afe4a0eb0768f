/*
 * Header bar for the living screen that switches between two light images as the header is
 * dragged, and asks a close listener to close when a drag ends with the header on.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.tool.utils.LogUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.video_living_header)
public class VideoLivingHeader extends FrameLayout implements DragLayout.HeaderMovingListener {

	@ViewById TextView message_tv;
	@ViewById ImageView light_on_iv;
	@ViewById ImageView light_off_iv;
	private boolean lightOn = false;
	
	private CloseListener closeListener;
	
	private void printf(String info) {
		LogUtil.w(getClass().getSimpleName(), info);
	}
	
	public VideoLivingHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.living_header_bg);
	}

	@AfterViews
	void initViews() {
		light_off_iv.setVisibility(View.VISIBLE);
		light_on_iv.setVisibility(View.INVISIBLE);
	}
	
	public void setCloseListener(CloseListener closeListener) {
		this.closeListener = closeListener;
	}
	
	@Override
	public void onMoving(int viewHeight, float movingTransY) {
		// yy is the header's middle after the drag offset. For example, with height 200 an offset
		// of -150 gives -50 and turns the light off, while -50 gives 50 and turns it on. A value
		// of exactly 0 leaves the state unchanged.
		float yy = movingTransY + (viewHeight >> 1);
		if (lightOn) {
			if (yy < 0) {//turn off
				lightOn = false;
				light_off_iv.setVisibility(View.VISIBLE);
				light_on_iv.setVisibility(View.INVISIBLE);
			}
		} else {
			if (yy > 0) {//turn on
				lightOn = true;
				light_off_iv.setVisibility(View.INVISIBLE);
				light_on_iv.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void finishedMoving(DragLayout dragLayout, DragLayout.DragStatus status) {
		// Only the HEADER_ON end status closes, and only when a listener was set.
		if (status == DragLayout.DragStatus.HEADER_ON && closeListener != null) {
			closeListener.callClose();
		}
	}
	
	public static interface CloseListener {
		public void callClose();
	}
}
