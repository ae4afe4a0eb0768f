/*
 * Displays the end-of-live summary panel: it inflates live_ban_ui and fills in the anchor's
 * avatar, name, ID and, when a SocketMessageBean is given, viewer, duration, ticket and comment
 * figures. Only the seven-argument constructor supplies this data; the two constructors taking a
 * String argument leave those fields null. Taps on follow and close go to a LiveEndListern, which
 * must be set before any tap because the handlers call it without a null check. The follow label
 * is changed only through updateFollow.
 */
package com.zaldavo.priveria.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.SocketMessageBean;
import com.zaldavo.priveria.listern.LiveEndListern;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class LiveBanUI extends RelativeLayout {
    private TextView close;
    private TextView follow;
    private ImageView head;
    private TextView name;
    private TextView id;
    private TextView user_num;
    private TextView play_time;
    private TextView comment_num;
    private TextView pop_num;
    private boolean isFollow=false;
    private LiveEndListern liveEndListern;
    private Context context;
    private String nameS,anchorId,numS;
    private SocketMessageBean socketMessageBean;
    private String headimg;
    private Activity activity;
    public LiveBanUI(Context context, AttributeSet attrs, int defStyleAttr, String s) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
        initEvent();
    }
    public LiveBanUI(Context context, AttributeSet attrs, String s) {
        super(context, attrs);
        this.context = context;
        init();
        initEvent();
    }

    /**
     * The fields are assigned before init because init reads them to fill the views.
     */
    public LiveBanUI(Context context, Activity activity, String name, String anchorId,String head, SocketMessageBean message, boolean isFollow) {
        super(context);
        this.context = context;
        this.activity = activity;
        this.nameS = name;
        this.anchorId = anchorId;
        this.socketMessageBean = message;
        this.headimg = head;
        this.isFollow = isFollow;
        init();
        initEvent();
    }

    private void init(){
        // The inflated layout is added as a child filling this view, since inflate is called with
        // a null parent.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        View view = inflate(getContext(), R.layout.live_ban_ui,null);
        head = (ImageView) view.findViewById(R.id.head);
        name = (TextView) view.findViewById(R.id.name);
        id = (TextView) view.findViewById(R.id.user_id);
        play_time = (TextView) view.findViewById(R.id.play_time);
        user_num = (TextView) view.findViewById(R.id.user_num);
        pop_num = (TextView) view.findViewById(R.id.pop_number);
        comment_num = (TextView) view.findViewById(R.id.comment_num);
        follow = (TextView) view.findViewById(R.id.follow);
        close = (TextView) view.findViewById(R.id.close);

        try {
            // Glide is only started on the main thread, and any exception is swallowed so a failed
            // avatar load does not stop the panel from being set up.
            if (Util.isOnMainThread()) {
                Glide.with(DBApplication.getInstance()).load(headimg).dontAnimate().centerCrop().bitmapTransform(new CropCircleTransformation(DBApplication.getInstance())).into(head);
            }
        } catch (Exception e) {
        }

        // Only the followed state changes the label; otherwise the text from the layout is kept.
        if(isFollow){
            follow.setText("取消关注");
        }

        name.setText(nameS);
        id.setText("ID:"+anchorId);
        if (socketMessageBean != null) {
            user_num.setText("观看人数: "+ String.valueOf(socketMessageBean.getView_num()));
            // The take time is cast to int seconds before StaticConstantClass.secToTime formats
            // it.
            play_time.setText("直播时长: "+ StaticConstantClass.secToTime((int) socketMessageBean.getTake_time()));
            pop_num.setText("收获逗票: "+ String.valueOf(socketMessageBean.getPop_num()));
            comment_num.setText("收获评论: "+ String.valueOf(socketMessageBean.getChat_num()));
        }
        addView(view,lp);
    }

    private void initEvent() {
        follow.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The callback is picked from isFollow, but the view does not flip its own state;
                // the owner must call updateFollow once the request finishes.
                if (!isFollow) {
                    liveEndListern.follow();
                } else {
                    liveEndListern.removeFollow();
                }
            }
        });
        close.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Every close tap passes 0 to the listener.
                liveEndListern.close(0);
            }
        });
    }

    public void close(){

    }

    public void disableFollow(){
        // INVISIBLE hides the button but keeps its space in the layout.
        follow.setVisibility(INVISIBLE);
    }
    public void enableFollow(){
        follow.setVisibility(VISIBLE);
    }
    /**
     * Sets the label and stores the flag that decides the next follow tap's callback.
     */
    public void updateFollow(boolean isFollow){
        if(!isFollow){
            follow.setText("关注TA");
        }else{
            follow.setText("取消关注");
        }
        this.isFollow=isFollow;
    }
    public void setLiveEndListern(LiveEndListern liveEndListern){
        this.liveEndListern = liveEndListern;
    }
}
