/*
 * Stacks a header, content and footer frame and lets a vertical drag slide the content to reveal
 * the header above or the footer below, then snaps to one of three resting states. Each touch
 * first goes through normal dispatch to the children; when dragging is enabled, doScroll reads the
 * same event, moves the frames with translationY while the finger moves, and on release picks a
 * state for switchStatus to animate to. The header and footer heights cached on measure bound the
 * drags and the targets, and an optional listener hears header movement and each settle.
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

@EViewGroup(R.layout.drag_layout)
public class DragLayout extends FrameLayout {
	/**
	 * Stored in mActivePointerId when no pointer is tracked; ACTION_MOVE returns early while it is
	 * set.
	 */
	private static final int INVALID_POINTER = -1;
	/**
	 * Distance in pixels the finger must travel from the down point before the first drag step is
	 * applied.
	 */
	private int mTouchSlop;

	private int mHeaderHeight;
	private int mFooterHeight;
	/**
	 * State the next gesture starts from; only switchStatus changes it.
	 */
	private DragStatus mStatus = DragStatus.CONTENT_ON;

	protected enum DragStatus {
		CONTENT_ON,
		HEADER_ON,
		FOOTER_ON
	}

	/**
	 * Y of the tracked pointer at ACTION_DOWN; each move's offset is measured from here, not from
	 * the previous move.
	 */
	private float mInitialDownY;
	/**
	 * True from the first applied drag step until release; makes onInterceptTouchEvent take the
	 * rest of the gesture from the children.
	 */
	private boolean mIsBeingDragged;
	private int mActivePointerId = INVALID_POINTER;

	/**
	 * Offset applied by the last drag step, reset to 0 by switchStatus; a nonzero value means a
	 * drag is underway and lifts the touch-slop check.
	 */
	private float mLastMoveOffset;
	/**
	 * Sign of the first applied step in CONTENT_ON locks the gesture to the header (positive) or
	 * the footer (negative); 0 means not chosen yet.
	 */
	private float mFirstMoveOffset;

	/**
	 * While false, dispatchTouchEvent never calls doScroll, so no drag happens.
	 */
	private boolean canDragged = false;

	@ViewById
	FrameLayout header_fl, foot_fl, content_fl;

	private void printf(String info) {
		LogUtil.e(getClass(), info);
	}

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@AfterViews
	void initViews() {

	}

	/**
	 * Besides setting the gate, snaps back to CONTENT_ON, which resets the drag offsets and
	 * notifies finishedMoving.
	 */
	public void enableDragged(boolean enable) {
		canDragged = enable;
		switchStatus(DragStatus.CONTENT_ON);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		updateHeaderHeight();
	}

	/**
	 * getHeight reports the size from the last layout, so it is 0 before the first one and the
	 * positive check keeps the old value. On a change the header is parked one height above
	 * (translationY -120 for a 120 px header) and the footer one height below, over 100 ms.
	 */
	private void updateHeaderHeight() {
		int next_headH = header_fl.getHeight();
		int next_footH = foot_fl.getHeight();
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
		// Children get the event first; doScroll then sees the whole gesture, including events a
		// child consumed, and its result does not affect the return value.
		boolean d = super.dispatchTouchEvent(ev);
		if (canDragged) {
			this.doScroll(ev);
		}
		return d;
	};

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once a drag has started, intercepting makes the framework cancel the child and route the
		// remaining events to this layout.
		return mIsBeingDragged ? mIsBeingDragged : super
				.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true claims the gesture even when no child took the down event, so later move
		// and up events still arrive here.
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
			// Only pointer index 0 is tracked and ACTION_POINTER_UP is ignored; if that finger
			// lifts, its id is missing from later moves and they are skipped.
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
			// Slop applies only until a step is applied; afterwards even small moves track. With a
			// slop of 16, a 10 px move does nothing and an 18 px move starts the drag.
			if (Math.abs(offset) > mTouchSlop || mLastMoveOffset != 0) {
				// After a downward start with a 120 px header, offset 150 becomes 120 and a later
				// offset of -30 becomes 0, so the content rests instead of showing the footer. On
				// the very first step mFirstMoveOffset is still 0, so neither branch clamps.
				if (mStatus == DragStatus.CONTENT_ON) {

					// the direction of the first move decides whether the header or the footer is pulled
					if (mFirstMoveOffset > 0) {
						if (offset > 0) {
							offset = Math.min(offset, mHeaderHeight);
						} else {
							offset = 0;
						}
					} else if (mFirstMoveOffset < 0) {
						if (offset > 0) {
							offset = 0;
						} else {
							offset = Math.max(offset, -mFooterHeight);
						}
					}
					// Equal offsets are skipped, so moves held at a clamp cause no work. The
					// header follows from its hidden spot: offset 80 with a 120 px header puts it
					// at -40.
					if (mLastMoveOffset != offset) {

						mIsBeingDragged = true;
						ViewPropertyAnimator.animate(content_fl).cancel();
						ViewHelper.setTranslationY(content_fl, offset);
						if (offset > 0 || mFirstMoveOffset > 0) {
							ViewHelper.setTranslationY(header_fl, offset
									- mHeaderHeight);
							// Only header movement is reported; footer steps never call onMoving.
							if (headerMovingListener != null)
								headerMovingListener.onMoving(mHeaderHeight,
										header_fl.getTranslationY());
						} else {
							ViewHelper.setTranslationY(foot_fl, mFooterHeight
									+ offset);
						}
						mLastMoveOffset = offset;
						// Set once per gesture, fixing the direction until switchStatus resets it.
						if (mFirstMoveOffset == 0) {
							mFirstMoveOffset = mLastMoveOffset;
						}
					}
				} else if (mStatus == DragStatus.HEADER_ON) {
					// From HEADER_ON only an upward drag counts, at most one header height. With a
					// 120 px header, dragging up 50 puts the content at 70 and the header at -50;
					// dragging down gives 0.
					if (offset < 0) {
						offset = Math.max(offset, -mHeaderHeight);
					} else {
						offset = 0;
					}
					if (mLastMoveOffset != offset) {
						mIsBeingDragged = true;
						ViewPropertyAnimator.animate(content_fl).cancel();
						ViewHelper.setTranslationY(content_fl, mHeaderHeight
								+ offset);
						ViewHelper.setTranslationY(header_fl, offset);
						mLastMoveOffset = offset;
						if (headerMovingListener != null)
							headerMovingListener.onMoving(mHeaderHeight,
									header_fl.getTranslationY());
					}
				} else if (mStatus == DragStatus.FOOTER_ON) {
					// Only a downward drag counts, at most one footer height; with a 100 px
					// footer, a 40 px drag puts the content at -60 and the footer at 40.
					if (offset > 0) {
						offset = Math.min(offset, mFooterHeight);
					} else {
						offset = 0;
					}
					if (mLastMoveOffset != offset) {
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
			// The header is tested first, with integer division: a 120 px header counts as open
			// when its translationY is above -30, so more than 90 px shows; a 100 px footer counts
			// when its translationY is below 50. A tap with no movement re-selects the state
			// already shown and still calls switchStatus.
			if (header_fl.getTranslationY() + mHeaderHeight / 4 > 0) {
				switchStatus(DragStatus.HEADER_ON);
			} else if (foot_fl.getTranslationY() - mFooterHeight / 2 < 0) {
				switchStatus(DragStatus.FOOTER_ON);
			} else {
				switchStatus(DragStatus.CONTENT_ON);
			}

			// With the pointer cleared, moves return early until the next down.
			mIsBeingDragged = false;
			mActivePointerId = INVALID_POINTER;
			break;

		case MotionEventCompat.ACTION_POINTER_UP:
			break;
		}
		return mIsBeingDragged;
	}

	/**
	 * Targets with a 120 px header and 100 px footer: CONTENT_ON gives header -120, content 0,
	 * footer 100; HEADER_ON gives 0, 120, 100; FOOTER_ON gives -120, -100, 0. Frames not already
	 * there animate over 200 ms. Resetting the offsets makes the next gesture check slop and pick
	 * a direction anew.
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

		if (headerMovingListener != null)
			headerMovingListener.finishedMoving(this, mStatus);
	}

	/**
	 * Returns -1 when the pointer id is not in this event; callers treat that as no position.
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

	private HeaderMovingListener headerMovingListener;

	public void setHeaderMovingListener(HeaderMovingListener listener) {
		headerMovingListener = listener;
	}

	/**
	 * onMoving gets the header height and the header's translationY on each header drag step;
	 * finishedMoving gets the layout and its new state after every switchStatus call.
	 */
	public interface HeaderMovingListener {
		public void onMoving(int mHeaderHeight, float header_translationY);

		public void finishedMoving(DragLayout dragLayout, DragStatus status);
	}
}
