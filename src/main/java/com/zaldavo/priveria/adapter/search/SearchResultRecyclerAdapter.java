/*
 * Binds search-result users to rows showing a round avatar, name, ID, gender icon, grade and live
 * marker, plus one action icon. The constructor flag fixes for the adapter's lifetime whether that
 * icon shows follow state or live-room manager state. Clicks on the icon reach the adapter's
 * child-click listener.
 */
package com.zaldavo.priveria.adapter.search;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.network.beans.SearchResultInfoBean;
import com.zaldavo.priveria.utils.CropCircleBroderTransformation;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.view.GradeViewLayout;

import java.util.List;

public class SearchResultRecyclerAdapter extends BaseQuickAdapter<SearchResultInfoBean.UserListBean, BaseViewHolder> {

    /**
     * Set once in the constructor; true switches the action icon from follow state to manager
     * state.
     */
    private final boolean isFromLiveMgr;

    public SearchResultRecyclerAdapter(List<SearchResultInfoBean.UserListBean> mDatas, boolean isFromLiveMgr) {
        super(R.layout.adapter_search_result_recycler, mDatas);
        this.isFromLiveMgr = isFromLiveMgr;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchResultInfoBean.UserListBean item) {
        // The avatar is loaded with the application context, circle-cropped with a 0.5 gray
        // border, and not faded in.
        Glide.with(DBApplication.getInstance()).load(item.getHeadimg())
                .placeholder(R.color.cA3C4CD)
                .centerCrop()
                .dontAnimate()
                .transform(new BitmapTransformation[]{new CropCircleBroderTransformation(DBApplication.getInstance(),0.5f,R.color.gray_color)})
                .into((ImageView) helper.getView(R.id.head));
        helper.setText(R.id.name, item.getUsername());
        helper.setText(R.id.id, "ID:" + item.getAnchorId());

        // 直播间管理搜索时按是否为管理员决定图标，否则按关注状态
        if (!isFromLiveMgr) {
            if (item.getIs_follow()) {
                helper.setImageResource(R.id.follow, R.drawable.is_follow_new);
            } else {
                helper.setImageResource(R.id.follow, R.drawable.follow_new);
            }
        } else {
            // A user who is not yet a manager gets the manager icon, while an existing manager
            // gets an empty image.
            if (!item.getIsLiveMgr()) {
                helper.setImageResource(R.id.follow, R.drawable.live_mgr);
            } else {
                ((ImageView) helper.getView(R.id.follow)).setImageDrawable(null);
            }
        }
        // Only 1 and 2 show an icon; any other value hides the gender view.
        if (item.getGender() == 1) {
            helper.setGone(R.id.gender, true);
            helper.setImageResource(R.id.gender, R.drawable.gender_man);
        } else if (item.getGender() == 2) {
            helper.setGone(R.id.gender, true);
            helper.setImageResource(R.id.gender, R.drawable.gender_woman);
        } else {
            helper.setGone(R.id.gender, false);
        }

        GradeViewLayout gvl_grade = helper.getView(R.id.gvl_grade);
        gvl_grade.loadGradeData(item.getRank());

        //判断是否是本地，本地信息不设置关注按钮。
        if (StaticConstantClass.checkIsLocal(mContext,item.getUser_id())) {
            helper.setGone(R.id.follow, false);
        } else {
            helper.setGone(R.id.follow, true);
        }
        // The live marker appears only when on_live equals exactly 1.
        if (item.getOn_live() != 1) {
            helper.setGone(R.id.player, false);
        } else {
            helper.setGone(R.id.player, true);
        }
        // Registered on every bind, so clicks on the icon go to the adapter's item-child click
        // listener even in manager mode.
        helper.addOnClickListener(R.id.follow);
    }
}
