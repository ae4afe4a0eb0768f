/*
 * Fetches the current week's star list from the server and shows each gift as a row in a
 * RecyclerView, with up to three anchors and their gift counts per row. initData sends the
 * request, and objectHttpListener parses the reply's data.gifts array into curWeekStarListBeens.
 * The adapter reads that list directly, so every change to it is followed by notifyDataSetChanged.
 * setData fills one anchor slot and, on tap, opens that anchor's NewPersonalActivity page unless
 * the anchor is the logged-in user. The response handler touches empty_layout and
 * mWeekStarAdapter, so onCreateView must have run before a reply arrives.
 */
package com.zaldavo.priveria.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.CurWeekStarAnchorsListBeen;
import com.zaldavo.priveria.data.CurWeekStarListBeen;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.ui.NewPersonalActivity;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.Logger;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.view.MaskImage;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 本周周星 Fragment
 */
public class CurWeekFragment extends Fragment {
    /**
     * Application context from DBApplication, not the host activity. It is used for the layout
     * manager, the adapter's inflater, Glide and the empty view.
     */
    private Context context;
    private LinearLayout empty_layout;
    private View view;
    private RecyclerView cur_weekstar_recyclerview;
    private WeekStarAdapter mWeekStarAdapter;
    /**
     * Shared between the response handler and the adapter. It stays null until the first accepted
     * response, and getItemCount reports 0 while it is null.
     */
    private List<CurWeekStarListBeen> curWeekStarListBeens;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment hands the view back to the framework, which
        // attaches it itself.
        view = inflater.inflate(R.layout.fragment_cur_weekstar, container, false);
        context = DBApplication.getInstance();
        initViews();
        return view;
    }

    /**
     * Starts the week-star request with the current user's info. The result comes back
     * asynchronously through objectHttpListener, not as a return value.
     */
    public void initData() {
        Logger.d("asdfg", "CurWeekFragment------->initData");
        CallServerUtil.weekstarThislist(getActivity(), StaticConstantClass.userInfoBean, objectHttpListener);
    }

    /**
     * The empty placeholder starts hidden and the adapter starts with no data; both are updated
     * only when a response is handled.
     */
    private void initViews() {
        empty_layout = (LinearLayout) view.findViewById(R.id.empty_layout);
        empty_layout.setVisibility(View.GONE);

        cur_weekstar_recyclerview = (RecyclerView) view.findViewById(R.id.cur_weekstar_recyclerview);
        cur_weekstar_recyclerview.setLayoutManager(new LinearLayoutManager(context));
        mWeekStarAdapter = new WeekStarAdapter(context);
        cur_weekstar_recyclerview.setAdapter(mWeekStarAdapter);

    }

    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject obj = response.get();
            // Only request code 336 is handled here; replies for any other code are ignored.
            if (what == 336) {
                try {
                    // Either reply form counts as success. For example, {"code":0,"data":{...}}
                    // passes even without a "status" key, while {"status":"fail"} with no "code"
                    // key is skipped.
                    if ((obj.has("status") && obj.getString("status").equals("success")) ||
                            (obj.has("code") && obj.getInt("code") == 0)) {
                        // If data or gifts is missing, a JSONException is thrown before the list
                        // is cleared, so the list keeps its previous contents.
                        JSONArray gifts = obj.getJSONObject("data").getJSONArray("gifts");
                        if (curWeekStarListBeens == null) {
                            curWeekStarListBeens = new ArrayList<>();
                        }
                        // Clearing before refilling makes a repeated response replace the rows
                        // instead of appending to them.
                        curWeekStarListBeens.clear();
                        List<CurWeekStarListBeen> curWeekStarListBeenList = JSON.parseArray(gifts.toString(), CurWeekStarListBeen.class);
                        curWeekStarListBeens.addAll(curWeekStarListBeenList);
                        // If the list is empty, the placeholder is rebuilt. removeAllViews keeps
                        // repeated empty replies from stacking several empty views.
                        if (curWeekStarListBeens != null && curWeekStarListBeens.size() > 0) {
                            empty_layout.setVisibility(View.GONE);
                            mWeekStarAdapter.notifyDataSetChanged();
                        } else {
                            empty_layout.setVisibility(View.VISIBLE);
                            empty_layout.removeAllViews();
                            View emptyView = StaticConstantClass.loadEmptyView(context, R.drawable.empty_list, "暂未配置周星礼物", "");
                            empty_layout.addView(emptyView);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {

        }
    };


    /**
     * Binds gift rows from the outer curWeekStarListBeens list. Each row has three fixed anchor
     * slots, and the slots are ranked by their index in the gift's anchors list.
     */
    class WeekStarAdapter extends RecyclerView.Adapter<WeekStarAdapter.MyViewHolder> {
        private LayoutInflater layoutInflater;

        public WeekStarAdapter(Context mContext) {
            this.layoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = layoutInflater.inflate(R.layout.item_cur_weekstar, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            // Uses the fragment's application context for Glide, so image loads are not tied to
            // the fragment's lifecycle.
            Glide.with(context).load(curWeekStarListBeens.get(position).getImg()).into(holder.gifts_img);
            holder.tips_txt.setText(curWeekStarListBeens.get(position).getTip());

            // Holders are recycled, so all three slots are reset before filling. Old names, click
            // listeners and tags from a previous row would otherwise remain. Clearing the tag also
            // stops a late head-image callback in setData from matching this row.
            final List<CurWeekStarAnchorsListBeen> anchors = curWeekStarListBeens.get(position).getAnchors();
            holder.star_one_name.setText("");
            holder.gift_num_one_txt.setText("");
            holder.weekstar_one_head.setOnClickListener(null);
            holder.weekstar_one_head.setTag(null);
            holder.star_two_name.setText("");
            holder.gift_num_two_txt.setText("");
            holder.weekstar_two_head.setOnClickListener(null);
            holder.weekstar_two_head.setTag(null);
            holder.star_three_name.setText("");
            holder.gift_num_three_txt.setText("");
            holder.weekstar_three_head.setOnClickListener(null);
            holder.weekstar_three_head.setTag(null);
            // The sofa drawable fills slots that have no anchor.
            Integer imgRes = R.drawable.sofa;
            // The number of anchors decides which slots get the sofa image. With 1 anchor, slots
            // two and three get it; with 2, only slot three; with 3 or more, none. A null or empty
            // list puts it in all three slots.
            if (anchors != null && anchors.size() > 0) {
                if (anchors.size() == 1) {
                    Glide.with(DBApplication.getInstance()).load(imgRes).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (resource != null) {
                                // Zero-sized bitmaps are skipped before being handed to
                                // MaskImage.dealToImage.
                                if (resource.getWidth() > 0 && resource.getHeight() > 0) {
                                    holder.weekstar_two_head.dealToImage(resource);
                                    holder.weekstar_three_head.dealToImage(resource);
                                }
                            }
                        }
                    });
                } else if (anchors.size() == 2) {
                    Glide.with(DBApplication.getInstance()).load(imgRes).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (resource != null) {
                                if (resource.getWidth() > 0 && resource.getHeight() > 0) {
                                    holder.weekstar_three_head.dealToImage(resource);
                                }
                            }
                        }
                    });
                }
                // Only indices 0 to 2 fill a slot. For example, with 5 anchors, the entries at
                // indices 3 and 4 are not shown.
                for (int i = 0; i < anchors.size(); i++) {
                    if (i == 0) {
                        setData(holder.weekstar_one_head, holder.star_one_name, holder.gift_num_one_txt, anchors.get(i));
                    }
                    if (i == 1) {
                        setData(holder.weekstar_two_head, holder.star_two_name, holder.gift_num_two_txt, anchors.get(i));
                    }
                    if (i == 2) {
                        setData(holder.weekstar_three_head, holder.star_three_name, holder.gift_num_three_txt, anchors.get(i));
                    }
                }
            } else {
                Glide.with(DBApplication.getInstance()).load(imgRes).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (resource != null) {
                            if (resource.getWidth() > 0 && resource.getHeight() > 0) {
                                holder.weekstar_one_head.dealToImage(resource);
                                holder.weekstar_two_head.dealToImage(resource);
                                holder.weekstar_three_head.dealToImage(resource);
                            }
                        }
                    }
                });

            }


        }

        @Override
        public int getItemCount() {
            // Returns 0 until the first accepted response creates the list.
            return curWeekStarListBeens == null ? 0 : curWeekStarListBeens.size();
        }

        /**
         * Caches the row's views once per holder so that binding avoids repeated findViewById
         * calls.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView gifts_img;
            TextView tips_txt;
            MaskImage weekstar_one_head;
            TextView star_one_name;
            TextView gift_num_one_txt;
            MaskImage weekstar_two_head;
            TextView star_two_name;
            TextView gift_num_two_txt;
            MaskImage weekstar_three_head;
            TextView star_three_name;
            TextView gift_num_three_txt;

            MyViewHolder(View itemView) {
                super(itemView);
                gifts_img = (ImageView) itemView.findViewById(R.id.gifts_img);
                tips_txt = (TextView) itemView.findViewById(R.id.tips_txt);
                weekstar_one_head = (MaskImage) itemView.findViewById(R.id.weekstar_one_head);
                star_one_name = (TextView) itemView.findViewById(R.id.star_one_name);
                gift_num_one_txt = (TextView) itemView.findViewById(R.id.gift_num_one_txt);
                weekstar_two_head = (MaskImage) itemView.findViewById(R.id.weekstar_two_head);
                star_two_name = (TextView) itemView.findViewById(R.id.star_two_name);
                gift_num_two_txt = (TextView) itemView.findViewById(R.id.gift_num_two_txt);
                weekstar_three_head = (MaskImage) itemView.findViewById(R.id.weekstar_three_head);
                star_three_name = (TextView) itemView.findViewById(R.id.star_three_name);
                gift_num_three_txt = (TextView) itemView.findViewById(R.id.gift_num_three_txt);

            }
        }
    }

    /**
     * Fills one anchor slot with its head image, name and gift count, and sets the slot's tap
     * action. The image URL is stored as the view's tag before the asynchronous load starts, so
     * the callback can tell whether the view still belongs to this anchor.
     */
    private void setData(final MaskImage star_head, TextView star_name, TextView gift_num_txt, final CurWeekStarAnchorsListBeen anchorsListBeen) {
        star_head.setTag(anchorsListBeen.getHeadimg());
        if (!TextUtils.isEmpty(anchorsListBeen.getHeadimg())) {
            Glide.with(DBApplication.getInstance()).load(anchorsListBeen.getHeadimg()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // If the holder was rebound in the meantime, the tag no longer matches and the
                    // bitmap is dropped. For example, if a view is bound to URL A and then to URL
                    // B, A's callback sees tag B and does nothing.
                    if (resource != null && anchorsListBeen.getHeadimg().equals(star_head.getTag())) {
                        if (resource.getWidth() > 0 && resource.getHeight() > 0) {
                            star_head.dealToImage(resource);
                        }
                    }
                }
            });
        } else {
            // An empty or null head URL falls back to the sofa placeholder, the same image used
            // for empty slots.
            Integer imgRes = R.drawable.sofa;
            Glide.with(DBApplication.getInstance()).load(imgRes).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (resource != null) {
                        if (resource.getWidth() > 0 && resource.getHeight() > 0) {
                            star_head.dealToImage(resource);
                        }
                    }
                }
            });
        }
        star_name.setText(anchorsListBeen.getName());
        // Shows the label prefix followed by the anchor's gift count.
        gift_num_txt.setText("收礼：" + anchorsListBeen.getGiftNum());
        star_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping your own head does nothing. If no user is logged in, every tap
                // navigates.
                if (StaticConstantClass.userInfoBean != null
                        && StaticConstantClass.userInfoBean.getUser_id() == anchorsListBeen.getUserId()) {
                    return;
                }
                // 去别人个人页面
                Intent mIntent = new Intent(getActivity(), NewPersonalActivity.class);
                // These extras are read by NewPersonalActivity: isclose is true, user_id is the
                // anchor id as a string, and photo_num is 1.
                mIntent.putExtra("isclose", true);
                mIntent.putExtra("user_id", String.valueOf(anchorsListBeen.getUserId()));
                mIntent.putExtra("photo_num", 1);
                getActivity().startActivity(mIntent);
            }
        });
    }
}
