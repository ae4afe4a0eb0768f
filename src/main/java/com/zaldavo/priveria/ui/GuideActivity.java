/*
 * Shows a three-page image guide and then leaves for either the main screen or the forced login
 * dialog. Reaching the last page starts a three-second timer, and any of three triggers moves on:
 * the timer running out, a tap on the last page, or dragging past the last page. Moving back to an
 * earlier page cancels the timer. jumpToActivity makes the choice, and both paths finish this
 * activity.
 */
package com.zaldavo.priveria.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.bgabanner.BGALocalImageSize;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;

public class GuideActivity extends BaseActivity {

    private CountDownTimer mTimer;
    private boolean isPress; //按下
    private boolean isOpen; //已经点击进入

    private BGABanner mForegroundBanner;
    private long giftVersion;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initView();
    }


    private void startTimer() {
        if (mTimer == null) {
            // Runs once, three seconds after the start, with one-second ticks that do nothing. The
            // null check stops a second selection of the last page from starting a second timer.
            mTimer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }
                @Override
                public void onFinish() {
                    // Skips the jump if the activity is already finishing, for example after a tap
                    // or drag has already left the guide.
                    if (!isFinishing()) {
                        jumpToActivity();
                    }
                }
            };
            mTimer.start();
        }
    }

    public void initView() {
        mForegroundBanner = findViewById(R.id.banner_guide_foreground);
        // The enter/skip button is registered with an empty callback, so pressing it does not
        // leave the guide.
        mForegroundBanner.setEnterSkipViewIdAndDelegate(R.id.btn_guide_enter, 0, new BGABanner.GuideDelegate() {
            @Override
            public void onClickEnterOrSkip() {
            }
        });

            final BGALocalImageSize localSize = new BGALocalImageSize(1080, 1920, 320f, 640f);
            mForegroundBanner.setData(localSize, ImageView.ScaleType.CENTER_CROP, R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3);

        mForegroundBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Position 2 is the last of the three pages. An offset of 0 while the user is
                // still dragging means the drag tried to go past the end.
                if (2 == position) {
                    if (isPress && positionOffsetPixels == 0) {
                        // isOpen makes this drag path jump only once, since onPageScrolled is
                        // called many times during one drag.
                        if (!isOpen) {
                            isOpen = true;
                            jumpToActivity();
                            cancelTimer();
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int i) {
                if (i == 2){
                    startTimer();
                    mForegroundBanner.getItemView(2).setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        protected void onNoDoubleClick(View v) {
                            jumpToActivity();
                            cancelTimer();
                        }
                    });

                } else {
                    // Leaving the last page cancels the countdown, so the guide stays open while
                    // the user browses the earlier pages.
                    cancelTimer();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 is ViewPager's dragging state; settling and idle clear the flag.
                if (state == 1){
                    isPress = true;
                } else {
                    isPress = false;
                }
            }
        });

    }

    private void jumpToActivity(){
        // Goes to login only when no user is stored and forced login is turned on (forceLogin is
        // not 0); otherwise it opens the main screen.
        if(StaticConstantClass.userInfoBean == null && StaticConstantClass.optionsBeen.forceLogin != 0){
            startLogin();
        } else {
            startMain();
        }
    }

    private void startMain() {
        Intent intent = new Intent(GuideActivity.this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task instead of stacking
        // a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    private void startLogin() {
        StaticConstantClass.needShowLoginDialog(GuideActivity.this, StaticConstantClass.FORCE_LOGIN, true);
        finish();

    }

    /**
     * Left empty so the back key cannot leave the guide.
     */
    @Override
    public void onBackPressed() {
        //屏蔽掉后退按钮
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending countdown so it cannot open another screen after this one is destroyed.
        cancelTimer();
    }

}
