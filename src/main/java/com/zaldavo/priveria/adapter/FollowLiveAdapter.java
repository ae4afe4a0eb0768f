/*
 * Feeds a RecyclerView of followed users who are live; each item shows an animated live marker, a
 * circular avatar and a name. The whole dataset lives in allList, which setData replaces as a
 * whole. Tapping the avatar while the network is up opens WebViewActivity for entries flagged as
 * ads. For other entries it opens StreamLookActivity, passing allList as the list to swipe through
 * and the position found by live_id.
 */
package com.zaldavo.priveria.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.LiveListBean;
import com.zaldavo.priveria.ui.StreamLookActivity;
import com.zaldavo.priveria.ui.WebViewActivity;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.ScreenManager;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.tools.NetUtil;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 关注栏位的直播列表
 */

public class FollowLiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The empty list is overwritten by the constructor argument; getItemCount reads allList
     * directly, so a null list must not be passed.
     */
    private List<LiveListBean> allList = new ArrayList<>();
    private Activity mActivity;

    public FollowLiveAdapter(Activity mActivity,List<LiveListBean> list){
        this.mActivity=mActivity;
        allList=list;
    }

    //设置最新的数据
    public void setData(List<LiveListBean> data) {
        // Null data is ignored and the previous list is kept; otherwise the reference is swapped,
        // not copied, and all items are redrawn.
        if(data != null) {
            allList = data;
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false gives the item its layout params without attaching
        // it; the RecyclerView attaches it later.
        return new FollowLiveAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow_live,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The live gif is loaded from the app assets on every bind.
        Glide.with(mActivity).load("file:///android_asset/living.gif").into(((ViewHolder) holder).living_img);

        int defaultImage = StaticConstantClass.getRandomDefaultHeaderImage();

        Glide.with(DBApplication.getInstance())
                .load(allList.get(position).getHeadimg())
                .placeholder(defaultImage)
                .dontAnimate()
                .bitmapTransform(new CropCircleTransformation(DBApplication.getInstance()))
                .into(((ViewHolder) holder).head_img);

        ((ViewHolder) holder).name_txt.setText(allList.get(position).getUsername());

        ((ViewHolder) holder).head_img.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                if (NetUtil.isNetworkAvailable()) {
                    // Ad entries open their h5_url in WebViewActivity and return early, skipping
                    // the stream launch and the analytics event.
                    if (allList.get(position).isIsadvert()){
                        //广告就跳转H5页面
                        Intent intent=new Intent(mActivity,WebViewActivity.class);
                        intent.putExtra("weburl",allList.get(position).getH5_url());
                        mActivity.startActivity(intent);
                        return;
                    }
                    if (ScreenManager.getScreenManager() != null)
                        ScreenManager.getScreenManager().popPointActivity(StreamLookActivity.class);
                    Intent intent = new Intent(mActivity, StreamLookActivity.class);
                    Bundle bundle = new Bundle();
                    if (null != allList) {
                        intent.putExtra("numtype", 0);
                        // allList is wrapped as the only element of videoList.
                        ArrayList videoList = new ArrayList();
                        videoList.add(allList);
                        bundle.putParcelableArrayList("videoList", videoList);
                        int currentItem=0;
                        // currentItem is the first index whose live_id equals the tapped one; that
                        // is position itself unless an earlier entry has the same id, and
                        // TextUtils.equals treats two null ids as equal.
                        for (int i = 0; i < allList.size(); i++) {
                            if (TextUtils.equals(allList.get(i).getLive_id(),allList.get(position).getLive_id())){
                                currentItem=i;
                                break;
                            }
                        }
                        bundle.putInt("currentItem", currentItem);

                        // isFromFollow is always true for this list.
                        bundle.putBoolean("isFromFollow", true);

                        bundle.putString("live_id", allList.get(position).getLive_id());
                        bundle.putString("live_high_uri", allList.get(position).getLive_high_uri());
                        bundle.putString("cover", allList.get(position).getCover());
                        bundle.putInt("show_flag", allList.get(position).getShow_flag());
                        intent.putExtras(bundle);
                        mActivity.startActivity(intent);
                        // The analytics event is logged only after a stream launch.
                        MobclickAgent.onEvent(mActivity,"100047");
                    }
                } else {
                    // Without a network, only a short message is shown and nothing opens.
                    T.show(mActivity, mActivity.getString(R.string.network_disable), 1000);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return allList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView head_img,living_img;
        TextView name_txt;

        public ViewHolder(View itemView) {
            super(itemView);
            head_img=itemView.findViewById(R.id.head_img);
            living_img=itemView.findViewById(R.id.living_img);
            name_txt=itemView.findViewById(R.id.name_txt);
        }
    }
}
