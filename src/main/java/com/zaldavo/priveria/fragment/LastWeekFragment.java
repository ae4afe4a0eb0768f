/*
 * Shows last week's star entries in a vertical RecyclerView. Each row binds one parsed bean to a
 * gift image, a tip, an anchor and a top fan with their names, gift counts, praise text and
 * MaskImage avatars that open a profile screen when tapped. onCreateView only builds the views.
 * initData, which other code must call after that, sends the request whose listener (what 337)
 * refills the shared lastWeekStarListBeens list and then either refreshes the adapter or shows an
 * empty-state view. The adapter reads that outer list directly, so the listener's clear-and-add
 * followed by notifyDataSetChanged is how the rows change.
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
import com.zaldavo.priveria.data.LastWeekStarListBeen;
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

public class LastWeekFragment extends Fragment {

    private View view;
    private Context context;
    //是否初始化数据
    private boolean hasLoad = false;
    private RecyclerView cur_weekstar_recyclerview;
    private LastWeekStarAdapter mLastWeekStarAdapter;
    private List<LastWeekStarListBeen> lastWeekStarListBeens;

    private LinearLayout empty_layout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cur_weekstar,container,false);
        // The application context, not the activity, is kept; it backs the adapter's inflater and
        // the Glide call in onBindViewHolder.
        context = DBApplication.getInstance();
        initViews();
        return view;
    }

    /**
     * Needs onCreateView to have run first, because the success callback touches empty_layout and
     * mLastWeekStarAdapter, which initViews creates; the listener only reacts to what 337.
     */
    public void initData(){
        Logger.d("asdfg","LastWeekFragment------->initData");
        CallServerUtil.weekstarLastlist(getActivity(),StaticConstantClass.userInfoBean,objectHttpListener);
    }
    private void initViews() {

        empty_layout = (LinearLayout)view.findViewById(R.id.empty_layout);
        // Stays hidden until a successful reply turns out to hold no entries.
        empty_layout.setVisibility(View.GONE);

        cur_weekstar_recyclerview = (RecyclerView)view.findViewById(R.id.cur_weekstar_recyclerview);
        cur_weekstar_recyclerview.setLayoutManager(new LinearLayoutManager(context));
        // Created before any data exists; getItemCount reports 0 while lastWeekStarListBeens is
        // still null, so the list starts empty.
        mLastWeekStarAdapter = new LastWeekStarAdapter(context);
        cur_weekstar_recyclerview.setAdapter(mLastWeekStarAdapter);
    }
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            switch (what){
                case 337:
                    try {

                        // Java binds && before ||, so a reply counts as successful when status is
                        // "success" or when code is 0; for example a reply with code 0 and no
                        // status key passes. Any other reply leaves the screen as it was.
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("success") || jsonObject.has("code") && jsonObject.getInt("code") == 0) {

                            // Throws JSONException when data or gifts is missing, which lands in
                            // the catch below.
                            JSONArray gifts_array = jsonObject.getJSONObject("data").getJSONArray("gifts");
                            // The list is created once and then reused, so the adapter keeps
                            // reading the same instance.
                            if(lastWeekStarListBeens == null)
                                lastWeekStarListBeens = new ArrayList<>();

                            lastWeekStarListBeens.clear();
                            lastWeekStarListBeens.addAll(JSON.parseArray(gifts_array.toString(),LastWeekStarListBeen.class));

                            // The size picks the state: one or more entries hide the empty layout
                            // and redraw the rows; zero entries show a fresh view built by
                            // loadEmptyView.
                            if(lastWeekStarListBeens != null && lastWeekStarListBeens.size() > 0){
                                empty_layout.setVisibility(View.GONE);
                                mLastWeekStarAdapter.notifyDataSetChanged();
                            }else{
                                empty_layout.setVisibility(View.VISIBLE);
                                // Old empty views are removed first so repeated empty replies do
                                // not stack several copies.
                                empty_layout.removeAllViews();
                                View emptyView = StaticConstantClass.loadEmptyView(context,R.drawable.empty_list,"上周未配置周星礼物","");
                                empty_layout.addView(emptyView);
                            }

                        }

                    } catch (Exception e) {
                        Logger.d("asdfg","LastWeekFragment------->parse error: " + e);
                        // If parsing failed after clear(), this redraws the rows from the
                        // now-empty list instead of leaving old items on screen.
                        mLastWeekStarAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {

        }
    };

    /**
     * Inner, non-static class so it can read the fragment's lastWeekStarListBeens and context and
     * call setData.
     */
    class LastWeekStarAdapter extends RecyclerView.Adapter<LastWeekStarAdapter.MyViewHolder>{

        private LayoutInflater layoutInflater;

        public LastWeekStarAdapter(Context context){
            layoutInflater = LayoutInflater.from(context);
        }

        /**
         * Looks up the row's child views once per inflated item so that binding only sets values.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView gifts_img;
            TextView tips_txt;
            MaskImage weekstar_two_head;
            MaskImage weekstar_three_head;
            TextView star_two_name;
            TextView star_three_name;
            TextView gift_num_three_txt;
            TextView gift_star_txt;
            TextView gift_num_two_txt;
            TextView fans_star_txt;
            MyViewHolder(View view)
            {
                super(view);
                gifts_img = (ImageView)view.findViewById(R.id.gifts_img);
                tips_txt = view.findViewById(R.id.tips_txt);
                weekstar_two_head = view.findViewById(R.id.weekstar_two_head);
                weekstar_three_head = view.findViewById(R.id.weekstar_three_head);
                star_two_name = view.findViewById(R.id.star_two_name);
                star_three_name = view.findViewById(R.id.star_three_name);
                gift_num_three_txt = view.findViewById(R.id.gift_num_three_txt);
                gift_star_txt = view.findViewById(R.id.gift_star_txt);
                gift_num_two_txt = view.findViewById(R.id.gift_num_two_txt);
                fans_star_txt = view.findViewById(R.id.fans_star_txt);

            }
        }
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View itemView = layoutInflater.inflate(R.layout.item_last_weekstar,parent,false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            // Every value is read from the entry at position; avatars go through setData, which
            // also attaches the profile click handler.
            Glide.with(context).load(lastWeekStarListBeens.get(position).getImg()).into(holder.gifts_img);
            holder.tips_txt.setText(lastWeekStarListBeens.get(position).getTip());

            // Anchor fields fill the *_two views and top-fan fields fill the *_three views.
            holder.star_two_name.setText(lastWeekStarListBeens.get(position).getAnchorName());
            holder.gift_num_two_txt.setText("累计收礼："+lastWeekStarListBeens.get(position).getAnchorGiftNum());
            setData(holder.weekstar_two_head,lastWeekStarListBeens.get(position).getAnchorHeadimg(),lastWeekStarListBeens.get(position).getAnchorUserId());

            holder.star_three_name.setText(lastWeekStarListBeens.get(position).getTopFanName());
            holder.gift_num_three_txt.setText("送礼："+lastWeekStarListBeens.get(position).getTopFanGiftNum());
            setData(holder.weekstar_three_head,lastWeekStarListBeens.get(position).getTopFanHeadimg(),lastWeekStarListBeens.get(position).getTopFanUserId());

            holder.gift_star_txt.setText(lastWeekStarListBeens.get(position).getAnchorPraise());
            holder.fans_star_txt.setText(lastWeekStarListBeens.get(position).getTopFanPraise());

        }

        @Override
        public int getItemCount() {
            // Null-safe so the adapter can be attached before the first reply arrives.
            return lastWeekStarListBeens == null ? 0 : lastWeekStarListBeens.size();
        }
    }

    /**
     * Loads headimg into view as a bitmap, or the sofa drawable when headimg is null or empty
     * (TextUtils.isEmpty covers both), and makes a tap on the avatar open that user's profile.
     */
    private void setData(final MaskImage view, String headimg, final String UserId) {
        // Each call stores a new key object as the view's tag; a recycled view gets a new tag on
        // every bind, so the identity check in the callbacks matches only the latest request for
        // that view.
        final Object loadKey = new Object();
        view.setTag(loadKey);
        if(!TextUtils.isEmpty(headimg)) {
            Glide.with(DBApplication.getInstance())

                    .load(headimg)

                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {


                            // Zero-sized or null bitmaps are skipped so dealToImage only gets a
                            // drawable image; a result for a row that has since been rebound is dropped.
                            if (view.getTag() == loadKey && resource != null && resource.getWidth() > 0 && resource.getHeight() > 0) {

                                view.dealToImage(resource);
                            }
                        }
                    });
        }else{
            // Same tag and size checks as above, applied to the local placeholder drawable.
            Glide.with(DBApplication.getInstance())
                    .load(R.drawable.sofa)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {

                            if (view.getTag() == loadKey && resource != null && resource.getWidth() > 0 && resource.getHeight() > 0) {
                                view.dealToImage(resource);
                            }
                        }
                    });
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping your own avatar does nothing. This comparison is made only when
                // userInfoBean is set, and it needs UserId to parse as a long because Long.valueOf
                // throws otherwise.
                if (StaticConstantClass.userInfoBean != null) {
                    if (StaticConstantClass.userInfoBean.getUser_id() == Long.valueOf(UserId))
                        return;
                }
                Intent intent = new Intent(getActivity(), NewPersonalActivity.class);
                // The profile screen receives isclose true, the user id as a String, and photo_num
                // 1.
                intent.putExtra("isclose",true);
                intent.putExtra("user_id", UserId);
                intent.putExtra("photo_num",1);
                getActivity().startActivity(intent);
            }
        });
    }
}
