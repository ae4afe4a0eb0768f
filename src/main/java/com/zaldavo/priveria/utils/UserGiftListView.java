/*
 * A four-column grid of gift cells for a list of GiftListBean objects. setListView stores the list
 * and either attaches the inner adapter the first time or tells it the data changed; the adapter
 * reads the outer list field directly and fills UserGiftListItem cells, reusing recycled ones.
 * Only the XML constructor exists, so the grid is meant to be inflated from a layout.
 */
package com.zaldavo.priveria.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.zaldavo.priveria.danmuview.DimensionUtil;
import com.zaldavo.priveria.data.GiftListBean;

import java.util.List;

public class UserGiftListView  extends GridView {
    Context context;
    public UserGiftListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(4);
        // Column width is widthPixels minus five times density, split four ways: 1080 and 3 give
        // (1080 - 15)/4 = 266 px.
        setColumnWidth((int)(StaticConstantClass.dm.widthPixels-5*StaticConstantClass.dm.density)/4);
        setHorizontalSpacing(DimensionUtil.dpToPx(context,0.5f));
        setVerticalSpacing(DimensionUtil.dpToPx(context,0.5f));
        this.context = context;
    }

    private GiftAdapter listAdapter;
    private List<GiftListBean> giftListBeen;

    public void setListView(List<GiftListBean> infoDataBeen) {

        // A null or empty list is ignored, so the grid keeps showing the previous data.
        if (infoDataBeen != null && infoDataBeen.size() > 0) {
           this.giftListBeen = infoDataBeen;

            if (listAdapter == null) {
                listAdapter = new GiftAdapter();
                setAdapter(listAdapter);
            } else {
                // The adapter reads giftListBeen from the outer class, so replacing the reference
                // above and notifying is enough to show the new list.
                listAdapter.notifyDataSetChanged();
            }
        }
    }
    public class GiftAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns 0 before any list has been set, so the grid draws no cells.
            if (giftListBeen == null || giftListBeen.size() == 0) {
                return 0;
            }
            return giftListBeen.size();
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
            if (convertView == null) {
                // The cast below holds because this adapter creates every cell as a
                // UserGiftListItem, so any recycled convertView is one too.
                convertView = new UserGiftListItem(context);
            }
            UserGiftListItem giftListItem = (UserGiftListItem) convertView;
            giftListItem.refreshContent(giftListBeen.get(position));
            return giftListItem;
        }
    }
}
