/*
 * Binds a list of live-stream entries into square grid cells, each showing a cover loaded by Glide
 * over a random pastel placeholder color, the streamer name, a viewer count and an optional corner
 * tag. The cell side is half the screen width minus one dp, with a copy cached in shared
 * preferences as a fallback. When the adapter is built for the new page, tapping a cover opens
 * StreamLookActivity with the whole list and the tapped position, and for types 1 and 4 also logs
 * an analytics event. setList swaps the contents of the list the adapter was built with.
 */
package com.zaldavo.priveria.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.danmuview.DimensionUtil;
import com.zaldavo.priveria.data.LiveListBean;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.StreamLookActivity;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.ScreenManager;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.tools.NetUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NewListAdapter extends BaseAdapter {
    private List<LiveListBean> list;
    private Activity context;
    /**
     * Side length in pixels of one square cell; first read from shared preferences, then
     * recomputed from the screen width on each bind.
     */
    private int itemWidth = 0;
    private Random random; //随机数
    /**
     * Selects which analytics event a cover tap logs: 1 and 4 log an event, any other value logs
     * none.
     */
    private int mType;
    /**
     * Only when true does getView attach the cover click that opens the stream.
     */
    private boolean isNewPage;
    /**
     * Holds the views of one inflated cell and is stored as its tag, so recycled rows skip the
     * findViewById lookups.
     */
    public class ViewHolder {
        RelativeLayout rlNewListItem;
        ImageView image;
        TextView name;//直播名称
        TextView look;//观看人数
        TextView live_list_tips_txt; //右上角标签
    }

    /**
     * =========================
     * 可显示的右上角标签
     * =========================
     */
    public int[] tips_bg_resources = {
            R.drawable.new_send_gift_bg,//送礼
            R.drawable.new_seven_day_look_bg,//7天回顾
            R.drawable.new_top_list_bg,//日周月榜
            R.drawable.new_new_anchor_bg//新人主播
    };
    /**
     * =========================
     * 封面默认背景
     * =========================
     */
    public int[] img_bg_resources = {
            R.color.cA3C4CD,
            R.color.cF1EBC6,
            R.color.cD8EBCE,
            R.color.cFBF0DC,
            R.color.cF0E3F5,
            R.color.cDFDEF4
    };

    public NewListAdapter(Activity context, List<LiveListBean> list, boolean isNewPage,int type) {
        super();
        this.context = context;
        this.list = list;
        mType=type;
        // With a null activity the application instance is passed instead, so the cached width can
        // still be read.
        if (context==null){
            itemWidth = MyShareperference.getNewItemWidth(DBApplication.getInstance());

        }else{
            itemWidth = MyShareperference.getNewItemWidth(context);
        }
        this.isNewPage = isNewPage;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells.
        return list == null ? 0 : list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.new_list_item_new, null);
            holder.rlNewListItem = (RelativeLayout) convertView.findViewById(R.id.rl_new_list_item);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.look = (TextView) convertView.findViewById(R.id.look);
            holder.live_list_tips_txt = (TextView) convertView.findViewById(R.id.live_list_tips_txt);

            // On first inflate the cached width is reused; a zero value means none was stored yet,
            // so it is computed and saved.
            itemWidth = MyShareperference.getNewItemWidth(context);
            if (itemWidth == 0) {
                int width = (StaticConstantClass.screenWidth - DimensionUtil.dpToPx(context, 1)) / 2;
                itemWidth = width;
                MyShareperference.saveNewItemWidth(context, itemWidth);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The width is recomputed on every bind; e.g. a 1080 px screen where 1 dp is 3 px gives
        // (1080 - 3) / 2 = 538. The cached value is used only if this result is zero or negative.
        itemWidth = (StaticConstantClass.screenWidth - DimensionUtil.dpToPx(context, 1)) / 2;
        if (itemWidth <= 0) {
            itemWidth = MyShareperference.getNewItemWidth(context);
        }
        if (list != null && list.size() > 0) {
            // Both the image and its container are forced to itemWidth by itemWidth, so every cell
            // is square whatever the cover's shape.
            holder.image.setMaxWidth(itemWidth);
            holder.image.setMinimumWidth(itemWidth);
            holder.image.setMaxHeight(itemWidth);
            holder.image.setMinimumHeight(itemWidth);
            android.widget.RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
            holder.image.setLayoutParams(imgLp);
            RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
            holder.rlNewListItem.setLayoutParams(rlLp);
            holder.name.setText(list.get(position).getUsername());
            holder.look.setText(list.get(position).getUser_num() + " ");
            // One Random is created lazily and reused for all later binds.
            if (random == null) {
                random = new Random();
            }
            int bgResourceId;
            // nextInt(6) yields 0 to 5, one index for each of the six placeholder colors, so a
            // rebound cell may get a different color than before.
            int r = random.nextInt(6);
            if (r < img_bg_resources.length) {
                bgResourceId = img_bg_resources[r];
            } else {
                bgResourceId = R.color.cA3C4CD;
            }
            // The placeholder color shows until the cover arrives, and crossFade(0) swaps it in
            // with no fade time.
            Glide.with(DBApplication.getInstance()).load(list.get(position).getCover()).placeholder(bgResourceId).crossFade(0).into(holder.image);
            if (!TextUtils.isEmpty(list.get(position).getTip())) {
                holder.live_list_tips_txt.setVisibility(View.VISIBLE);

                int type = list.get(position).getTipType();
                // Tip types above 3 fall back to index 0, the gift background; e.g. type 7 shows
                // the gift tag.
                if (type > 3) type = 0;
                int resourceId = tips_bg_resources[type];
                holder.live_list_tips_txt.setVisibility(View.VISIBLE);
                // Padding is read before and restored after setting the background, because
                // setting a background drawable can replace the view's padding with the drawable's
                // own.
                int p_b = holder.live_list_tips_txt.getPaddingBottom();
                int p_t = holder.live_list_tips_txt.getPaddingTop();
                int p_r = holder.live_list_tips_txt.getPaddingRight();
                int p_l = holder.live_list_tips_txt.getPaddingLeft();
                holder.live_list_tips_txt.setBackgroundResource(resourceId);
                holder.live_list_tips_txt.setPadding(p_l, p_t, p_r, p_b);
                holder.live_list_tips_txt.setText(list.get(position).getTip());
            } else {
                holder.live_list_tips_txt.setVisibility(View.GONE);
            }
            // The listener is built inside the bind so it captures this row's position.
            if(isNewPage){
                holder.image.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        // Without a network connection only a toast is shown and no activity is
                        // started.
                        if(NetUtil.isNetworkAvailable()){
                            if(ScreenManager.getScreenManager()!=null){
                                ScreenManager.getScreenManager().popPointActivity(StreamLookActivity.class);
                            }
                            Intent intent = new Intent(context, StreamLookActivity.class);
                            Bundle bundle=new Bundle();
                            if(list!=null){
                            	// The extras carry the whole list wrapped in an ArrayList, the
                            	// tapped index, and the tapped entry's id, stream uri, cover and
                            	// show flag.
                            	intent.putExtra("numtype",2);
                                ArrayList videoList=new ArrayList<>();
                                videoList.add(list);
                                bundle.putParcelableArrayList("videoList", videoList);
                                bundle.putInt("currentItem", position);
                                bundle.putString("live_id", list.get(position).getLive_id());
                                bundle.putString("live_high_uri", list.get(position).getLive_high_uri());
                                bundle.putString("cover", list.get(position).getCover());
                                bundle.putInt("show_flag",list.get(position).getShow_flag());
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                                // Only types 1 and 4 send an analytics event; types 2 and 3 send
                                // none.
                                if(mType==1){
                                	MobclickAgent.onEvent(context, "100046");
                               }else if(mType==2){
                            	   
                               }else if(mType==3){
                            	   
                               }else if(mType==4){
                            	   MobclickAgent.onEvent(context, "100204");
                               }
                            }
                        }else{
                            T.show(context, context.getString(R.string.network_disable), 1000);
                        }
                    }
                });
            }
        }
        return convertView;
    }
    
    /**
     * 设置列表数据
     * @param list 新的数据
     */
    public void setList(List<LiveListBean> list){
        // The adapter keeps its original list object and only replaces its contents, so a null
        // original makes this call do nothing; it does not call notifyDataSetChanged itself.
        if (this.list != null) {
            this.list.clear();
            this.list.addAll(list);
        }
    }
}
