/*
 * Shows a PK invitation with the other user's round avatar, their nickname and a 60-second limit.
 * setPkData stores the pk id, starts the timer and picks the layout. Flags 1 and 2 show the accept
 * and refuse controls with no countdown, and any other flag shows a close button and the
 * countdown. Clicks and the timer's end take no action here; they post EventBus events for
 * subscribers elsewhere, and the click events carry pkId when one is set.
 */
package com.zaldavo.priveria.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.SocketMessageBean;
import com.zaldavo.priveria.event.CancelPkEvent;
import com.zaldavo.priveria.event.PkCountDownEndEvent;
import com.zaldavo.priveria.event.RefusePkEvent;
import com.zaldavo.priveria.event.StartPkEvent;
import com.zaldavo.priveria.utils.NoDoubleClickListener;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;

public class PkTipsView extends RelativeLayout {

    private ImageView close_img,head_img,pk_img,refuse_img,pk_type_img;
    private TextView name_txt;
    private NumberTextView count_down_txt;
    private LinearLayout pk_refuse_layout;
    /**
     * A single 60-second timer; startTimer does nothing while this is non-null, so a second
     * setPkData during a running countdown keeps the remaining time.
     */
    private CountDownTimer mTimer;

    public int PK_TYPE;
    private String pkId;

    public PkTipsView(Context context) {
        this(context,null);
    }

    public PkTipsView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PkTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs,defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflated with this view as parent before the lookups; initEvent must come after them
        // because it uses close_img, pk_img and refuse_img.
        LayoutInflater.from(context).inflate(R.layout.view_pk_tips,this);
        close_img = (ImageView)this.findViewById(R.id.close_img);
        head_img = (ImageView)this.findViewById(R.id.head_img);
        name_txt = (TextView)this.findViewById(R.id.name_txt);
        pk_img = (ImageView) this.findViewById(R.id.pk_img);
        refuse_img = (ImageView) this.findViewById(R.id.refuse_img);
        count_down_txt = (NumberTextView)this.findViewById(R.id.count_down_txt);
        pk_type_img = (ImageView) this.findViewById(R.id.pk_type_img);
        pk_refuse_layout = (LinearLayout) this.findViewById(R.id.pk_refuse_layout);
        initEvent();
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initEvent() {
        close_img.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The event is posted even when pkId is null or empty, just without an id; the
                // start and refuse buttons below follow the same pattern.
                CancelPkEvent cancelPkEvent = new CancelPkEvent();
                if (!TextUtils.isEmpty(pkId)){
                    cancelPkEvent.pkId = pkId;
                }
                EventBus.getDefault().post(cancelPkEvent);
            }
        });

        pk_img.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                StartPkEvent startPkEvent = new StartPkEvent();
                if (!TextUtils.isEmpty(pkId)){
                    startPkEvent.pkId = pkId;
                }
                EventBus.getDefault().post(startPkEvent);
            }
        });

        refuse_img.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                RefusePkEvent refusePkEvent = new RefusePkEvent();
                if (!TextUtils.isEmpty(pkId)){
                    refusePkEvent.pkId = pkId;
                }
                EventBus.getDefault().post(refusePkEvent);
            }
        });
    }

    public void setPkData(SocketMessageBean socketMessageBean) {
        // The timer starts before the flag is read, so every layout variant counts down even when
        // count_down_txt is hidden.
        startTimer();
        // Kept for the click events, so later clicks carry the id from the most recent message.
        pkId = socketMessageBean.getPk_id();
        int pkFlag = socketMessageBean.getFlag();
        // Flags 1 and 2 set identical views; only the else branch differs.
        if (pkFlag==1){
            close_img.setVisibility(GONE);
            // Glide loads the avatar cropped to a circle and shows blue_head until it arrives,
            // with no fade.
            Glide.with(getContext()).load(socketMessageBean.getFrom_headimg()).placeholder(R.drawable.blue_head).dontAnimate().bitmapTransform(new CropCircleTransformation(getContext())).into(head_img);
            name_txt.setText(socketMessageBean.getFrom_nickname());
            pk_type_img.setImageResource(R.drawable.random_pk);
            pk_refuse_layout.setVisibility(VISIBLE);
            count_down_txt.setVisibility(GONE);
        }else if (pkFlag==2){

            close_img.setVisibility(GONE);
            Glide.with(getContext()).load(socketMessageBean.getFrom_headimg()).placeholder(R.drawable.blue_head).dontAnimate().bitmapTransform(new CropCircleTransformation(getContext())).into(head_img);
            name_txt.setText(socketMessageBean.getFrom_nickname());
            pk_type_img.setImageResource(R.drawable.random_pk);
            pk_refuse_layout.setVisibility(VISIBLE);
            count_down_txt.setVisibility(GONE);

        }else {

            close_img.setVisibility(VISIBLE);
            Glide.with(getContext()).load(socketMessageBean.getFrom_headimg()).placeholder(R.drawable.blue_head).dontAnimate().bitmapTransform(new CropCircleTransformation(getContext())).into(head_img);
            name_txt.setText(socketMessageBean.getFrom_nickname());
            pk_type_img.setImageResource(R.drawable.random_pk);
            pk_refuse_layout.setVisibility(GONE);
            count_down_txt.setVisibility(VISIBLE);

        }

    }
    /**
     * 开启计时器
     */
    public void startTimer() {
        if (mTimer == null) {
            mTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (getContext() != null) {
                        // Whole seconds by truncation, so 59,999 ms left shows as 59 S.
                        int second = (int) (millisUntilFinished / 1000);
                        count_down_txt.setText(second + " S");
                    }
                }
                @Override
                public void onFinish() {
                    // When the 60 seconds run out, subscribers are told and the view hides itself;
                    // the reference is then cleared so a later setPkData can start a new
                    // countdown.
                    EventBus.getDefault().post(new PkCountDownEndEvent());
                    setVisibility(GONE);
                    cancelTimer();
                }
            };
            mTimer.start();
        }
    }

    /**
     * 取消计时器
     */
    public void cancelTimer() {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
