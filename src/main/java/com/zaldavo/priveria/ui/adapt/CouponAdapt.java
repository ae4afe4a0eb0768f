/*
 * Shows a list of coupon entries in a RecyclerView, one item_coupon row each, and lets the user
 * copy a coupon's code. onCreateViewHolder inflates the row, and MyCouponHolder looks up its text
 * views once. onBindViewHolder then fills those views from the entry at that position and wires
 * the copy button. refreshData swaps in new entries and redraws every row, and timeStamp2Date
 * turns the stored times into day strings.
 */
package com.zaldavo.priveria.ui.adapt;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.CouponItemBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CouponAdapt extends RecyclerView.Adapter<CouponAdapt.MyCouponHolder>{
    private Context mContext;
    private List<CouponItemBean.CouponListBean> mList;
    /**
     * The list is kept by reference, not copied, so refreshData later clears and refills this same
     * list object. A null list is allowed: getItemCount then reports 0, and refreshData adopts the
     * first list it receives.
     */
    public CouponAdapt(Context context, List<CouponItemBean.CouponListBean> list){
        mContext = context;
        mList = list;
    }

    @Override
    public MyCouponHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon, parent, false);
        return new MyCouponHolder(view);
    }

    @Override
    public void onBindViewHolder(MyCouponHolder holder, int position) {
        final CouponItemBean.CouponListBean bean = mList.get(position);
        // A new listener is set on each bind, so a recycled row copies the code of the entry it
        // now shows rather than an earlier one.
        holder.btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager manager=(ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Only the raw code goes on the clipboard, without the prefix that tvCode
                // displays.
                manager.setPrimaryClip(ClipData.newPlainText("Label",bean.getCdKey()));
                Toast.makeText(mContext,"已复制到剪贴板中",Toast.LENGTH_SHORT).show();
            }
        });
        holder.tvName.setText(bean.getGoodName());
        holder.tvDiscountNum.setText(bean.getDiscount());
        holder.tvCode.setText("兑换码："+bean.getCdKey());
        // Times are passed as whole seconds in text, because timeStamp2Date expects seconds and
        // appends three zeros to get milliseconds; e.g. 1500000000000 becomes "1500000000" and
        // then 1500000000000 again.
        String timeStamp = bean.getGoodGrabTime()/1000 + "";
        String timeStamp1 = bean.getGoodExpireTime()/1000 + "";
        String start_time = timeStamp2Date(timeStamp, "yyyy.MM.dd");
        String end_time = timeStamp2Date(timeStamp1, "yyyy.MM.dd");
        holder.tvDate.setText(start_time + "-" + end_time);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Refills the existing list in place rather than replacing it, so the caller's original list
     * changes too. notifyDataSetChanged rebinds every row, since no finer change is reported.
     */
    public void refreshData(List<CouponItemBean.CouponListBean> list) {
        if (mList == null) {
            mList = list;
        } else {
            mList.clear();
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns "" for a null, empty or literal "null" input, so a missing value that was turned
     * into text shows as blank. A blank format falls back to a full date-time pattern, and
     * formatting uses the device's default locale and time zone.
     */
    public static String timeStamp2Date(String seconds,String format) {
        if(seconds == null || seconds.isEmpty() || seconds.equals("null")){
            return "";
        }
        if(format == null || format.isEmpty()){
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Appending "000" multiplies the seconds by 1000 as text; a non-numeric input makes
        // Long.valueOf throw NumberFormatException.
        return sdf.format(new Date(Long.valueOf(seconds+"000")));
    }

    class MyCouponHolder extends RecyclerView.ViewHolder {
        private TextView tvDiscountNum;
        private TextView tvName;
        private TextView tvDate;
        private TextView tvCode;
        private TextView btnCopy;
        public MyCouponHolder(View view) {
            super(view);
            tvDiscountNum = (TextView) view.findViewById(R.id.tvDiscountNum);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvDate = (TextView) view.findViewById(R.id.tvDate);
            tvCode = (TextView) view.findViewById(R.id.tvCode);
            btnCopy = (TextView) view.findViewById(R.id.btnCopy);
        }
    }
}
