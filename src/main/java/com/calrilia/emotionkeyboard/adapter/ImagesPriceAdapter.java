/*
 * A single-choice list of price strings, where mSelectedPos marks the checked row. Tapping a
 * different row checks it at once, asks the old row to refresh through the payload path, reports
 * the tap to PriceAdapterClick, and only then stores the new position. iType picks the row layout:
 * 1 uses the alternate layout and any other value the default. The entries "0" and "-1" show fixed
 * labels, while all others show their raw text. The list starts empty until setDataSource is
 * called.
 */
package com.calrilia.emotionkeyboard.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 价格选择的adapter
 *
 */
public class ImagesPriceAdapter extends RecyclerView.Adapter<ImagesPriceAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<String> mList;
    private PriceAdapterClick priceAdapterClick;
    private Context mContext;
    /**
     * Index of the checked entry. A value of -1 means none is checked, and no previous row is then
     * refreshed.
     */
    private int mSelectedPos = 0;
    /**
     * Selects the row layout in onCreateViewHolder: 1 inflates image_price_item_bak and any other
     * value inflates image_price_item.
     */
    private int iType = 0;

    public ImagesPriceAdapter(Context mContext, int pos, PriceAdapterClick p, int type) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.mList = new ArrayList<>();
        // The starting checked index; -1 starts with nothing checked.
        this.mSelectedPos = pos;
        this.priceAdapterClick = p;
        this.iType = type;
    }

    /**
     * No notify call is made here, so the caller must refresh the list after replacing the data.
     */
    public void setDataSource(List<String> mdata) {
        this.mList = mdata;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
    }

    @Override
    public ImagesPriceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return iType == 1 ? new ImagesPriceAdapter.ViewHolder(mInflater.inflate(R.layout.image_price_item_bak, parent, false)) : new ImagesPriceAdapter.ViewHolder(mInflater.inflate(R.layout.image_price_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.cbPriceItem.getLayoutParams();
            // "0" is labelled 免费 (free) with a 5 dp left margin on the checkbox, "-1" is labelled
            // 公开 (public) with 15 dp, and any other entry shows its text with 5 dp.
            if(mList.get(position).toString().equals("0")){
                holder.tvPriceItem.setText("免费");
                layoutParams.setMargins(DensityUtil.dip2px(mContext,5),0,0,0);
                holder.cbPriceItem.setLayoutParams(layoutParams);
            }else if(mList.get(position).toString().equals("-1")){
                holder.tvPriceItem.setText("公开");
                layoutParams.setMargins(DensityUtil.dip2px(mContext,15),0,0,0);
                holder.cbPriceItem.setLayoutParams(layoutParams);
            }else{
                holder.tvPriceItem.setText(mList.get(position).toString());
                layoutParams.setMargins(DensityUtil.dip2px(mContext,5),0,0,0);
                holder.cbPriceItem.setLayoutParams(layoutParams);
            }

            // The check state always comes from mSelectedPos, so a recycled row never keeps a
            // stale tick.
            holder.cbPriceItem.setChecked(mSelectedPos == position);
            holder.tvPriceItem.setSelected(mSelectedPos == position);
        } else {
            holder.cbPriceItem.setChecked(mSelectedPos == position);
            holder.tvPriceItem.setSelected(mSelectedPos == position);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already checked does nothing, so a tap can never clear
                // the selection.
                if (mSelectedPos != position) {
                    // 选中当前项，并刷新前一次选中的项使其变为没选中
                    holder.cbPriceItem.setChecked(true);
                    holder.tvPriceItem.setSelected(true);
                    if (mSelectedPos != -1){
                        // The payload makes the old row rebind only its check state.
                        notifyItemChanged(mSelectedPos, 0);
                    }
                    if (priceAdapterClick != null) {
                        // The callback fires before mSelectedPos changes, so getSelectedPos called
                        // inside the callback still returns the previous index.
                        priceAdapterClick.onSelectClick(position);
                    }

                    // 再更改当前选中的位置
                    mSelectedPos = position;
                }
            }
        });
    }

    public int getSelectedPos(){
        return mSelectedPos;
    }
    public interface PriceAdapterClick {
        void onSelectClick(int pos);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvPriceItem;
        CheckBox cbPriceItem;

        public ViewHolder(View itemView) {
            super(itemView);
            cbPriceItem = (CheckBox) itemView.findViewById(R.id.cb_price_item);
            tvPriceItem = (TextView) itemView.findViewById(R.id.tv_price_item);
        }
    }
}
