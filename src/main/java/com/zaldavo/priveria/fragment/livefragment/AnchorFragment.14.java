package com.zaldavo.priveria.fragment.livefragment;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.AllStationMessageBean;
import com.zaldavo.priveria.listern.DialogOPenListener;
import com.zaldavo.priveria.listern.GiftTipsListener;
import com.zaldavo.priveria.listern.LiveMainMessageListern;
import com.zaldavo.priveria.listern.LiveingUpdateVipInfoListener;
import com.zaldavo.priveria.listern.LivingRoomOpenTaskDialogListener;
import com.zaldavo.priveria.listern.LoadHeadUserListListener;
import com.zaldavo.priveria.listern.SaveUserInfoListener;
import com.zaldavo.priveria.listern.SocketRefreshListern;
import com.zaldavo.priveria.listern.StartScreenShotListener;
import com.zaldavo.priveria.utils.KeyboardHeightObserver;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.view.GradeViewLayout;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * This fragment implements the room's socket, dialog, keyboard and screenshot callbacks. The
 * fields between the START and END markers drive the site-wide gift banner.
 */
public class AnchorFragment extends Fragment implements SocketRefreshListern, LiveingUpdateVipInfoListener, DialogOPenListener, LivingRoomOpenTaskDialogListener, LoadHeadUserListListener, GiftTipsListener, StartScreenShotListener, KeyboardHeightObserver, SaveUserInfoListener {

    private LiveMainMessageListern liveMainMessageListern;
    private ImageView chatPrivate;

    /* 全站 START */
    private boolean isFromStreamPush;
    private View viewAllStation;
    private RelativeLayout rlAllGiftTips;
    private HorizontalScrollView hsvAllRoad;
    private LinearLayout llAllRoad;
    private ImageView ivStationBg;
    private ImageView ivStationLight;

    private RelativeLayout rlLuckGift;

    private RelativeLayout rlStationInfo;
    private ImageView ivStationHead;
    private ImageView ivStationHeadVip;
    private GradeViewLayout gvlGrade;
    private TextView tvStationInfo;
    private ImageView ivStationHeadReceive;
    private ImageView ivStationHeadReceiveVip;
    private GradeViewLayout gvlGradeReceive;
    private TextView tvStationInfoReceive;
    private ImageView ivStationHeadBak;
    private ImageView ivStationHeadBakVip;
    private GradeViewLayout gvlGradeBak;
    private TextView tvStationInfoBak;
    private ImageView ivStationHeadReceiveBak;
    private ImageView ivStationHeadReceiveBakVip;
    private GradeViewLayout gvlGradeReceiveBak;
    private TextView tvStationInfoReceiveBak;
    private RelativeLayout rlListInfo;
    private TextView tvListBefore;
    private TextView tvListAfter;
    private ImageView ivListHead;
    private ImageView ivListHeadVip;
    private GradeViewLayout gvlListGrade;
    private TextView tvListBeforeBak;
    private TextView tvListAfterBak;
    private ImageView ivListHeadBak;
    private ImageView ivListHeadBakVip;
    private GradeViewLayout gvlListGradeBak;

    private AnimationDrawable allStationAnimDrawable = null;
    private Runnable runnableStation;
    private Handler handlerStation;
    /**
     * Both widths stay 0 until assigned, and the scroll runnables read them at run time.
     */
    private int stationInfoWidth = 0;
    private int listInfoWidth = 0;

    /**
     * An empty id means a banner tap does nothing.
     */
    private String strRoomId = "";
    /* 全站 END */

    private String live_id = null;
    private int private_chat;  // 为0时隐藏私聊按钮

    /**
     * The lookups run once, while viewAllStation is still null. Later calls change nothing,
     * including the private-chat button, so a later change to private_chat is not applied here.
     * chatPrivate must already be assigned before the first call.
     */
    private void initAllStation(View view) {
        if (viewAllStation == null) {
            viewAllStation = view.findViewById(R.id.include_all_gift);
            hsvAllRoad = (HorizontalScrollView) viewAllStation.findViewById(R.id.hsv_all_road);
            llAllRoad = (LinearLayout) viewAllStation.findViewById(R.id.ll_all_road);
            ivStationBg = (ImageView) viewAllStation.findViewById(R.id.iv_bg);
            rlStationInfo = (RelativeLayout) viewAllStation.findViewById(R.id.rl_info);
            ivStationHead = (ImageView) viewAllStation.findViewById(R.id.iv_head);
            ivStationHeadVip = (ImageView) viewAllStation.findViewById(R.id.iv_head_vip);
            gvlGrade = (GradeViewLayout) viewAllStation.findViewById(R.id.gvl_grade);
            tvStationInfo = (TextView) viewAllStation.findViewById(R.id.tv_info);
            ivStationHeadReceive = (ImageView) viewAllStation.findViewById(R.id.iv_head_receive);
            ivStationHeadReceiveVip = (ImageView) viewAllStation.findViewById(R.id.iv_head_receive_vip);
            gvlGradeReceive = (GradeViewLayout) viewAllStation.findViewById(R.id.gvl_grade_receive);
            tvStationInfoReceive = (TextView) viewAllStation.findViewById(R.id.tv_info_receive);
            ivStationHeadBak = (ImageView) viewAllStation.findViewById(R.id.iv_head_bak);
            ivStationHeadBakVip = (ImageView) viewAllStation.findViewById(R.id.iv_head_bak_vip);
            gvlGradeBak = (GradeViewLayout) viewAllStation.findViewById(R.id.gvl_grade_bak);
            tvStationInfoBak = (TextView) viewAllStation.findViewById(R.id.tv_info_bak);
            ivStationHeadReceiveBak = (ImageView) viewAllStation.findViewById(R.id.iv_head_receive_bak);
            ivStationHeadReceiveBakVip = (ImageView) viewAllStation.findViewById(R.id.iv_head_receive_bak_vip);
            gvlGradeReceiveBak = (GradeViewLayout) viewAllStation.findViewById(R.id.gvl_grade_receive_bak);
            tvStationInfoReceiveBak = (TextView) viewAllStation.findViewById(R.id.tv_info_receive_bak);
            ivStationLight = (ImageView) viewAllStation.findViewById(R.id.iv_light);
            rlListInfo = (RelativeLayout) viewAllStation.findViewById(R.id.rl_list_info);
            tvListBefore = (TextView) viewAllStation.findViewById(R.id.tv_list_before);
            tvListAfter = (TextView) viewAllStation.findViewById(R.id.tv_list_info_after);
            tvListBeforeBak = (TextView) viewAllStation.findViewById(R.id.tv_list_before_bak);
            tvListAfterBak = (TextView) viewAllStation.findViewById(R.id.tv_list_info_after_bak);
            ivListHead = (ImageView) viewAllStation.findViewById(R.id.iv_list_head);
            ivListHeadVip = (ImageView) viewAllStation.findViewById(R.id.iv_list_head_vip);
            gvlListGrade = (GradeViewLayout) viewAllStation.findViewById(R.id.gvl_list_grade);
            ivListHeadBak = (ImageView) viewAllStation.findViewById(R.id.iv_list_head_bak);
            ivListHeadBakVip = (ImageView) viewAllStation.findViewById(R.id.iv_list_head_bak_vip);
            gvlListGradeBak = (GradeViewLayout) viewAllStation.findViewById(R.id.gvl_list_grade_bak);

            // Returning true consumes every touch, so the user can never drag this scroll view; it
            // moves only through allRoadScroll.
            hsvAllRoad.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });

            // A tap opens the room named in strRoomId only when that id is non-empty, a listener
            // is attached, the id differs from live_id and the fragment is not in stream-push
            // mode. The tips banner is then hidden and the id cleared, so a second tap does
            // nothing until another message sets a room.
            llAllRoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (strRoomId != null && strRoomId.length() > 0 && liveMainMessageListern != null) {
                        if (!strRoomId.equals(live_id)) {
                            if (!isFromStreamPush) {
                                liveMainMessageListern.callBackValue(strRoomId, 0);

                                if (rlAllGiftTips != null && rlAllGiftTips.getVisibility() == View.VISIBLE) {
                                    rlAllGiftTips.setVisibility(View.GONE);
                                }
                                strRoomId = "";
                            }
                        }
                    }
                }
            });

            // A value of 0 hides the button, and any other value shows it.
            if (private_chat == 0) {
                chatPrivate.setVisibility(View.GONE);
            }else{
                chatPrivate.setVisibility(View.VISIBLE);
            }
        }
    }

    //全站背景帧动画
    private void allStationAnimation() {
        // The drawable is created once and reused, and each call adds its frames to that same
        // instance.
        if (allStationAnimDrawable == null) {
            allStationAnimDrawable = new AnimationDrawable();
        }
        Drawable drawableOne =
                ContextCompat.getDrawable(
                        getContext(), R.drawable.all_gift_road_bg_one);
        // If the first frame cannot be loaded, nothing is added and nothing is shown.
        if (drawableOne == null) {
            return;
        }
        allStationAnimDrawable.addFrame(drawableOne, 200);
        Drawable drawableOneAgain =
                ContextCompat.getDrawable(
                        getContext(), R.drawable.all_gift_road_bg_one);
        allStationAnimDrawable.addFrame(drawableOneAgain, 200);
        Drawable drawableTwo =
                ContextCompat.getDrawable(
                        getContext(), R.drawable.all_gift_road_bg_two);
        allStationAnimDrawable.addFrame(drawableTwo, 200);
        Drawable drawableThree =
                ContextCompat.getDrawable(
                        getContext(), R.drawable.all_gift_road_bg_three);
        allStationAnimDrawable.addFrame(drawableThree, 200);
        Drawable drawableFour =
                ContextCompat.getDrawable(
                        getContext(), R.drawable.all_gift_road_bg_four);
        allStationAnimDrawable.addFrame(drawableFour, 200);

        // When ivStationBg is null the frames are still added but never shown or started.
        if (allStationAnimDrawable == null || ivStationBg == null) {
            return;
        }
        // setOneShot(false) makes the frames loop until stopped.
        allStationAnimDrawable.setOneShot(false);
        ivStationBg.setImageDrawable(allStationAnimDrawable);
        allStationAnimDrawable.start();
    }

    private void allRoadShow(final AllStationMessageBean allStationMessageBean) {
        // The room id is stored first so that a tap on the banner opens this message's room.
        // listAllRoadShow never sets it, so after a list banner the tap target is the last room
        // banner's id, or empty once tapped.
        strRoomId = allStationMessageBean.getRoom_id();
        // This shows the gift-info row, hides the list row and the lucky-gift tips, and makes the
        // background and light visible. listAllRoadShow does the mirror image with the two rows
        // swapped.
        if (rlStationInfo != null && rlStationInfo.getVisibility() == View.GONE) {
            rlStationInfo.setVisibility(View.VISIBLE);
        }

        if (rlListInfo != null && rlListInfo.getVisibility() == View.VISIBLE) {
            rlListInfo.setVisibility(View.GONE);
        }

        if (rlAllGiftTips != null && rlAllGiftTips.getVisibility() == View.GONE) {
            rlAllGiftTips.setVisibility(View.VISIBLE);
        }

        if (rlLuckGift != null && rlLuckGift.getVisibility() == View.VISIBLE) {
            rlLuckGift.setVisibility(View.GONE);
        }

        if (ivStationBg != null && ivStationBg.getVisibility() == View.GONE) {
            ivStationBg.setVisibility(View.VISIBLE);
        }

        if (ivStationLight != null && ivStationLight.getVisibility() == View.GONE) {
            ivStationLight.setVisibility(View.VISIBLE);
        }

        // The road is reset before new content is bound and before the scroll is posted.
        initRoadPosition();
        // One placeholder is picked per message, so every head in this banner shows the same
        // default image while loading.
        int drawId = StaticConstantClass.getRandomDefaultHeaderImage();
        // Glide is given the application context, so these loads follow the application lifecycle
        // rather than the fragment's.
        Glide.with(DBApplication.getInstance())
                .load(allStationMessageBean.getImage_head_icon_url())
                .placeholder(drawId)
                .dontAnimate()
                .bitmapTransform(new CropCircleTransformation(DBApplication.getInstance()))
                .into(ivStationHead);

        StaticConstantClass.setUserVipRank(allStationMessageBean.getMember(), ivStationHeadVip);

        gvlGrade.loadGradeData(allStationMessageBean.getRank());

        // The nickname is yellow and the rest of the text is white. For example, nickname "Ann"
        // with content " sent a gift" gives a 15-char string with [0,3) yellow and [3,15) white. A
        // null nickname would concatenate as "null", but getNick_name().length() would throw, so
        // the bean must carry a non-null nickname.
        String tempOne = allStationMessageBean.getNick_name() + allStationMessageBean.getContent();
        SpannableStringBuilder spannableStringBuilderOne = new SpannableStringBuilder(tempOne);
        ForegroundColorSpan foregroundColorSpanOne =
                new ForegroundColorSpan(Color.parseColor("#f6ff00"));
        spannableStringBuilderOne.setSpan(
                foregroundColorSpanOne, 0, allStationMessageBean.getNick_name().length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan foregroundColorSpanTwo =
                new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
        spannableStringBuilderOne.setSpan(
                foregroundColorSpanTwo, allStationMessageBean.getNick_name().length(), tempOne.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Each primary view and its "Bak" twin get identical content. Any change to one must also
        // be made to the other, or the two copies will show different text.
        tvStationInfo.setText(spannableStringBuilderOne);
        tvStationInfoBak.setText(spannableStringBuilderOne);

        Glide.with(DBApplication.getInstance())
                .load(allStationMessageBean.getMc_headimg())
                .placeholder(drawId)
                .dontAnimate()
                .bitmapTransform(new CropCircleTransformation(DBApplication.getInstance()))
                .into(ivStationHeadReceive);

        StaticConstantClass.setUserVipRank(allStationMessageBean.getMc_member(), ivStationHeadReceiveVip);

        gvlGradeReceive.loadGradeData(allStationMessageBean.getMc_rank());

        // This uses the same colour split as the sender line, keyed on the receiver nickname,
        // which must likewise be non-null.
        String tempTwo = allStationMessageBean.getMc_nick_name() + allStationMessageBean.getMc_content();
        SpannableStringBuilder spannableStringBuilderTwo = new SpannableStringBuilder(tempTwo);
        ForegroundColorSpan foregroundColorSpanThree =
                new ForegroundColorSpan(Color.parseColor("#f6ff00"));
        spannableStringBuilderTwo.setSpan(
                foregroundColorSpanThree, 0, allStationMessageBean.getMc_nick_name().length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan foregroundColorSpanFour =
                new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
        spannableStringBuilderTwo.setSpan(
                foregroundColorSpanFour, allStationMessageBean.getMc_nick_name().length(), tempTwo.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvStationInfoReceive.setText(spannableStringBuilderTwo);
        tvStationInfoReceiveBak.setText(spannableStringBuilderTwo);

        // The Bak sender and receiver heads repeat the loads above with the same URLs, VIP and
        // rank.
        Glide.with(DBApplication.getInstance())
                .load(allStationMessageBean.getImage_head_icon_url())
                .placeholder(drawId)
                .dontAnimate()
                .bitmapTransform(new CropCircleTransformation(DBApplication.getInstance()))
                .into(ivStationHeadBak);

        StaticConstantClass.setUserVipRank(allStationMessageBean.getMember(), ivStationHeadBakVip);

        gvlGradeBak.loadGradeData(allStationMessageBean.getRank());

        Glide.with(DBApplication.getInstance())
                .load(allStationMessageBean.getMc_headimg())
                .placeholder(drawId)
                .dontAnimate()
                .bitmapTransform(new CropCircleTransformation(DBApplication.getInstance()))
                .into(ivStationHeadReceiveBak);

        StaticConstantClass.setUserVipRank(allStationMessageBean.getMc_member(), ivStationHeadReceiveBakVip);

        gvlGradeReceiveBak.loadGradeData(allStationMessageBean.getMc_rank());

        // new Handler() binds to the calling thread's Looper, so the first message must arrive on
        // a thread that has one, such as the main thread.
        if (handlerStation == null) {
            handlerStation = new Handler();
        }

        // runnableStation is replaced on every message, so a later removeCallbacks with this field
        // cancels only the most recent post. stationInfoWidth is read when the runnable runs, not
        // when it is posted, so a width stored during the 100 ms delay is the one used.
        runnableStation =
                new Runnable() {
                    public void run() {
                        allRoadScroll(rlStationInfo, 18000, stationInfoWidth, false);
                    }
                };

        handlerStation.postDelayed(runnableStation, 100);
    }

    /**
     * The list banner binds only the sender's icon, VIP, rank and text into both list rows. The
     * plain f_content goes before the coloured nickname plus b_content.
     */
    private void listAllRoadShow(final AllStationMessageBean allStationMessageBean) {

        if (rlStationInfo != null && rlStationInfo.getVisibility() == View.VISIBLE) {
            rlStationInfo.setVisibility(View.GONE);
        }

        if (rlListInfo != null && rlListInfo.getVisibility() == View.GONE) {
            rlListInfo.setVisibility(View.VISIBLE);
        }

        if (rlAllGiftTips != null && rlAllGiftTips.getVisibility() == View.GONE) {
            rlAllGiftTips.setVisibility(View.VISIBLE);
        }

        if (rlLuckGift != null && rlLuckGift.getVisibility() == View.VISIBLE) {
            rlLuckGift.setVisibility(View.GONE);
        }

        if (ivStationBg != null && ivStationBg.getVisibility() == View.GONE) {
            ivStationBg.setVisibility(View.VISIBLE);
        }

        if (ivStationLight != null && ivStationLight.getVisibility() == View.GONE) {
            ivStationLight.setVisibility(View.VISIBLE);
        }

        initRoadPosition();
        int drawId = StaticConstantClass.getRandomDefaultHeaderImage();
        Glide.with(DBApplication.getInstance())
                .load(allStationMessageBean.getImage_head_icon_url())
                .placeholder(drawId)
                .dontAnimate()
                .bitmapTransform(new CropCircleTransformation(DBApplication.getInstance()))
                .into(ivListHead);

        StaticConstantClass.setUserVipRank(allStationMessageBean.getMember(), ivListHeadVip);

        Glide.with(DBApplication.getInstance())
                .load(allStationMessageBean.getImage_head_icon_url())
                .placeholder(drawId)
                .dontAnimate()
                .bitmapTransform(new CropCircleTransformation(DBApplication.getInstance()))
                .into(ivListHeadBak);

        StaticConstantClass.setUserVipRank(allStationMessageBean.getMember(), ivListHeadBakVip);

        gvlListGrade.loadGradeData(allStationMessageBean.getRank());
        gvlListGradeBak.loadGradeData(allStationMessageBean.getRank());


        // Colouring works as in allRoadShow: the nickname length splits yellow from white, and a
        // null nickname throws.
        String temp = allStationMessageBean.getNick_name() + allStationMessageBean.getB_content();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(temp);
        ForegroundColorSpan foregroundColorSpanOne =
                new ForegroundColorSpan(Color.parseColor("#f6ff00"));
        spannableStringBuilder.setSpan(
                foregroundColorSpanOne, 0, allStationMessageBean.getNick_name().length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan foregroundColorSpanTwo =
                new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
        spannableStringBuilder.setSpan(
                foregroundColorSpanTwo, allStationMessageBean.getNick_name().length(), temp.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvListAfter.setText(spannableStringBuilder);
        tvListAfterBak.setText(spannableStringBuilder);

        tvListBefore.setText(allStationMessageBean.getF_content());
        tvListBeforeBak.setText(allStationMessageBean.getF_content());

        if (handlerStation == null) {
            handlerStation = new Handler();
        }

        // Same posting rules as in allRoadShow, but this scrolls rlListInfo using listInfoWidth.
        runnableStation =
                new Runnable() {
                    public void run() {
                        allRoadScroll(rlListInfo, 18000, listInfoWidth, false);
                    }
                };

        handlerStation.postDelayed(runnableStation, 100);
    }
}
