package com.zaldavo.priveria.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.zaldavo.priveria.data.GiftListBean;

import java.util.List;

/**
 * One page (up to eight gifts, four columns) of a gift panel. page is this grid's page number and
 * type the gift list it belongs to (0 all, 1 fun, 2 like, 3 bag; isPackage marks the bag). The
 * cell at selIndex starts selected when selType and selPage name this grid.
 */
public class GiftListView extends GridView {

    private final boolean isPackage;
    private int selectIndex = -1;
    private List<GiftListBean> giftListBeen;
    private GiftAdapter listAdapter;

    public GiftListView(Context context, AttributeSet attrs, int page, boolean isPackage, int type,
                        int selType, int selIndex, int selPage) {
        super(context, attrs);
        this.isPackage = isPackage;
        setNumColumns(4);
        setStretchMode(STRETCH_COLUMN_WIDTH);
        if (selType == type && selPage == page) {
            selectIndex = selIndex;
        }
    }

    public void setListView(List<GiftListBean> gifts) {
        if (gifts == null || gifts.isEmpty()) {
            return;
        }
        this.giftListBeen = gifts;
        if (listAdapter == null) {
            listAdapter = new GiftAdapter();
            setAdapter(listAdapter);
        } else {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Selects position. Tapping the cell that is already selected (lastPosition) unselects it.
     * Returns whether a cell is selected afterwards.
     */
    public boolean refreshView(int position, int lastPosition) {
        if (position == lastPosition && selectIndex == position) {
            selectIndex = -1;
        } else {
            selectIndex = position;
        }
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        return selectIndex >= 0;
    }

    /**
     * Redraws the cells after their gifts changed (e.g. a bag count went down).
     */
    public void updateGridViewData() {
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    public void setUnSelectImg() {
        selectIndex = -1;
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    private class GiftAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return giftListBeen == null ? 0 : giftListBeen.size();
        }

        @Override
        public Object getItem(int position) {
            return giftListBeen.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GiftListItem item = convertView instanceof GiftListItem ? (GiftListItem) convertView : new GiftListItem(getContext());
            item.refreshContent(giftListBeen.get(position), isPackage);
            item.setSelectStatus(position == selectIndex);
            return item;
        }
    }
}
