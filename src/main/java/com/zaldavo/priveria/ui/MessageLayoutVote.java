/*
 * Animates floating stars. Each doAni call takes one idle star ImageView from a pool of sixteen,
 * makes it visible, and moves it for 3000 ms along a freshly randomized upward cubic Bezier path
 * while it grows to twice its size and fades out. buildPath turns a random list of points from
 * builderPath into a smooth Path, and getPos samples that path with a shared PathMeasure on every
 * frame. StarAniListener appends the star back to the pool when its animation ends or is
 * cancelled. At most sixteen stars fly at once, and further doAni calls do nothing until one
 * returns.
 */
package com.zaldavo.priveria.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaldavo.priveria.R;
import com.tool.utils.DConst;
import com.tool.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.message_layout_vote)
public class MessageLayoutVote extends FrameLayout {
	/**
	 * 可用小星星
	 */
	private ArrayList<ImageView> unUsedVoteList = new ArrayList<ImageView>();
	/**
	 * 图片宽度
	 */
	private float imgWidth;
	/**
	 * 偏移量
	 */
	private float intensity = 0.2f;

	/***** path ******/
	private PathMeasure pathMeasure = null;
	/** 偏移距离总数 **/
	private int quadCount = 4;
	/** 自定义View的高度 **/
	private float voteHeight = 0;
	/** 自定View的宽度 **/
	private float voteWidth = 0;
	/** 自定义View的总高度 **/
	private float voteTotLen = 0;
	/** 每次随机的像素 **/
	private int range = (int) TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
	
	private void printf(String info){
		LogUtil.w(getClass(), info);
	}
	
	public MessageLayoutVote(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Runs after the star fields are bound. Stars enter the pool in numeric order, so the first
	 * doAni uses star1. The PathMeasure is created here, so getPos needs initUI to have run first.
	 */
	@AfterViews
	protected void initUI() {
		unUsedVoteList.add(star1);
		unUsedVoteList.add(star2);
		unUsedVoteList.add(star3);
		unUsedVoteList.add(star4);
		unUsedVoteList.add(star5);
		unUsedVoteList.add(star6);
		unUsedVoteList.add(star7);
		unUsedVoteList.add(star8);
		unUsedVoteList.add(star9);
		unUsedVoteList.add(star10);
		unUsedVoteList.add(star11);
		unUsedVoteList.add(star12);
		unUsedVoteList.add(star13);
		unUsedVoteList.add(star14);
		unUsedVoteList.add(star15);
		unUsedVoteList.add(star16);
		pathMeasure = new PathMeasure();
	}
	
	/**
	 * Ignores the call while all stars are in flight; otherwise starts the star at the front of
	 * the pool. Finished stars are appended at the back, so stars are reused in the order they
	 * finished.
	 */
	public void doAni(){
		printf("doAni() unUsedVoteList.size()="+unUsedVoteList.size());
		if(unUsedVoteList.size() > 0){
			startAn(unUsedVoteList.remove(0));
		}
	}

	public void startAn(ImageView imageView) {

		imageView.setVisibility(View.VISIBLE);
		StarAniListener listener = new StarAniListener(imageView,
				buildPath(imageView));
		// Animates a fraction from 0 to 1; all visible changes are made by the listener's update
		// callback from that value.
		ObjectAnimator mAnimator1 = ObjectAnimator.ofFloat(this, "zdy", 0, 1);
		mAnimator1.setDuration(3000);

		// One listener object gets both frame updates and lifecycle callbacks, and the lifecycle
		// callbacks put the star back into the pool.
		mAnimator1.addUpdateListener(listener);
		mAnimator1.addListener(listener);
		mAnimator1.start();
		mAnimator1.setInterpolator(new AccelerateInterpolator(1.f));
	}

	/**
	 * Returns the point at distance voteTotLen * s along the path, and voteTotLen is the view
	 * height. With a height of 1000 px and s = 0.25, the star sits 250 px along the curve.
	 * PathMeasure clamps distances past the path's end to that end. The shared pathMeasure is
	 * reset on every call.
	 */
	public float[] getPos(float s, Path path) {
		float[] pos = new float[] { 0, 0 };
		pathMeasure.setPath(path, false);
		pathMeasure.getPosTan(voteTotLen * s, pos, null);
		return pos;
	}

	private Path buildPath(ImageView imageView) {
		Path path = new Path();
		// Sizes are measured from the star and this view on the first call only, so the view must
		// already be laid out. While voteHeight is still 0, they are measured again on each call.
		if (voteHeight == 0) {
			imgWidth = imageView.getWidth();
			// The start point sits one star width plus DConst.getPx(16) above the bottom edge, and
			// DConst.getPx(60) left of the right edge.
			voteHeight = this.getHeight() - imgWidth - DConst.getPx(16);
			voteWidth = this.getWidth() - DConst.getPx(60);
			voteTotLen = (float) this.getHeight();
		}
		List<CPoint> points;
		points = builderPath(new CPoint(voteWidth, voteHeight));
		if (points.size() > 1) {
			for (int i = 0; i < points.size(); i++) {
				CPoint cp = points.get(i);
				// Sets each point's tangent. The two end points use the segment to their single
				// neighbour; inner points use the chord between both neighbours. Both are scaled
				// by intensity 0.2, so neighbours at x 100 and x 140 give an inner point dx = 8.
				if (i == 0) {
					CPoint cn = points.get(i + 1);
					cp.dx = (cn.x - cp.x) * intensity;
					cp.dy = (cn.y - cp.y) * intensity;
				} else if (i == points.size() - 1) {
					CPoint cp_ = points.get(i - 1);
					cp.dx = (cp.x - cp_.x) * intensity;
					cp.dy = (cp.y - cp_.y) * intensity;
				} else {
					CPoint cn = points.get(i + 1);
					CPoint cp_ = points.get(i - 1);
					cp.dx = (cn.x - cp_.x) * intensity;
					cp.dy = (cn.y - cp_.y) * intensity;
				}

				if (i == 0) {
					path.moveTo(cp.x, cp.y);
				} else {
					CPoint cp_ = points.get(i - 1);
					// The first control point leaves the previous point along its tangent, and the
					// second approaches the current point against its own tangent, so consecutive
					// segments meet in the same direction.
					path.cubicTo(cp_.x + cp_.dx, cp_.y + cp_.dy, cp.x - cp.dx,
							cp.y - cp.dy, cp.x, cp.y);
				}

			}

		}
		return path;
	}

	/**
	 * Returns quadCount + 1 = 5 points: the start point c and four points each voteTotLen / 4
	 * higher. A height of 1000 gives y values c.y, c.y-250, c.y-500, c.y-750 and c.y-1000. Each
	 * later x is c.x moved left or right by 0 to range-1 pixels, where range is 60 dp.
	 */
	private List<CPoint> builderPath(CPoint c) {
		List<CPoint> rc = new ArrayList<CPoint>();
		Random r = new Random();
		for (int i = 0; i <= quadCount; i++) {
			if (i == 0) {
				// The start point object itself is the first element, so buildPath writes its dx
				// and dy.
				rc.add(c);
			} else {
				CPoint p = new CPoint(0, 0);
				// Whether a 0-99 draw is even or odd picks the direction, with equal odds.
				if (r.nextInt(100) % 2 == 0) {
					p.x = c.x + r.nextInt(range);
				} else {
					p.x = c.x - r.nextInt(range);
				}
				p.y = c.y - (voteTotLen / quadCount) * i;
				rc.add(p);
			}
		}
		return rc;
	}

	/** 贝塞尔线点 **/
	private class CPoint {
		public float x = 0;
		public float y = 0;
		public float dx = 0;
		public float dy = 0;

		public CPoint(float x, float y) {
			this.x = x;
			this.y = y;
		}
	}

	@ViewById
	public ImageView star1, star2, star3, star4, star5, star6, star7, star8,
			star9, star10, star11, star12, star13, star14, star15, star16;

	public class StarAniListener implements ValueAnimator.AnimatorUpdateListener,
			Animator.AnimatorListener {
		private ImageView aniView;
		private Path aniPath;

		public StarAniListener(ImageView aniView, Path aniPath) {
			this.aniView = aniView;
			this.aniPath = aniPath;
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			// As value runs from 0 to 1, scale goes from 1 to 2 and alpha from 1 to 0. The path
			// point becomes the star's translation offset from its laid-out position.
			float value = (Float) animation.getAnimatedValue();
			float[] pos = getPos(value, aniPath);
			aniView.setScaleY(1 + value);// 缩放
			aniView.setScaleX(1 + value);// 缩放
			aniView.setAlpha(1 - value);// 透明度
			// 根据手动设置好的坐标进行位移
			aniView.setTranslationX(pos[0]);
			aniView.setTranslationY(pos[1]);
		}

		@Override
		public void onAnimationStart(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			// Putting the star back here is what lets doAni reuse it. It is not hidden explicitly;
			// at fraction 1 its alpha is already 0.
			unUsedVoteList.add(aniView);
			printf("onAnimationEnd() unUsedVoteList.size()="+unUsedVoteList.size());
		}

		@Override
		public void onAnimationCancel(Animator animation) {
			// Cancelled stars also return to the pool, so neither way of stopping drops a star
			// from it.
			unUsedVoteList.add(aniView);
			printf("onAnimationCancel() unUsedVoteList.size()="+unUsedVoteList.size());
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}
	}

}
