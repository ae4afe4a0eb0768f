/*
 * Holds a flower view, seven star images and a vote message layout, and tapping start_bt asks
 * message_lv to run its animation. startAn animates a given image for four seconds along a path
 * built by the flower view, growing it and fading it in as it moves.
 */
package com.zaldavo.priveria;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import com.zaldavo.priveria.ui.Fllowers;
import com.zaldavo.priveria.ui.MessageLayoutVote;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_user_terms2)
public class UserTermsActivity2 extends RootActivity {

    @ViewById
    Fllowers flowers;
    @ViewById
    ImageView star1;
    @ViewById
    ImageView star2;
    @ViewById
    ImageView star3;
    @ViewById
    ImageView star4;
    @ViewById
    ImageView star5;
    @ViewById
    ImageView star6;
    @ViewById
    ImageView star7;
    @ViewById
    MessageLayoutVote message_lv;
    @ViewById
    Button start_bt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    @AfterInject
    void initAfterInject() {
        printf("AfterInject");
    }

    @AfterViews
    void initAfterViews() {
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Click
    void start_bt(){
        message_lv.doAni();
    }

    public void startAn(ImageView imageview1){
        // The animator targets a property named zdy on this activity, with its value running from
        // 0 to 1; the update listener below, not that property, moves the view.
        ObjectAnimator mAnimator1= ObjectAnimator.ofFloat(this,"zdy",new float[]{0,1.0f});
        mAnimator1.setDuration(4000);
        // buildPath is called once per startAn call, and every frame of that animation shares the
        // resulting path.
        mAnimator1.addUpdateListener(new StarAniListener(imageview1, flowers.buildPath()));
        mAnimator1.start();
        mAnimator1.setInterpolator(new AccelerateInterpolator(1.0f));
    }

    public class StarAniListener implements ValueAnimator.AnimatorUpdateListener{

        private View aniView;
        private Path aniPath;

        public StarAniListener(View aniView, Path aniPath){
            this.aniView = aniView;
            this.aniPath = aniPath;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // At value v the view is scaled to 1+v and its alpha is v; for example, halfway (v =
            // 0.5) it is 1.5 times its size and half opaque, and at the end it is twice its size
            // and fully opaque. Its offset comes from flowers.getPos for v on the path, with x at
            // index 0 and y at index 1.
            float value = (float)valueAnimator.getAnimatedValue();
            float[] pa =flowers.getPos(value,aniPath);
            float scale = 1+value;
            aniView.setScaleY(scale);
            aniView.setScaleX(scale);
            aniView.setAlpha(value);
            aniView.setTranslationX(pa[0]);
            aniView.setTranslationY(pa[1]);
        }
    }


}
