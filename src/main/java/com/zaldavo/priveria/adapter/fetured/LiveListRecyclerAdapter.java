/*
 * Binds live-room entries to a grid of rounded cover cards, showing a tip badge, the anchor name,
 * the viewer count and the location for each. convert sizes each cell from the width and height
 * passed in through the setters, so those setters should run before binding. If either setter has
 * not run, each cell is simply made square.
 */
package com.zaldavo.priveria.adapter.fetured;

import android.support.v7.widget.GridLayoutManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.network.beans.LiveInfoBean;
import com.zaldavo.priveria.utils.CornerTransform;
import com.zaldavo.priveria.utils.Tool;

import java.util.List;

public class LiveListRecyclerAdapter extends BaseQuickAdapter<LiveInfoBean.LiveListBean,BaseViewHolder> {

    private static final String TAG = "LiveListRecyclerAdapter";
    /**
     * Indexed directly by getTipType(), so tip types 0 and 1 share the default background, 2 and 3
     * get their own, and any other type throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] TIPS_BG_RESOURCES = new int[]{R.drawable.live_tips_default_bg, R.drawable.live_tips_default_bg,
            R.drawable.live_tips_list_bg, R.drawable.live_tips_new_anchor_bg};
    /**
     * Both stay 0 until setWidth/setHeight are called, and 0 in either one selects the square-cell
     * branch in convert.
     */
    private int height,width;



    public LiveListRecyclerAdapter(List<LiveInfoBean.LiveListBean> data) {
        super(R.layout.adapter_live_list_recycler_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveInfoBean.LiveListBean item) {
        int position = helper.getLayoutPosition();

        RelativeLayout item_container = (RelativeLayout) helper.itemView;//需要把容器强制转化成布局根容器
        ViewGroup.LayoutParams layoutParams = null;
        // The 4dp margin is subtracted from the cell size and then given back as a one-sided
        // margin, so the total slot stays width by height.
        int margin = (int)(Tool.dpToPx(4d));
        if(width ==0 || height ==0) {
            layoutParams = item_container.getLayoutParams();
            // The height copies whatever width the inflated layout declares.
            layoutParams.height = layoutParams.width;
            item_container.setLayoutParams(layoutParams);
        }else{
            layoutParams = item_container.getLayoutParams();
            layoutParams.width = width - margin;
            layoutParams.height = height - margin;
            // Margins are set only when the row sits in a GridLayoutManager; with position 0 the
            // 4dp goes on the right and with position 1 on the left, leaving an 8dp gap between
            // the two cards.
            if(layoutParams instanceof GridLayoutManager.LayoutParams) {
                GridLayoutManager.LayoutParams params =(GridLayoutManager.LayoutParams)layoutParams;
                // 偶数列的间距放在右侧，奇数列的放在左侧
                if(position%2==0){
                    params.setMargins(0, 0, margin, 0);
                }else {
                    params.setMargins(margin, 0, 0, 0);
                }
            }
            item_container.setLayoutParams(layoutParams);
        }

        ImageView fetuted_item_iv = helper.getView(R.id.live_back_iv);
        // The cover is decoded as a bitmap, center-cropped, then rounded with radius 12; the
        // placeholder colour shows until it loads.
        Glide.with(mContext).load(item.getCover()).asBitmap().centerCrop()
                .transform(new CornerTransform(mContext,12f))
                .placeholder(R.color.cA3C4CD).into(fetuted_item_iv);
        String tip = item.getTip();
        // A null or empty tip hides the whole badge; the view must be explicitly shown again
        // otherwise, because a recycled holder may carry the hidden state.
        if(tip != null && !tip.isEmpty()){
            helper.setGone(R.id.anchor_tip_content, true);
            helper.setBackgroundRes(R.id.anchor_tip_content, TIPS_BG_RESOURCES[item.getTipType()]);
            helper.setText(R.id.live_tips_content_tv,tip);
        }else{
            helper.setGone(R.id.anchor_tip_content,false);
        }
        helper.setGone(R.id.living_content_ll,true);
        helper.setText(R.id.anchor_name_tv,item.getUsername());
        // The viewer count is shown as the raw integer with no unit formatting.
        helper.setText(R.id.look_people_count_tv,String.valueOf(item.getUser_num()));
        helper.setText(R.id.location_tv,item.getLocation());
    }


    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
