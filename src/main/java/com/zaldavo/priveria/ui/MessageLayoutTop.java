/*
 * Header bar of the live video screen that shows the broadcaster's avatar, name and title, the
 * follow state, and either a replay label or the running live time with a speed figure. One
 * refreshUI overload fills it from a watched LiveVideoInfo and the other from the user's own
 * CreateLiveDT broadcast. Whichever object was stored decides whether refreshLivingTime updates
 * the time. updateSpeed only stores the text, which appears at the next refreshLivingTime.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.Utils;
import com.zaldavo.priveria.utils.data.CreateLiveDT;
import com.zaldavo.priveria.utils.data.LiveVideoInfo;
import com.zaldavo.priveria.utils.data.UserBaseInfoDT;
import com.zaldavo.priveria.utils.data.UserInfo;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.message_layout_top)
public class MessageLayoutTop extends FrameLayout {

    @ViewById
    public TextView time_tv, speed_tv, nick_name_tv, title_tv;
    @ViewById
    public ImageView time_tag_iv, follow_iv;

    @ViewById
    LinearLayout time_ll;

    @ViewById
    public ImageView share_iv, switch_cam_iv;

    @ViewById
    public RoundedImageView user_img_iv;
    @ViewById
    TransImageView trans_iv;

    private LiveVideoInfo liveVideoInfo;

    private CreateLiveDT createLiveDT;

    public MessageLayoutTop(Context context, AttributeSet attribute) {
        super(context, attribute);
    }

    private void printf(String value) {
        Log.w(getClass().getSimpleName(), value);
    }

    /**
     * trans_iv is paired with user_img_iv before the avatar loads into it. A null argument leaves
     * the stored info and the labels unchanged.
     */
    public void refreshUI(LiveVideoInfo liveVideoInfo) {
        trans_iv.setRealImageView(user_img_iv);

        if (liveVideoInfo != null) {
            this.liveVideoInfo = liveVideoInfo;
            DBApplication.loadBitmap(liveVideoInfo.headimg, trans_iv, null, 1);
            nick_name_tv.setText(this.liveVideoInfo.username);
            title_tv.setText(liveVideoInfo.title);
            follow_iv.setImageResource(liveVideoInfo.is_follow
                    ? R.drawable.living_followed : R.drawable.living_follow);
            switch_cam_iv.setImageResource(R.drawable.living_rotation180_icon);

            printf(Utils.getStringDate2(liveVideoInfo.start_time));
            // Replayable videos show a fixed replay label; otherwise time_tv is left for
            // refreshLivingTime.
            if (liveVideoInfo.canPlayBack()) {
                time_tv.setText("重播  ");
                time_ll.setBackgroundResource(R.drawable.common_radius_bg3);
            } else {
                time_ll.setBackgroundResource(R.drawable.common_radius_bg);
            }
        }
    }

    /**
     * Uses the signed-in user's cached profile for avatar and name. If no profile is cached yet,
     * it fetches one and calls itself again from the update callback. The follow button is hidden
     * because this is the user's own broadcast.
     */
    public void refreshUI(CreateLiveDT createLiveDT2) {
        trans_iv.setRealImageView(user_img_iv);

        UserBaseInfoDT userBaseInfoDT = UserInfo
                .getUserBaseInfoDT();
        if (userBaseInfoDT != null) {
            if (createLiveDT2 != null) {
                createLiveDT = createLiveDT2;

                DBApplication.loadBitmap(userBaseInfoDT.headimg, trans_iv, null, 1);
                nick_name_tv.setText(userBaseInfoDT.username);
                title_tv.setText(createLiveDT.title);

                follow_iv.setVisibility(GONE);
            }
        } else {
            UserInfo.updateUserBaseInfo(getContext(), new UserInfo.UserBaseInfoListener() {

                @Override
                public void onUpdated(UserBaseInfoDT userBaseInfoDT) {
                    refreshUI(createLiveDT2);
                }
            });
        }
    }

    /**
     * Runs only for the user's own broadcast or a video that is live. Elapsed seconds are passed
     * on, e.g. started 90 000 ms ago gives 90. A startTime of zero or less keeps the old time but
     * still refreshes the speed.
     */
    public void refreshLivingTime(long startTime) {
        if (createLiveDT != null || (liveVideoInfo != null && liveVideoInfo.isLiving())) {
            if (startTime > 0)
                time_tv.setText(Utils.getStringMinutes((System.currentTimeMillis() - startTime) / 1000));
            speed_tv.setText(speed);
        }
    }

    /**
     * Stored only; shown at the next refreshLivingTime call.
     */
    public void updateSpeed(String speed) {
        this.speed = speed;
    }

    private String speed = "0 KB/s";

    public interface UpdateVideoInfoListener {
        void onUpdateVideoInfo(String url, float sourceSize, long videoLength);
    }
}
