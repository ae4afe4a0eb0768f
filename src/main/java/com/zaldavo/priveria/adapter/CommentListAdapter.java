/*
 * Binds live-room socket messages to chat rows. getView reuses a cached ViewHolder, reads each
 * message's msg_type and runs one branch that shows or hides the row's views and builds the text.
 * Most branches put an invisible run of "y" characters from getGradeWidth in front of the text, so
 * the visible words start after the nickname and its icons. Because getGradeWidth measures the
 * name TextView as it currently stands, a branch must set the name text before calling it. Click
 * listeners look the message up again by position when tapped and pass user ids or renewal actions
 * to CommentListAdapterClick.
 */
package com.zaldavo.priveria.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.LoginBadgeBeen;
import com.zaldavo.priveria.data.SocketMessageBean;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.fragment.livefragment.AnchorFragment;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.sql.GiftDBManger;
import com.zaldavo.priveria.utils.DensityUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.view.GradeViewLayout;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {

    /**
     * Used to inflate the row and badge layouts, to turn dp allowances into pixels in
     * getGradeWidth, and to get the PK nickname colour.
     */
    private Context context;

    /**
     * The caller's list, held by reference and read on every bind and again inside click
     * listeners. It may be null, in which case getCount reports zero rows.
     */
    private List<SocketMessageBean> list;

    /**
     * Consulted only by the two gift branches, and only when the message has no content text: the
     * numeric gift_id goes to getOneTitle to get the gift title.
     */
    private GiftDBManger giftDBManger;

    /**
     * Receives every tap on a row: user-profile opens through onClick, info cards through
     * onClickInfo, and the two guard-renewal actions.
     */
    private CommentListAdapterClick commentListAdapterClick;

    /**
     * Current user's profile, reloaded from MyShareperference each time a whisper row is bound or
     * tapped. It is compared with from_user to tell whether the current user sent the whisper.
     */
    private UserInfoBean userInfoBean;

    /**
     * Caches a row's child views so a recycled row skips findViewById; it is stored as the row
     * view's tag. Rows are reused across message types, so each branch of getView sets the
     * visibility of every view it does not use; otherwise a view left over from an earlier message
     * would stay visible.
     */
    public class ViewHolder {
        TextView name;
        GradeViewLayout gvlGrade;
        TextView content;
        ImageView vipRankImage;
        ImageView adm_icon;
        ImageView guard_icon;
        /**
         * Marker view, hidden at the start of every bind and shown only on gift rows that meet the
         * rule in the send_gift branch.
         */
        TextView this_me_icom;
        LinearLayout llCommentListBg;
        LinearLayout grade_layout;
        LinearLayout anchor_tips_layout;
        /**
         * Holds the normal comment content. Every bind shows it and hides pk_content_layout, and
         * only a pk_status row swaps the two.
         */
        RelativeLayout other_content_layout;
        LinearLayout pk_content_layout;
        ImageView pk_status_img;
        TextView pk_status_txt;
    }

    /**
     * Stores the four arguments as given; the list is not copied, so later changes the caller
     * makes to it are what getView and the listeners see.
     */
    public CommentListAdapter(Context paramContext, List<SocketMessageBean> paramList, GiftDBManger giftDBManger, CommentListAdapterClick commentListAdapterClick) {
        this.context = paramContext;
        this.list = paramList;
        this.giftDBManger = giftDBManger;
        this.commentListAdapterClick = commentListAdapterClick;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested for it.
        if (this.list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int paramInt) {
        // Indexes the list directly, so it needs a non-null list and a position below its size.
        return this.list.get(paramInt);
    }

    @Override
    public long getItemId(int paramInt) {
        // The id is the position itself, so ids shift whenever messages are added to or removed
        // from the front of the list.
        return paramInt;
    }

    @Override
    public View getView(final int i, View paramView, ViewGroup paramViewGroup) {
        CommentListAdapter.ViewHolder holder;
        // A null convertView means the list has no row to recycle, so a new one is inflated and
        // its views are looked up once.
        if (paramView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent drops the layout_ parameters of the item's root
            // element; the list gives the row default parameters when it is added.
            paramView = LayoutInflater.from(this.context).inflate(R.layout.live_comment_list_item_new, null);
            holder.content = paramView.findViewById(R.id.content);
            holder.gvlGrade = paramView.findViewById(R.id.gvl_grade);
            holder.name = paramView.findViewById(R.id.name);
            holder.vipRankImage = paramView.findViewById(R.id.vipRankImage);
            holder.adm_icon = paramView.findViewById(R.id.adm_icon);
            holder.guard_icon = paramView.findViewById(R.id.guard_icon);
            holder.this_me_icom = paramView.findViewById(R.id.this_me_icom);
            holder.llCommentListBg = paramView.findViewById(R.id.ll_comment_list_bg);
            holder.grade_layout = paramView.findViewById(R.id.grade_layout);
            holder.anchor_tips_layout = paramView.findViewById(R.id.anchor_tips_layout);
            holder.other_content_layout = paramView.findViewById(R.id.other_content_layout);
            holder.pk_content_layout = paramView.findViewById(R.id.pk_content_layout);
            holder.pk_status_img = paramView.findViewById(R.id.pk_status_img);
            holder.pk_status_txt = paramView.findViewById(R.id.pk_status_txt);
            // Attaching the holder lets the else branch get the same views back from a recycled
            // row.
            paramView.setTag(holder);
        } else {
            holder = (CommentListAdapter.ViewHolder) paramView.getTag();
        }
        // Reset on every bind because only the gift branches turn it back on; without this, a
        // reused row would keep the marker from an earlier gift.
        holder.this_me_icom.setVisibility(View.GONE);
        // A null message or an empty msg_type skips all binding and returns the recycled row as it
        // was, apart from the marker reset above.
        if (this.list !=null && this.list.get(i)!=null && !TextUtils.isEmpty(this.list.get(i).getMsg_type())) {
            //弹幕
            if (this.list.get(i).getMsg_type().equals("chat")) {

                // Chat rows show the grade widget with this message's rank, plus the name, content
                // and VIP image.
                holder.gvlGrade.loadGradeData(this.list.get(i).getRank());
                holder.gvlGrade.setVisibility(View.VISIBLE);
                holder.content.setVisibility(View.VISIBLE);
                holder.name.setVisibility(View.VISIBLE);
                holder.vipRankImage.setVisibility(View.VISIBLE);

                holder.grade_layout.setVisibility(View.GONE);
                holder.anchor_tips_layout.setVisibility(View.GONE);
                holder.llCommentListBg.setBackgroundResource(R.drawable.comment_in_bg);

                holder.name.setTextColor(Color.parseColor("#FFFFFF"));
                // The colon after the nickname is part of the name text, so its width counts when
                // getGradeWidth measures the name.
                holder.name.setText(this.list.get(i).getNick_name() + ":");
                boolean isAdm = false;
                // Only isManager == 1 shows the admin icon; any other value hides it and leaves no
                // room for it in the prefix.
                if (this.list.get(i).getIsManager() == 1) {
                    holder.adm_icon.setVisibility(View.VISIBLE);
                    isAdm = true;
                } else {
                    holder.adm_icon.setVisibility(View.GONE);
                    isAdm = false;
                }
                // Any member value above zero reserves room for the VIP image in the prefix;
                // setUserVipRank below decides what that image shows.
                boolean isMember = this.list.get(i).getMember()>0;
                boolean isGuard_icon = false;
                // gid 1, 2 and 3 each pick a guard icon. A gid above 3 makes the icon visible but
                // leaves the background from the last bind of this view.
                if (this.list.get(i).getGid() > 0) {
                    holder.guard_icon.setVisibility(View.VISIBLE);
                    isGuard_icon = true;
                    if (this.list.get(i).getGid() == 1) {
                        holder.guard_icon.setBackgroundResource(R.drawable.com);
                    } else if (this.list.get(i).getGid() == 2) {
                        holder.guard_icon.setBackgroundResource(R.drawable.knight);
                    } else if (this.list.get(i).getGid() == 3) {
                        holder.guard_icon.setBackgroundResource(R.drawable.angel);
                    }
                } else {
                    isGuard_icon = false;
                    holder.guard_icon.setVisibility(View.GONE);
                }
                // Example: name width 120px, "y" width 10px, and dip2px giving 72, 36, 36 and 40
                // for the 36, 18, 18 and 20dp allowances. For a member admin with a guard,
                // 120+72+36+36+40 = 304, and 304/10 = 30, so 30 plus 1 gives 31 "y" characters. No
                // trailing space is added because showBadge is true.
                String str = getGradeWidth(holder.name, true, isMember, isAdm, isGuard_icon,false);
                // Clears the shadow that the notice branch may have set on this recycled view.
                holder.content.setShadowLayer(0, 0, 0, 0);
                StaticConstantClass.setUserVipRank(this.list.get(i).getMember(), holder.vipRankImage);
                String strTotal = str + this.list.get(i).getContent();
                SpannableStringBuilder builder = new SpannableStringBuilder(strTotal);
                // Colour 0x0 has zero alpha, so the "y" prefix takes up width but cannot be seen.
                builder.setSpan(new ForegroundColorSpan(0x0), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Only the message text after the prefix is drawn, in white.
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), str.length(), strTotal.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.content.setText(builder);
            } else if (this.list.get(i).getMsg_type().equals("notice")) {
                holder.vipRankImage.setVisibility(View.GONE);
                holder.content.setVisibility(View.VISIBLE);
                holder.name.setVisibility(View.GONE);

                holder.gvlGrade.setVisibility(View.GONE);
                holder.adm_icon.setVisibility(View.GONE);
                holder.guard_icon.setVisibility(View.GONE);
                holder.grade_layout.setVisibility(View.GONE);
                holder.anchor_tips_layout.setVisibility(View.GONE);
                // Notice rows have no name or prefix: a fixed system-message label plus the
                // content, in red with a black shadow.
                String strTotal = "系统消息:"  + this.list.get(i).getContent();
                holder.content.setTextColor(Color.parseColor("#FF0048"));
                holder.content.setText(strTotal);
                holder.content.setShadowLayer(1, 2, 2, Color.parseColor("#000000"));
                // No background here, unlike the other branches, so the red text with its shadow
                // sits straight on the list.
                holder.llCommentListBg.setBackground(null);
            } else if (this.list.get(i).getMsg_type().equals("forbid")) {
                holder.vipRankImage.setVisibility(View.GONE);
                holder.content.setVisibility(View.VISIBLE);
                holder.name.setVisibility(View.VISIBLE);
                holder.gvlGrade.setVisibility(View.GONE);
                holder.grade_layout.setVisibility(View.GONE);
                holder.anchor_tips_layout.setVisibility(View.GONE);
                holder.name.setTextColor(Color.parseColor("#FFEA00"));
                holder.name.setText(this.list.get(i).getNick_name());
                holder.llCommentListBg.setBackgroundResource(R.drawable.comment_in_bg);
                // No badge or icon allowance, so the prefix covers the nickname width only, plus
                // one extra "y" and a trailing space.
                String strs = getGradeWidth(holder.name, false, false);
                holder.adm_icon.setVisibility(View.GONE);
                holder.guard_icon.setVisibility(View.GONE);
                // The forbid text is drawn in the same yellow as the name, after the hidden
                // prefix.
                String strTotal = strs + this.list.get(i).getContent();
                SpannableStringBuilder builder = new SpannableStringBuilder(strTotal);
                builder.setSpan(new ForegroundColorSpan(0x0), 0, strs.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFEA00")), strs.length(), strTotal.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.content.setText(builder);
                holder.content.setShadowLayer(0, 0, 0, 0);
            } else if (this.list.get(i).getMsg_type().equals("follow")) {
                holder.gvlGrade.setVisibility(View.GONE);
                holder.vipRankImage.setVisibility(View.GONE);
                holder.content.setVisibility(View.VISIBLE);
                holder.name.setVisibility(View.VISIBLE);
                holder.grade_layout.setVisibility(View.GONE);
                holder.anchor_tips_layout.setVisibility(View.GONE);
                holder.name.setTextColor(Color.parseColor("#FFFFFF"));
                holder.name.setText(this.list.get(i).getNick_name());
                // Follow rows get their own background, and the visible text is a fixed phrase
                // instead of the message content.
                holder.llCommentListBg.setBackgroundResource(R.drawable.comment_follow_bg);
                String strs = getGradeWidth(holder.name, false, false);
                holder.adm_icon.setVisibility(View.GONE);
                holder.guard_icon.setVisibility(View.GONE);
                String strTotal = strs + "关注了主播";
                SpannableStringBuilder builder = new SpannableStringBuilder(strTotal);
                builder.setSpan(new ForegroundColorSpan(0x0), 0, strs.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), strs.length(), strTotal.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.content.setText(builder);
                holder.content.setShadowLayer(0, 0, 0, 0);
            } else if (this.list.get(i).getMsg_type().equals("send_gift")) {
                holder.gvlGrade.setVisibility(View.GONE);
                holder.vipRankImage.setVisibility(View.GONE);
                holder.content.setVisibility(View.VISIBLE);
                holder.name.setVisibility(View.VISIBLE);
                holder.grade_layout.setVisibility(View.GONE);
                holder.anchor_tips_layout.setVisibility(View.GONE);
                // The two gift branches differ only in their fixed phrase and an extra space after
                // the prefix in the red-package text.
                holder.llCommentListBg.setBackgroundResource(R.drawable.comment_gift_bg);
                holder.adm_icon.setVisibility(View.GONE);
                holder.guard_icon.setVisibility(View.GONE);
                // The title comes from the message content when it is non-empty; otherwise it is
                // looked up by gift_id. With neither, the title stays empty.
                String gitGift = "";
                if (this.list.get(i).getContent() != null && this.list.get(i).getContent().length() > 0) {
                    gitGift = this.list.get(i).getContent();
                } else if (this.list.get(i).getGift_id() != null) {
                    // Integer.parseInt throws NumberFormatException for a gift_id that is not a
                    // number, and that exception leaves getView.
                    gitGift = giftDBManger.getOneTitle(Integer.parseInt(this.list.get(i).getGift_id()));
                }
                holder.name.setTextColor(Color.parseColor("#FFFFFF"));
                holder.name.setText(this.list.get(i).getNick_name());
                // The count is added only when positive: title "Rose" with send_num 3 becomes
                // "Rose ×3", while 0 leaves just "Rose".
                if (this.list.get(i).getSend_num() > 0) {
                    gitGift = gitGift + " ×" + this.list.get(i).getSend_num();
                }
                String str;
                // The marker shows only for a gift sent by the current user whose id equals
                // AnchorFragment.forcenewGiftId. The prefix then grows by 36dp to make room for it.
                // Integer.valueOf on gift_id runs only when the user ids match.
                if(StaticConstantClass.userInfoBean != null && StaticConstantClass.userInfoBean.getUser_id() == this.list.get(i).getUser_id() && AnchorFragment.forcenewGiftId == Integer.valueOf(this.list.get(i).getGift_id())) {
                    // The marker sits in the text run, so the prefix must also cover it; the
                    // four-argument overload adds its 36dp allowance.
                    holder.this_me_icom.setVisibility(View.VISIBLE);
                    str = getGradeWidth(holder.name, false, false,true);
                }else {
                    str = getGradeWidth(holder.name, false, false);
                }
                String str1 = "送了主播";
                // The text is the hidden prefix, then a fixed phrase, then the gift title with its
                // count, drawn in yellow after the prefix.
                String strTotal = str + str1 + gitGift;
                SpannableStringBuilder builder = new SpannableStringBuilder(strTotal);
                builder.setSpan(new ForegroundColorSpan(0x0), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF000")), str.length(), strTotal.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.content.setText(builder);
                holder.content.setShadowLayer(0, 0, 0, 0);
            } else if (this.list.get(i).getMsg_type().equals("send_gift_red_package")) {
                holder.gvlGrade.setVisibility(View.GONE);
                holder.vipRankImage.setVisibility(View.GONE);
                holder.content.setVisibility(View.VISIBLE);
                holder.name.setVisibility(View.VISIBLE);
                holder.grade_layout.setVisibility(View.GONE);
                holder.anchor_tips_layout.setVisibility(View.GONE);
                holder.llCommentListBg.setBackgroundResource(R.drawable.comment_gift_bg);
                holder.adm_icon.setVisibility(View.GONE);
                holder.guard_icon.setVisibility(View.GONE);
                String gitGift = "";
                if (this.list.get(i).getContent() != null && this.list.get(i).getContent().length() > 0) {
                    gitGift = this.list.get(i).getContent();
                } else if (this.list.get(i).getGift_id() != null) {
                    gitGift = giftDBManger.getOneTitle(Integer.parseInt(this.list.get(i).getGift_id()));
                }
                holder.name.setTextColor(Color.parseColor("#FFFFFF"));
                holder.name.setText(this.list.get(i).getNick_name());
                if (this.list.get(i).getSend_num() > 0) {
                    gitGift = gitGift + " ×" + this.list.get(i).getSend_num();
                }
                String str;
                // Same marker rule and the same 36dp extra room as the send_gift branch.
                if(StaticConstantClass.userInfoBean != null && StaticConstantClass.userInfoBean.getUser_id() == this.list.get(i).getUser_id() && AnchorFragment.forcenewGiftId == Integer.valueOf(this.list.get(i).getGift_id())) {
                    holder.this_me_icom.setVisibility(View.VISIBLE);
                    str = getGradeWidth(holder.name, false, false,true);
                }else {
                    str = getGradeWidth(holder.name, false, false);
                }
                String str1 = "赠送主播";
                // The space between the prefix and the phrase is counted in the yellow span,
                // because that span starts at str.length().
                String strTotal = str + " " + str1 + gitGift;
                SpannableStringBuilder builder = new SpannableStringBuilder(strTotal);
                builder.setSpan(new ForegroundColorSpan(0x0), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF000")), str.length(), strTotal.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.content.setText(builder);
                holder.content.setShadowLayer(0, 0, 0, 0);
            } else if (this.list.get(i).getMsg_type().equals("upvote")) {
                holder.vipRankImage.setVisibility(View.GONE);
                holder.content.setVisibility(View.VISIBLE);

                holder.gvlGrade.setVisibility(View.GONE);
                holder.name.setVisibility(View.VISIBLE);
                holder.adm_icon.setVisibility(View.GONE);
                holder.guard_icon.setVisibility(View.GONE);
                holder.grade_layout.setVisibility(View.GONE);
                holder.anchor_tips_layout.setVisibility(View.GONE);
                holder.name.setText(this.list.get(i).getNick_name());
                holder.name.setTextColor(Color.parseColor("#FFFFFF"));
                holder.llCommentListBg.setBackgroundResource(R.drawable.comment_in_bg);
                // Upvote rows show only a fixed phrase after the hidden prefix.
                String strs = getGradeWidth(holder.name, false, false);

                String strTotal = strs + "点亮了";
                SpannableStringBuilder builder = new SpannableStringBuilder(strTotal);
                builder.setSpan(new ForegroundColorSpan(0x0), 0, strs.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), strs.length(), strTotal.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.content.setText(builder);
                holder.content.setShadowLayer(0, 0, 0, 0);

            } else if (this.list.get(i).getMsg_type().equals("lottery_packet")) {
                holder.vipRankImage.setVisibility(View.GONE);
                holder.content.setVisibility(View.VISIBLE);
                holder.name.setVisibility(View.VISIBLE);
                holder.gvlGrade.setVisibility(View.GONE);
                holder.adm_icon.setVisibility(View.GONE);
                holder.guard_icon.setVisibility(View.GONE);
                holder.grade_layout.setVisibility(View.GONE);
                holder.anchor_tips_layout.setVisibility(View.GONE);
                holder.name.setTextColor(Color.parseColor("#FFEA00"));
                holder.name.setText(this.list.get(i).getNick_name());
                holder.content.setShadowLayer(0, 0, 0, 0);
                holder.llCommentListBg.setBackgroundResource(R.drawable.comment_in_bg);
                String strs = getGradeWidth(holder.name, false, false);

                // The Mc_coin amount is put between two fixed phrases; an int field would print as
                // its decimal value.
                String strTotal = strs + "打开红包+"+this.list.get(i).getMc_coin()+"逗米";
                SpannableStringBuilder builder = new SpannableStringBuilder(strTotal);
                builder.setSpan(new ForegroundColorSpan(0x0), 0, strs.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFEA00")), strs.length(), strTotal.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.content.setText(builder);
            } else if (this.list.get(i).getMsg_type().equals("lottery_bean")) {
                holder.vipRankImage.setVisibility(View.GONE);
                holder.content.setVisibility(View.VISIBLE);
                holder.name.setVisibility(View.VISIBLE);
                holder.gvlGrade.setVisibility(View.GONE);
                holder.adm_icon.setVisibility(View.GONE);
                holder.guard_icon.setVisibility(View.GONE);
                holder.grade_layout.setVisibility(View.GONE);
                holder.anchor_tips_layout.setVisibility(View.GONE);
                holder.name.setTextColor(Color.parseColor("#FFEA00"));
                holder.name.setText(this.list.get(i).getNick_name());
                holder.content.setShadowLayer(0, 0, 0, 0);
                holder.llCommentListBg.setBackgroundResource(R.drawable.comment_in_bg);
                String strs = getGradeWidth(holder.name, false, false);

                // Same layout as lottery_packet, with its own fixed phrases around the Mc_coin
                // amount.
                String strTotal = strs + "打开银豆包+"+this.list.get(i).getMc_coin()+"银豆";
                SpannableStringBuilder builder = new SpannableStringBuilder(strTotal);
                builder.setSpan(new ForegroundColorSpan(0x0), 0, strs.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFEA00")), strs.length(), strTotal.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.content.setText(builder);
            } else if (this.list.get(i).getMsg_type().equals("lottery_coupon")) {
                holder.vipRankImage.setVisibility(View.GONE);
                holder.content.setVisibility(View.VISIBLE);
                holder.name.setVisibility(View.VISIBLE);
                holder.gvlGrade.setVisibility(View.GONE);
                holder.adm_icon.setVisibility(View.GONE);
                holder.guard_icon.setVisibility(View.GONE);
                holder.grade_layout.setVisibility(View.GONE);
                holder.anchor_tips_layout.setVisibility(View.GONE);
                holder.name.setTextColor(Color.parseColor("#FFEA00"));
                holder.name.setText(this.list.get(i).getNick_name());
                holder.content.setShadowLayer(0, 0, 0, 0);
                holder.llCommentListBg.setBackgroundResource(R.drawable.comment_in_bg);
                String strs = getGradeWidth(holder.name, false, false);

                // Good name and discount are joined inline; a null value from either getter would
                // print as "null".
                String strTotal = strs + "抢到["+this.list.get(i).getGoodName()+"]的"+this.list.get(i).getDiscount()+"折优惠券";
                SpannableStringBuilder builder = new SpannableStringBuilder(strTotal);
                builder.setSpan(new ForegroundColorSpan(0x0), 0, strs.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFEA00")), strs.length(), strTotal.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.content.setText(builder);
            } else if (this.list.get(i).getMsg_type().equals("live_share")) {
                holder.vipRankImage.setVisibility(View.GONE);
                holder.content.setVisibility(View.VISIBLE);
                holder.name.setVisibility(View.VISIBLE);
                holder.gvlGrade.setVisibility(View.GONE);
                holder.adm_icon.setVisibility(View.GONE);
                holder.guard_icon.setVisibility(View.GONE);
                holder.grade_layout.setVisibility(View.GONE);
                holder.anchor_tips_layout.setVisibility(View.GONE);
                holder.name.setTextColor(Color.parseColor("#FFFFFF"));
                holder.name.setText(this.list.get(i).getNick_name());
                // Share rows use their own background and a fixed phrase.
                holder.llCommentListBg.setBackgroundResource(R.drawable.comment_share_bg);
                String strs = getGradeWidth(holder.name, false, false);

                String strTotal = strs + "分享了直播";
                SpannableStringBuilder builder = new SpannableStringBuilder(strTotal);
                builder.setSpan(new ForegroundColorSpan(0x0), 0, strs.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), strs.length(), strTotal.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.content.setText(builder);
                holder.content.setShadowLayer(0, 0, 0, 0);
            } else if (this.list.get(i).getMsg_type().equals("luck_gift")) {
                holder.vipRankImage.setVisibility(View.GONE);
                holder.content.setVisibility(View.VISIBLE);
                // Luck-gift rows hide the name view and put the nickname inside the content text,
                // so no width prefix is needed.
                holder.name.setVisibility(View.GONE);

                holder.gvlGrade.setVisibility(View.GONE);
                holder.adm_icon.setVisibility(View.GONE);
                holder.guard_icon.setVisibility(View.GONE);
                holder.grade_layout.setVisibility(View.GONE);
                holder.anchor_tips_layout.setVisibility(View.GONE);
                holder.llCommentListBg.setBackgroundResource(R.drawable.comment_in_bg);
                // Nickname and content are joined directly with no separator.
                String strTotal = this.list.get(i).getNick_name() + this.list.get(i).getContent();
                SpannableStringBuilder builder = new SpannableStringBuilder(strTotal);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFEA00")), 0, this.list.get(i).getNick_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The second span is added only when there is content; the whole text ends up
                // yellow either way.
                if (this.list.get(i).getContent().length() > 0) {
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFEA00")), this.list.get(i).getNick_name().length(), strTotal.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.content.setText(builder);
                holder.content.setShadowLayer(0, 0, 0, 0);

            } else if (this.list.get(i).getMsg_type().equals("send_whisper")) {
                holder.vipRankImage.setVisibility(View.GONE);
                holder.content.setVisibility(View.VISIBLE);
                holder.name.setVisibility(View.VISIBLE);
                holder.gvlGrade.setVisibility(View.GONE);
                holder.adm_icon.setVisibility(View.GONE);
                holder.guard_icon.setVisibility(View.GONE);
                holder.grade_layout.setVisibility(View.GONE);
                holder.anchor_tips_layout.setVisibility(View.GONE);
                holder.name.setTextColor(Color.parseColor("#00FFEA"));
                holder.llCommentListBg.setBackgroundResource(R.drawable.comment_in_bg);
                // Reloaded on each bind so the comparison below uses the profile currently saved
                // in preferences.
                userInfoBean = MyShareperference
                        .getUserInfo(DBApplication.getInstance());
                // from_user must parse as an int. Whispers from another user show the sender's
                // nickname with a colon.
                if (Integer.parseInt(this.list.get(i).getFrom_user()) != userInfoBean.getUser_id()) {
                    holder.name.setText(this.list.get(i).getFrom_nick_name() + ":");
                } else {
                    // Whispers the current user sent show the recipient's nickname inside a fixed
                    // phrase.
                    holder.name.setText("我对" + this.list.get(i).getTo_nick_name() + "说:");
                }
                String strs = getGradeWidth(holder.name, false, false);
                String str1 = this.list.get(i).getContent();
                // The text has three parts: hidden prefix, whisper content, then a fixed whisper
                // tag.
                String strTotal = strs + str1 + " [悄悄话]";
                SpannableStringBuilder builder = new SpannableStringBuilder(strTotal);
                builder.setSpan(new ForegroundColorSpan(0x0), 0, strs.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Example: prefix of 6 and content "hi" colour characters 6 to 8 cyan, and the tag
                // from 8 to the end yellow.
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#00FFEA")), strs.length(), strs.length() + str1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFEA00")), strs.length() + str1.length(), strTotal.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.content.setText(builder);
                holder.content.setShadowLayer(0, 0, 0, 0);
            } else if (this.list.get(i).getMsg_type().equals("userlogin")) {
                // User-login rows show the content alone in white, with no name, prefix or icons.
                holder.llCommentListBg.setBackgroundResource(R.drawable.comment_in_bg);
                holder.vipRankImage.setVisibility(View.GONE);
                holder.content.setVisibility(View.VISIBLE);
                holder.name.setVisibility(View.GONE);
                holder.gvlGrade.setVisibility(View.GONE);
                holder.adm_icon.setVisibility(View.GONE);
                holder.guard_icon.setVisibility(View.GONE);
                holder.grade_layout.setVisibility(View.GONE);
                holder.anchor_tips_layout.setVisibility(View.GONE);
                holder.content.setTextColor(Color.parseColor("#FFFFFF"));
                holder.content.setText(this.list.get(i).getContent());
                holder.content.setShadowLayer(0, 0, 0, 0);
            } else if (this.list.get(i).getMsg_type().equals("notice_update")) {
                holder.llCommentListBg.setBackgroundResource(R.drawable.comment_in_bg);
                holder.vipRankImage.setVisibility(View.GONE);
                holder.content.setVisibility(View.VISIBLE);
                holder.name.setVisibility(View.GONE);
                holder.gvlGrade.setVisibility(View.GONE);
                holder.adm_icon.setVisibility(View.GONE);
                holder.guard_icon.setVisibility(View.GONE);
                holder.grade_layout.setVisibility(View.GONE);
                holder.anchor_tips_layout.setVisibility(View.GONE);

                // The same as a notice row's text but in yellow, without a shadow, and on the
                // normal background.
                String strTotal = "系统消息:"  + this.list.get(i).getContent();
                holder.content.setTextColor(Color.parseColor("#FFEA00"));
                holder.content.setText(strTotal);
                holder.content.setShadowLayer(0, 0, 0, 0);

            } else if (this.list.get(i).getMsg_type().equals("notice_in")) {
                holder.llCommentListBg.setBackgroundResource(R.drawable.comment_in_bg);
                holder.vipRankImage.setVisibility(View.GONE);
                holder.content.setVisibility(View.VISIBLE);
                holder.name.setVisibility(View.GONE);
                holder.gvlGrade.setVisibility(View.GONE);
                holder.adm_icon.setVisibility(View.GONE);
                holder.guard_icon.setVisibility(View.GONE);
                holder.grade_layout.setVisibility(View.GONE);
                holder.anchor_tips_layout.setVisibility(View.GONE);
                // Bound the same way as notice_update.
                String strTotal = "系统消息:"  + this.list.get(i).getContent();
                holder.content.setTextColor(Color.parseColor("#FFEA00"));
                holder.content.setText(strTotal);
                holder.content.setShadowLayer(0, 0, 0, 0);

            }  else if (this.list.get(i).getMsg_type().equals("sysmsg_notice")) {
                holder.gvlGrade.setVisibility(View.GONE);
                holder.vipRankImage.setVisibility(View.GONE);
                holder.content.setVisibility(View.VISIBLE);
                holder.name.setVisibility(View.VISIBLE);

                holder.adm_icon.setVisibility(View.GONE);
                holder.guard_icon.setVisibility(View.GONE);
                holder.grade_layout.setVisibility(View.GONE);
                holder.anchor_tips_layout.setVisibility(View.GONE);
                holder.name.setTextColor(Color.parseColor("#FFFFFF"));
                holder.name.setText(this.list.get(i).getNick_name());

                holder.llCommentListBg.setBackgroundResource(R.drawable.comment_follow_bg);
                // The name view shows the nickname while the content is plain white text with no
                // prefix, so the two views are laid out on their own.
                String strTotal = this.list.get(i).getContent();
                holder.content.setText(strTotal);
                holder.content.setTextColor(Color.parseColor("#FFFFFF"));
                holder.content.setShadowLayer(0, 0, 0, 0);
            } else if (this.list.get(i).getMsg_type().equals("login_notice")) {
                // Login notices bind like chat, with their own background, and can also show
                // badges and a tips strip.
                holder.gvlGrade.loadGradeData(this.list.get(i).getRank());
                holder.gvlGrade.setVisibility(View.VISIBLE);
                holder.content.setVisibility(View.VISIBLE);
                holder.name.setVisibility(View.VISIBLE);
                holder.vipRankImage.setVisibility(View.VISIBLE);
                holder.llCommentListBg.setBackgroundResource(R.drawable.shap_comment_list_login_bg);
                holder.name.setTextColor(Color.parseColor("#FFFFFF"));
                holder.name.setText(this.list.get(i).getNick_name());

                boolean isAdm = false;
                if (this.list.get(i).getIsManager() == 1) {
                    holder.adm_icon.setVisibility(View.VISIBLE);
                    isAdm = true;
                } else {
                    holder.adm_icon.setVisibility(View.GONE);
                    isAdm = false;
                }
                boolean isMember = this.list.get(i).getMember()>0;
                boolean isGuard_icon = false;
                // A gid above zero shows the guard icon but does not pick its picture here, so the
                // icon keeps the background from an earlier bind of this view.
                if (this.list.get(i).getGid() > 0) {
                    holder.guard_icon.setVisibility(View.VISIBLE);
                    isGuard_icon = true;
                } else {
                    holder.guard_icon.setVisibility(View.GONE);
                    isGuard_icon = false;
                }
                // The nickname is set without a colon here, so the prefix is a little narrower
                // than for the same user in a chat row.
                String str = getGradeWidth(holder.name, true, isMember, isAdm, isGuard_icon,false);

                holder.content.setShadowLayer(0, 0, 0, 0);

                StaticConstantClass.setUserVipRank(this.list.get(i).getMember(), holder.vipRankImage);
                String strTotal = str + this.list.get(i).getContent();
                SpannableStringBuilder builder = new SpannableStringBuilder(strTotal);
                builder.setSpan(new ForegroundColorSpan(0x0), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), str.length(), strTotal.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.content.setText(builder);
                // This local list of badges hides the adapter's list field only inside this
                // branch; the click listeners below still read the field.
                List<LoginBadgeBeen> list = this.list.get(i).getBadge();
                if (list != null && list.size() > 0) {
                    holder.grade_layout.setVisibility(View.VISIBLE);
                    // The row may be recycled with badge views from an earlier login notice, so
                    // they are cleared before adding this message's badges.
                    holder.grade_layout.removeAllViews();
                    for (int m = 0; m < list.size(); m++) {
                        // One badge view is inflated for each badge on every bind, and Glide loads
                        // whichever of its two images has a non-empty URL.
                        View view = LayoutInflater.from(context).inflate(R.layout.item_login_badge, null);
                        ImageView iv = view.findViewById(R.id.iv);
                        ImageView gift_img = view.findViewById(R.id.gift_img);
                        if (!TextUtils.isEmpty(list.get(m).getInnerImg())) {
                            Glide.with(DBApplication.getInstance()).load(list.get(m).getInnerImg()).into(gift_img);
                        }
                        if (!TextUtils.isEmpty(list.get(m).getImg())) {
                            Glide.with(DBApplication.getInstance()).load(list.get(m).getImg()).into(iv);
                        }
                        holder.grade_layout.addView(view);
                    }
                } else {
                    holder.grade_layout.setVisibility(View.GONE);
                }

                // Only whether a tip is present is checked; its text is not put into the layout
                // here.
                if (!TextUtils.isEmpty(this.list.get(i).getTip())) {
                    holder.anchor_tips_layout.setVisibility(View.VISIBLE);
                } else {
                    holder.anchor_tips_layout.setVisibility(View.GONE);
                }

            } else if (this.list.get(i).getMsg_type().equals("guard_notice")) {

                // Guard notices hide the name and show the guard icon next to HTML-formatted
                // content.
                holder.vipRankImage.setVisibility(View.GONE);
                holder.content.setVisibility(View.VISIBLE);
                holder.name.setVisibility(View.GONE);

                holder.gvlGrade.setVisibility(View.GONE);
                holder.adm_icon.setVisibility(View.GONE);
                holder.guard_icon.setVisibility(View.VISIBLE);
                holder.grade_layout.setVisibility(View.GONE);
                holder.anchor_tips_layout.setVisibility(View.GONE);

                // A type of zero or below shows empty text, and the guard icon keeps its earlier
                // background.
                if (this.list.get(i).getType() > 0){
                    if (this.list.get(i).getGid() == 1) {
                        holder.guard_icon.setBackgroundResource(R.drawable.com);
                    } else if (this.list.get(i).getGid() == 2) {
                        holder.guard_icon.setBackgroundResource(R.drawable.knight);
                    } else if (this.list.get(i).getGid() == 3) {
                        holder.guard_icon.setBackgroundResource(R.drawable.angel);
                    }


                    // Type 1 reports a successful guard purchase with the days left, and type 2
                    // warns that only the given days remain and offers renewal. The font tags give
                    // each part its colour.
                    if (this.list.get(i).getType() == 1) {
                        holder.content.setText(Html.fromHtml("<font color=\"#FFFFFF\">&emsp 开通守护成功  </font>" + "<font color=\"#FFDE00\"> 剩余守护" +this.list.get(i).getDays() +"天</font>"));
                    } else if(this.list.get(i).getType() == 2){
                        holder.content.setText(Html.fromHtml("<font color=\"#FFFFFF\">&emsp 守护仅剩"+this.list.get(i).getDays()+"天  </font>" + "<font color=\"#FFDE00\"> 点击续费></font>"));
                    } else {
                        holder.content.setText("");
                    }
                } else {
                    holder.content.setText("");
                }
                holder.content.setShadowLayer(0, 0, 0, 0);
                holder.llCommentListBg.setBackgroundResource(R.drawable.comment_follow_bg);

            } else if (this.list.get(i).getMsg_type().equals("anchor_guard_notification")) {
                holder.vipRankImage.setVisibility(View.GONE);
                holder.content.setVisibility(View.VISIBLE);
                holder.name.setVisibility(View.GONE);
                holder.gvlGrade.setVisibility(View.GONE);
                holder.adm_icon.setVisibility(View.GONE);
                holder.guard_icon.setVisibility(View.VISIBLE);
                holder.grade_layout.setVisibility(View.GONE);
                holder.anchor_tips_layout.setVisibility(View.GONE);

                // Only a gid of 0 with at least one expiring guard shows the anchor's renewal
                // notice; anything else blanks the text.
                if (this.list.get(i).getGid() == 0 && this.list.get(i).getGuard_num() >0){
                    holder.content.setText(Html.fromHtml("<font color=\"#FFFFFF\"> 您有"+this.list.get(i).getGuard_num()+"个守护即将到期  </font>" + "<font color=\"#FFDE00\"> 点击通知续费> </font>"));

                } else {
                    holder.content.setText("");
                }
                holder.content.setShadowLayer(0, 0, 0, 0);
                holder.llCommentListBg.setBackgroundResource(R.drawable.comment_follow_bg);

            }
            // A login notice takes taps on the whole row background, while every other type takes
            // taps on the name and content separately. Each path clears the listeners of the
            // other, so a recycled row does not keep a handler from its earlier type.
            if (this.list.get(i).getMsg_type().equals("login_notice")) {
                holder.name.setOnClickListener(null);
                holder.content.setOnClickListener(null);
                // The listener captures the position i, not the message, and looks it up in the
                // list again when tapped.
                holder.llCommentListBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The list may have shrunk between bind and tap, so the position is
                        // checked against the current size before use.
                        if (i < list.size()) {
                            // For a non-whisper message the tapped user is the message's user_id,
                            // with from_user as the fallback.
                            if (!list.get(i).getMsg_type().equals("send_whisper")) {//如果是悄悄话则点的是另一个用户
                                String user_id = String.valueOf(list.get(i).getUser_id());
                                // String.valueOf of the id never returns null, so "0" is the only
                                // case that falls through to from_user.
                                if (user_id != null && !user_id.equals("0")) {
                                    commentListAdapterClick.onClick(user_id);
                                } else {
                                    String name_id = list.get(i).getFrom_user();
                                    // A from_user of "0" or "system" means there is no real user
                                    // to open, so the tap does nothing.
                                    if (name_id != null && !name_id.equals("0") && !name_id.equals("system")) {
                                        commentListAdapterClick.onClick(name_id);
                                    }
                                }
                            } else {
                                userInfoBean = MyShareperference
                                        .getUserInfo(DBApplication.getInstance());
                                // If the current user sent the whisper, the recipient's profile
                                // opens; otherwise the sender's does. For example, with a current
                                // user of 42, from 42 and to 7, it opens 7.
                                String user_id = String.valueOf(userInfoBean.getUser_id()).equalsIgnoreCase(list.get(i).getFrom_user()) ?
                                        String.valueOf(list.get(i).getTo_user()) : String.valueOf(list.get(i).getFrom_user());
                                commentListAdapterClick.onClick(user_id);
                            }
                        }
                    }
                });

            } else {
                // Cleared so a row recycled from a login notice no longer reacts to taps on its
                // background.
                holder.llCommentListBg.setOnClickListener(null);

                // Same id choice as the login-notice listener, but attached to the nickname only.
                holder.name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (i < list.size()) {
                            if (!list.get(i).getMsg_type().equals("send_whisper")) {//如果是悄悄话则点的是另一个用户
                                String user_id = String.valueOf(list.get(i).getUser_id());
                                if (user_id != null && !user_id.equals("0")) {
                                    commentListAdapterClick.onClick(user_id);
                                } else {
                                    String name_id = list.get(i).getFrom_user();
                                    if (name_id != null && !name_id.equals("0") && !name_id.equals("system")) {
                                        commentListAdapterClick.onClick(name_id);
                                    }
                                }
                            } else {
                                userInfoBean = MyShareperference
                                        .getUserInfo(DBApplication.getInstance());
                                String user_id = String.valueOf(userInfoBean.getUser_id()).equalsIgnoreCase(list.get(i).getFrom_user()) ?
                                        String.valueOf(list.get(i).getTo_user()) : String.valueOf(list.get(i).getFrom_user());
                                commentListAdapterClick.onClick(user_id);
                            }
                        }
                    }
                });

                // Content taps are checked in order: anchor guard renewal, then the renew dialog,
                // then an info card.
                holder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // This test reads gid and guard_num on any message type, not just
                        // anchor_guard_notification, so any message with gid 0 and guard_num above
                        // zero triggers it.
                        if(i < list.size() && list.get(i).getGid() == 0 && list.get(i).getGuard_num() >0){
                            commentListAdapterClick.guardotifyrRenew();
                        }else if (i < list.size() && list.get(i).getType() == 2){
                            commentListAdapterClick.showRenewDialog();
                        }else {
                            if (i < list.size()) {
                                    String user_id = String.valueOf(list.get(i).getUser_id());
                                    String user_name = list.get(i).getFrom_nick_name();
                                    // Luck-gift taps send user_id with from_nick_name and whisper
                                    // set to false.
                                    if (list.get(i).getMsg_type().equals("luck_gift")) {
                                        commentListAdapterClick.onClickInfo(user_id, user_name, false);
                                    } else {
                                        if(list.get(i).getMsg_type().equalsIgnoreCase("send_whisper")) {
                                            userInfoBean = MyShareperference
                                                    .getUserInfo(DBApplication.getInstance());
                                            // Only whispers from another user open an info card
                                            // with whisper true; tapping your own whisper, or
                                            // content of any other type, does nothing.
                                            if (Integer.parseInt(list.get(i).getFrom_user()) != userInfoBean.getUser_id()) {
                                                String id = list.get(i).getFrom_user();
                                                String name = list.get(i).getFrom_nick_name();
                                                commentListAdapterClick.onClickInfo(id, name, true);
                                            }
                                        }
                                    }
                            }
                        }
                    }
                });
            }
            // Reset on every bind so a row recycled from a PK result goes back to the normal
            // content layout.
            holder.other_content_layout.setVisibility(View.VISIBLE);
            holder.pk_content_layout.setVisibility(View.GONE);
            // pk_status has no branch in the chain above; it is handled only here.
            if(list.get(i).getMsg_type().equals("pk_status")){
                holder.other_content_layout.setVisibility(View.VISIBLE);
                holder.pk_content_layout.setVisibility(View.GONE);
                String mostDevoteNickName = list.get(i).getMost_devote_nickname();
                holder.llCommentListBg.setBackground(null);
                int left_score = list.get(i).getLeft_score();
                int right_score = list.get(i).getRight_score();
                // These last two calls decide the layout, leaving only the PK result shown.
                holder.other_content_layout.setVisibility(View.GONE);
                holder.pk_content_layout.setVisibility(View.VISIBLE);
                // Scores choose the image: left 120 against right 80 gives pk_win, 80 against 120
                // gives pk_defeat, and equal scores give pk_flat.
                if(left_score > right_score) {
                    holder.pk_status_img.setImageResource(R.drawable.pk_win);
                } else if (left_score < right_score) {
                    holder.pk_status_img.setImageResource(R.drawable.pk_defeat);
                } else {
                    holder.pk_status_img.setImageResource(R.drawable.pk_flat);
                }

                // The top contributor's nickname is added to the end of the content, and the span
                // below covers just that nickname.
                String strsTemp = list.get(i).getContent() + mostDevoteNickName;
                SpannableStringBuilder spannableString = new SpannableStringBuilder(strsTemp);
                // Span range example: content of length 10 and a nickname of length 4 span
                // characters 10 to 14.
                spannableString.setSpan(new ClickableSpan() {
                    /**
                     * 重写updateDrawState方法,设置字体未下划线
                     */
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // The colour is set while drawing, and the underline is turned off, so the
                        // nickname looks highlighted rather than like a link.
                        ds.setColor(context.getResources().getColor(R.color.cFFDE00));
                        ds.setUnderlineText(false);
                    }

                    // Tapping the nickname has no action.
                    @Override
                    public void onClick(View view) {
                    }
                }, strsTemp.length() - mostDevoteNickName.length(), strsTemp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // ClickableSpan gets touch events only when the TextView uses LinkMovementMethod.
                holder.pk_status_txt.setMovementMethod(LinkMovementMethod.getInstance());
                holder.pk_status_txt.setText(spannableString);
            }

        }
        // The same view is returned whether it was inflated or recycled, now bound to this
        // position.
        return paramView;
    }

    /**
     * Callbacks the hosting screen implements to act on taps in the comment list.
     */
    public interface CommentListAdapterClick {
        /**
         * Receives a user id as a string: from user_id, from from_user, or the other party of a
         * whisper.
         */
        void onClick(String userId);

        /**
         * whisper is true only for a tap on a whisper sent by another user, and false for
         * luck-gift taps.
         */
        void onClickInfo(String fromUser, String fromUserName, boolean whisper);

        /**
         * Called for a content tap on a message with gid 0 and guard_num above zero.
         */
        void guardotifyrRenew();

        /**
         * Called for a content tap on a message whose type is 2, unless the previous condition
         * matched first.
         */
        void showRenewDialog();
    }

    // Builds a run of "y" characters wide enough to cover the name and its icons, used as an invisible prefix
    private String getGradeWidth(TextView view, boolean showBadge, boolean isMember, boolean isAdm, boolean isGuard_icon, boolean isliwMe) {
        Paint paint = new Paint();
        paint.setTextSize(16);//这里是原字体的字号
        // An UNSPECIFIED measure gives the name's natural single-run width, with no limit from the
        // parent.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Width of the name as set by the calling branch, before any icon allowances.
        int textWidth = view.getMeasuredWidth();
        String str = view.getText().toString();
        // The name view briefly holds a single "y" so the width of one prefix character can be
        // measured in the same font.
        view.setText("y");
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int wight = view.getMeasuredWidth();

        // The original text is put back only if it was non-empty; an empty name leaves the view
        // showing "y".
        if (str != null && str.length() > 0) {
            view.setText(str);
        }

        // showBadge reserves room for the grade widget next to the name; the other flags add room
        // for each visible icon.
        if (showBadge) {
            textWidth = textWidth + DensityUtil.dip2px(context, 36);
        }
        if (isMember) {
            textWidth = textWidth + DensityUtil.dip2px(context, 18);
        }
        if (isAdm) {
            textWidth = textWidth + DensityUtil.dip2px(context, 18);
        }
        if (isGuard_icon) {
            textWidth = textWidth + DensityUtil.dip2px(context, 20);
        }
        // Extra 36dp for the marker shown on the current user's own gift rows.
        if (isliwMe) {
            textWidth = textWidth + DensityUtil.dip2px(context, 36);
        }
        String str2 = "";
        // A zero "y" width would divide by zero, so in that case no "y" characters are made.
        if (wight != 0) {
            // Integer division rounds down and the extra "y" after the loop rounds up: 125px with
            // 10px per "y" gives 12 plus 1, or 13 characters.
            for (int i = 0; i < textWidth / wight; i++) {
                str2 = str2 + "y";
            }
            str2 = str2 + "y";
        }
        // Rows without badges get a space between the prefix and the visible text.
        if (!showBadge) {
            str2 = str2 + " ";
        }
        return str2;
    }

    /**
     * Shortcut for rows with no admin, guard or marker allowance.
     */
    private String getGradeWidth(TextView view, boolean showBadge, boolean isMember) {
        return getGradeWidth(view, showBadge, isMember, false, false,false);
    }

    /**
     * Shortcut that can add only the marker allowance, used by the gift branches.
     */
    private String getGradeWidth(TextView view, boolean showBadge, boolean isMember, boolean isliwMe) {
        return getGradeWidth(view, showBadge, isMember, false, false, isliwMe);
    }
}
