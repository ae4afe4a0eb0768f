/*
 * Backs a ranking ListView. Each row shows avatar, rank number, nickname, formatted amount, VIP
 * badge and grade for the BillboardBean at that position. The rank number comes from the row
 * position, so the list must already be in rank order, and the top three ranks get their own
 * number colors. Tapping a row logs a Umeng analytics event and then calls back with type 1.
 */
package com.zaldavo.priveria.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.BillboardBean;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.ToolUtils;
import com.zaldavo.priveria.view.GradeViewLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 榜单列表
 */
public class DialogBillboardListAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null; getCount then reports zero rows.
     */
    private List<BillboardBean> list;
    private BilloardListAdapterClick billoardListAdapterClick;

    /**
     * Rows in this adapter always report type 1.
     */
    public interface BilloardListAdapterClick {
        void onClick(int position , int type);
    }

    public DialogBillboardListAdapter(Context context, List<BillboardBean> list , BilloardListAdapterClick billoardListAdapterClick) {
        this.context = context;
        this.list = list;
        this.billoardListAdapterClick = billoardListAdapterClick;
    }

    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the root's layout_ attributes from the XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.billboard_list_item, null);
            viewHolder.image = convertView.findViewById(R.id.head);
            viewHolder.order = convertView.findViewById(R.id.order);
            viewHolder.name = convertView.findViewById(R.id.name);
            viewHolder.number = convertView.findViewById(R.id.number);
            viewHolder.gvlGrade = convertView.findViewById(R.id.gvl_grade);
            viewHolder.vipRankImage = convertView.findViewById(R.id.vipRankImage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A random default avatar is picked on each bind and shown while the real avatar loads.
        int headid = StaticConstantClass.getRandomDefaultHeaderImage();

        Glide.with(DBApplication.getInstance())
                .load(list.get(position).getHeadimg())
                .placeholder(headid)//加载中默认显示图片
                .dontAnimate()
                .bitmapTransform(new CropCircleTransformation(DBApplication.getInstance()))
                .into(viewHolder.image);

        //金额处理
        String number = ToolUtils.getFormatString(list.get(position).getAmount(), "w");
        viewHolder.number.setText(number);
        viewHolder.name.setText(list.get(position).getNickName());
        StaticConstantClass.setUserVipRank(list.get(position).getMember(), viewHolder.vipRankImage);

        // Positions 0, 1 and 2 each get their own color; every later rank shares #1F1F25. All four
        // branches set a color, so a recycled row never keeps a top-three color.
        if (position == 0) {
            viewHolder.order.setTextColor(Color.parseColor("#8f01ff"));
        } else if (position == 1) {
            viewHolder.order.setTextColor(Color.parseColor("#bb08fc"));
        } else if (position == 2) {
            viewHolder.order.setTextColor(Color.parseColor("#d502f7"));
        } else {
            viewHolder.order.setTextColor(Color.parseColor("#1F1F25"));
        }
        // Evaluates left to right, so position 0 gives 0 + 1 = 1 and then "1 ", not "01 ".
        viewHolder.order.setText(position + 1 + " ");
        viewHolder.gvlGrade.loadGradeData(list.get(position).getRank()); //设置等级
        // The listener is replaced on each bind so a recycled row reports its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context, "100039");
                billoardListAdapterClick.onClick(position , 1);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        ImageView image;
        TextView order;
        TextView name;
        TextView number;
        GradeViewLayout gvlGrade;     // 等级
        private ImageView vipRankImage;
    }
}
