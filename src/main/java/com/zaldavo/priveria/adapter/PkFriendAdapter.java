/*
 * Feeds a RecyclerView with one row per friend, followed by a single footer row of tip text.
 * getItemViewType marks the position just past the last friend as the footer, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills each row. A friend row shows avatar,
 * nickname, VIP rank and grade. Its challenge button either posts a StartPkToFriendEvent on the
 * default EventBus or does nothing, depending on the friend's status. The friend list is copied at
 * construction, so later changes to the caller's list do not reach the adapter.
 */
package com.zaldavo.priveria.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.PkFriendsBean;
import com.zaldavo.priveria.event.StartPkToFriendEvent;
import com.zaldavo.priveria.utils.GlideCircleTransform;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.view.GradeViewLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PkFriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final int CONTENT = 1;
    public final int BOTTOM_TIPS = 2;
    private Activity mActivity;
    /**
     * Filled once by the constructor; a null argument leaves it empty, which still yields one
     * footer row.
     */
    private List<PkFriendsBean> userList = new ArrayList<>();
    private String tipsStr;

    public PkFriendAdapter(Activity mActivity, List<PkFriendsBean> userList, String tipsStr) {
        this.mActivity = mActivity;
        // Copies the entries rather than keeping the caller's list reference.
        if (userList != null) this.userList.addAll(userList);
        this.tipsStr = tipsStr;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case CONTENT:
                return new ContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pk_friend, parent, false));
            case BOTTOM_TIPS:
                return new BottomTipsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pk_friend_bottom_tips, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case CONTENT:
                ContentViewHolder vh = (ContentViewHolder) holder;
                // The avatar is cropped to a circle and shows the blue_head drawable until the
                // image arrives.
                Glide.with(mActivity).load(userList.get(position).headimg)
                        .centerCrop()
                        .placeholder(R.drawable.blue_head)
                        .transform(new GlideCircleTransform(mActivity))
                        .into(vh.head);
                vh.name.setText(userList.get(position).nickName);
                StaticConstantClass.setUserVipRank(userList.get(position).member, vh.vipRankImage);
                vh.gvl_grade.loadGradeData(userList.get(position).rank);
                // Only status 1 makes the button active; any other value gets the in-progress
                // label and the other background.
                if (userList.get(position).status == 1) {
                    vh.start_pk_btn.setText("发起挑战");
                    vh.start_pk_btn.setBackgroundResource(R.drawable.shape_pk_start_btn_n_bg);
                    vh.start_pk_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StartPkToFriendEvent event = new StartPkToFriendEvent();
                            // Subscribers receive only the friend's userId, posted on the default
                            // EventBus instance.
                            event.userId = userList.get(position).userId;
                            EventBus.getDefault().post(event);
                        }
                    });
                } else {
                    vh.start_pk_btn.setText("挑战进行中");
                    vh.start_pk_btn.setBackgroundResource(R.drawable.shape_pk_start_btn_p_bg);
                    // Row views are recycled, so the listener must be cleared; otherwise a view
                    // last bound to an active friend would still post a challenge event.
                    vh.start_pk_btn.setOnClickListener(null);
                }
                break;
            case BOTTOM_TIPS:
                BottomTipsViewHolder vhBottom = (BottomTipsViewHolder) holder;
                // With a null or empty tipsStr, the footer keeps the text it already shows from
                // its layout or an earlier bind.
                if (!TextUtils.isEmpty(tipsStr)) vhBottom.tip_txt.setText(tipsStr);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One extra item for the footer: 3 friends give a count of 4.
        return userList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at index userList.size(). With 3 friends, positions 0 to 2 are CONTENT
        // and 3 is BOTTOM_TIPS; with no friends, position 0 is the footer.
        if(position == userList.size()) return BOTTOM_TIPS;
        else return CONTENT;
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {

        ImageView head;
        TextView name;
        GradeViewLayout gvl_grade;
        ImageView vipRankImage;
        TextView start_pk_btn;

        public ContentViewHolder(View itemView) {
            super(itemView);
            head = (ImageView) itemView.findViewById(R.id.head);
            name = (TextView) itemView.findViewById(R.id.name);
            gvl_grade = (GradeViewLayout) itemView.findViewById(R.id.gvl_grade);
            vipRankImage = (ImageView) itemView.findViewById(R.id.vipRankImage);
            start_pk_btn = (TextView) itemView.findViewById(R.id.start_pk_btn);
        }
    }

    public class BottomTipsViewHolder extends RecyclerView.ViewHolder {

        TextView tip_txt;

        public BottomTipsViewHolder(View itemView) {
            super(itemView);
            tip_txt = (TextView) itemView.findViewById(R.id.tip_txt);
        }
    }
}
