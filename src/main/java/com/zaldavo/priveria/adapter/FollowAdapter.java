/*
 * Adapts a feed for a RecyclerView whose first row is a header and whose remaining rows are one
 * per DynamicItemModel in followList. The header shows a horizontal strip of LiveListBean items
 * through a nested FollowLiveAdapter, and an empty-state view while followList has no entries.
 * setOddData and setFollowData replace or extend the two lists and trigger a rebind.
 * onBindViewHolder maps each later adapter position to a followList index and fills author, text,
 * labels, image grid or video cover, counters and owner-only actions. addClickEvent reports taps
 * to the DynamicClickEvent callback as numeric codes with that index, toggles likes locally, and
 * opens a full-screen image preview whose thumbnails carry their on-screen bounds.
 */
package com.zaldavo.priveria.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.LiveListBean;
import com.zaldavo.priveria.model.DynamicItemModel;
import com.zaldavo.priveria.ui.PublishBrowseActivity;
import com.zaldavo.priveria.utils.DensityUtil;
import com.zaldavo.priveria.utils.MyListView;
import com.zaldavo.priveria.utils.NewGPreviewBuilder;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.ToolUtils;
import com.zaldavo.priveria.view.MyGridView;
import com.previewlibrary.enitity.ThumbViewInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * getItemCount always adds one row for the header, so adapter position p greater than 0 shows
 * followList entry p - 1.
 */
public class FollowAdapter extends RecyclerView.Adapter<FollowAdapter.ViewHolder> {

    private static final String TAG = "FollowAdapter";

    /**
     * The ordinals are the integers RecyclerView receives as view types: ODD is 0 for the header
     * at position 0, and FOLLOW is 1 for every feed row.
     */
    public enum ViewType {
        ODD,
        FOLLOW
    }

    private Activity mActivity;
    private Context mContext;

    /**
     * Live entries for the header strip. setOddData stores the caller's list object itself rather
     * than a copy.
     */
    private List<LiveListBean> allList = new ArrayList<>();
    /**
     * Feed entries in display order. Click listeners and notifyFollowData index into this list
     * directly, so indices here are adapter positions minus one.
     */
    private ArrayList<DynamicItemModel> followList = new ArrayList<>();

    private DynamicItemAdapter.DynamicClickEvent dynamicClickEvent;

    /**
     * Created on the first header bind that has live data. Later header binds only push new data
     * into it with setData.
     */
    private FollowLiveAdapter followLiveAdapter;

    /**
     * Background colour of each feed row's divider line. It starts as R.color.line_color1 and is
     * read at bind time, so setLineColor affects rows bound afterwards.
     */
    private int lineColor;

    private Random random = new Random();
    /**
     * Six label backgrounds. The label colouring in onBindViewHolder cycles through them by index,
     * so the array must keep at least six entries to match the wrap-around at 6.
     */
    public int[] flag_bg_resources = {
            R.drawable.dy_flag_blue,
            R.drawable.dy_flag_gray,
            R.drawable.dy_flag_green,
            R.drawable.dy_flag_old_blue,
            R.drawable.dy_flag_red,
            R.drawable.dy_flag_yellow
    };

    /**
     * Index into flag_bg_resources for the label being built. -1 means no label of the current
     * item has been coloured yet, and it is reset to -1 after every item.
     */
    private int randomIndex = -1;

    /**
     * When true, the last feed row shows its bottom_layout footer.
     */
    private boolean toBottom;

    /**
     * lineColor is resolved here from the activity's resources, so the activity must be able to
     * resolve R.color.line_color1 at construction time.
     */
    public FollowAdapter(Activity mActivity, DynamicItemAdapter.DynamicClickEvent dynamicClickEvent) {
        this.mActivity = mActivity;
        this.dynamicClickEvent = dynamicClickEvent;
        lineColor = ContextCompat.getColor(mActivity, R.color.line_color1);
    }

    public void setLineColor(int color) {
        this.lineColor = color;
    }

    public int getLineColor() {
        return this.lineColor;
    }

    /**
     * Replaces the header's live list. It also rebinds every row, since no range-specific notify
     * is used.
     */
    public void setOddData(List<LiveListBean> list) {
        this.allList = list;
        notifyDataSetChanged();
    }

    /**
     * A refresh clears the feed, and new items are appended after it. The adapter is notified after
     * a refresh, and otherwise only when the merged list is not empty.
     */
    public void setFollowData(List<DynamicItemModel> list, boolean isRefresh) {
        if (isRefresh) {
            this.followList.clear();
        }
        if (list != null && list.size() > 0) {
            this.followList.addAll(list);
        }

        if (isRefresh || (followList != null && followList.size() > 0)) {
            notifyDataSetChanged();
        }

    }

    /**
     * pos is a followList index, not an adapter position; the header offset must already be
     * removed. An index outside the list throws IndexOutOfBoundsException from ArrayList.set.
     */
    public void notifyFollowData(int pos, DynamicItemModel model) {
        followList.set(pos, model);
        notifyDataSetChanged();
    }

    /**
     * Redraws all rows so that the last feed row can show or hide its footer according to the new
     * flag.
     */
    public void notifyBottomView(boolean toBottom) {
        this.toBottom = toBottom;
        Log.i(TAG, "notifyBottomView:toBottom = " + this.toBottom);
        notifyDataSetChanged();
    }

    /**
     * Inflates item_follow_odd for the header type and dynamic_item for anything else, and passes
     * the type on so the holder looks up only the views of that layout.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        ViewHolder viewHolder = null;
        if (viewType == ViewType.ODD.ordinal()) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_follow_odd, viewGroup, false);
            viewHolder = new ViewHolder(view, ViewType.ODD.ordinal());
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dynamic_item, viewGroup, false);
            viewHolder = new ViewHolder(view, ViewType.FOLLOW.ordinal());
        }
        return viewHolder;
    }

    /**
     * Holds the views of both row layouts. Only the fields for the holder's own type are assigned;
     * the others stay null, so code must check getItemViewType before touching them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        //直播的数据
        RecyclerView follow_live_rcyview;

        LinearLayout follow_live_layout;

        LinearLayout empty_layout;


        //环信列表数据
        MyListView even_listiew;

        //关注的动态
        View lineView;

        RelativeLayout head_layout;
        ImageView head_image;
        TextView is_living;
        TextView user_name;
        ImageView user_gender;
        TextView time;

        TextView distince;

        ImageView secret;
        TextView secret_info;

        TextView follow;

        TextView dy_info;//动态文字

        TextView look_all_txt;

        LinearLayout flag_root_view;//flag标签布局

        LinearLayout image_area; //图片部分

        MyGridView three_style_images;

        LinearLayout video_area; //动态视频部分

        RelativeLayout video_image_layout;

        ImageView video_image;

        LinearLayout comment_layout;
        TextView comment_num; //评论

        LinearLayout like_layout;
        ImageView like;
        TextView like_num; //点赞

        LinearLayout share_layout;

        LinearLayout remove_layout;

        LinearLayout report_layout;

        ImageView remove;

        LinearLayout bottom_layout;

        LinearLayout even_follow_bottom_layout;

        /**
         * The viewType passed in decides which layout's ids are resolved. It must match the layout
         * inflated in onCreateViewHolder, or findViewById returns null for the missing ids.
         */
        public ViewHolder(View itemView, int viewType) {
            super(itemView);

            if (viewType == ViewType.ODD.ordinal()) {
                follow_live_rcyview = (RecyclerView) itemView.findViewById(R.id.follow_live_rcyview);

                follow_live_layout = (LinearLayout) itemView.findViewById(R.id.follow_live_layout);

                empty_layout = (LinearLayout) itemView.findViewById(R.id.empty_layout);

                // The live strip scrolls sideways, so its layout manager is fixed to horizontal
                // once, when the holder is created.
                LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                follow_live_rcyview.setLayoutManager(layoutManager);
            } else if (viewType == ViewType.FOLLOW.ordinal()) {
                lineView = itemView.findViewById(R.id.line);
                head_layout = (RelativeLayout) itemView.findViewById(R.id.head_layout);
                head_image = (ImageView) itemView.findViewById(R.id.head_image);
                is_living = (TextView) itemView.findViewById(R.id.is_living);

                user_name = (TextView) itemView.findViewById(R.id.user_name);
                user_gender = (ImageView) itemView.findViewById(R.id.user_gender);
                time = (TextView) itemView.findViewById(R.id.time);

                distince = (TextView) itemView.findViewById(R.id.distince);

                secret = (ImageView) itemView.findViewById(R.id.secret);
                secret_info = (TextView) itemView.findViewById(R.id.secret_info);

                follow = (TextView) itemView.findViewById(R.id.follow);

                dy_info = (TextView) itemView.findViewById(R.id.dy_info);
                look_all_txt = (TextView) itemView.findViewById(R.id.look_all_txt);

                flag_root_view = (LinearLayout) itemView.findViewById(R.id.flag_root_view);

                image_area = (LinearLayout) itemView.findViewById(R.id.image_area);
                three_style_images = (MyGridView) itemView.findViewById(R.id.three_style_images);

                video_area = (LinearLayout) itemView.findViewById(R.id.video_area);
                video_image_layout = (RelativeLayout) itemView.findViewById(R.id.video_image_layout);
                video_image = (ImageView) itemView.findViewById(R.id.video_image);

                comment_layout = (LinearLayout) itemView.findViewById(R.id.comment_layout);
                comment_num = (TextView) itemView.findViewById(R.id.comment_num);

                like_layout = (LinearLayout) itemView.findViewById(R.id.like_layout);
                like = (ImageView) itemView.findViewById(R.id.like);
                like_num = (TextView) itemView.findViewById(R.id.like_num);

                share_layout = (LinearLayout) itemView.findViewById(R.id.share_layout);

                remove_layout = (LinearLayout) itemView.findViewById(R.id.remove_layout);

                report_layout = (LinearLayout) itemView.findViewById(R.id.report_layout);

                remove = (ImageView) itemView.findViewById(R.id.remove);

                bottom_layout = (LinearLayout) itemView.findViewById(R.id.bottom_layout);
            }
        }
    }

    /**
     * Header rows show the live strip and empty state. Feed rows reset every view that differs
     * between entries, because recycled holders keep the previous entry's state.
     */
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int pos) {
        int viewType = viewHolder.getItemViewType();
        if (viewType == ViewType.ODD.ordinal()) {
            // A null or empty live list collapses the whole strip section rather than showing an
            // empty strip.
            if (allList != null && allList.size() > 0) {
                viewHolder.follow_live_layout.setVisibility(View.VISIBLE);
                // The nested adapter is attached only on its first creation. After that, new data
                // goes through setData on the same instance.
                if (followLiveAdapter == null) {
                    followLiveAdapter = new FollowLiveAdapter(mActivity, allList);
                    viewHolder.follow_live_rcyview.setAdapter(followLiveAdapter);
                } else {
                    followLiveAdapter.setData(allList);
                }
            } else {
                viewHolder.follow_live_layout.setVisibility(View.GONE);
            }

            //关注动态为空时加载空视图
            if (followList.size() == 0) {
                // The empty state depends on followList, not allList, so the header can show live
                // entries and the empty message at once.
                viewHolder.empty_layout.setVisibility(View.VISIBLE);
                View emptyView = StaticConstantClass.loadEmptyView(mActivity, R.drawable.empty_live_no_content, "你还没有关注的人,", "或关注的人没发布动态");
                // Old children are cleared before the new empty view is added, so repeated binds
                // of the header do not stack copies.
                viewHolder.empty_layout.removeAllViews();
                if (emptyView != null) {
                    viewHolder.empty_layout.addView(emptyView);
                }
            } else {
                viewHolder.empty_layout.setVisibility(View.GONE);
            }
        } else if (viewType == ViewType.FOLLOW.ordinal()) {
            //需要注意进行空数据的偏移
            final int realPos = pos - (getItemCount() - followList.size());
            // Header offset removal: getItemCount() - followList.size() is always 1. For example,
            // adapter position 3 gives realPos 2, the third feed entry.
            final DynamicItemModel model = followList.get(realPos);
            // A default header image chosen by StaticConstantClass is shown until the avatar
            // loads. It is circle-cropped along with the avatar.
            int index = StaticConstantClass.getRandomDefaultHeaderImage();
            Glide.with(DBApplication.getInstance())
                    .load(model.headimg)
                    .placeholder(index)
                    .dontAnimate()
                    .bitmapTransform(new CropCircleTransformation(DBApplication.getInstance()))
                    .into(viewHolder.head_image);
            viewHolder.user_name.setText(model.nickname);
            // Only gender value 1 shows the male icon; every other value, including 0, shows the
            // female icon.
            if (model.gender == 1) {
                viewHolder.user_gender.setImageResource(R.drawable.gender_man);
            } else {
                viewHolder.user_gender.setImageResource(R.drawable.gender_woman);
            }

            viewHolder.lineView.setBackgroundColor(lineColor);

            // createTime is divided by 1000 before formatting. The "just went offline" wording is
            // then shortened to "just now" ("刚刚").
            String timeStr = ToolUtils.getTimeInfo(model.createTime / 1000);
            if (timeStr != null && timeStr.equals("刚刚下线")) {
                timeStr = "刚刚";
            }
            // A null result leaves the time TextView's previous text in place.
            if (timeStr != null) {
                viewHolder.time.setText(timeStr);
            }

            viewHolder.distince.setText(model.distance);

            // Any positive price shows the lock icon and its text; zero or negative hides both.
            if (model.price > 0) {
                viewHolder.secret.setVisibility(View.VISIBLE);
                viewHolder.secret_info.setVisibility(View.VISIBLE);
            } else {
                viewHolder.secret.setVisibility(View.GONE);
                viewHolder.secret_info.setVisibility(View.GONE);
            }

            // Non-empty text is always shown in full with no ellipsis, and the "see all" link is
            // hidden. Its listener only matters if other code shows the link.
            if (!TextUtils.isEmpty(model.text)) {
                viewHolder.dy_info.setVisibility(View.VISIBLE);
                viewHolder.dy_info.setText(model.text);
                viewHolder.dy_info.setMaxLines(Integer.MAX_VALUE);
                viewHolder.dy_info.setMaxLines(Integer.MAX_VALUE);
                viewHolder.dy_info.setEllipsize(null);
                viewHolder.look_all_txt.setVisibility(View.GONE);
                // Tapping "see all" expands the text to unlimited lines and hides the link again.
                viewHolder.look_all_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewHolder.dy_info.setMaxLines(Integer.MAX_VALUE);
                        viewHolder.dy_info.setEllipsize(null);
                        viewHolder.look_all_txt.setVisibility(View.GONE);
                    }
                });
            } else {
                viewHolder.dy_info.setVisibility(View.GONE);
                viewHolder.look_all_txt.setVisibility(View.GONE);
            }

            // Each label becomes a white, 11sp, clickable TextView, rebuilt from scratch after
            // removeAllViews. A null or empty label list hides the container.
            if (model.label != null && model.label.size() > 0) {
                viewHolder.flag_root_view.setVisibility(View.VISIBLE);
                viewHolder.flag_root_view.removeAllViews();
                // One LayoutParams instance is shared by all labels of this item. Every label
                // therefore gets the same 10dp right margin and centred gravity.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                for (int i = 0; i < model.label.size(); i++) {
                    final TextView textView = new TextView(mActivity);
                    int rand = flag_bg_resources[0];
                    // The first label starts at a random index 0 to 3, and each later label takes
                    // the next index. For example, a start of 2 with five labels gives indices 2,
                    // 3, 4, 5, 0.
                    if (randomIndex == -1) {
                        randomIndex = random.nextInt(4);
                    } else {
                        randomIndex++;
                    }
                    // Wraps after the sixth background so the index stays within
                    // flag_bg_resources.
                    if (randomIndex >= 6) {
                        randomIndex = 0;
                    }
                    rand = flag_bg_resources[randomIndex];

                    Drawable drawable = mActivity.getResources().getDrawable(rand);
                    layoutParams.setMargins(0, 0, DensityUtil.dip2px(mActivity, 10), 0);
                    textView.setBackgroundResource(rand);
                    textView.setCompoundDrawables(drawable, null, null, null);
                    textView.setText(model.label.get(i));
                    textView.setTextColor(Color.parseColor("#ffffff"));
                    textView.setTextSize(11);
                    layoutParams.gravity = Gravity.CENTER;
                    textView.setLayoutParams(layoutParams);
                    viewHolder.flag_root_view.addView(textView);

                    // Label taps report code 8 with the feed index and the label's text.
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dynamicClickEvent.onClick(8, realPos, textView.getText().toString());
                        }
                    });
                }
                // Resetting here gives each item a new random starting colour instead of
                // continuing the previous item's cycle.
                randomIndex = -1;
            } else {
                viewHolder.flag_root_view.setVisibility(View.GONE);
                viewHolder.flag_root_view.removeAllViews();
                randomIndex = -1;
            }

            // Type 1 shows the image area only when there is at least one image. Type 2 shows the
            // video area. Any other type hides both areas.
            if (model.type == 1 && model.img != null && model.img.size() > 0) { //图片
                viewHolder.image_area.setVisibility(View.VISIBLE);
                viewHolder.video_area.setVisibility(View.GONE);

                // The grid's LayoutParams are cast to LinearLayout.LayoutParams, so the grid's
                // parent in dynamic_item must be a LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.three_style_images.getLayoutParams();

                //根据个数进行更新
                if (model.img.size() != 1) {
                    // With two or more images, the grid spans the screen width minus 30dp, in
                    // three columns with 2dp gaps. A new DynamicImagesGridViewAdapter is built on
                    // every bind.
                    layoutParams.width = StaticConstantClass.screenWidth - DensityUtil.dip2px(mActivity, 30);
                    viewHolder.three_style_images.setNumColumns(3);

                    viewHolder.three_style_images.setHorizontalSpacing(DensityUtil.dip2px(mActivity, 2));

                    viewHolder.three_style_images.setLayoutParams(layoutParams);
                    DynamicImagesGridViewAdapter gridViewAdapter = new DynamicImagesGridViewAdapter(mActivity, model.img, "", false);
                    viewHolder.three_style_images.setAdapter(gridViewAdapter);
                } else {
                    // For a single image, imgSize is a JSON array of size strings. Dropping two
                    // characters from each end unwraps the one entry. For example, ["{640,480}"]
                    // becomes {640,480}, which setOneImageSize then parses as 640 by 480. A
                    // missing imgSize or one shorter than 4 characters gives an empty size.
                    String sizeStr = model.imgSize != null && model.imgSize.length() >= 4 ? model.imgSize.substring(2, model.imgSize.length() - 2) : "";

                    // With a usable size string, the grid switches to one column and
                    // setOneImageSize scales it to the image's aspect ratio. Without one, the grid
                    // keeps its current column count and layout size.
                    if (sizeStr.length() > 0) {
                        viewHolder.three_style_images.setNumColumns(1);
                        setOneImageSize(sizeStr, viewHolder.three_style_images, 0);
                    }
                    DynamicImagesGridViewAdapter gridViewAdapter = new DynamicImagesGridViewAdapter(mActivity, model.img, sizeStr, false);
                    viewHolder.three_style_images.setAdapter(gridViewAdapter);
                }
            } else if (model.type == 2) {
                viewHolder.image_area.setVisibility(View.GONE);
                viewHolder.video_area.setVisibility(View.VISIBLE);

                // The video frame is resized only when videoSize is present. Otherwise it keeps
                // the size from the layout or from the previous binding.
                if (model.videoSize != null && model.videoSize.length() > 0) {
                    // Drops the first and last characters, so "{1280,720}" becomes "1280,720".
                    String s = model.videoSize.substring(1, model.videoSize.length() - 1);

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.video_image_layout.getLayoutParams();
                    if (layoutParams != null) {
                        // Width greater than height gives a 220x136dp landscape frame, as for 1280
                        // by 720. Equal or taller sizes get a 148x220dp portrait frame. The string
                        // must contain a comma with integers on both sides; otherwise split or
                        // parseInt throws here, and nothing in this method catches it.
                        if (Integer.parseInt(s.split(",")[0].trim()) > Integer.parseInt(s.split(",")[1].trim())) {
                            int width = DensityUtil.dip2px(mActivity, 220), height = DensityUtil.dip2px(mActivity, 136);
                            layoutParams.width = width;
                            layoutParams.height = height;
                        } else {
                            int width = DensityUtil.dip2px(mActivity, 148), height = DensityUtil.dip2px(mActivity, 220);
                            layoutParams.width = width;
                            layoutParams.height = height;
                        }
                        viewHolder.video_image_layout.setLayoutParams(layoutParams);
                    }
                }
                // Loads the cover image with a 200ms cross-fade, whether or not the frame was
                // resized.
                Glide.with(DBApplication.getInstance()).load(model.cover).crossFade(200).into(viewHolder.video_image);
            } else {
                viewHolder.image_area.setVisibility(View.GONE);
                viewHolder.video_area.setVisibility(View.GONE);
            }

            // Counters are shown as plain integers with no abbreviation.
            viewHolder.comment_num.setText(String.valueOf(model.commentNum));

            viewHolder.like_num.setText(String.valueOf(model.likeNum));
            // likeStatus 1 shows the selected icon and a red count; any other value shows the
            // unselected icon and a grey count. The like click handler repeats the same pairing.
            if (model.likeStatus == 1) {
                viewHolder.like.setImageResource(R.drawable.like_sel);
                viewHolder.like_num.setTextColor(Color.parseColor("#F60549"));
            } else {
                viewHolder.like.setImageResource(R.drawable.like_unsel);
                viewHolder.like_num.setTextColor(Color.parseColor("#788296"));
            }

            // When the viewer wrote the entry, share and report are hidden and the remove icon is
            // shown. With no logged-in user, the entry is treated as someone else's.
            if (StaticConstantClass.userInfoBean != null && model.userId == StaticConstantClass.userInfoBean.getUser_id()) {
                viewHolder.share_layout.setVisibility(View.GONE);
                viewHolder.remove.setVisibility(View.VISIBLE);
                viewHolder.report_layout.setVisibility(View.GONE);
            } else {
                viewHolder.share_layout.setVisibility(View.VISIBLE);
                viewHolder.remove.setVisibility(View.GONE);
                viewHolder.report_layout.setVisibility(View.VISIBLE);
            }

            Log.i(TAG, "onBindViewHolder:position =  " + realPos + ",followList.size() = " + followList.size());

            // Only the last feed entry, with toBottom set, shows the footer. Every other row
            // explicitly hides it because holders are reused.
            if (toBottom && realPos == followList.size()-1) {
                viewHolder.bottom_layout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.bottom_layout.setVisibility(View.GONE);
            }

            // Listeners are attached again on every bind so they capture this row's current
            // realPos.
            addClickEvent(viewHolder, realPos);
        }
    }

    /**
     * Only position 0 is the header. Every other position, including when followList is empty, is
     * a feed row.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ViewType.ODD.ordinal();
        }
        return ViewType.FOLLOW.ordinal();
    }

    /**
     * The extra row is the header, which is present even with no feed entries so the empty state
     * can appear.
     */
    @Override
    public int getItemCount() {
        return followList.size() + 1;
    }

    /**
     * Returns the adapter's own list. Changes made through it are not followed by a notify, so the
     * caller must trigger a rebind itself.
     */
    public ArrayList<DynamicItemModel> getFollowList() {
        return this.followList;
    }

    /**
     * Codes sent to DynamicClickEvent: 0 avatar, 1 header area, 2 image area, 3 video area, 4 or 1
     * comment, 5 like, 6 share, 7 remove, 9 report, 10 locked image. Code 8 comes from labels in
     * onBindViewHolder. pos is the followList index captured at bind time.
     */
    private void addClickEvent(final ViewHolder itemViewHolder, final int pos) {
        itemViewHolder.head_image.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dynamicClickEvent.onClick(0, pos, null);
            }
        });
        itemViewHolder.head_layout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dynamicClickEvent.onClick(1, pos, null);
            }
        });
        itemViewHolder.image_area.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dynamicClickEvent.onClick(2, pos, null);
            }
        });
        itemViewHolder.video_area.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dynamicClickEvent.onClick(3, pos, null);
            }
        });
        // Comment taps on a video entry (type 2) send code 1, the same as the header area. Every
        // other type sends code 4.
        itemViewHolder.comment_layout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                //视频动态与其他动态回调不同的事件
                if (followList.get(pos).type == 2) {
                    dynamicClickEvent.onClick(1, pos, null);
                } else {
                    dynamicClickEvent.onClick(4, pos, null);
                }
            }
        });
        // The callback fires first, and then the like is toggled locally without a rebind. For
        // example, likeNum 4 with status 0 becomes 5 with status 1; a second tap returns it to 4
        // and 0.
        itemViewHolder.like_layout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Nothing happens, neither the callback nor the local toggle, when
                // StaticConstantClass.needShowLoginDialog returns true.
                if (!StaticConstantClass.needShowLoginDialog(mActivity)) {
                    dynamicClickEvent.onClick(5, pos, null);
                    if (followList.get(pos).likeStatus == 0) {
                        followList.get(pos).likeNum = (followList.get(pos).likeNum + 1);
                        followList.get(pos).likeStatus = 1;
                        itemViewHolder.like_num.setText(String.valueOf(followList.get(pos).likeNum));
                        itemViewHolder.like.setImageResource(R.drawable.like_sel);
                        itemViewHolder.like_num.setTextColor(Color.parseColor("#F60549"));
                    } else {
                        followList.get(pos).likeNum = (followList.get(pos).likeNum - 1);
                        followList.get(pos).likeStatus = 0;
                        itemViewHolder.like_num.setText(String.valueOf(followList.get(pos).likeNum));
                        itemViewHolder.like.setImageResource(R.drawable.like_unsel);
                        itemViewHolder.like_num.setTextColor(Color.parseColor("#788296"));
                    }
                }
            }
        });

        itemViewHolder.share_layout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dynamicClickEvent.onClick(6, pos, null);
            }
        });

        itemViewHolder.remove_layout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dynamicClickEvent.onClick(7, pos, null);
            }
        });

        itemViewHolder.report_layout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dynamicClickEvent.onClick(9, pos, null);
            }
        });

        // Opens the image preview for the tapped thumbnail, or reports code 10 for a locked image.
        itemViewHolder.three_style_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // These guards drop the tap when the captured index or the tapped position no
                // longer fits the current data, for example after a refresh shortened the list.
                if (followList.isEmpty()) {
                    return;
                }
                if (followList.size() <= pos) {
                    return;
                }
                if (followList.get(pos).img.size() <= position) {
                    return;
                }
                // A non-zero price counts as locked unless buyStatus is 1. Locked entries report
                // code 10 instead of opening the preview.
                if (followList.get(pos).price != 0 && followList.get(pos).buyStatus != 1) {
                    dynamicClickEvent.onClick(10, pos, null);
                } else {
                    // Builds one preview entry per image, in list order, so the tapped grid
                    // position can be used directly as the current index.
                    ArrayList<ThumbViewInfo> gPreviewList = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray();
                    try {
                        // Each preview entry takes its size string from imgSize at the same index.
                        // When there are fewer size entries than images, the fallback is
                        // {320,320}. If imgSize is missing or fails to parse, every entry falls
                        // back to {320,320}.
                        if (followList.get(pos).imgSize != null)
                            jsonArray = new JSONArray(followList.get(pos).imgSize);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    for (int j = 0; j < followList.get(pos).img.size(); j++) {
                        ThumbViewInfo gPreview = new ThumbViewInfo(followList.get(pos).img.get(j));
                        gPreview.setUrl(followList.get(pos).img.get(j));
                        gPreview.setVideoPath("");
                        gPreview.setType(1);

                        // opt(j) returns the j-th element of the parsed array, and toString gives
                        // the text used as that image's size.
                        if (jsonArray.length() > j) {
                            gPreview.setStrSize(jsonArray.opt(j).toString());
                        } else {
                            gPreview.setStrSize("{320,320}");
                        }

                        gPreviewList.add(gPreview);
                    }
                    // Bounds are recorded from the grid's children before launching, so the
                    // preview can start from each thumbnail's on-screen rectangle.
                    computeBoundsBackward(itemViewHolder.three_style_images.getFirstVisiblePosition(), gPreviewList, itemViewHolder.three_style_images);
                    // The preview opens PublishBrowseActivity at the tapped image, with action
                    // buttons and dot indicators. The entry's userId and tid are passed along.
                    NewGPreviewBuilder.from(mActivity)
                            .to(PublishBrowseActivity.class)
                            .setDataHaveBound(gPreviewList)
                            .setCurrentIndex(position)
                            .setHaveButton(true)
                            .setUserId(followList.get(pos).userId)
                            .setTrendId(followList.get(pos).tid)
                            .setType(NewGPreviewBuilder.IndicatorType.Dot)
                            .start();
                }
            }
        });
    }

    /**
     * Stores the global visible rectangle of each thumbnail's R.id.Image view in the matching
     * ThumbViewInfo. Grid child k corresponds to list index firstCompletelyVisiblePos + k.
     */
    private void computeBoundsBackward(int firstCompletelyVisiblePos, ArrayList<ThumbViewInfo> ImageInfoList, GridView mGrid) {
        if (ImageInfoList == null || ImageInfoList.size() <= 0) {
            return;
        }
        // Entries before the first visible position receive no bounds from this loop.
        for (int i = firstCompletelyVisiblePos; i < ImageInfoList.size(); i++) {
            View itemView = mGrid.getChildAt(i - firstCompletelyVisiblePos);
            Rect bounds = new Rect();
            // When no child exists at that offset, the entry still gets an empty Rect, so every
            // entry from the start index onward has non-null bounds.
            if (itemView != null) {
                ImageView thumbView = (ImageView) itemView.findViewById(R.id.Image);
                thumbView.getGlobalVisibleRect(bounds);
            }
            ImageInfoList.get(i).setBounds(bounds);
        }
    }

    private void setImageWidthHeight(String itemImageSizeStr, View itemView, int rotate, int screenWidth) {
        int itemImageRealWidth = DensityUtil.dip2px(DBApplication.getInstance(), 220), itemImageRealHeight = DensityUtil.dip2px(DBApplication.getInstance(), 220), itemImageWidth = itemImageRealWidth, itemImageHeight = itemImageRealHeight;
        if (itemImageSizeStr != null && itemImageSizeStr.length() > 0) {
            String[] sizeStrList = itemImageSizeStr.split(",");
            if (sizeStrList != null && sizeStrList.length == 2) {
                String imageWidthStr = sizeStrList[0].toString();
                if (imageWidthStr != null && imageWidthStr.length() > 0) {
                    itemImageWidth = Integer.parseInt(imageWidthStr.substring(1).trim());
                }
                String imageHeightStr = sizeStrList[1].toString();
                if (imageHeightStr != null && imageHeightStr.length() > 0) {
                    itemImageHeight = Integer.parseInt(imageHeightStr.substring(0, imageHeightStr.length() - 1).trim());
                }

            }
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
        if (rotate == 50) {
            layoutParams.width = DensityUtil.dip2px(DBApplication.getInstance(), 125);
            layoutParams.height = DensityUtil.dip2px(DBApplication.getInstance(), 126);
        } else {
            float ratio = 1f;
            ratio = itemImageWidth / (itemImageRealWidth * 1.0f);

            float tempratio = itemImageHeight / (itemImageRealHeight * 1.0f);
            if (ratio > tempratio) {
                ratio = ratio;
            } else {
                ratio = tempratio;
            }

            if (ratio >= 1.0f) {
                itemImageWidth = (int) (itemImageWidth / ratio);
                itemImageHeight = (int) (itemImageHeight / ratio);
                layoutParams.width = itemImageWidth;
                layoutParams.height = itemImageHeight;

                if (layoutParams.width < screenWidth) {
                    if (layoutParams.height < itemImageRealHeight) {
                        layoutParams.height = (int) (screenWidth / (layoutParams.width * 1.0f) * layoutParams.height);
                        if (layoutParams.height > itemImageRealHeight) {
                            layoutParams.height = itemImageRealHeight;
                        }
                    } else {
                        layoutParams.width = screenWidth;
                    }
                }
            } else {
                int minSize = DensityUtil.dip2px(DBApplication.getInstance(), 90);

                if (itemImageWidth >= minSize && itemImageHeight >= minSize) {
                    layoutParams.width = itemImageWidth;
                    layoutParams.height = itemImageHeight;
                } else if (itemImageWidth < minSize) {
                    layoutParams.width = minSize;
                    layoutParams.height = (int) (itemImageHeight * (float) minSize / itemImageWidth);

                    if (layoutParams.height < minSize) {
                        layoutParams.height = minSize;
                        layoutParams.width = (int) (itemImageWidth * (float) minSize / itemImageHeight);
                    }
                } else if (itemImageHeight < minSize) {
                    layoutParams.height = minSize;
                    layoutParams.width = (int) (itemImageWidth * (float) minSize / itemImageHeight);

                    if (layoutParams.width < minSize) {
                        layoutParams.width = minSize;
                        layoutParams.height = (int) (itemImageHeight * (float) minSize / itemImageWidth);
                    }
                }
            }
        }

        itemView.setLayoutParams(layoutParams);
    }

    /**
     * Sizes the single-image grid from a "{w,h}" string, with a 220dp reference and a 110dp short
     * side for extreme shapes. It is called with rotate 0 from onBindViewHolder.
     */
    private void setOneImageSize(String itemImageSizeStr, View itemView, int rotate) {
        int itemImageRealWidth = DensityUtil.dip2px(DBApplication.getInstance(), 220), itemImageRealHeight = DensityUtil.dip2px(DBApplication.getInstance(), 220), itemImageWidth = itemImageRealWidth, itemImageHeight = itemImageRealHeight;
        int itemMinWidthRadio = DensityUtil.dip2px(DBApplication.getInstance(), 110), itemMinHeightRadio = DensityUtil.dip2px(DBApplication.getInstance(), 110);
        // Width and height default to 220dp each, so a null or empty string, or one without
        // exactly one comma, gives a square.
        if (itemImageSizeStr != null && itemImageSizeStr.length() > 0) {
            String[] sizeStrList = itemImageSizeStr.split(",");
            if (sizeStrList != null && sizeStrList.length == 2) {
                String imageWidthStr = sizeStrList[0].toString();
                if (imageWidthStr != null && imageWidthStr.length() > 0) {
                    // "{640,480}" splits into "{640" and "480}". The leading brace is cut from the
                    // width and the trailing brace from the height. Non-numeric text makes
                    // Integer.parseInt throw NumberFormatException, which is not caught here.
                    itemImageWidth = Integer.parseInt(imageWidthStr.substring(1).trim());
                }
                String imageHeightStr = sizeStrList[1].toString();
                if (imageHeightStr != null && imageHeightStr.length() > 0) {
                    itemImageHeight = Integer.parseInt(imageHeightStr.substring(0, imageHeightStr.length() - 1).trim());
                }

            }
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
        if (rotate == 50) {
            layoutParams.width = DensityUtil.dip2px(DBApplication.getInstance(), 125);
            layoutParams.height = DensityUtil.dip2px(DBApplication.getInstance(), 126);
        } else {
            // The ratio is height divided by width. For example, 640 by 480 gives 0.75.
            float imageRatio = 1f;
            // 高宽比
            imageRatio = itemImageHeight / (itemImageWidth * 1.0f);

            // Ratio 2 or more: 110dp by 220dp. From 1 up to 2: height 220dp and width scaled, so
            // 600 by 900 gives about 146dp by 220dp. From 0.5 up to 1: width 220dp and height
            // scaled, so 640 by 480 gives 220dp by 165dp. Below 0.5: 220dp by 110dp. A width of 0
            // with a non-zero height makes the ratio infinite, which takes the first branch.
            if (imageRatio >= 2.0f) { //竖向长图
                layoutParams.width = itemMinWidthRadio;
                layoutParams.height = itemImageRealHeight;
            } else if (imageRatio >= 1.0f && imageRatio < 2.0f) {
                layoutParams.height = itemImageRealHeight;
                layoutParams.width = (int) (itemImageWidth * (itemImageRealHeight / (itemImageHeight * 1.0f)));
            } else if (imageRatio >= 0.5 && imageRatio < 1.0f) {
                layoutParams.height = (int) (itemImageHeight * (itemImageRealWidth / (itemImageWidth * 1.0f)));
                layoutParams.width = itemImageRealWidth;
            } else if (imageRatio < 0.5) { //横向长图
                layoutParams.height = itemMinHeightRadio;
                layoutParams.width = itemImageRealWidth;
            }
        }
        // The grid's LayoutParams are changed in place and then set again, so the view lays itself
        // out with the new size.
        itemView.setLayoutParams(layoutParams);
    }

}
