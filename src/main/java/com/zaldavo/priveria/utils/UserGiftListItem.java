/*
 * A grid cell that shows one gift's image, count and title. Every constructor inflates the same
 * layout and keeps references to its three child views; refreshContent then fills them from a
 * GiftListBean and keeps that bean so callers can read it back through getGiftListBean.
 */
package com.zaldavo.priveria.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.GiftListBean;

public class UserGiftListItem extends RelativeLayout {
    private Context context;
    private ImageView giftImageView;
    private TextView giftNum,giftName;
    public GiftListBean giftListBean;

    public UserGiftListItem(Context context) {
        super(context);
        // Kept for Glide.with in refreshContent, which ties image loads to this context.
        this.context = context;
        init();
    }


    public UserGiftListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }


    public UserGiftListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init(){
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Inflated with no parent and then added explicitly, so the MATCH_PARENT params above are
        // the ones applied.
        View view = inflate(getContext(), R.layout.user_gift_list_item, null);
        giftImageView = (ImageView) view.findViewById(R.id.giftImageView);
        giftNum = (TextView) view.findViewById(R.id.giftNum);
        giftName = (TextView) view.findViewById(R.id.giftName);
        addView(view, layoutParams);

    }

    public void refreshContent(GiftListBean giftListBean){
        this.giftListBean = giftListBean;

        // A null image clears whatever image this view showed before, including a pending load.
        if (giftListBean.getImg()!=null) {
            // dontAnimate skips Glide's fade-in, so a recycled cell switches straight to the new
            // gift's image.
            Glide.with(context).load(giftListBean.getImg()).dontAnimate().into(giftImageView);
        } else {
            Glide.clear(giftImageView);
            giftImageView.setImageDrawable(null);
        }
        // String.valueOf makes the count text; an int passed straight to setText would be read as
        // a string resource id.
        giftNum.setText(String.valueOf(giftListBean.getNum()));
        giftName.setText(giftListBean.getTitle());
    }

    public GiftListBean getGiftListBean() {
        return giftListBean;
    }
}
