/*
 * Full-screen launch advert. It reads the cached advert data, loads its image, and counts down the
 * advert's time in seconds, with a skip button when that time is more than 1. The countdown
 * ending, a tap on skip, or a tap on an image with content all lead to willJump, which opens login
 * or the main screen. Tapping the image also passes its content to the main screen as a web
 * address to open.
 */
package com.zaldavo.priveria.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.LaunchAdvertBeen;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.umeng.analytics.MobclickAgent;

public class AdvertActivity extends Activity {
    private String launchImg;
    private CountDownTimer countDownTimer;
    private ImageView advert_img;
    private LinearLayout skip_layout;
    private TextView count_down_txt;
    /**
     * Holds seconds until it is multiplied to milliseconds after the skip button is set up.
     */
    private int delayTime = 1000;
    private String mContent;
    /**
     * True only when the image was tapped while content was non-empty; sent to the main screen as
     * isGoH5.
     */
    private boolean isClickAdv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        LaunchAdvertBeen launchAdvertBean = MyShareperference.getAdvertData(this);
        if (launchAdvertBean != null) {
            launchImg = launchAdvertBean.advert_img_url;
            delayTime = launchAdvertBean.time;
            mContent=launchAdvertBean.content;
        }
        advert_img = (ImageView) findViewById(R.id.advert_img);
        skip_layout = (LinearLayout) findViewById(R.id.skip_layout);
        count_down_txt = (TextView) findViewById(R.id.count_down_txt);
        // Example: a time of 3 shows the skip button with "3"; a time of 1 or less hides it.
        if (this.delayTime > 1) {
            skip_layout.setVisibility(View.VISIBLE);
            count_down_txt.setText(String.valueOf(this.delayTime));
        } else {
            skip_layout.setVisibility(View.GONE);
        }
        this.delayTime = delayTime * 1000;


        // The cast requires the image's parent to be a RelativeLayout; the image is sized to the
        // stored screen dimensions.
        RelativeLayout.LayoutParams params_advert = (RelativeLayout.LayoutParams) advert_img.getLayoutParams();
        params_advert.width = StaticConstantClass.screenWidth;
        params_advert.height = StaticConstantClass.screenHeight;
        advert_img.setLayoutParams(params_advert);
        // With no image URL, nothing is loaded and the view stays as the layout defines it.
        if (!TextUtils.isEmpty(launchImg)) {
            Glide.with(this)
                    .load(launchImg)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            advert_img.setImageDrawable(resource);
                        }
                    });
        }
        skip_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling stops onFinish from calling willJump a second time.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                willJump();
            }
        });
        // Runs one second longer than the delay, ticking each second; each tick shows the
        // remaining milliseconds divided by 1000, rounded down.
        countDownTimer = new CountDownTimer(delayTime + 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                count_down_txt.setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {

                count_down_txt.setText(String.valueOf(0));
                willJump();
            }
        };
        countDownTimer.start();
        advert_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing unless the advert carries content.
                if(!TextUtils.isEmpty(mContent)){
                    isClickAdv=true;
                    countDownTimer.cancel();
                    willJump();
                }
            }
        });
    }

    private void willJump() {
        // Login is forced only when no user is stored and forceLogin is nonzero. Otherwise event
        // 100144 goes to both the analytics SDK and sendDevstat before the main screen opens.
        if (StaticConstantClass.userInfoBean == null && StaticConstantClass.optionsBeen.forceLogin != 0) {
            startLogin();
        } else {
            MobclickAgent.onEvent(this, "100144");
            StaticConstantClass.sendDevstat("100144");
            startMain();
        }

    }

    private void startMain() {
        Intent intent = new Intent(AdvertActivity.this, MainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task has the activities
        // above it cleared and receives this intent through onNewIntent instead of being
        // recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("isGoH5",isClickAdv);
        intent.putExtra("webviewUrl",mContent);
        startActivity(intent);
        finish();
    }

    private void startLogin() {
        StaticConstantClass.needShowLoginDialog(AdvertActivity.this, StaticConstantClass.FORCE_LOGIN, true);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so onFinish cannot start another screen after this one is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

}
