/*
 * Shows the top contributors on one side of a PK match as a short row of round avatars with their
 * amounts. For the right-hand side, the constructor and updateUser first reverse the given list in
 * place. Then onBindViewHolder mirrors the one/two/three badge styles, so the first-place style
 * lands on the last item. Tapping an avatar posts a ShowUserInfoEvent with that user's id on the
 * default EventBus.
 */
package com.zaldavo.priveria.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.ItemDevoteData;
import com.zaldavo.priveria.event.ShowUserInfoEvent;
import com.zaldavo.priveria.utils.GlideCircleTransform;
import com.zaldavo.priveria.utils.ToolUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PKContributeUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;

    /**
     * Chooses the badge ordering in onBindViewHolder and whether incoming lists are reversed.
     */
    private boolean isLeft;  // true左 false右

    /**
     * The adapter's own copy of the rows; it is refilled on each update rather than replaced, so
     * it is never null.
     */
    private List<ItemDevoteData> userList = new ArrayList<>();

    public PKContributeUserAdapter(Context context, boolean isLeft, List<ItemDevoteData> list) {
        this.mContext = context;
        this.isLeft = isLeft;


        // Collections.reverse changes the caller's list object itself, not just the adapter's
        // copy.
        if (!isLeft) {
            if (list != null) {
                Collections.reverse(list);
            }

        }
        userList.clear();
        if (list != null) {
            userList.addAll(list);
        }
    }

    /**
     * Repeats the constructor's reverse-and-copy on the argument each time it is called, then
     * redraws every row.
     */
    public void updateUser(List<ItemDevoteData> list) {

        if (!isLeft) {
            if (list != null) {
                Collections.reverse(list);
            }
        }
        userList.clear();
        if (list != null) {
            userList.addAll(list);
        }
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PkContributeuserHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pk_contribute_user, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PkContributeuserHolder pkHolder = (PkContributeuserHolder) holder;
        // Default circle style; left-side positions above 2 keep it, because the switch only
        // covers 0 to 2.
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.shape_pk_circle_cffe00e_29dp);
        if (isLeft) {
            switch (position) {
                case 0:
                    drawable = mContext.getResources().getDrawable(R.drawable.shape_pk_circle_cffe00e_29dp);
                    pkHolder.price_txt.setBackgroundResource(R.drawable.shape_pk_contribute_one_bg);
                    break;
                case 1:
                    drawable = mContext.getResources().getDrawable(R.drawable.shape_pk_circle_cbdc4d2_29dp);
                    pkHolder.price_txt.setBackgroundResource(R.drawable.shape_pk_contribute_two_bg);
                    break;
                case 2:
                    drawable = mContext.getResources().getDrawable(R.drawable.shape_pk_circle_c9c7c61_29dp);
                    pkHolder.price_txt.setBackgroundResource(R.drawable.shape_pk_contribute_three_bg);
                    break;
            }
        } else {
            // The right-side list is reversed, so rank order runs from the end. With 3 users,
            // position 2 is first place. With 2 users, position 1 is. Any other size (1, or more
            // than 3) gives every row the first-place style.
            if (userList.size() == 3) {
                switch (position) {
                    case 0:
                        drawable = mContext.getResources().getDrawable(R.drawable.shape_pk_circle_c9c7c61_29dp);
                        pkHolder.price_txt.setBackgroundResource(R.drawable.shape_pk_contribute_three_bg);
                        break;
                    case 1:
                        drawable = mContext.getResources().getDrawable(R.drawable.shape_pk_circle_cbdc4d2_29dp);
                        pkHolder.price_txt.setBackgroundResource(R.drawable.shape_pk_contribute_two_bg);
                        break;
                    case 2:
                        drawable = mContext.getResources().getDrawable(R.drawable.shape_pk_circle_cffe00e_29dp);
                        pkHolder.price_txt.setBackgroundResource(R.drawable.shape_pk_contribute_one_bg);
                        break;
                }
            } else if (userList.size() == 2) {
                switch (position) {
                    case 0:
                        drawable = mContext.getResources().getDrawable(R.drawable.shape_pk_circle_cbdc4d2_29dp);
                        pkHolder.price_txt.setBackgroundResource(R.drawable.shape_pk_contribute_two_bg);
                        break;
                    case 1:
                        drawable = mContext.getResources().getDrawable(R.drawable.shape_pk_circle_cffe00e_29dp);
                        pkHolder.price_txt.setBackgroundResource(R.drawable.shape_pk_contribute_one_bg);
                        break;
                }

            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.shape_pk_circle_cffe00e_29dp);
                pkHolder.price_txt.setBackgroundResource(R.drawable.shape_pk_contribute_one_bg);
            }


        }
        // Set after the branches so the chosen circle drawable is applied whichever case matched.
        pkHolder.head_bg_layout.setBackground(drawable);
        Glide.with(mContext)
                .load(userList.get(position).headimg)
                .centerCrop()
                .placeholder(R.drawable.blue_head)
                .transform(new GlideCircleTransform(mContext))
                .into(pkHolder.head_img);
        // The contribution number is formatted by ToolUtils with "w" passed as the unit argument
        // before it is shown.
        String str = ToolUtils.getFormatString(userList.get(position).num, "w");
        pkHolder.price_txt.setText(str);
        // The click reads userList at click time with the position captured at bind, so it follows
        // the data as it was bound.
        pkHolder.head_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowUserInfoEvent event = new ShowUserInfoEvent();
                event.userid = userList.get(position).userid;
                EventBus.getDefault().post(event);
            }
        });
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    /**
     * Caches the avatar, amount text and circle background views, which are looked up once per
     * inflated item.
     */
    public class PkContributeuserHolder extends RecyclerView.ViewHolder {
        ImageView head_img;
        TextView price_txt;
        LinearLayout head_bg_layout;

        public PkContributeuserHolder(View itemView) {
            super(itemView);
            head_img = (ImageView) itemView.findViewById(R.id.head_img);
            price_txt = (TextView) itemView.findViewById(R.id.price_txt);
            head_bg_layout = (LinearLayout) itemView.findViewById(R.id.head_bg_layout);
        }
    }
}
