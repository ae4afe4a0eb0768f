/*
 * Backs a list of recharge packages held as PayCoinDetailBean items. Each row shows the coin
 * amount, the price with a "¥" prefix, optional promotion text, and either an activity banner
 * image or the standard top layout, plus an optional title label. Rows are recycled through a
 * ViewHolder kept in the view's tag, so each shown-or-hidden view is set in both branches on every
 * bind. Tapping the banner copies that row's activity fields into a RechargeData and opens a
 * RechargeDetailDialog, which needs the adapter's context to be an Activity.
 */
package com.zaldavo.priveria.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.PayCoinDetailBean;
import com.zaldavo.priveria.data.RechargeData;
import com.zaldavo.priveria.widget.RechargeDetailDialog;

import java.util.List;

public class NewPayCoinsAdapter extends BaseAdapter {
    private Context context;
    private List<PayCoinDetailBean> list;

    public NewPayCoinsAdapter(Context context, List<PayCoinDetailBean> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list simply shows no rows.
        if (list == null)
            return 0;
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // Only new rows inflate the layout and look up their child views once; a recycled row
        // takes the cached holder back from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.coins_new_item, null);
            viewHolder.coin = (TextView) convertView.findViewById(R.id.coin);
            viewHolder.give_coin = (TextView) convertView.findViewById(R.id.give_coin);
            viewHolder.pay_coin = (TextView) convertView.findViewById(R.id.pay_coin);
            viewHolder.label_title_txt = (TextView) convertView.findViewById(R.id.label_title_txt);
            viewHolder.pay_lay = (LinearLayout) convertView.findViewById(R.id.pay_lay);
            viewHolder.top_layout = (LinearLayout) convertView.findViewById(R.id.top_layout);
            viewHolder.label_layout = (RelativeLayout) convertView.findViewById(R.id.label_layout);
            viewHolder.activity_img = (ImageView) convertView.findViewById(R.id.activity_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.coin.setText(String.valueOf(list.get(position).getCoin()));
        // The display price gets a yuan sign prepended, e.g. a showPrice of 30 becomes "¥30".
        viewHolder.pay_coin.setText(String.valueOf("¥" + list.get(position).getShowPrice()));

        if (list.get(position).getPromotion() != null
                && list.get(position).getPromotion().length() > 0) {
            viewHolder.give_coin.setVisibility(View.VISIBLE);
            // Drops the first and last character of the promotion string, e.g. "(+100)" becomes
            // "+100".
            String result = list.get(position).getPromotion().substring(1, list.get(position).getPromotion().length() - 1);
            viewHolder.give_coin.setText(result);
        } else {
            // INVISIBLE rather than GONE keeps the row height the same whether or not a promotion
            // is shown.
            viewHolder.give_coin.setVisibility(View.INVISIBLE);
        }


        // 显示顶部活动图
        if (!TextUtils.isEmpty(list.get(position).getActivityImg())) {
            viewHolder.activity_img.setVisibility(View.VISIBLE);
            // The top layout stays INVISIBLE, not GONE, so it still takes up its space under the
            // banner.
            viewHolder.top_layout.setVisibility(View.INVISIBLE);
            Glide.with(context).load(list.get(position).getActivityImg()).into(viewHolder.activity_img);

            // The listener captures this bind's position and reads the list again when the banner
            // is clicked.
            viewHolder.activity_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RechargeData rechargeData = new RechargeData();
                    rechargeData.awardImg = list.get(position).getActivityAwardImg();
                    rechargeData.activityPopImg = list.get(position).getActivityPopImg();
                    rechargeData.activityPopImg = list.get(position).getActivityPopImg();
                    rechargeData.activityPopBtn = list.get(position).getActivityPopBtn();
                    rechargeData.activityTitle = list.get(position).getActivityTitle();
                    rechargeData.id = list.get(position).getId();
                    rechargeData.live_id = "";
                    rechargeData.pageflag = "2";
                    rechargeData.integers = list.get(position).getRechargeIds();
                    // The cast fails with a ClassCastException on click if the adapter was built
                    // with a non-Activity context.
                    RechargeDetailDialog rechargeDetailDialog = new RechargeDetailDialog((Activity) context, rechargeData);
                    rechargeDetailDialog.show();
                }
            });

        } else {
            viewHolder.top_layout.setVisibility(View.VISIBLE);
            // Without a banner, the image is removed from layout entirely and the regular top
            // layout shows.
            viewHolder.activity_img.setVisibility(View.GONE);
        }

        // 显示标致

        if (!TextUtils.isEmpty(list.get(position).getActivityTitle())) {
            // The label appears only when the package has a non-empty activity title.
            viewHolder.label_layout.setVisibility(View.VISIBLE);
            viewHolder.label_title_txt.setText(list.get(position).getActivityTitle());
        } else {
            viewHolder.label_layout.setVisibility(View.GONE);
        }

        return convertView;
    }

    public class ViewHolder {
        TextView coin, give_coin;
        TextView pay_coin;
        TextView label_title_txt;
        LinearLayout pay_lay;
        LinearLayout top_layout;
        RelativeLayout label_layout;
        ImageView activity_img;
    }

}
