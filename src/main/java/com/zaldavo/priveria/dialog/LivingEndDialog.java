/*
 * Shown when a live broadcast ends. It displays the host's avatar and name from a LiveVideoInfo,
 * plus a follow button, and forwards follow and close taps to listeners. Neither a back press nor
 * an outside touch cancels it, and neither button dismisses it, so closing is up to the close
 * listener. Callers can pass fresh data to refreshLiveVideoInfo to update the follow button later.
 */
package com.zaldavo.priveria.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.ui.TransImageView;
import com.zaldavo.priveria.utils.data.LiveVideoInfo;
import com.tool.utils.DConst;

/**
 * 直播结束对话框
 */
public class LivingEndDialog extends BaseDialog implements View.OnClickListener {

    private DialogButtonListener closeListener, followListener;
    /**
     * Must be non-null by onCreate, because initCon reads its fields without a check.
     */
    private LiveVideoInfo liveVideoInfo;

    private TextView follow_tv, content_tv, name_tv;
    private ImageView close_iv;

    private TransImageView trans_iv;
    private ImageView face_iv;
    private Drawable followDefaultBg;


    public LivingEndDialog(Context context, LiveVideoInfo liveVideoInfo) {
        super(context, getThemeStyle(DiaStyle.FloatBG), false);
        this.liveVideoInfo = liveVideoInfo;
    }

    public LivingEndDialog setCloseListener(DialogButtonListener cancelListener) {
        this.closeListener = cancelListener;
        return this;
    }

    public LivingEndDialog setFollowListener(DialogButtonListener midListener) {
        this.followListener = midListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dia_living_ended);

        follow_tv = (TextView) findViewById(R.id.follow_tv);
        // The layout's own background is saved before any change, so refreshLiveVideoInfo can
        // restore it when the host is not followed.
        followDefaultBg = follow_tv.getBackground();

        content_tv = (TextView) findViewById(R.id.content_tv);
        name_tv = (TextView) findViewById(R.id.name_tv);
        close_iv = (ImageView) findViewById(R.id.close_iv);


        //------用于显示头像的悬浮动画控件------
        trans_iv = (TransImageView) findViewById(R.id.trans_iv);
        face_iv = (ImageView) findViewById(R.id.face_iv);
        // Linked before initCon loads the avatar into trans_iv.
        trans_iv.setRealImageView(face_iv);


        View root = findViewById(R.id.common_root);
        ViewGroup.LayoutParams vlp = root.getLayoutParams();
        vlp.width = DConst.dm.widthPixels * 7 / 8;
        root.setLayoutParams(vlp);

        initCon();
        initButton();


        // Called after super.onCreate has set outside touches to not cancel; this also stops the
        // back key from closing the dialog.
        setCancelable(false);
    }


    /**
     * 刷新主播信息
     */
    public void refreshLiveVideoInfo(LiveVideoInfo liveVideoInfo) {
        // A null argument leaves the stored info and the button unchanged. Call this only after
        // onCreate, since follow_tv is bound there.
        if (liveVideoInfo != null) {
            this.liveVideoInfo = liveVideoInfo;

            if (liveVideoInfo.is_follow) {
                follow_tv.setEnabled(false);
                follow_tv.setBackgroundResource(R.drawable.common_radius_bg2);
                follow_tv.setText(R.string.followed);
            } else {
                follow_tv.setEnabled(true);
                follow_tv.setBackgroundDrawable(followDefaultBg);
                follow_tv.setText(R.string.follow);
            }
        }
    }


    private void initCon() {

        DBApplication.loadBitmap(liveVideoInfo.headimg, trans_iv, null, 1);

        name_tv.setText(liveVideoInfo.username);

        //====按钮===
        if (liveVideoInfo.is_follow) {
            follow_tv.setEnabled(false);
            // The followed state also swaps the background here, as refreshLiveVideoInfo does.
            follow_tv.setBackgroundResource(R.drawable.common_radius_bg2);
            follow_tv.setText(R.string.followed);

        } else {
            // No background change is needed here because the layout's default background has not
            // been replaced yet.
            follow_tv.setEnabled(true);
            follow_tv.setText(R.string.follow);
        }
    }

    private void initButton() {
        close_iv.setOnClickListener(this);
        follow_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Neither branch dismisses the dialog, and the listener's boolean result is ignored.
        if (view == follow_tv) {

            if (followListener != null) {
                followListener.onClickListener(this, follow_tv);
            }
        } else if (view == close_iv) {
            if (closeListener != null) {
                closeListener.onClickListener(this, close_iv);
            }
        }
    }


}
