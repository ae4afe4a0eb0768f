/*
 * Lays out a flat list of live-stream entries two per row in a ListView, so row N shows entries 2N
 * and 2N+1. getCount turns the entry count into a row count. getView inflates or reuses a two-cell
 * row, sizes both cells as squares of itemWidth, and fills in name, grade, viewer count and cover
 * for each cell; it hides the right cell when the row has only one entry. When isNewPage is set,
 * tapping a cover opens StreamLookActivity with allList as the list to swipe through, plus the
 * tapped entry's stream fields. itemWidth is shared across calls and recomputed from the screen
 * width on every bind, with the stored preference as a fallback.
 */
package com.zaldavo.priveria.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.zaldavo.priveria.danmuview.DimensionUtil;
import com.zaldavo.priveria.data.LiveListBean;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.StreamLookActivity;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.ScreenManager;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.view.GradeViewLayout;
import com.yolanda.nohttp.tools.NetUtil;

import java.util.ArrayList;
import java.util.List;

public class EvenAdapter extends BaseAdapter {
    private Activity context;
    private List<LiveListBean> list;
    /**
     * allList is what StreamLookActivity receives on a tap, and its size decides the currentItem
     * offset; list is what the rows display.
     */
    private List<LiveListBean> allList;
    /**
     * Side length in pixels of each square cell; it starts from the value saved in preferences.
     */
    private int itemWidth = 0;
    private boolean isNewPage, isFromFollow;

    public EvenAdapter(Activity context, List<LiveListBean> list, boolean isNewPage, List<LiveListBean> allList, boolean isFromFollow) {
        this.context = context;
        this.list = list;
        this.allList = allList;
        this.isFromFollow = isFromFollow;
        // Without an Activity, the application instance supplies the Context used to read the
        // stored width.
        if (context == null) {
            itemWidth = MyShareperference.getNewItemWidth(DBApplication.getInstance());
        } else {
            itemWidth = MyShareperference.getNewItemWidth(context);
        }
        this.isNewPage = isNewPage;
    }

    @Override
    public int getCount() {
        // Rows are the ceiling of half the entry count: 5 entries give 5 / 2 + 1 = 3 rows, and 4
        // entries give 2.
        if (list == null)
            return 0;
        else if (list.size() % 2 > 0) {
            return list.size() / 2 + 1;
        } else {
            return list.size() / 2;
        }
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the views of both cells of one row; the fields ending in 2 belong to the right cell.
     */
    public class ViewHolder {
        RelativeLayout rlNewListItem;
        ImageView image;
        TextView look;
        TextView name;
        RelativeLayout rlNewListItem2;
        ImageView image2;
        TextView look2;
        TextView name2;
        GradeViewLayout gvlGrade;
        GradeViewLayout gvlGrade2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.new_list_item_recycler, null);
            vh.rlNewListItem = convertView.findViewById(R.id.rl_new_list_item);
            vh.image = convertView.findViewById(R.id.image);
            vh.name = convertView.findViewById(R.id.name);
            vh.look = convertView.findViewById(R.id.look);
            vh.gvlGrade = convertView.findViewById(R.id.gvl_grade);
            // A skew of -0.25 draws the viewer count slanted; it is set once per inflated view
            // because the paint stays with the view when it is reused.
            vh.look.getPaint().setTextSkewX(-0.25f);

            vh.rlNewListItem2 = convertView.findViewById(R.id.rl_new_list_item2);
            vh.image2 = convertView.findViewById(R.id.image2);
            vh.name2 = convertView.findViewById(R.id.name2);
            vh.look2 = convertView.findViewById(R.id.look2);
            vh.gvlGrade2 = convertView.findViewById(R.id.gvl_grade2);
            vh.look2.getPaint().setTextSkewX(-0.25f);

            // On first inflation the saved width is read; if none is stored (0), it is computed as
            // half of the screen width minus a 1dp gap and saved.
            itemWidth = MyShareperference.getNewItemWidth(context);
            if (itemWidth == 0) {
                itemWidth = (StaticConstantClass.screenWidth - DimensionUtil.dpToPx(context, 1)) / 2;
                MyShareperference.saveNewItemWidth(context, itemWidth);
            }
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Recomputed on every bind: with screenWidth 1080 and a 1dp gap of 3px at density 3, (1080
        // - 3) / 2 = 538 by integer division; the saved value is used only when this comes out
        // zero or negative.
        itemWidth = (StaticConstantClass.screenWidth - DimensionUtil.dpToPx(context, 1)) / 2;
        if (itemWidth <= 0) {
            itemWidth = MyShareperference.getNewItemWidth(context);
        }

        // each row shows two items: list[position * 2] on the left, list[position * 2 + 1] on the right
        LiveListBean liveListBean = list.get(position * 2);
        if (list != null && list.size() > 0) {
            // The same value is used for min and max size and for the layout params, so the cover
            // stays an itemWidth square whatever the bitmap size.
            vh.image.setMaxWidth(itemWidth);
            vh.image.setMinimumWidth(itemWidth);
            vh.image.setMaxHeight(itemWidth);
            vh.image.setMinimumHeight(itemWidth);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
            vh.image.setLayoutParams(params1);

            // The left cell has no margin, while the right cell adds a 1dp left margin, so two
            // squares plus the gap fill the screen width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemWidth);
            vh.rlNewListItem.setLayoutParams(params);

            vh.name.setText(liveListBean.getUsername());
            vh.gvlGrade.loadGradeData(liveListBean.getRank());
            vh.look.setText(liveListBean.getUser_num() + " ");

            Glide
                    .with(DBApplication.getInstance())
                    .load(liveListBean.getCover())
                    .placeholder(R.drawable.newpage_default)
                    .crossFade(0)
                    .into(vh.image);
            // Index of the left entry in list, captured for the click handler.
            final int finalP = position * 2;

            // Listeners are attached only when isNewPage is set; each bind replaces the previous
            // listener, so a reused row reports its current index.
            if (isNewPage) {
                vh.image.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        if (NetUtil.isNetworkAvailable()) {
                            // popPointActivity is called for StreamLookActivity before a new one
                            // is started, but only when a ScreenManager instance exists.
                            if (ScreenManager.getScreenManager() != null)
                                ScreenManager.getScreenManager().popPointActivity(StreamLookActivity.class);
                            Intent intent = new Intent(context, StreamLookActivity.class);
                            Bundle bundle = new Bundle();
                            // With a null allList the tap does nothing: no activity starts and no
                            // message shows.
                            if (null != allList) {
                                intent.putExtra("numtype", 0);
                                // The whole allList is added as the single element of videoList,
                                // so the receiver gets a one-element list that wraps every entry.
                                ArrayList videoList = new ArrayList();
                                videoList.add(allList);
                                bundle.putParcelableArrayList("videoList", videoList);
                                // An odd allList count shifts the start index by one: with 5
                                // entries, tapping the left cell of row 1 (finalP = 2) sends
                                // currentItem 3; with 6 entries it sends 2.
                                if (allList.size() % 2 == 1)
                                    bundle.putInt("currentItem", finalP + 1);
                                else {
                                    bundle.putInt("currentItem", finalP);
                                }
                                bundle.putBoolean("isFromFollow", isFromFollow);
                                // These stream fields are read from list, not allList, at the
                                // tapped index.
                                bundle.putString("live_id", list.get(finalP).getLive_id());
                                bundle.putString("live_high_uri", list.get(finalP).getLive_high_uri());
                                bundle.putString("cover", list.get(finalP).getCover());
                                bundle.putInt("show_flag", list.get(finalP).getShow_flag());
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }
                        } else {
                            // Without a network, only a short message is shown.
                            T.show(context, context.getString(R.string.network_disable), 1000);
                        }
                    }
                });
            }

            // Index of the right entry; 2 * position + 1 is always odd, so the odd checks below
            // pass whenever they are reached.
            int index = position * 2 + 1;

            // Handles the single-entry last row: with 5 entries, row 2 gives index 5, which is not
            // below size 5, so the right cell is hidden.
            if (list == null || list.size() <= index) {
                vh.rlNewListItem2.setVisibility(View.GONE);
            } else {
                if ((index) % 2 != 0) {
                    // Set to visible explicitly because a recycled row may have hidden this cell
                    // before.
                    vh.rlNewListItem2.setVisibility(View.VISIBLE);
                    LiveListBean liveListBean2 = list.get(index);
                    vh.image2.setMaxWidth(itemWidth);
                    vh.image2.setMinimumWidth(itemWidth);
                    vh.image2.setMaxHeight(itemWidth);
                    vh.image2.setMinimumHeight(itemWidth);
                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
                    vh.image2.setLayoutParams(params2);

                    LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(itemWidth, itemWidth);
                    // The 1dp left margin separates the two squares and matches the 1dp subtracted
                    // when itemWidth was derived.
                    params3.leftMargin = DimensionUtil.dpToPx(context, 1);
                    vh.rlNewListItem2.setLayoutParams(params3);

                    vh.name2.setText(liveListBean2.getUsername());
                    vh.gvlGrade2.loadGradeData(liveListBean2.getRank());
                    vh.look2.setText(liveListBean2.getUser_num() + " ");

                    Glide
                            .with(DBApplication.getInstance())
                            .load(liveListBean2.getCover())
                            .placeholder(R.drawable.newpage_default)
                            .crossFade(0)
                            .into(vh.image2);
                }

            }
            // The right listener is attached even when the row has no right entry; the cell is
            // hidden in that case, so it cannot be tapped.
            if (isNewPage) {
                if (index % 2 != 0) {
                    vh.image2.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        protected void onNoDoubleClick(View v) {
                            if (NetUtil.isNetworkAvailable()) {
                                if (ScreenManager.getScreenManager() != null)
                                    ScreenManager.getScreenManager().popPointActivity(StreamLookActivity.class);
                                Intent intent = new Intent(context, StreamLookActivity.class);
                                Bundle bundle = new Bundle();
                                if (null != allList) {
                                    intent.putExtra("numtype", 0);
                                    ArrayList videoList = new ArrayList();
                                    videoList.add(allList);
                                    bundle.putParcelableArrayList("videoList", videoList);
                                    // Same odd-count shift as the left cell: with 5 entries in
                                    // allList, the right cell of row 0 (index 1) sends currentItem
                                    // 2.
                                    if (allList.size() % 2 == 1)
                                        bundle.putInt("currentItem", index + 1);
                                    else {
                                        bundle.putInt("currentItem", index);
                                    }
                                    bundle.putBoolean("isFromFollow", isFromFollow);
                                    bundle.putString("live_id", list.get(index).getLive_id());
                                    bundle.putString("live_high_uri", list.get(index).getLive_high_uri());
                                    bundle.putString("cover", list.get(index).getCover());
                                    bundle.putInt("show_flag", list.get(index).getShow_flag());
                                    intent.putExtras(bundle);
                                    context.startActivity(intent);

                                }
                            } else {
                                T.show(context, context.getString(R.string.network_disable), 1000);
                            }
                        }
                    });
                }
            }
        }
        return convertView;
    }

    /**
     * Copies the new entries into the existing list object instead of swapping the reference, so
     * every holder of that object sees the change; it does nothing when the current list is null
     * or the same object is passed, and it does not call notifyDataSetChanged.
     */
    public void setList(List<LiveListBean> list) {
        if (this.list != null && this.list != list) {
            this.list.clear();
            this.list.addAll(list);
        }
    }
}
