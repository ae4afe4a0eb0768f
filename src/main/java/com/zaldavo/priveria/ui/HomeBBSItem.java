/*
 * Shows one user from a most-popular chart with avatar, name, signature and location, plus a
 * follow toggle that works only for a logged-in user. A tap sends Follow or RemoveFollow depending
 * on the item's is_follow flag. On success it flips that flag and redraws the row.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.APIManager;
import com.zaldavo.priveria.utils.APIType;
import com.zaldavo.priveria.utils.PageLoader;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.utils.data.MostPopularChartListDT;
import com.zaldavo.priveria.utils.data.UserInfo;

import java.util.HashMap;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.home_bbs_item)
public class HomeBBSItem extends FrameLayout {


    @ViewById
    ImageView status_select_iv;
    @ViewById
    ImageView local_iv;
    @ViewById
    ImageView icon_iv;
    @ViewById
    TextView tit_tv;
    @ViewById
    TextView con_tv;
    @ViewById
    TextView local_tv;

    @ViewById
    View div;

    private MostPopularChartListDT.MostPopularChartItemDT itemDT;

    public HomeBBSItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refreshContent(MostPopularChartListDT.MostPopularChartItemDT itemDT) {
        this.itemDT = itemDT;
        DBApplication.loadBitmap(itemDT.headimg, icon_iv, null, 1);
        tit_tv.setText(String.valueOf(itemDT.username));
        con_tv.setText(itemDT.user_sign);
        local_tv.setText(itemDT.location);
        // When logged out, the icon is INVISIBLE rather than GONE, so the row keeps its layout
        // spacing.
        if (UserInfo.getIsLogin(getContext())) {
            status_select_iv.setImageResource(itemDT.is_follow ? R.drawable.home_bbs_item_added : R.drawable.home_bbs_item_add);
            status_select_iv.setVisibility(VISIBLE);
        } else {
            status_select_iv.setVisibility(INVISIBLE);
        }

    }

    @Click
    void status_select_iv() {
        // Login is checked again at tap time, since it may have changed since the row was bound.
        if (UserInfo.getIsLogin(getContext())) {
            HashMap<String, String> requestMap = APIManager.getUserIdMap(itemDT.user_id, UserInfo.getUserToken(getContext()));
            // Example: is_follow true sends RemoveFollow; on success is_follow becomes false and
            // the add icon is shown.
            new PageLoader(getContext(), itemDT.is_follow ? APIType.RemoveFollow : APIType.Follow, requestMap, BaseDT.class, new PageLoader.PageLoadListener() {
                @Override
                public void networkCallback(int errorCode, BaseDT resp) {
                    if (PageLoader.checkComError(errorCode, resp, getContext())) {
                        // The item object is changed in place, so the same object carries the new
                        // state when the row is bound again.
                        itemDT.is_follow = !itemDT.is_follow;
                        refreshContent(itemDT);
                    }
                }
            }).startLoad();
        }
    }
}
