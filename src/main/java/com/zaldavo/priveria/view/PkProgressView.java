/*
 * Shows a two-sided PK bar with a countdown title for the preparing, challenging or penalty phase,
 * a score bar split by layout weight, contributor rows for each side, and win, draw or loss marks.
 * setCountDown picks the phase and restarts a single CountDownTimer. Each tick of that timer
 * writes countDownTitleStr followed by the remaining time. If the timer finishes in phase 3, the
 * view drops into the linking state of pkLink. setGrade resizes the bar and the status row
 * together, and close resets the weights, stops the timer and hides the view; the timer field,
 * PK_STATUS and countDownTitleStr are shared by these calls and the timer callbacks.
 */
package com.zaldavo.priveria.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.ItemDevoteData;
import com.zaldavo.priveria.utils.Logger;
import com.zaldavo.priveria.utils.ToolUtils;

import java.util.List;

public class PkProgressView extends RelativeLayout {
    private PkContributeUserView pk_left_view,pk_right_view;

    private ImageView pk_img,left_end_status_img,right_end_status_img,flat_end_status_img;
    private TextView count_down_txt,left_txt,right_txt;
    private LinearLayout progress_layout,pk_countdown_layout,left_layout,right_layout;
    private RelativeLayout win_status_left_layout,win_status_right_layout;

    /**
     * Only one timer runs at a time, and startTimer does nothing while this is non-null, so
     * callers cancel it first to apply a new duration.
     */
    private CountDownTimer timer;
    /**
     * Prefix shown before the remaining time on every tick; the timer callback reads it, so it
     * must be set before startTimer.
     */
    private String countDownTitleStr;
    /**
     * Phase last passed to setCountDown; onFinish reads it to decide whether to switch to the
     * linking state.
     */
    private int PK_STATUS;
    private Context mContext;

    public PkProgressView(Context context) {
        this(context,null);
    }

    public PkProgressView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PkProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        // Inflates with this view as parent, so the findViewById calls in initView can resolve the
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_pk_progress,this);
        initView();
    }

    private void initView() {
        pk_left_view = (PkContributeUserView) findViewById(R.id.pk_left_view);
        pk_right_view = (PkContributeUserView) findViewById(R.id.pk_right_view);
        pk_img = (ImageView) findViewById(R.id.pk_img);
        count_down_txt = (TextView) findViewById(R.id.count_down_txt);
        progress_layout = (LinearLayout) findViewById(R.id.progress_layout);
        left_layout = (LinearLayout) findViewById(R.id.left_layout);
        left_txt = (TextView) findViewById(R.id.left_txt);
        right_layout = (LinearLayout) findViewById(R.id.right_layout);
        right_txt = (TextView) findViewById(R.id.right_txt);
        left_end_status_img = (ImageView) findViewById(R.id.left_end_status_img);
        right_end_status_img = (ImageView) findViewById(R.id.right_end_status_img);
        flat_end_status_img = (ImageView) findViewById(R.id.flat_end_status_img);
        win_status_left_layout = (RelativeLayout) findViewById(R.id.win_status_left_layout);
        win_status_right_layout = (RelativeLayout) findViewById(R.id.win_status_right_layout);
        pk_countdown_layout = (LinearLayout) findViewById(R.id.pk_countdown_layout);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Shows exactly one of the three end marks for flag 1, 2 or 3; any other flag leaves the marks
     * as they were.
     */
    public void setWinStatus(int flag) {
        switch (flag) {
            case 1://胜利
                left_end_status_img.setVisibility(View.VISIBLE);
                right_end_status_img.setVisibility(View.INVISIBLE);
                flat_end_status_img.setVisibility(View.INVISIBLE);
                break;
            case 2://平局
                left_end_status_img.setVisibility(View.INVISIBLE);
                right_end_status_img.setVisibility(View.INVISIBLE);
                flat_end_status_img.setVisibility(View.VISIBLE);
                break;
            case 3://失败
                left_end_status_img.setVisibility(View.INVISIBLE);
                right_end_status_img.setVisibility(View.VISIBLE);
                flat_end_status_img.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public void setCountDown(int flag,int expire_time) {
        Logger.d("PK_START","expire_time------>"+expire_time);
        PK_STATUS = flag;
        // Cancelling first matters because startTimer ignores calls while a timer exists; without
        // this, the previous phase's countdown would keep running under the new title.
        cancelTimer();
        // Each known phase restarts the timer with expire_time seconds; a flag other than 1 to 3
        // still records PK_STATUS and stops the timer but changes no views.
        switch (flag) {
            case 1://准备中
                countDownTitleStr ="准备中 ";
                // While preparing, the score bar is hidden but keeps its space, since INVISIBLE is
                // used rather than GONE.
                progress_layout.setVisibility(INVISIBLE);
                pk_countdown_layout.setVisibility(VISIBLE);
                pk_img.setVisibility(VISIBLE);
                right_end_status_img.setVisibility(INVISIBLE);
                left_end_status_img.setVisibility(INVISIBLE);
                flat_end_status_img.setVisibility(INVISIBLE);
                startTimer(expire_time);
                break;
            case 2://挑战中
                countDownTitleStr = "挑战中 ";
                pk_countdown_layout.setVisibility(VISIBLE);
                pk_img.setVisibility(VISIBLE);
                pk_left_view.setVisibility(VISIBLE);
                pk_right_view.setVisibility(VISIBLE);
                progress_layout.setVisibility(VISIBLE);
                right_end_status_img.setVisibility(INVISIBLE);
                left_end_status_img.setVisibility(INVISIBLE);
                flat_end_status_img.setVisibility(INVISIBLE);
                startTimer(expire_time);
                break;
            case 3://惩罚中
                countDownTitleStr = "惩罚中 ";
                pk_countdown_layout.setVisibility(VISIBLE);
                progress_layout.setVisibility(VISIBLE);
                pk_img.setVisibility(VISIBLE);
                pk_left_view.setVisibility(VISIBLE);
                pk_right_view.setVisibility(VISIBLE);
                // The penalty phase shows all three end marks at once; calling setWinStatus
                // afterwards leaves only one of them visible.
                right_end_status_img.setVisibility(VISIBLE);
                left_end_status_img.setVisibility(VISIBLE);
                flat_end_status_img.setVisibility(VISIBLE);
                startTimer(expire_time);
                break;
        }
    }

    public void pkREADY() {

    }

    public void setGrade(int left_grade,int right_grade,List<ItemDevoteData> left,List<ItemDevoteData> right){
        setGrade(left_grade,right_grade,left,right,false);
    }

    public void setGrade(int left_grade,int right_grade,List<ItemDevoteData> left,List<ItemDevoteData> right,boolean isAwardSettlement){
        // The labels show the raw grades, before the zero-zero adjustment below.
        left_txt.setText("我方 " + left_grade);
        right_txt.setText(right_grade + "对方");

        // Weights of 0 and 0 would give neither half a share, so both become 1 and 0:0 is drawn as
        // an even 1:1 split.
        if (left_grade==0&&right_grade==0){
            //设置平
            left_grade = 1;
            right_grade = 1;
        }

        // The bar halves take their widths from layout weights, so grades 30 and 10 give a 3:1
        // split; during award settlement both weights are 1 whatever the grades. The casts require
        // these children to sit in LinearLayouts.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) left_layout.getLayoutParams() ;
        layoutParams.weight = isAwardSettlement ? 1 : left_grade;
        left_layout.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) right_layout.getLayoutParams() ;
        layoutParams2.weight = isAwardSettlement ? 1 : right_grade;
        right_layout.setLayoutParams(layoutParams2);

        // The status row gets the same weights as the bar, so each end mark stays above its own
        // half.
        LinearLayout.LayoutParams layoutParamsWinLeft = (LinearLayout.LayoutParams) win_status_left_layout.getLayoutParams() ;
        layoutParamsWinLeft.weight = isAwardSettlement ? 1 : left_grade;
        win_status_left_layout.setLayoutParams(layoutParamsWinLeft);

        LinearLayout.LayoutParams layoutParamsWinRight = (LinearLayout.LayoutParams) win_status_right_layout.getLayoutParams() ;
        layoutParamsWinRight.weight = isAwardSettlement ? 1 : right_grade;
        win_status_right_layout.setLayoutParams(layoutParamsWinRight);

        pk_left_view.setData(true,left);
        pk_right_view.setData(false,right);
    }

    public void close() {
        // Zero grades with settlement on leave a 1:1 bar before the view hides, so the next show
        // starts from an even split.
        setGrade(0,0,null,null,true);
        setVisibility(GONE);
        cancelTimer();
        pk_countdown_layout.setVisibility(GONE);
        right_end_status_img.setVisibility(INVISIBLE);
        left_end_status_img.setVisibility(INVISIBLE);
        flat_end_status_img.setVisibility(INVISIBLE);
    }

    /**
     * Linking state: the fixed text is written directly because no timer ticks here, and
     * countDownTitleStr is set too so a later tick keeps the same prefix.
     */
    public void pkLink() {
        pk_countdown_layout.setVisibility(VISIBLE);
        progress_layout.setVisibility(INVISIBLE);
        countDownTitleStr = "连线中";
        count_down_txt.setText("连线中");
        pk_img.setVisibility(GONE);
        pk_left_view.setVisibility(GONE);
        pk_right_view.setVisibility(GONE);
        right_end_status_img.setVisibility(INVISIBLE);
        left_end_status_img.setVisibility(INVISIBLE);
        flat_end_status_img.setVisibility(INVISIBLE);
    }

    /**
     * 开启计时器
     */
    public void startTimer(int expire_time) {
        if (timer == null) {
            // expire_time is in seconds and ticks come once a second; the product is computed as
            // an int before it is widened to long. CountDownTimer also delivers a first tick right
            // after start.
            timer = new CountDownTimer(expire_time * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (getContext() != null) {
                        // The text is the phase prefix followed by ToolUtils' formatting of the
                        // remaining milliseconds.
                        count_down_txt.setText(countDownTitleStr + ToolUtils.getPkCountDownTime(millisUntilFinished));
                    }
                }

                @Override
                public void onFinish() {
                    Logger.d("PK_START","PK_STATUS------>"+PK_STATUS);
                    // Only the penalty phase moves on by itself, into the linking state; preparing
                    // and challenging just stop and leave the last text shown.
                    if (PK_STATUS==3){
                        pkLink();
                    }
                    // Clearing the reference lets the next startTimer build a fresh timer.
                    cancelTimer();
                }
            };
            timer.start();
        }
    }

    /**
     * 取消计时器
     */
    public void cancelTimer() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }


}
