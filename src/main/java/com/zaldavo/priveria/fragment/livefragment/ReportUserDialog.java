/*
 * Builds a dialog, anchored to the bottom of the screen, that lists the given strings, one per
 * row. builder() inflates the layout, creates the dialog and attaches the adapter, so it has to
 * run before show, setTitle or getListView have anything to work on. setTitle shows or hides the
 * title, and the adapter reads that visibility while binding rows, so the row backgrounds depend
 * on it. The last string is always drawn as a separate bottom button, and the row before it closes
 * the rounded group above.
 */
package com.zaldavo.priveria.fragment.livefragment;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.Tool;

/**
 * 选择Dialog上拉
 */

public class ReportUserDialog {
    private Context mContext;

    private Dialog dialog;

    private TextView titleTv;
    private View view, titleLine;

    private ListView listView;
    private String[] values;

    /**
     * Only stores the context and strings; no view or dialog exists until builder() runs.
     */
    public ReportUserDialog(Context context, String[] data) {
        this.mContext = context;
        this.values = data;
    }

    /**
     * Returns this so that calls can be chained, for example new ReportUserDialog(ctx,
     * items).builder().show().
     */
    public ReportUserDialog builder() {

        // 获取Dialog布局
        view = LayoutInflater.from(mContext).inflate(R.layout.activity_report_user,
                null);
        titleTv = (TextView) view.findViewById(R.id.title_tv);
        titleLine = view.findViewById(R.id.title_line);

        // 定义Dialog布局和参数
        dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        // The dialog is 28dp narrower than the screen width held in StaticConstantClass.
        lp.width = (int) (StaticConstantClass.screenWidth - Tool.dpToPx(28)); // 宽度
        dialogWindow.setAttributes(lp);

        initViews(view);
        ReportAdapter adapter = new ReportAdapter(mContext, values);
        listView.setAdapter(adapter);

        return this;
    }

    /**
     * builder() must have run first, since the dialog is created there.
     */
    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // Safe to call before builder(), because a null dialog is skipped.
        if (dialog != null) dialog.dismiss();
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.report_list_view);
    }

    /**
     * Null until builder() has run.
     */
    public ListView getListView(){
        return listView;
    }

    public String[] getData() {
        return values;
    }

    /**
     * The title has to be set before the rows are drawn, because getView checks its visibility to
     * choose row backgrounds. Null or empty hides both the title and its divider line.
     */
    public void setTitle(String title) {
        titleTv.setText(title);
        if (title == null || title.isEmpty()) {
            titleTv.setVisibility(View.GONE);
            titleLine.setVisibility(View.GONE);
        } else {
            titleTv.setVisibility(View.VISIBLE);
            titleLine.setVisibility(View.VISIBLE);
        }
    }

    class ReportAdapter extends BaseAdapter{
        private Context context;
        private String[] data;

        public ReportAdapter(Context context, String[] data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            // A null array yields no rows.
            if(data == null){
                return 0;
            }else {
                return data.length;
            }
        }

        @Override
        public Object getItem(int position) {
            return data[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if(convertView==null) {
                viewHolder=new ViewHolder();
                convertView=LayoutInflater.from(context).inflate(R.layout.report_item_style,null);
                viewHolder.value = (TextView) convertView.findViewById(R.id.textValue);
                viewHolder.showLine = (TextView) convertView.findViewById(R.id.showLine);
                convertView.setTag(viewHolder);
            }else{
                viewHolder=(ViewHolder)convertView.getTag();
            }
            //判断是否有标题------»
            if(titleTv.getVisibility() != View.VISIBLE){
                if(data.length >1){
                    if(position==0){
                        convertView.setBackgroundResource(data.length == 2 ? R.drawable.round_16_color_ff : R.drawable.round_16_color_ff_top_left_top_right);
                    }else if(position == data.length-2)
                    {
                        convertView.setBackgroundResource(R.drawable.round_16_color_ff_bottom_left_bottom_right);
                    }else if(position == data.length-1)
                    {
                        convertView.setBackgroundColor(Color.TRANSPARENT);
                    }
                    else {
                        convertView.setBackgroundColor(Color.WHITE);
                    }
                }else if(data.length == 1){
                    convertView.setBackgroundColor(Color.TRANSPARENT);
                }
            }else {
                // With a title shown, no row gets top rounding; the row before last closes the
                // group and the last row is transparent.
                if(position == data.length-2)
                {
                    convertView.setBackgroundResource(R.drawable.round_16_color_ff_bottom_left_bottom_right);
                }else if(position == data.length-1)
                {
                    convertView.setBackgroundColor(Color.TRANSPARENT);
                }
                else {
                    convertView.setBackgroundColor(Color.WHITE);
                }
            }

            // Both branches set width, divider visibility and text colour, so a recycled row never
            // keeps the other style. The last row spans the full width with its own rounded
            // background; other rows wrap their content on white.
            if(position == data.length-1){
                //处理底部按钮样式------»
                viewHolder.showLine.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = viewHolder.value.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                viewHolder.value.setLayoutParams(layoutParams);
                // If the colour list cannot be loaded, the text colour and, in this branch, the
                // rounded background are left as they were.
                try{
                    ColorStateList colorStateList = context.getResources().getColorStateList(R.color.new_report_view_selected_bak);
                    viewHolder.value.setTextColor(colorStateList);
                    viewHolder.value.setBackgroundResource(R.drawable.round_16_color_ff);
                }catch (Exception e){ }
            }else {
                //处理普通按钮样式------»
                viewHolder.value.setBackgroundColor(Color.WHITE);
                viewHolder.showLine.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = viewHolder.value.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                viewHolder.value.setLayoutParams(layoutParams);
                try{
                    ColorStateList colorStateList = context.getResources().getColorStateList(R.color.new_report_view_selected);
                    viewHolder.value.setTextColor(colorStateList);
                }catch (Exception e){ }
            }
            viewHolder.value.setText(data[position]); //赋值 ------»
            return convertView;
        }
        public class ViewHolder{
            TextView value;
            TextView showLine;
        }
    }
}
