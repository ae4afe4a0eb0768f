/*
 * Binds the top-ten hot-search list on the hot-search main screen, with medal images for the first
 * three ranks and a rank number for the rest, followed by the anchor name.
 */
package com.zaldavo.priveria.adapter.search;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.network.beans.HotSearchInfoData;

import java.util.List;

/**
 * 热搜主界面的热搜榜， adapter
 */
public class TopTenHotSearchAdapter extends BaseQuickAdapter<HotSearchInfoData.HotSearchDataBean,BaseViewHolder> {

    public TopTenHotSearchAdapter(List<HotSearchInfoData.HotSearchDataBean> data) {
        super(R.layout.adapter_top_ten_hot_search, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HotSearchInfoData.HotSearchDataBean item) {
        // The same rank scheme as the search-screen list: positions 0 to 2 show medals, and from
        // position 3 the number is position plus 1, so position 9 shows "10".
        int position = helper.getLayoutPosition();

        switch (position){
            case 0:
                helper.setGone(R.id.position_img, true);
                helper.setGone(R.id.number_tv, false);
                helper.setImageResource(R.id.position_img,R.mipmap.hot_search_first);
                break;
            case 1:
                helper.setGone(R.id.position_img, true);
                helper.setGone(R.id.number_tv, false);
                helper.setImageResource(R.id.position_img,R.mipmap.hot_search_second);
                break;
            case 2:
                helper.setGone(R.id.position_img, true);
                helper.setGone(R.id.number_tv, false);
                helper.setImageResource(R.id.position_img,R.mipmap.hot_search_third);
                break;
            default:
                // The image is hidden here because a recycled holder may still show a medal from a
                // top-three row.
                helper.setGone(R.id.position_img, false);
                helper.setGone(R.id.number_tv, true);
                helper.setText(R.id.number_tv,String.valueOf(position+1));
                break;
        }
        helper.setText(R.id.name_tv, item.getUsername());
    }
}
