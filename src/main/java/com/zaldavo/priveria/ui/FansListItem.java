/*
 * Renders one user row for either a fans list or a follow list, and lets the icon follow or
 * unfollow that user. refreshContent picks the row kind from the item's runtime type, and
 * status_select_iv reads whichever item was stored to choose the request. After a successful
 * request, a fans row flips and redraws itself, while a follow row asks the owning FansFragment to
 * drop it.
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
import com.zaldavo.priveria.fragment.FansFragment;
import com.zaldavo.priveria.utils.APIManager;
import com.zaldavo.priveria.utils.APIType;
import com.zaldavo.priveria.utils.PageLoader;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.utils.data.FansListDT;
import com.zaldavo.priveria.utils.data.FollowListDT;
import com.zaldavo.priveria.utils.data.UserInfo;

import java.util.HashMap;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.fans_list_item)
public class FansListItem extends FrameLayout {


    @ViewById
    ImageView status_select_iv;
    @ViewById
    TextView con_tv;
    @ViewById
    TextView tit_tv;
    @ViewById
    ImageView icon_iv;
    @ViewById
    View div;

    private FollowListDT.FollowItemDT followItemDT;
    private FansListDT.FansItemDT fansItemDT;
    private FansFragment fansFragment;

    public FansListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refreshContent(Object itemDT,FansFragment fansFragment) {
        this.fansFragment = fansFragment;
        // An item of any other type leaves the views as they were.
        if (itemDT instanceof FansListDT.FansItemDT) {
            this.fansItemDT = (FansListDT.FansItemDT) itemDT;
            DBApplication.loadBitmap(fansItemDT.headimg, icon_iv, null, 1);
            tit_tv.setText(fansItemDT.username);
            con_tv.setText(fansItemDT.user_sign);
            // Fans rows show the added icon only when is_follow is true.
            status_select_iv.setImageResource(fansItemDT.is_follow ? R.drawable.home_bbs_item_added : R.drawable.home_bbs_item_add);
        } else if (itemDT instanceof FollowListDT.FollowItemDT){
            this.followItemDT = (FollowListDT.FollowItemDT) itemDT;
            DBApplication.loadBitmap(followItemDT.headimg, icon_iv, null, 1);
            tit_tv.setText(followItemDT.username);
            con_tv.setText(followItemDT.user_sign);
            // Every entry in a follow list is already followed, so the added icon is fixed.
            status_select_iv.setImageResource(R.drawable.home_bbs_item_added);
        }

    }

    @Click
    void status_select_iv() {
        // The fans item wins when set, then the follow item, else user id 0.
        long user_id = fansItemDT==null?(followItemDT==null?0:followItemDT.user_id):fansItemDT.user_id;
        // A follow row always counts as followed; e.g. a fans row with is_follow false sends
        // Follow, while a follow row sends RemoveFollow.
        boolean follow = followItemDT==null?(fansItemDT==null?false:fansItemDT.is_follow):true;

        HashMap<String, String> requestMap;
        requestMap = APIManager.getUserIdMap(user_id, UserInfo.getUserToken(getContext()));
        new PageLoader(getContext(), follow ? APIType.RemoveFollow : APIType.Follow, requestMap, BaseDT.class, new PageLoader.PageLoadListener() {
            @Override
            public void networkCallback(int errorCode, BaseDT resp) {
                // Changes the row only when checkComError accepts the HTTP code and response.
                if (PageLoader.checkComError(errorCode, resp, getContext())) {
                    if (fansItemDT!=null) {
                        // Flips the local flag instead of refetching, then redraws so the icon
                        // matches.
                        fansItemDT.is_follow = !fansItemDT.is_follow;
                        refreshContent(fansItemDT,fansFragment);
                    } else {
                        // Without a fragment, the follow row stays on screen even though the
                        // server removed it.
                        if(fansFragment!= null) {
                            fansFragment.removeFollowItem(followItemDT);
                        }
                    }
                }
            }
        }).startLoad();
    }
}
