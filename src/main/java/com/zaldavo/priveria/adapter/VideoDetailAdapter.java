/*
 * Feeds a RecyclerView of full-screen video entries, binding avatar, nickname, a collapsible
 * caption and the cover image, and sizing the player area from each DynamicItemModel's videoSize.
 * It plays nothing and handles no action itself: every tap, double tap and button press is posted
 * to the default EventBus as an event object, and the comment and share buttons log a Umeng
 * analytics event first. One GestureDetector, shared by all rows, tells single taps from double
 * taps on each row's touch overlay. DBApplication.isFullScreen is read at bind time to pick the
 * visible comment bar and the height of portrait videos, so a change to it shows only after rows
 * are rebound.
 */
package com.zaldavo.priveria.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.danmuview.DimensionUtil;
import com.zaldavo.priveria.event.ClickVideoHeadImgEvent;
import com.zaldavo.priveria.event.VideoDetailAttentionEvent;
import com.zaldavo.priveria.event.VideoDetailClickCommentEvent;
import com.zaldavo.priveria.event.VideoDetailShareEvent;
import com.zaldavo.priveria.event.VideoDoubleClickPraiseEvent;
import com.zaldavo.priveria.event.VideoLookAllContentEvent;
import com.zaldavo.priveria.event.VideoPraiseEvent;
import com.zaldavo.priveria.event.VideoSingleClickEvent;
import com.zaldavo.priveria.model.DynamicItemModel;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;

public class VideoDetailAdapter extends RecyclerView.Adapter<VideoDetailAdapter.ViewHolder> {

    private Activity mActivity;
    private List<DynamicItemModel> videoList;
    /**
     * Created once and shared by every row, since each row's touch_view feeds it the same way.
     */
    GestureDetector gestureDetector;

    public VideoDetailAdapter(Activity activity, List<DynamicItemModel> videoList) {
        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            // Fires only after the double-tap timeout passes without a second tap, so a double tap
            // never also posts a single-click event.
            public boolean onSingleTapConfirmed(MotionEvent e) {
                EventBus.getDefault().post(new VideoSingleClickEvent());
                return false;
            }

            public boolean onDoubleTap(MotionEvent e) {
                VideoDoubleClickPraiseEvent doubleClickEvent = new VideoDoubleClickPraiseEvent();
                // The coordinates are relative to the touch_view that received the touch, not to
                // the screen.
                doubleClickEvent.x = e.getX();
                doubleClickEvent.y = e.getY();
                EventBus.getDefault().post(doubleClickEvent);
                return false;
            }

            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
        this.videoList = videoList;
        this.mActivity = activity;
    }

    /**
     * Replaces the item at the position only when model is non-null, then rebinds the whole list
     * either way. The position must be a valid index or List.set throws.
     */
    public void buyRefreshData(int postion, DynamicItemModel model) {
        if(model != null) {
            videoList.set(postion, model);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mActivity).inflate(R.layout.listitem_video_detail, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        DynamicItemModel dynamicItemModel = videoList.get(position);
        // Records which adapter position this recycled container now shows; it is rewritten on
        // every bind.
        holder.videoplayer_layout.setTag(position);

        // 头像
        int randomDefaultHeaderImage= StaticConstantClass.getRandomDefaultHeaderImage();
        Glide.with(mActivity)
                .load(dynamicItemModel.headimg)
                .placeholder(randomDefaultHeaderImage)
                .dontAnimate()
                .bitmapTransform(new CropCircleTransformation(DBApplication.getInstance()))
                .into(holder.head_img);
        // 昵称
        holder.nicename_txt.setText(dynamicItemModel.nickname);
        // 内容
        holder.content_txt.setMaxLines(Integer.MAX_VALUE);
        holder.content_txt.setEllipsize(null);
        holder.lookall_txt.setText("展开全文");

        holder.content_txt.setText(dynamicItemModel.text);
        // Posted so it runs after layout, when getLineCount reflects the new text. If the caption
        // wraps past two lines, it is clamped to two with an end ellipsis and the expand label is
        // shown.
        holder.content_txt.post(new Runnable() {
            @Override
            public void run() {
                if(holder.content_txt.getLineCount()>2){
                    holder.content_txt.setMaxLines(2);
                    holder.content_txt.setEllipsize(TextUtils.TruncateAt.END);
                    holder.lookall_txt.setVisibility(View.VISIBLE);
                }else{
                    holder.lookall_txt.setVisibility(View.GONE);
                }
            }
        });

        // 全屏、半屏控件
        if(DBApplication.isFullScreen){
            holder.full_comment_layout.setVisibility(View.VISIBLE);
            holder.comment_layout.setVisibility(View.GONE);
        }else{
            holder.full_comment_layout.setVisibility(View.GONE);
            holder.comment_layout.setVisibility(View.VISIBLE);
        }

        // Must run on every bind because recycled holders keep the previous video's layout size.
        setVideoViewSize(holder,dynamicItemModel.videoSize);


        AbstractDraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                .setUri(videoList.get(position).cover)
                .build();
        holder.cover_img.setController(mDraweeController);

        holder.touch_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning true consumes every touch on the overlay, so the detector sees the
                // full gesture sequence and views beneath it get none of these touches.
                return true;
            }
        });
        holder.praise_img.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                EventBus.getDefault().post(new VideoPraiseEvent());
            }
        });
        holder.comment_layout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                MobclickAgent.onEvent(mActivity, "210032");
                EventBus.getDefault().post(new VideoDetailClickCommentEvent());
            }
        });
        holder.full_comment_layout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                MobclickAgent.onEvent(mActivity, "210032");
                EventBus.getDefault().post(new VideoDetailClickCommentEvent());
            }
        });
        holder.review_layout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                MobclickAgent.onEvent(mActivity, "210030");
                EventBus.getDefault().post(new VideoDetailClickCommentEvent());
            }
        });
        holder.share_layout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                MobclickAgent.onEvent(mActivity, "210033");
                EventBus.getDefault().post(new VideoDetailShareEvent());
            }
        });
        holder.head_img.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                EventBus.getDefault().post(new ClickVideoHeadImgEvent());
            }
        });
        // Only posts an event; the caption is not expanded here, so whoever handles
        // VideoLookAllContentEvent must change the row.
        holder.lookall_txt.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                EventBus.getDefault().post(new VideoLookAllContentEvent());
            }
        });
        holder.atent_img.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                EventBus.getDefault().post(new VideoDetailAttentionEvent());
            }
        });
        holder.video_play_img.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                EventBus.getDefault().post(new VideoSingleClickEvent());
            }
        });
    }

    /**
     * 设置视频播放View的尺寸
     * @param holder
     * @param videoSizeStr
     */
    private void setVideoViewSize(ViewHolder holder, String videoSizeStr){
        // 视频尺寸
        int videoWidth = 0;
        int videoHeight = 0;
        // The value is read as two comma-separated parts, dropping the first char of the width
        // part and the last char of the height part. For "[1280, 720]" this yields width 1280 and
        // height 720. A missing value, or one without exactly two parts, leaves both at 0 and
        // falls through to the square case, while unparsable digits throw NumberFormatException.
        if(videoSizeStr!= null && videoSizeStr.length() > 0){
            String[] videoSizeArray = videoSizeStr.split(",");
            if(videoSizeArray != null && videoSizeArray.length == 2){
                String videoWidthStr = videoSizeArray[0].toString();
                if(videoWidthStr!= null && videoWidthStr.length() > 0){
                    videoWidth = Integer.parseInt(videoWidthStr.substring(1).trim());
                }
                String videoHeightStr = videoSizeArray[1].toString();
                if(videoHeightStr!= null && videoHeightStr.length() > 0){
                    videoHeight = Integer.parseInt(videoHeightStr.substring(0,videoHeightStr.length()-1).trim());
                }
            }
        }
        int viewWidth;
        int viewHeight;
        // Landscape keeps the aspect ratio at full screen width. For screenWidth 1080 and a
        // 1280x720 video the height is 1080 * 720 / 1280 = 607.5, truncated to 607.
        if(videoWidth > videoHeight){
            //宽屏
            viewWidth = StaticConstantClass.screenWidth;
            viewHeight = (int)((double) StaticConstantClass.screenWidth * videoHeight/videoWidth);

        }else if(videoHeight > videoWidth){
            //高屏
            viewWidth = StaticConstantClass.screenWidth;
            if(DBApplication.isFullScreen){
                viewHeight = StaticConstantClass.screenHeight - DimensionUtil.dpToPx(mActivity,50);
            }else{
                viewHeight = StaticConstantClass.screenHeight;
            }
        }else{
            //正方形
            viewHeight = StaticConstantClass.screenWidth;
            viewWidth = StaticConstantClass.screenWidth;
        }
        // The cast assumes both views sit inside a RelativeLayout. The player container and cover
        // are given the same size so the cover exactly covers the player area.
        RelativeLayout.LayoutParams videoLayoutParams = (RelativeLayout.LayoutParams)holder.videoplayer_layout.getLayoutParams();
        videoLayoutParams.width = viewWidth;
        videoLayoutParams.height = viewHeight;
        holder.videoplayer_layout.setLayoutParams(videoLayoutParams);

        RelativeLayout.LayoutParams coverLayoutParams = (RelativeLayout.LayoutParams)holder.cover_img.getLayoutParams();
        coverLayoutParams.width = viewWidth;
        coverLayoutParams.height = viewHeight;
        holder.cover_img.setLayoutParams(coverLayoutParams);

    }

    @Override
    public int getItemCount() {
        // Unlike the list adapters elsewhere, a null list is not guarded here and throws.
        return videoList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public LinearLayout videoplayer_layout;
        private View touch_view;
        public ImageView head_img;
        public ImageView atent_img;
        public ImageView living_img;
        public ImageView praise_img;
        public TextView praise_num_txt;
        public LinearLayout review_layout;
        public TextView review_num_txt;
        public LinearLayout share_layout;
        public TextView nicename_txt;
        public TextView content_txt;
        public TextView lookall_txt;
        public LinearLayout full_comment_layout;
        public LinearLayout comment_layout;
        public LinearLayout living_layout;
        public ImageView video_play_img;
        public SimpleDraweeView cover_img;
        public ProgressBar seek_progress;
        public ProgressBar full_seek_progress;
        public ProgressBar loading;

        public ViewHolder(View v) {
            super(v);
            rootView = v;

            touch_view = rootView.findViewById(R.id.touch_view);
            videoplayer_layout = (LinearLayout) rootView.findViewById(R.id.videoplayer_layout);

            head_img = (ImageView) rootView.findViewById(R.id.head_img);
            atent_img = (ImageView) rootView.findViewById(R.id.atent_img);
            living_img = (ImageView) rootView.findViewById(R.id.living_img);
            praise_img = (ImageView) rootView.findViewById(R.id.praise_img);
            praise_num_txt = (TextView) rootView.findViewById(R.id.praise_num_txt);
            review_layout = (LinearLayout) rootView.findViewById(R.id.review_layout);
            review_num_txt = (TextView) rootView.findViewById(R.id.review_num_txt);
            share_layout = (LinearLayout) rootView.findViewById(R.id.share_layout);
            nicename_txt = (TextView) rootView.findViewById(R.id.nicename_txt);
            content_txt = (TextView) rootView.findViewById(R.id.content_txt);
            lookall_txt = (TextView) rootView.findViewById(R.id.lookall_txt);
            full_comment_layout = (LinearLayout) rootView.findViewById(R.id.full_comment_layout);
            comment_layout = (LinearLayout) rootView.findViewById(R.id.comment_layout);

            living_layout = (LinearLayout) rootView.findViewById(R.id.living_layout);
            video_play_img = (ImageView) rootView.findViewById(R.id.video_play_img);
            cover_img = (SimpleDraweeView) rootView.findViewById(R.id.cover_img);
            seek_progress = (ProgressBar) rootView.findViewById(R.id.seek_progress);
            full_seek_progress = (ProgressBar) rootView.findViewById(R.id.full_seek_progress);
            loading = (ProgressBar) rootView.findViewById(R.id.loading);
        }
    }
}
