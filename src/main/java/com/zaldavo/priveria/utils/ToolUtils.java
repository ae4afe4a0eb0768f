/*
 * Static helpers for list layout and display text: one sizes a ListView to fit all its rows, one
 * shortens large counts into units of ten thousand, and the rest turn timestamps into relative-age
 * labels, dates or a minutes:seconds countdown. The methods share no state and each reads the
 * clock or the given arguments independently.
 */
package com.zaldavo.priveria.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ToolUtils {


    /**
     * 设置listview的高度
     */
    public static void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter there is nothing to measure, so the current layout height is kept.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Passing null as convertView builds a fresh row for each position so every row is
            // measured at its own height.
            View listItem = listAdapter.getView(i, null, listView);
            // 0 is an UNSPECIFIED measure spec, so each row reports the height it wants without a
            // parent limit.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Rows plus the gaps between them: 3 rows of 100px with a 2px divider give 300 + 2*2 =
        // 304.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        //listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * 按格式输出字符串
     */
    public static String getFormatString(long value, String unit) {
        // Values under ten thousand are returned as plain digits with no unit.
        if (value < 10000) {
            return String.valueOf(value);
        }
        String valueStr=null;
        if (value%10000==0){
            valueStr=String.valueOf(value/10000);
        }else {
            // The quotient is truncated, not rounded, to one decimal: 12345 becomes 1.2345, then
            // 1.2, then "1.2" plus unit; exact multiples such as 30000 take the branch above and
            // give "3" plus unit.
            BigDecimal bigDecimal =  new BigDecimal(value / 10000f).setScale(1, RoundingMode.DOWN);
            double data = bigDecimal.doubleValue();
            DecimalFormat df = new DecimalFormat(".0");
            valueStr = df.format(data);
        }

        if (valueStr!=null) {
            return valueStr + unit;
        }else {
            return null;
        }
    }

    /**
     * 返回时间字符串
     */
    public static String getTimeInfo(long time) { //time 后台传过来的10位时间戳
        long ctm_s = System.currentTimeMillis()/1000;
        String info="";
        // Both sides are in seconds here, since time is a ten-digit second stamp; a time in the
        // future gives a negative interval and falls into the first branch.
        long currentInterval=ctm_s-time;
        if(currentInterval<=60){//1分钟以内
            info = "刚刚下线";
        }else if(currentInterval<3600){//1小时内
            // Counts are rounded up by adding one after integer division: 125 seconds gives 125/60
            // + 1 = "3分钟前".
            info = (int)(currentInterval/60+1)+"分钟前";
        }else if(currentInterval<3600*24){//一天内
            info = (int)(currentInterval/3600+1)+"小时前";
        }else if(currentInterval<3600*24*2){//两天内
            info = "1天前";
        }else if(currentInterval<3600*24*15){//一个月（15天）内
            // Intervals from two to under fifteen days: 3 days and 2 hours (266400 s) gives
            // 266400/86400 + 1 = "4天前".
            info = (int)(currentInterval/(3600*24)+1)+"天前";
        }else{//一个月（15天）以后
            info = "很久以前";
        }
        return info;
    }
    /**
     * 返回时间字符串
     */
    public static String getTimeInfo_New(long time) { //time 为毫秒时间戳
        long ctm_s = System.currentTimeMillis()/1000;
        // Same rules as getTimeInfo, but the millisecond input is first cut down to seconds.
        long ctm_1 = time/1000;
        String info="";
        long currentInterval=ctm_s-ctm_1;
        if(currentInterval<=60){//1分钟以内
            info = "刚刚下线";
        }else if(currentInterval<3600){//1小时内
            info = (int)(currentInterval/60+1)+"分钟前";
        }else if(currentInterval<3600*24){//一天内
            info = (int)(currentInterval/3600+1)+"小时前";
        }else if(currentInterval<3600*24*2){//两天内
            info = "1天前";
        }else if(currentInterval<3600*24*15){//一个月（15天）内
            info = (int)(currentInterval/(3600*24)+1)+"天前";
        }else{//一个月（15天）以后
            info = "很久以前";
        }
        return info;
    }

    /**
     * 返回时间字符串
     */
    public static String getCommentTime(long time) {
        long ctm_s = System.currentTimeMillis()/1000;
        String info="";
        long ctm_1 = time/1000;
        long currentInterval=ctm_s-ctm_1;
        if(currentInterval<=60){//1分钟以内
            info = "刚刚";
        }else if(currentInterval<3600*24){//一天内
            // There is no minute step here, so anything past a minute and under a day is shown in
            // hours: 5400 seconds gives 5400/3600 + 1 = "2小时前".
            info = (int)(currentInterval/3600+1)+"小时前";
        }else{//一天以后
            // Older times are shown as a calendar date in the device's default time zone, using
            // the original millisecond value.
            Date date = new Date(time);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String dateStr = format.format(date);
            info = dateStr;
        }
        return info;
    }
    /**
     * 返回pk时间字符串
     */
    public static String getPkCountDownTime(long time) {
        String timeStr = "";
        try {
            ///tiem为毫秒转换为分钟、秒
            Date date = new Date(time);
            DateFormat format = new SimpleDateFormat("mm:ss");
            // UTC keeps the device's zone offset from shifting a plain duration: 125000 ms formats
            // as "02:05". Any exception leaves the empty string.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            timeStr = format.format(date);
        }catch (Exception e){

        }
        return  timeStr;

    }

}
