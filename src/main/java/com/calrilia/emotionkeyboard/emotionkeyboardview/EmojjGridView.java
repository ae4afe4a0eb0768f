/*
 * An eight-column grid of emoji cells, spaced 10 dp apart vertically, whose adapter is built from
 * a string list on the first non-empty call to setListView.
 */
package com.calrilia.emotionkeyboard.emotionkeyboardview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.calrilia.emotionkeyboard.adapter.NewEmotionGridViewAdapter;
import com.calrilia.emotionkeyboard.utils.DisplayUtils;

import java.util.List;

public class EmojjGridView extends GridView {

    Context context;
    private NewEmotionGridViewAdapter emotionGridViewAdapter;

    public EmojjGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setNumColumns(8);
        setVerticalSpacing(DisplayUtils.dp2px(context, 10));
    }

    /**
     * 设置GirdView参数，绑定数据
     */
    public void setListView(List<String> datas) {

        // Null or empty lists are ignored; once the adapter exists, later calls only call
        // notifyDataSetChanged on the adapter built from the first list.
        if (datas != null && datas.size() > 0) {
            if (emotionGridViewAdapter == null) {
                emotionGridViewAdapter = new NewEmotionGridViewAdapter(context, datas);
                setAdapter(emotionGridViewAdapter);
            } else {
                emotionGridViewAdapter.notifyDataSetChanged();
            }
        }
    }
}
