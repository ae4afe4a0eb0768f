/*
 * Binds live-stream entries (LiveListBean) to square list rows showing a cover, host name,
 * location, viewer count and a badge, and hands the row at stopIndex to the shared
 * KSYFloatingPlayer for an inline preview. The row list is shared with the caller by reference.
 * allList holds the full set passed on to StreamLookActivity. Callers move the preview with
 * setCurStopIndex, which rebinds the visible rows. Tapping a cover opens either a web page for
 * advert entries or StreamLookActivity positioned at the tapped stream.
 */
package com.zaldavo.priveria.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.LiveListBean;
import com.zaldavo.priveria.ui.StreamLookActivity;
import com.zaldavo.priveria.ui.WebViewActivity;
import com.zaldavo.priveria.ui.player.KSYFloatingPlayer;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.ScreenManager;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.tools.NetUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import mabeijianxi.camera.util.Log;

public class LiveListAdapter extends BaseAdapter {
    /**
     * Only the value 1 triggers the analytics event sent in clickItem after a stream is opened.
     */
    private int type;
    private Activity context;
    private List<LiveListBean> list;
    /**
     * Full stream list forwarded to StreamLookActivity; when it is null, clickItem shows the
     * network-unavailable toast instead of opening a stream.
     */
    private List<LiveListBean> allList;
    /**
     * Position of the row that hosts the floating player; it starts at 0, so the first row gets
     * the player until setCurStopIndex is called.
     */
    private int stopIndex;
    private boolean isFromFollow;
    /**
     * Integer arithmetic multiplies before dividing, so a 1080-pixel screen width gives 3240 / 4 =
     * 810.
     */
    int itemHeight = StaticConstantClass.screenWidth * 3/4;

    private int playerWidth;
    private int playerHeight;

    private Random random;

    /**
     * Tip backgrounds indexed by the row's tipType from 0 to 3; getView maps any tipType above 3
     * to index 0.
     */
    public int[] tips_bg_resources = new int[]{R.drawable.hot_send_gift_bg,R.drawable.hot_seven_day_look_bg,R.drawable.hot_top_list_bg,R.drawable.hot_new_anchor_bg};
    /**
     * Placeholder colors for covers; getView picks one of the six at random on each bind.
     */
    public int[] img_bg_resources = new int[]{R.color.cA3C4CD,R.color.cF1EBC6,R.color.cD8EBCE,R.color.cFBF0DC,R.color.cF0E3F5,R.color.cDFDEF4};

    public LiveListAdapter(Activity context, List<LiveListBean> list, int type, List<LiveListBean> lists, boolean isHotLastFollowed) {
        this.context = context;
        this.list = list;
        this.allList = lists;
        this.type = type;
        this.isFromFollow = isHotLastFollowed;
    }

    /**
     * Changes which row hosts the preview player; notifyDataSetChanged makes getView run again, so
     * the row whose position equals the new index attaches itself to KSYFloatingPlayer.
     */
    public void setCurStopIndex(int index){
        this.stopIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Only records the player size; nothing is rebound here, so visible rows keep their current
     * layout.
     */
    public void notifyCurItemPlayer(int width,int height){
        playerWidth = width;
        playerHeight = height;
    }


    @Override
    public int getCount() {
        if (list == null){
            return 0;
        }else{
            return list.size();
        }
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the item id.
        return i;
    }

    /**
     * Rows are recycled, so each call first resets the player box, row size and guide views and
     * then sets every badge visibility explicitly, so a reused row does not keep the previous
     * item's state.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Child views are looked up only when a row is inflated and cached in a ViewHolder stored
        // as the view's tag; reused rows fetch it back with getTag.
        if (view == null) {

            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.live_list_item, null);
            holder.image = (ImageView) view.findViewById(R.id.image);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.location = (TextView) view.findViewById(R.id.location);
            holder.look = (TextView) view.findViewById(R.id.look);
            holder.live_notice = (RelativeLayout) view.findViewById(R.id.live_notice_lay);
            holder.imageGuide = (ImageView) view.findViewById(R.id.image_guide);
            holder.rlGuide = (RelativeLayout) view.findViewById(R.id.rl_guide);
            holder.hot_rank_iamge = (ImageView)view.findViewById(R.id.hot_rank_image);
            holder.iv_rocket_view = (ImageView)view.findViewById(R.id.iv_rocket_view);
            holder.live_list_tips_txt = (TextView)view.findViewById(R.id.live_list_tips_txt);

            holder.look_now = (TextView) view.findViewById(R.id.look_now);
            holder.tv_live_notice = (TextView) view.findViewById(R.id.tv_live_notice);
            holder.iv_location = (ImageView) view.findViewById(R.id.iv_location);
            holder.live_list_item_layout = (RelativeLayout) view.findViewById(R.id.live_list_item_layout);
            holder.player_layout = (RelativeLayout) view.findViewById(R.id.player_layout);
            holder.player_content_layout = (LinearLayout) view.findViewById(R.id.player_content_layout);
            holder.player_bg_layout = (LinearLayout) view.findViewById(R.id.player_bg_layout);

            holder.pk_img = (ImageView) view.findViewById(R.id.pk_img);


            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) holder.player_layout.getLayoutParams();

            // The player box is 45% of the screen width wide and 1.76 times that tall: a
            // 1080-pixel width gives 486 by (int) 855.36 = 855. It is sized once per inflated row
            // because it depends only on the screen width.
            int scale = (int) (StaticConstantClass.screenWidth * 0.45);
            params2.height = (int) (scale*1.76);
            params2.width = scale;
             holder.player_layout.setLayoutParams(params2);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Hidden on every bind; only the stopIndex row gets it back through KSYFloatingPlayer.
        holder.player_layout.setVisibility(View.GONE);
        // Rows are made square at the full screen width on each bind.
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) holder.live_list_item_layout.getLayoutParams();
        params2.width = StaticConstantClass.screenWidth;
        params2.height = StaticConstantClass.screenWidth;
        holder.live_list_item_layout.setLayoutParams(params2);

        holder.rlGuide.setVisibility(View.GONE);
        holder.imageGuide.setImageDrawable(null);
        holder.imageGuide.setVisibility(View.GONE);


        // The Random is created once on first bind and reused afterwards.
        if (random == null){
            random = new Random();
        }
        int randomBgColor = R.color.cA3C4CD;
        // nextInt(6) yields 0 to 5, each a valid index into the six placeholder colors, so the
        // cover shows one of them at random while Glide loads.
        int temp = random.nextInt(6);
        if (temp < img_bg_resources.length){
            randomBgColor = img_bg_resources[temp];

        }

        // Rows are bound only when list has items; otherwise the view is returned with only the
        // resets above applied.
        if (list != null && list.size() > 0) {
            Glide.with(DBApplication.getInstance())
                    .load(list.get(position).getCover()).placeholder(randomBgColor).crossFade(0)
                    .into(holder.image);

            holder.name.setText(list.get(position).getUsername());

            holder.location.setText(list.get(position).getLocation());

            // Advert entries hide viewer count, location, notice and all badges; the else branch
            // restores them because a reused row may have shown an advert before.
            if(list.get(position).isIsadvert()){
                holder.look.setVisibility(View.GONE);
                holder.look_now.setVisibility(View.GONE);
                holder.iv_location.setVisibility(View.GONE);
                holder.location.setVisibility(View.GONE);
                holder.tv_live_notice.setVisibility(View.GONE);
                holder.hot_rank_iamge.setVisibility(View.GONE);
                holder.iv_rocket_view.setVisibility(View.GONE);
                holder.live_list_tips_txt.setVisibility(View.GONE);
            }else{
                holder.look.setVisibility(View.VISIBLE);
                holder.look_now.setVisibility(View.VISIBLE);
                holder.iv_location.setVisibility(View.VISIBLE);
                holder.location.setVisibility(View.VISIBLE);
                holder.tv_live_notice.setVisibility(View.VISIBLE);
                holder.hot_rank_iamge.setVisibility(View.VISIBLE);
                holder.iv_rocket_view.setVisibility(View.VISIBLE);
                holder.live_list_tips_txt.setVisibility(View.VISIBLE);
            }

            holder.look.setText(list.get(position).getUser_num() + " ");


            // pk_img starts hidden on every bind and is shown only for pkFlag 1 below.
            holder.pk_img.setVisibility(View.GONE);
            if(list.get(position).isIsadvert()){
                // Advert rows keep the badges hidden above.
            }else if(TextUtils.isEmpty(list.get(position).getTip())){
                holder.live_list_tips_txt.setVisibility(View.GONE);
                if(list.get(position).getTop_rank() == 0){
                    holder.iv_rocket_view.setVisibility(View.VISIBLE);
                    holder.hot_rank_iamge.setVisibility(View.GONE);
                }else{
                    holder.iv_rocket_view.setVisibility(View.GONE);
                    if(list.get(position).getTop_rank()>0){
                        holder.hot_rank_iamge.setVisibility(View.VISIBLE);
                    }else{
                        holder.hot_rank_iamge.setVisibility(View.GONE);
                    }
                }
            }else{

                // A non-empty tip replaces both rank badges with the tip label.
                holder.iv_rocket_view.setVisibility(View.GONE);
                holder.hot_rank_iamge.setVisibility(View.GONE);
                int tipType = list.get(position).getTipType();
                int imgType = 0;
                // tipType 7 falls back to index 0 and gets hot_send_gift_bg, while tipType 2 gets
                // hot_top_list_bg.
                if(tipType>3){
                    imgType = 0;
                }else{
                    imgType = tipType;
                }

                int tipBgResource = tips_bg_resources[imgType];
                holder.live_list_tips_txt.setVisibility(View.VISIBLE);

                // Padding is read before setBackgroundResource and restored after, because setting
                // a drawable background can replace the view's padding with the drawable's own.
                int paddingBottom = holder.live_list_tips_txt.getPaddingBottom();
                int paddingTop = holder.live_list_tips_txt.getPaddingTop();
                int paddingRight = holder.live_list_tips_txt.getPaddingRight();
                int paddingLeft = holder.live_list_tips_txt.getPaddingLeft();

                holder.live_list_tips_txt.setBackgroundResource(tipBgResource);
                holder.live_list_tips_txt.setText(list.get(position).getTip());

                holder.live_list_tips_txt.setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);
            }

            // Applied last, so a PK stream shows only pk_img and overrides whichever badge was
            // chosen above.
            if(list.get(position).getPkFlag() == 1){
                holder.pk_img.setVisibility(View.VISIBLE);
                holder.iv_rocket_view.setVisibility(View.GONE);
                holder.hot_rank_iamge.setVisibility(View.GONE);
                holder.live_list_tips_txt.setVisibility(View.GONE);

            }

            final ViewHolder finalHolder = holder;
            // NoDoubleClickListener filters rapid repeat taps. With no network the tap does
            // nothing; otherwise the preview box is hidden before clickItem leaves the list.
            holder.image.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (NetUtil.isNetworkAvailable()) {
                        finalHolder.player_layout.setVisibility(View.GONE);
                        clickItem(position);
                    }
                }
            });


            Log.e("SSSSSS", "i:" + position + ",stopIndex:" + stopIndex);

            // Only the row at stopIndex hands its player containers and the entry's live_high_uri
            // to the KSYFloatingPlayer singleton; other rows keep their player layout hidden.
            if (position == stopIndex) {
                KSYFloatingPlayer.getInstance().setCurPlayerView(holder.player_layout);
                KSYFloatingPlayer.getInstance().setHotPlayView(context, holder.player_content_layout, holder.player_bg_layout, list.get(position).getLive_high_uri());
            }

        }

        return view;
    }

    /**
     * Replaces the contents in place, so the list the caller passed to the constructor changes
     * too. No notifyDataSetChanged is issued here, so the caller must request the refresh.
     */
    public void setList(List<LiveListBean> list1) {
        list.clear();
        list.addAll(list1);
    }

    /**
     * Opens the entry at position: adverts load their h5_url in WebViewActivity under the "weburl"
     * extra, and streams open StreamLookActivity.
     */
    public void clickItem(int position) {
        if (list == null || list.size() == 0) {
            return;
        }

        if(list.get(position).isIsadvert()){
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("weburl",list.get(position).getH5_url());
            context.startActivity(intent);
        }else{

            // ScreenManager is asked to pop StreamLookActivity before a new one is started.
            if (ScreenManager.getScreenManager() != null){
                ScreenManager.getScreenManager().popPointActivity(StreamLookActivity.class);
            }

            Intent intent = new Intent(context, StreamLookActivity.class);
            Bundle bundle = new Bundle();
            if (allList != null) {

                // videoList holds a single element, allList itself, wrapped in a list of lists.
                List<List<LiveListBean>> list2 = new ArrayList<>();
                int current = 0;
                intent.putExtra("numtype", 0);
                list2.add(allList);
                bundle.putParcelableArrayList("videoList", (ArrayList) list2);
                // currentItem is the first index in allList whose live_id matches the tapped entry
                // and stays 0 with no match; a tapped live_id found at allList index 4 gives
                // currentItem 4.
                for (int i = 0; i < allList.size(); i++) {
                    if (allList.size() > i) {
                        if (TextUtils.equals(allList.get(i).getLive_id(), list.get(position).getLive_id())) {
                            current = i;
                            break;
                        }
                    }
                }
                bundle.putInt("currentItem", current);
                bundle.putBoolean("isFromFollow",isFromFollow);
                bundle.putString("live_id", list.get(position).getLive_id());
                bundle.putString("live_high_uri", list.get(position).getLive_high_uri());
                bundle.putString("cover", list.get(position).getCover());
                bundle.putInt("show_flag",list.get(position).getShow_flag());
                intent.putExtras(bundle);
                context.startActivity(intent);

                // The analytics event is sent only by adapters built with type 1.
                if (type == 1) {
                    MobclickAgent.onEvent(context, "100045");
                }
            } else {
                // Reached only when allList is null, and shows the network_disable string.
                T.show(context, context.getString(R.string.network_disable), 1000);
            }
        }

    }


    /**
     * Per-row cache of child views, stored as the row's tag so findViewById runs once per inflated
     * row.
     */
    public class ViewHolder {
        RelativeLayout live_list_item_layout;
        ImageView image;
        ImageView imageGuide;
        RelativeLayout rlGuide;
        TextView name;
        TextView location;
        TextView look;
        ImageView pk_img;
        TextView look_now;
        TextView tv_live_notice;
        ImageView iv_location;
        RelativeLayout live_notice;
        RelativeLayout player_layout;
        LinearLayout player_content_layout;
        LinearLayout player_bg_layout;
        ImageView hot_rank_iamge;
        ImageView iv_rocket_view;
        TextView live_list_tips_txt;

    }


}
