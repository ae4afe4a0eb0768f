/*
 * Binds the hot-search leaderboard rows on the search screen, showing a rank, the anchor name and
 * a compact popularity figure. The first three ranks show medal images, and later ranks show their
 * number as text. Counts of a thousand or more are shortened with a Chinese unit suffix.
 */
package com.zaldavo.priveria.adapter.search;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.network.beans.HotSearchInfoData;

import java.util.List;
import java.util.Locale;

/**
 * 在搜索界面靠边界的热搜榜的adapter
 */

public class HotSearchAdapter extends BaseQuickAdapter<HotSearchInfoData.HotSearchDataBean,BaseViewHolder> {
    public HotSearchAdapter(List<HotSearchInfoData.HotSearchDataBean> data) {
        super(R.layout.adapter_hot_search, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HotSearchInfoData.HotSearchDataBean item) {
        // Both rank views are toggled in every case because recycled holders keep the previous
        // visibility. In the default case position 3 shows "4".
        int position = helper.getLayoutPosition();
        switch (position){
            case 0:
                helper.setGone(R.id.number_iv, true);
                helper.setGone(R.id.number_tv, false);
                helper.setImageResource(R.id.number_iv, R.mipmap.hot_search_first);
                break;
            case 1:
                helper.setGone(R.id.number_iv, true);
                helper.setGone(R.id.number_tv, false);
                helper.setImageResource(R.id.number_iv,R.mipmap.hot_search_second);
                break;
            case 2:
                helper.setGone(R.id.number_iv, true);
                helper.setGone(R.id.number_tv, false);
                helper.setImageResource(R.id.number_iv,R.mipmap.hot_search_third);
                break;
            default:
                helper.setGone(R.id.number_iv, false);
                helper.setGone(R.id.number_tv, true);
                helper.setText(R.id.number_tv,String.valueOf(position+1));
                break;
        }
        helper.setText(R.id.name_tv, item.getUsername());

        // The unit is chosen by the integer part. For example, 25300 gives 2.53 and shows "2.5万",
        // 4200 gives 0.42 and then 4.2 and shows "4.2千", and 950 shows "950". Zero and negative
        // counts take the raw branch. Rounding can also carry upward, so 99960 shows "10.0万".
        int hotSearch = item.getHotSearch();
        float wY = hotSearch/(10000f);
        if((int)wY>0){
            // Locale.CHINA fixes the decimal separator as a dot, whatever the device locale.
            helper.setText(R.id.hot_count_tv, String.format(Locale.CHINA,"%.1f",wY)+"万");
        }else {
            float qY = hotSearch / (1000f);
            if((int)qY>0){
                helper.setText(R.id.hot_count_tv, String.format(Locale.CHINA,"%.1f",qY)+"千");
            }else{
                helper.setText(R.id.hot_count_tv, String.valueOf(hotSearch));
            }
        }
    }
}
