/*
 * Settings row with a single label. Its TextView is bound from setting_item after inflation, so
 * initContent must be called only after the row has been inflated.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaldavo.priveria.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.setting_item)
public class SettingItem extends FrameLayout {

    @ViewById
    TextView lab_tv;

    public SettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initContent(String lab) {
        lab_tv.setText(lab);
    }


}
