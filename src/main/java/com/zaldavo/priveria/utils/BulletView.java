/*
 * Shows one scrolling message row: a round avatar, a name and a text, inflated from item_bullet
 * into this RelativeLayout when the view is built. initData fills the row. showItem then slides
 * the parent LinearLayout with the bullet_enter animation for 8 or 10 seconds. When the animation
 * ends, this view is taken out of the parent and its item out of itself, so each instance is shown
 * once.
 */
package com.zaldavo.priveria.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;

import java.util.Random;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class BulletView extends RelativeLayout {

    private Context mContext;

    public BulletView(Context context) {
        this(context, null);
        mContext = context;
    }

    public BulletView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    /**
     * Both shorter constructors chain here, so init runs once on every construction path.
     */
    public BulletView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private Random random = new Random(System.currentTimeMillis());
    // 播放速度
    private int maxSpeed = 10000;
    private int minSpeed = 5000;
    // 字体
    private int maxSize = 30;
    private int minSize = 15;

    private View bulletItem;
    private static final int BARRAGE_GAP_MIN_DURATION = 8000;
    private static final int BARRAGE_GAP_MAX_DURATION = 10000;
    /**
     * Holds the two possible animation lengths in ms: 10000 at index 0 and 8000 at index 1.
     */
    private int[] duration = new int[2];

    private ImageView head;
    private TextView name;
    private TextView content;

    private void init() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        duration[0] = BARRAGE_GAP_MAX_DURATION;
        duration[1] = BARRAGE_GAP_MIN_DURATION;

        bulletItem = inflate(getContext(), R.layout.item_bullet, null);
        head = bulletItem.findViewById(R.id.head);
        name = bulletItem.findViewById(R.id.name);
        content = bulletItem.findViewById(R.id.content);
        addView(bulletItem, params);
    }


    public void initData(String name, String content, String url) {
        // The avatar is loaded with the application context rather than this view's context, and
        // cropped to a circle.
        Glide.with(DBApplication.getInstance())
                .load(url)
                .dontAnimate()
                .centerCrop()
                .bitmapTransform(new CropCircleTransformation(DBApplication.getInstance()))
                .into(head);
        this.name.setText(name);
        this.content.setText(content);
        // When the name is longer than the content, the content's right edge is aligned to the
        // name's right edge.
        if (name.length() > content.length()) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.content.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.name);
            this.content.setLayoutParams(lp);
        }
    }

    public void showItem(final LinearLayout parent, final BulletView bulletView) {
        // The cast requires bullet_enter to define a translate animation; otherwise it throws
        // ClassCastException.
        Animation anim = (TranslateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.bullet_enter);
        // Picks one of the duration entries at random.
        int randomNum = new Random().nextInt(duration.length);
        anim.setDuration(duration[randomNum]);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation runs on the parent, so it is cleared there before this view and
                // its item are removed.
                parent.clearAnimation();
                parent.removeView(bulletView);
                removeView(bulletItem);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Animates the whole parent, so every child of it moves together.
        parent.startAnimation(anim);
    }

    private TranslateAnimation generateTranslateAnim() {
        // Slides from one screen width to the right back to the view's own position, and fillAfter
        // keeps it there.
        TranslateAnimation translateAnimation = new TranslateAnimation(StaticConstantClass.dm.widthPixels, 0, 0, 0);
        // With two entries this is nextInt(1), which always returns 0, so the duration is 10000
        // ms.
        int randomNum = new Random().nextInt(duration.length - 1);
        translateAnimation.setDuration(duration[randomNum]);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation.setFillAfter(true);
        return translateAnimation;
    }
}
