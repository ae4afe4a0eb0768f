/*
 * Slides a content frame to reveal a header above or a footer below while a finger drags
 * vertically, then snaps to one of three states on release. dispatchTouchEvent hands every event
 * to doScroll after the children have seen it, with no switch to turn dragging off and no
 * listener. Drags are bounded less than in DragLayout: in CONTENT_ON, and past the open position
 * in HEADER_ON or FOOTER_ON, the content follows the finger with no height limit. On release,
 * switchStatus animates it to the chosen state's position.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.zaldavo.priveria.R;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.tool.utils.LogUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.drag_layout2)
public class DragLayout2 extends FrameLayout {
	private static final int INVALID_POINTER = -1;
	/**
	 * Pixels the finger must move from the down point before dragging starts.
	 */
	private int mTouchSlop;

	private int mHeaderHeight;
	private int mFooterHeight;
	private DragStatus mStatus = DragStatus.CONTENT_ON;

	protected enum DragStatus {
		CONTENT_ON,
		HEADER_ON,
		FOOTER_ON
	}

	/**
	 * Down position of the tracked pointer; offsets are total distance from it.
	 */
	private float mInitialDownY;
	private boolean mIsBeingDragged;
	private int mActivePointerId = INVALID_POINTER;

	/**
	 * Offset of the last applied step; nonzero lifts the slop check, and switchStatus resets it to
	 * 0.
	 */
	private float mLastMoveOffset;
	/**
	 * Sign of the first applied step in CONTENT_ON, locking the drag to header or footer; 0 until
	 * chosen.
	 */
	private float mFirstMoveOffset;

	@ViewById
	FrameLayout header_fl, foot_fl, content_fl;

	private void printf(String info) {
		LogUtil.e(getClass(), info);
	}

	public DragLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@AfterViews
	void initViews() {

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		updateHeaderHeight();
	}

	/**
	 * Cached heights change only for a new positive value, since getHeight is 0 before the first
	 * layout. The header is then parked one height above and the footer one height below, over 100
	 * ms.
	 */
	private void updateHeaderHeight() {
		int next_headH = header_fl.getHeight();
		int next_footH = foot_fl.getHeight();
		printf("updateHeaderHeight : this.mHeaderHeight=" + this.mHeaderHeight
				+ "=" + next_headH);
		printf("updateHeaderHeight : this.mFooterHeight=" + this.mFooterHeight
				+ "=" + next_footH);
		if (this.mHeaderHeight != next_headH && next_headH > 0) {
			this.mHeaderHeight = next_headH;
			ViewPropertyAnimator.animate(header_fl).cancel();
			ViewPropertyAnimator.animate(header_fl)
					.translationY(-this.mHeaderHeight).setDuration(100).start();
		}

		if (this.mFooterHeight != next_footH && next_footH > 0) {
			this.mFooterHeight = next_footH;
			ViewPropertyAnimator.animate(foot_fl).cancel();
			ViewPropertyAnimator.animate(foot_fl)
					.translationY(this.mFooterHeight).setDuration(100).start();
		}
	}

	@Override
	public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
		boolean d = super.dispatchTouchEvent(ev);
		// Runs on every event after the children, whatever they consumed; its return value is not
		// used.
		this.doScroll(ev);
		return d;
	};

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While dragging, intercepting cancels the child and sends the rest of the gesture here.
		return mIsBeingDragged ? mIsBeingDragged : super
				.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Claims the gesture so move and up events keep arriving when no child took the down.
		super.onTouchEvent(event);
		return true;
	}

	public boolean doScroll(MotionEvent ev) {
		final int action = MotionEventCompat.getActionMasked(ev);
		if (!isEnabled()) {
			return false;
		}
		float y;
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			// Tracks pointer index 0; later moves are skipped if that finger's id no longer
			// appears.
			mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
			y = getMotionEventY(ev, mActivePointerId);
			if (y == INVALID_POINTER) {
				return false;
			}
			mInitialDownY = y;
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			if (mActivePointerId == INVALID_POINTER) {
				return false;
			}
			final float moveY = getMotionEventY(ev, mActivePointerId);
			if (moveY == -1) {
				return false;
			}
			final float yDiff = moveY - mInitialDownY;
			float offset = yDiff;
			// Once a step is applied, small moves also track. With a slop of 16, 10 px is ignored
			// and 18 px starts the drag.
			if (Math.abs(offset) > mTouchSlop || mLastMoveOffset != 0) {
				// Only the wrong direction is cut to 0; there is no height clamp. After a downward
				// start, an offset of 300 moves the content 300 and puts a 120 px header at 180.
				if (mStatus == DragStatus.CONTENT_ON) {

					// the direction of the first move decides whether the header or the footer is pulled
					if (mFirstMoveOffset > 0) {
						if (!(offset > 0)) {
							offset = 0;
						}
					} else if (mFirstMoveOffset < 0) {
						if (offset > 0) {
							offset = 0;
						}
					}
					// Skips repeats of the same offset. A downward-started gesture keeps driving
					// the header even when the offset is cut to 0.
					if (mLastMoveOffset != offset) {
						printf("CONTENT_ON scroll offsetY:" + offset
								+ " mLastMoveOffset:" + mLastMoveOffset
								+ " mFirstMoveOffset:" + mFirstMoveOffset);
						mIsBeingDragged = true;
						ViewPropertyAnimator.animate(content_fl).cancel();
						ViewHelper.setTranslationY(content_fl, offset);
						if (offset > 0 || mFirstMoveOffset > 0) {
							ViewHelper.setTranslationY(header_fl, offset
									- mHeaderHeight);
						} else {
							ViewHelper.setTranslationY(foot_fl, mFooterHeight
									+ offset);
						}
						mLastMoveOffset = offset;
						if (mFirstMoveOffset == 0) {
							mFirstMoveOffset = mLastMoveOffset;
						}
					}
				} else if (mStatus == DragStatus.HEADER_ON) {
					// Upward drags stop at one header height, but downward ones are not limited.
					// With a 120 px header, up 50 gives content 70 and header -50; down 30 gives
					// content 150 and header 30.
					if (offset < 0) {
						offset = Math.max(offset, -mHeaderHeight);
					}
					if (mLastMoveOffset != offset) {
						printf("HEADER_ON scroll offsetY:" + offset
								+ " mLastMoveOffset:" + mLastMoveOffset);
						mIsBeingDragged = true;
						ViewPropertyAnimator.animate(content_fl).cancel();
						ViewHelper.setTranslationY(content_fl, mHeaderHeight
								+ offset);
						ViewHelper.setTranslationY(header_fl, offset);
						mLastMoveOffset = offset;
					}
				} else if (mStatus == DragStatus.FOOTER_ON) {
					// Downward drags stop at one footer height; upward ones are not limited. With
					// a 100 px footer, up 40 gives content -140 and footer -40.
					if (offset > 0) {
						offset = Math.min(offset, mFooterHeight);
					}
					if (mLastMoveOffset != offset) {
						printf("FOOTER_ON scroll offsetY:" + offset
								+ " mLastMoveOffset:" + mLastMoveOffset);
						mIsBeingDragged = true;
						ViewPropertyAnimator.animate(content_fl).cancel();
						ViewHelper.setTranslationY(content_fl, offset
								- mFooterHeight);
						ViewHelper.setTranslationY(foot_fl, offset);
						mLastMoveOffset = offset;
					}
				}
			}
			break;
		}

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Both tests use half a height with integer division: a 120 px header is chosen when
			// its translationY is above -60, and a 100 px footer when its translationY is below
			// 50. The header is checked first, and a still tap keeps the current state.
			if (header_fl.getTranslationY() + mHeaderHeight / 2 > 0) {
				switchStatus(DragStatus.HEADER_ON);
			} else if (foot_fl.getTranslationY() - mFooterHeight / 2 < 0) {
				switchStatus(DragStatus.FOOTER_ON);
			} else {
				switchStatus(DragStatus.CONTENT_ON);
			}

			mIsBeingDragged = false;
			mActivePointerId = INVALID_POINTER;
			break;

		case MotionEventCompat.ACTION_POINTER_UP:
			break;
		}
		return mIsBeingDragged;
	}

	/**
	 * With a 120 px header and 100 px footer, the targets for header, content and footer are -120,
	 * 0, 100 in CONTENT_ON; 0, 120, 100 in HEADER_ON; and -120, -100, 0 in FOOTER_ON. Only frames
	 * not already there animate, over 200 ms. Zeroing the offsets makes the next gesture start
	 * fresh.
	 */
	public void switchStatus(DragStatus status) {
		float finalHeaderY = 0, contentY = 0, footerY = 0;
		finalHeaderY = 0;
		contentY = 0;
		footerY = 0;
		switch (status) {
		case CONTENT_ON:
			finalHeaderY = -this.mHeaderHeight;
			footerY = this.mFooterHeight;
			break;
		case HEADER_ON:
			contentY = this.mHeaderHeight;
			footerY = this.mFooterHeight;
			break;
		case FOOTER_ON:
			contentY = -this.mFooterHeight;
			footerY = 0;
			finalHeaderY = -this.mHeaderHeight;
			break;
		}
		mStatus = status;
		mLastMoveOffset = 0;
		mFirstMoveOffset = 0;
		if (contentY != content_fl.getTranslationY()) {
			ViewPropertyAnimator.animate(content_fl).cancel();
			ViewPropertyAnimator.animate(content_fl).translationY(contentY)
					.setDuration(200).start();
		}
		if (finalHeaderY != header_fl.getTranslationY()) {
			ViewPropertyAnimator.animate(header_fl).cancel();
			ViewPropertyAnimator.animate(header_fl).translationY(finalHeaderY)
					.setDuration(200).start();
		}
		if (footerY != foot_fl.getTranslationY()) {
			ViewPropertyAnimator.animate(foot_fl).cancel();
			ViewPropertyAnimator.animate(foot_fl).translationY(footerY)
					.setDuration(200).start();
		}
		printf("switchStatus:" + mStatus + ". TranslationY:" + finalHeaderY
				+ "*" + contentY + "*" + footerY);
	}

	/**
	 * -1 means the pointer id is absent from this event.
	 */
	private float getMotionEventY(MotionEvent ev, int activePointerId) {
		final int index = MotionEventCompat.findPointerIndex(ev, activePointerId);
		return index < 0 ? -1 : MotionEventCompat.getY(ev, index);
	}

	public FrameLayout getHeaderRoot() {
		return header_fl;
	}

	public FrameLayout getFooterRoot() {
		return foot_fl;
	}

	public FrameLayout getContentRoot() {
		return content_fl;
	}
}
