/*
 * A title bar that inflates head_layout into itself and exposes its views through getters. The
 * title comes from an unprefixed titleName resource attribute in the XML. Only the back icon is
 * wired here, and it finishes the host activity. Callers fetch the other views to set their
 * content or listeners.
 */
package com.zaldavo.priveria.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavo.priveria.R;

public class TitleLayout extends LinearLayout implements OnClickListener {
    private TextView titleText;

    private ImageView backImage, rightImage;
    private TextView rightText, tvHeadLayoutClose;

    /**
     * This is the only constructor, so the view is built from XML. attrs must be non-null because
     * initView reads from it.
     */
    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.head_layout, this);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        backImage = findViewById(R.id.back);
        titleText = findViewById(R.id.title);
        rightImage = findViewById(R.id.rightImage);
        rightText = findViewById(R.id.rightText);
        tvHeadLayoutClose = findViewById(R.id.tv_head_layout_close);
        // A null namespace means the attribute is read without a prefix. If it is absent,
        // R.string.normal_title is used.
        int attr = attrs.getAttributeResourceValue(null, "titleName",
                R.string.normal_title);
        String title = getResources().getText(attr).toString();
        titleText.setText(title);

        backImage.setOnClickListener(this);
    }

    public ImageView getRightImage() {
        return rightImage;
    }

    public TextView getRightText() {
        return rightText;
    }

    public ImageView getBackImage() {
        return backImage;
    }

    public TextView getTitleText() {
        return titleText;
    }

    public TextView getCloseText() {
        return tvHeadLayoutClose;
    }

    public void setHeadTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // The view's context must be an Activity, or this cast throws.
                Activity at = (Activity) getContext();
                if (at != null) {
                    at.finish();
                }
                break;
            default:
                break;
        }
    }

}
