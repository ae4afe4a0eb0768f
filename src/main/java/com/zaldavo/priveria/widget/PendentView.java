/*
 * Shows a rotating banner of live-activity pendants, building each page from the LiveActPendant at
 * that position in the banner's data. A pendant with exactly one image URL loads it through Glide.
 * Otherwise it plays a looping frame animation from the Drawable arrays passed to
 * setListDrawables, read at the same position. Auto-scroll is turned off only when the data holds
 * exactly one item at construction time.
 */
package com.zaldavo.priveria.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.flyco.banner.widget.Banner.BaseIndicatorBanner;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.LiveActPendant;

import java.util.List;

public class PendentView extends BaseIndicatorBanner<String, PendentView> {

    private Context mContext;
    /**
     * Each entry must line up with mDatas by position; entry i holds the animation frames for
     * pendant i.
     */
    List<Drawable[]> drawables;
    public PendentView(Context context) {
        this(context, null, 0);
        mContext = context;
        if(mDatas!=null&&mDatas.size()==1) {
            setAutoScrollEnable(false);
        } else {
            setAutoScrollEnable(true);
        }
    }

    public PendentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
        if(mDatas!=null&&mDatas.size()==1) {
            setAutoScrollEnable(false);
        } else {
            setAutoScrollEnable(true);
        }
    }

    public PendentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // The two shorter constructors chain here and repeat this check; with null data
        // auto-scroll stays enabled.
        if(mDatas!=null&&mDatas.size()==1) {
            setAutoScrollEnable(false);
        } else {
            setAutoScrollEnable(true);
        }
    }

    /**
     * Only triggers a redraw; item views already built keep their old frames until they are
     * created again.
     */
    public void setListDrawables(List<Drawable[]> drawables) {
        this.drawables = drawables;
        invalidate();
    }

    @Override
    public View onCreateItemView(int position) {
        View view = View.inflate(mContext, R.layout.item_pendant, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.pendant_img);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView cal = (TextView) view.findViewById(R.id.cal);
        TextView total = (TextView) view.findViewById(R.id.total);

        LiveActPendant pendant = null;
        // For a position past the data, the inflated layout is returned without any content filled
        // in.
        if (mDatas != null && mDatas.size() > position) {
            // The banner's declared item type is String, so this cast through Object needs mDatas
            // to actually hold LiveActPendant objects, or it throws ClassCastException.
            pendant = (LiveActPendant) (Object) mDatas.get(position);

            // Exactly one image URL uses Glide; a null list, an empty list or several URLs fall
            // through to the frame animation.
            if(pendant.getImg()!=null && pendant.getImg().size()==1) {
                Glide.with(mContext).load(pendant.getImg().get(0)).into(imageView);
            } else {
                AnimationDrawable frameAnimation = new AnimationDrawable();
                // When drawables is non-empty it must have an index at position, or get(position)
                // throws; null frames are skipped.
                if(drawables!=null&&drawables.size()>0&&drawables.get(position)!=null&&drawables.get(position).length>0) {
                    for (int i = 0; i < drawables.get(position).length; i++) {
                        if(drawables.get(position)[i]!=null) {
                            // Each frame lasts 300 ms, so four frames make a 1.2 s loop that
                            // repeats because one-shot is off.
                            frameAnimation.addFrame(drawables.get(position)[i], 300);
                        }
                    }
                    frameAnimation.setOneShot(false);
                    imageView.setBackgroundDrawable(frameAnimation);
                    frameAnimation.start();
                }
            }

            if (TextUtils.isEmpty(pendant.getTitle())) {
                title.setVisibility(GONE);
            } else {
                title.setVisibility(VISIBLE);
                title.setText(pendant.getTitle());
            }

            if (TextUtils.isEmpty(pendant.getVal())) {
                cal.setVisibility(GONE);
            } else {
                cal.setVisibility(VISIBLE);
                cal.setText(pendant.getVal());
            }

            // A total of 0 hides the field; for example, a total of 50 is shown as "/50".
            if (pendant.getTotal() == 0) {
                total.setVisibility(GONE);
            } else {
                total.setVisibility(VISIBLE);
                total.setText("/" + pendant.getTotal());
            }
        }
        return view;
    }
}
