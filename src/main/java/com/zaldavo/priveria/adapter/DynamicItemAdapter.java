/*
 * Binds a list of DynamicItemModel posts to rows of the dynamic_item layout, filling author, time,
 * distance, text, labels, an image grid or a video cover, and like and comment counts. getView
 * inflates a row once and caches its child views in a ViewHolder stored as the row's tag, then
 * rebinds every field from the model at that position on each call. addClickEvent then attaches
 * listeners that report taps to the DynamicClickEvent callback as an integer type code plus the
 * row position. The like listener also flips the like state in the model and the row directly.
 * Tapping a grid image builds ThumbViewInfo entries with on-screen bounds and opens
 * PublishBrowseActivity through NewGPreviewBuilder.
 */
package com.zaldavo.priveria.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.model.DynamicItemModel;
import com.zaldavo.priveria.ui.PublishBrowseActivity;
import com.zaldavo.priveria.utils.DensityUtil;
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
 * The list is held by reference, not copied, and the like listener writes likeNum and likeStatus
 * back into its models, so the caller's list sees those changes.
 */
public class DynamicItemAdapter extends BaseAdapter {
    private Activity context;
    private List<DynamicItemModel> list;
    /**
     * Six label backgrounds; the label loop in getView walks them in order from a random start.
     */
    public int[] flag_bg_resources = {
            R.drawable.dy_flag_blue, R.drawable.dy_flag_gray,
            R.drawable.dy_flag_green, R.drawable.dy_flag_old_blue,
            R.drawable.dy_flag_red, R.drawable.dy_flag_yellow};
    /**
     * Shared generator for label colours and cover placeholders; getView recreates it if it is
     * ever null.
     */
    private Random random = new Random();
    /**
     * Six placeholder colours; one is picked at random for each row and shown while a video cover
     * loads.
     */
    public int[] img_bg_resources = {
            R.color.cA3C4CD, R.color.cF1EBC6,
            R.color.cD8EBCE, R.color.cFBF0DC,
            R.color.cF0E3F5, R.color.cDFDEF4};
    /**
     * Index into flag_bg_resources for the label being built. -1 means no label of the current row
     * has been coloured yet, and getView puts it back to -1 after each row.
     */
    private int randomIndex = -1;
    private DynamicClickEvent dynamicClickEvent;
    /**
     * When true, the last row shows bottom_layout. Only the four-argument constructor sets it; the
     * three-argument one leaves it false.
     */
    private boolean showBottomView;

    public DynamicItemAdapter(Activity context, List<DynamicItemModel> list, DynamicClickEvent dynamicClickEvent) {
        this.context = context;
        this.list = list;
        this.dynamicClickEvent = dynamicClickEvent;
    }

    public DynamicItemAdapter(Activity context, List<DynamicItemModel> list, DynamicClickEvent dynamicClickEvent, boolean showBottomView) {
        this.context = context;
        this.list = list;
        this.showBottomView = showBottomView;
        this.dynamicClickEvent = dynamicClickEvent;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return this.list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds or null check; the position must be valid for the current list.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id only stays tied to a post while the list is not
        // reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated, its children are looked up once into a ViewHolder, and the holder
        // is stored as the tag. A recycled row gets its holder back from the tag, so every field
        // below must be set again to clear the previous post.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.dynamic_item, null);
            viewHolder.head_layout = (RelativeLayout) convertView.findViewById(R.id.head_layout);
            viewHolder.head_image = (ImageView) convertView.findViewById(R.id.head_image);
            viewHolder.is_living = (TextView) convertView.findViewById(R.id.is_living);
            viewHolder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.user_gender = (ImageView) convertView.findViewById(R.id.user_gender);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.distince = (TextView) convertView.findViewById(R.id.distince);
            viewHolder.secret = (ImageView) convertView.findViewById(R.id.secret);
            viewHolder.secret_info = (TextView) convertView.findViewById(R.id.secret_info);
            viewHolder.follow = (TextView) convertView.findViewById(R.id.follow);
            viewHolder.dy_info = (TextView) convertView.findViewById(R.id.dy_info);
            viewHolder.look_all_txt = (TextView) convertView.findViewById(R.id.look_all_txt);
            viewHolder.flag_root_view = (LinearLayout) convertView.findViewById(R.id.flag_root_view);
            viewHolder.image_area = (LinearLayout) convertView.findViewById(R.id.image_area);
            viewHolder.three_style_images = (MyGridView) convertView.findViewById(R.id.three_style_images);
            viewHolder.video_area = (LinearLayout) convertView.findViewById(R.id.video_area);
            viewHolder.video_image_layout = (RelativeLayout) convertView.findViewById(R.id.video_image_layout);
            viewHolder.video_image = (ImageView) convertView.findViewById(R.id.video_image);
            viewHolder.comment_layout = (LinearLayout) convertView.findViewById(R.id.comment_layout);
            viewHolder.comment_num = (TextView) convertView.findViewById(R.id.comment_num);
            viewHolder.like_layout = (LinearLayout) convertView.findViewById(R.id.like_layout);
            viewHolder.like = (ImageView) convertView.findViewById(R.id.like);
            viewHolder.like_num = (TextView) convertView.findViewById(R.id.like_num);
            viewHolder.share_layout = (LinearLayout) convertView.findViewById(R.id.share_layout);
            viewHolder.remove_layout = (LinearLayout) convertView.findViewById(R.id.remove_layout);
            viewHolder.remove = (ImageView) convertView.findViewById(R.id.remove);
            viewHolder.bottom_layout = (LinearLayout) convertView.findViewById(R.id.bottom_layout);
            viewHolder.report_layout = (LinearLayout) convertView.findViewById(R.id.report_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DynamicItemModel model = list.get(position);
        // A random default avatar is the placeholder while Glide loads headimg, and the result is
        // cropped to a circle.
        int headerImage = StaticConstantClass.getRandomDefaultHeaderImage();
        Glide.with(DBApplication.getInstance()).load(model.headimg).
                placeholder(headerImage).
                dontAnimate()
                .bitmapTransform(new CropCircleTransformation(DBApplication.getInstance()))
                .into(viewHolder.head_image);
        viewHolder.user_name.setText(model.nickname);
        // Only gender 1 gets the man icon; any other value, including 0, gets the woman icon.
        if (model.gender == 1) {
            viewHolder.user_gender.setImageResource(R.drawable.gender_man);
        } else {
            viewHolder.user_gender.setImageResource(R.drawable.gender_woman);
        }
        // createTime divided by 1000 goes to ToolUtils.getTimeInfo, and one specific result text
        // is replaced with a shorter label before display.
        String timeInfo = ToolUtils.getTimeInfo(model.createTime / 1000);
        if (timeInfo != null && timeInfo.equals("刚刚下线")) {
            timeInfo = "刚刚";
        }
        if (timeInfo != null)
            viewHolder.time.setText(timeInfo);
        viewHolder.distince.setText(model.distance);
        // The secret icon and text show only for a positive price; zero or a negative price hides
        // them.
        if (model.price > 0) {
            viewHolder.secret.setVisibility(View.VISIBLE);
            viewHolder.secret_info.setVisibility(View.VISIBLE);
        } else {
            viewHolder.secret.setVisibility(View.GONE);
            viewHolder.secret_info.setVisibility(View.GONE);
        }
        // The text is reset to unlimited lines with no ellipsis and the expand link is hidden,
        // because a recycled row may still carry limits from an earlier bind.
        if (!TextUtils.isEmpty(model.text)) {
            viewHolder.dy_info.setVisibility(View.VISIBLE);
            viewHolder.dy_info.setText(model.text);
            viewHolder.dy_info.setMaxLines(Integer.MAX_VALUE);
            viewHolder.dy_info.setMaxLines(Integer.MAX_VALUE);
            viewHolder.dy_info.setEllipsize(null);
            viewHolder.look_all_txt.setVisibility(View.GONE);
            // The anonymous listener needs a final reference to this row's holder.
            final ViewHolder holderCopy = viewHolder;
            viewHolder.look_all_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holderCopy.dy_info.setMaxLines(Integer.MAX_VALUE);
                    holderCopy.dy_info.setEllipsize(null);
                    holderCopy.look_all_txt.setVisibility(View.GONE);
                }
            });
        } else {
            viewHolder.look_all_txt.setVisibility(View.GONE);
            viewHolder.dy_info.setVisibility(View.GONE);
        }
        if (random == null)
            random = new Random();
        // nextInt(6) yields 0 to 5, each a valid index of the six-entry img_bg_resources, so the
        // check below always passes with the current array.
        int index = random.nextInt(6);
        int default_res = R.color.cA3C4CD;
        if (index < img_bg_resources.length) {
            default_res = img_bg_resources[index];
        }
        if (model.label != null && model.label.size() > 0) {
            viewHolder.flag_root_view.setVisibility(View.VISIBLE);
            // Old label views from a recycled row are removed before the labels of this post are
            // added.
            viewHolder.flag_root_view.removeAllViews();
            // One LayoutParams object is shared by every label; each gets a 10dp right margin and
            // centre gravity.
            LinearLayout.LayoutParams wlp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < model.label.size(); i++) {
                TextView textView = new TextView(context);
                // The first label starts at a random index from 0 to 3, and each later label takes
                // the next index, wrapping from 6 back to 0. For a start of 3 and four labels the
                // backgrounds used are 3, 4, 5 and 0.
                if (randomIndex == -1) {
                    randomIndex = random.nextInt(4);
                } else {
                    randomIndex++;
                }
                if (randomIndex >= 6) {
                    randomIndex = 0;
                }
                int bgResource = flag_bg_resources[randomIndex];
                Resources res = context.getResources();
                // The same drawable is used both as the background and as the left compound
                // drawable of the label.
                Drawable drawable = res.getDrawable(bgResource);
                wlp3.setMargins(0, 0, DensityUtil.dip2px(context, 10), 0);
                textView.setBackgroundResource(bgResource);
                textView.setCompoundDrawables(drawable, null, null, null);
                textView.setText(model.label.get(i));
                textView.setTextColor(Color.parseColor("#ffffff"));
                textView.setTextSize(11f);
                wlp3.gravity = Gravity.CENTER;
                textView.setLayoutParams(wlp3);
                viewHolder.flag_root_view.addView(textView);
            }
            // The index is reset so that the next row picks a fresh random start.
            randomIndex = -1;
        } else {
            viewHolder.flag_root_view.setVisibility(View.GONE);
            viewHolder.flag_root_view.removeAllViews();
            randomIndex = -1;
        }
        // Only type 1 with at least one image shows the grid, and only type 2 shows the video. Any
        // other case hides both image_area and video_area.
        if (model.type == 1 && model.img != null && model.img.size() > 0) {
            viewHolder.image_area.setVisibility(View.VISIBLE);
            viewHolder.video_area.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.three_style_images.getLayoutParams();
            String strSize = "";
            // Two or more images use a three-column grid 30dp narrower than the screen with 2dp
            // spacing. An empty size string is passed to the grid adapter in this case.
            if (model.img.size() != 1) {
                params.width = StaticConstantClass.screenWidth - DensityUtil.dip2px(context, 30);
                viewHolder.three_style_images.setNumColumns(3);
                viewHolder.three_style_images.setHorizontalSpacing(DensityUtil.dip2px(context, 2));
                viewHolder.three_style_images.setLayoutParams(params);
                DynamicImagesGridViewAdapter dynamicAdapter = new DynamicImagesGridViewAdapter(context,
                        model.img, strSize, false);
                viewHolder.three_style_images.setAdapter(dynamicAdapter);
            } else {
                // imgSize holds a JSON array of size strings, such as ["{320,320}"]. Cutting two
                // characters from each end leaves {320,320} for setOneImageSize. A null imgSize or
                // one shorter than 4 characters leaves strSize empty.
                if (model.imgSize != null && model.imgSize.length() >= 4)
                    strSize = model.imgSize.substring(2, model.imgSize.length() - 2);
                // Only when a size string was extracted is the grid set to one column and resized
                // by setOneImageSize with flag 0, which takes the aspect-ratio path.
                if (strSize.length() > 0) {
                    viewHolder.three_style_images.setNumColumns(1);
                    setOneImageSize(strSize, viewHolder.three_style_images, 0);
                }
                DynamicImagesGridViewAdapter dynamicAdapter = new DynamicImagesGridViewAdapter(context,
                        model.img, strSize, false);
                viewHolder.three_style_images.setAdapter(dynamicAdapter);
            }
        } else if (model.type == 2) {
            viewHolder.image_area.setVisibility(View.GONE);
            viewHolder.video_area.setVisibility(View.VISIBLE);
            // The frame is sized only when videoSize is present. The cover is always loaded.
            if (model.videoSize != null && model.videoSize.length() > 0) {
                // Dropping the first and last characters of a value such as "{320,320}" leaves
                // "320,320", which is split on the comma into width and height.
                String strSize = model.videoSize.substring(1, model.videoSize.length() - 1);//"{320,320}"
                LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) viewHolder.video_image_layout.getLayoutParams();
                if (para != null) {
                    int width = Integer.parseInt(strSize.split(",")[0].trim());
                    int height = Integer.parseInt(strSize.split(",")[1].trim());
                    // A wider-than-tall video gets a 220 by 136 dp frame; a square or taller one
                    // gets 148 by 220 dp. For 640 by 360 the frame is 220 by 136 dp.
                    if (width > height) {
                        para.width = DensityUtil.dip2px(context, 220);
                        para.height = DensityUtil.dip2px(context, 136);
                    } else {
                        para.width = DensityUtil.dip2px(context, 148);
                        para.height = DensityUtil.dip2px(context, 220);
                    }
                    viewHolder.video_image_layout.setLayoutParams(para);
                }
            }
            // The cover loads with the random colour chosen for this row as its placeholder.
            Glide.with(DBApplication.getInstance()).load(model.cover).placeholder(default_res).
                    into(viewHolder.video_image);
        } else {
            viewHolder.image_area.setVisibility(View.GONE);
            viewHolder.video_area.setVisibility(View.GONE);
        }
        viewHolder.comment_num.setText(String.valueOf(model.commentNum));
        viewHolder.like_num.setText(String.valueOf(model.likeNum));
        // Only likeStatus 1 shows the selected heart and the highlight colour; any other value
        // shows the unselected style.
        if (model.likeStatus == 1) {
            viewHolder.like.setImageResource(R.drawable.like_sel);
            viewHolder.like_num.setTextColor(Color.parseColor("#F60549"));
        } else {
            viewHolder.like.setImageResource(R.drawable.like_unsel);
            viewHolder.like_num.setTextColor(Color.parseColor("#788296"));
        }
        // When the post's userId equals the logged-in user's id, the remove icon shows and report
        // hides. With no logged-in user, every post shows report.
        if (StaticConstantClass.userInfoBean != null && model.userId == (StaticConstantClass.userInfoBean.getUser_id())) {
            viewHolder.remove.setVisibility(View.VISIBLE);
            viewHolder.report_layout.setVisibility(View.GONE);
        } else {
            viewHolder.remove.setVisibility(View.GONE);
            viewHolder.report_layout.setVisibility(View.VISIBLE);
        }
        // The bottom view appears only on the final row and only when showBottomView is set.
        if (showBottomView && position == list.size() - 1) {
            viewHolder.bottom_layout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bottom_layout.setVisibility(View.GONE);
        }
        // Listeners are attached again on every bind so that they capture the current position
        // instead of the one a recycled row was first built for.
        addClickEvent(viewHolder, position);
        return convertView;
    }

    /**
     * Each listener sends a type code with the row position and a null value: 0 avatar, 1 header,
     * 2 image area, 3 video area, 4 comment, 5 like, 6 share, 7 remove, 9 report, 10 locked paid
     * image.
     */
    private void addClickEvent(final ViewHolder viewHolder, final int position) {
        viewHolder.head_image.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dynamicClickEvent.onClick(0, position, null);
            }
        });
        viewHolder.head_layout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dynamicClickEvent.onClick(1, position, null);
            }
        });
        viewHolder.image_area.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dynamicClickEvent.onClick(2, position, null);
            }
        });
        viewHolder.video_area.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dynamicClickEvent.onClick(3, position, null);
            }
        });
        viewHolder.comment_layout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Tapping comments on a video post sends code 1, the same code as the header,
                // instead of 4.
                if (list.get(position).type == 2) {
                    dynamicClickEvent.onClick(1, position, null);
                } else {
                    dynamicClickEvent.onClick(4, position, null);
                }
            }
        });
        viewHolder.like_layout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // When needShowLoginDialog returns true, the tap does nothing more. Otherwise the
                // callback is fired first and the like is toggled locally.
                boolean ret = StaticConstantClass.needShowLoginDialog(context);
                if (!ret) {
                    dynamicClickEvent.onClick(5, position, null);
                    // The model and the row are updated without rebinding. With likeNum 5 and
                    // likeStatus 0, a tap makes likeNum 6 and likeStatus 1 and shows the selected
                    // style; a second tap returns to 5 and 0.
                    if (list.get(position).likeStatus == 0) {
                        list.get(position).likeNum = list.get(position).likeNum + 1;
                        list.get(position).likeStatus = 1;
                        viewHolder.like_num.setText(String.valueOf(list.get(position).likeNum));
                        viewHolder.like.setImageResource(R.drawable.like_sel);
                        viewHolder.like_num.setTextColor(Color.parseColor("#F60549"));
                    } else {
                        list.get(position).likeNum = list.get(position).likeNum - 1;
                        list.get(position).likeStatus = 0;
                        viewHolder.like_num.setText(String.valueOf(list.get(position).likeNum));
                        viewHolder.like.setImageResource(R.drawable.like_unsel);
                        viewHolder.like_num.setTextColor(Color.parseColor("#788296"));
                    }
                }
            }
        });
        viewHolder.share_layout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dynamicClickEvent.onClick(6, position, null);
            }
        });
        viewHolder.remove_layout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dynamicClickEvent.onClick(7, position, null);
            }
        });
        viewHolder.report_layout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dynamicClickEvent.onClick(9, position, null);
            }
        });

        // position1 is the tapped image inside the grid, while position is the post's row in this
        // list.
        viewHolder.three_style_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                // A post with a nonzero price that has a buyStatus other than 1 reports code 10
                // and opens no preview.
                if (list.get(position).price != 0 && list.get(position).buyStatus != 1) {
                    dynamicClickEvent.onClick(10, position, null);
                    return;
                }
                ArrayList<ThumbViewInfo> list1 = new ArrayList<>();
                JSONArray ary = null;
                try {
                    // Each image pairs with the size string at the same index in imgSize. Missing
                    // entries fall back to {320,320}. If imgSize is missing or not valid JSON, the
                    // exception is logged and every entry falls back to {320,320}.
                    if (list.get(position).imgSize != null)
                        ary = new JSONArray(list.get(position).imgSize);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // One ThumbViewInfo is built per image URL, using the URL as both key and url, an
                // empty video path and type 1.
                for (int i = 0; i < list.get(position).img.size(); i++) {
                    ThumbViewInfo info = new ThumbViewInfo(list.get(position).img.get(i));
                    info.setUrl(list.get(position).img.get(i));
                    info.setVideoPath("");
                    info.setType(1);
                    if (ary != null && ary.length() > i)
                        info.setStrSize(ary.opt(i).toString());
                    else
                        info.setStrSize("{320,320}");
                    list1.add(info);
                }
                // The on-screen rectangles of the visible thumbnails are attached to the entries
                // before the preview starts.
                int firstVisiblePosition = viewHolder.three_style_images.getFirstVisiblePosition();
                computeBoundsBackward(firstVisiblePosition, list1, viewHolder.three_style_images);
                // The preview opens on the tapped image with a button and a dot indicator, and is
                // given the author's userId and the post's tid.
                NewGPreviewBuilder.from(context)
                        .to(PublishBrowseActivity.class)
                        .setDataHaveBound(list1)
                        .setCurrentIndex(position1)
                        .setHaveButton(true)
                        .setUserId(list.get(position).userId)
                        .setTrendId(list.get(position).tid)
                        .setType(NewGPreviewBuilder.IndicatorType.Dot)
                        .start();
            }
        });
    }


    /*
  计算每一个view的坐标
  @param firstShowPos 界面第一个view对应的position
   */
    private void computeBoundsBackward(int firstShowPos, ArrayList<ThumbViewInfo> list, GridView mRecyclerView) {
        // Grid child k holds entry firstShowPos + k, so entry i maps to child i - firstShowPos.
        // With firstShowPos 0 and three images, entries 0, 1 and 2 take the bounds of children 0,
        // 1 and 2. Entries before firstShowPos get no bounds, and an entry whose child is absent
        // gets an empty Rect.
        if (list != null && list.size() > 0) {
            for (int i = firstShowPos; i < list.size(); i++) {
                View itemView = mRecyclerView.getChildAt(i - firstShowPos);
                Rect bounds = new Rect();
                if (itemView != null) {
                    ImageView thumbView = (ImageView) itemView.findViewById(R.id.Image);
                    thumbView.getGlobalVisibleRect(bounds);
                }
                list.get(i).setBounds(bounds);
            }
        }
    }

    /**
     * Sizes a view from a "{w,h}" string. flag 50 gives a fixed 125 by 126 dp; any other flag fits
     * the image to a 220dp box and a 90dp minimum side, also using maxWidth.
     */
    private void setImageWidthHeight(String strSize, View image, int flag, int maxWidth) {
        // 220dp is both the default size when strSize cannot be parsed and the largest side
        // allowed.
        int max_bitmapSize = DensityUtil.dip2px(DBApplication.getInstance(), 220);
        int width = max_bitmapSize;
        int height = max_bitmapSize;
        if (strSize != null && strSize.length() > 0) {
            String[] sizes = strSize.split(",");
            // Only a string with exactly one comma is parsed; the first part drops its leading
            // brace and the second its trailing brace, so "{320,480}" gives 320 and 480.
            if (sizes != null && sizes.length == 2) {
                String size0 = sizes[0].toString();
                if (size0 != null && size0.length() > 0) {
                    width = Integer.parseInt(size0.substring(1).trim());
                }
                String size1 = sizes[1].toString();
                if (size1 != null && size1.length() > 0) {
                    height = Integer.parseInt(size1.substring(0, size1.length() - 1).trim());
                }
            }
        }
        LinearLayout.LayoutParams ivParm = (LinearLayout.LayoutParams) image.getLayoutParams();
        if (flag == 50) {
            ivParm.width = DensityUtil.dip2px(DBApplication.getInstance(), 125);
            ivParm.height = DensityUtil.dip2px(DBApplication.getInstance(), 126);
        } else {

            // The larger of the two ratios to 220dp decides the scale, so the longer side ends at
            // 220dp. Assuming 220dp converts to 660 px, 1320 by 660 becomes 660 by 330.
            float rateW = (float) width / max_bitmapSize;
            float rateH = (float) height / max_bitmapSize;
            float rate = (rateW > rateH) ? rateW : rateH;
            if (rate >= 1f) {
                ivParm.width = (int) (width / rate);
                ivParm.height = (int) (height / rate);
                // A result narrower than maxWidth whose height is below 220dp gets a taller height
                // scaled by maxWidth over its width, capped at 220dp, while its width stays as it
                // is. Otherwise the width is raised to maxWidth.
                if (ivParm.width < maxWidth) {
                    if (ivParm.height < max_bitmapSize) {
                        ivParm.height = (int) ((float) maxWidth / ivParm.width * (float) ivParm.height);
                        if (ivParm.height > max_bitmapSize) {
                            ivParm.height = max_bitmapSize;
                        }
                    } else {
                        ivParm.width = maxWidth;
                    }
                }
            } else {
                // Images smaller than 220dp keep their size when both sides are at least 90dp;
                // otherwise the short side is raised to 90dp and the other scaled to match.
                // Assuming 90dp converts to 270 px, 200 by 400 becomes 270 by 540.
                int min_width = DensityUtil.dip2px(DBApplication.getInstance(), 90);
                if (width >= min_width && height >= min_width) {
                    ivParm.width = width;
                    ivParm.height = height;
                } else if (width < min_width) {//如果宽度小于最小宽度，那么将宽度设为最小宽度，高度做等比缩小
                    ivParm.width = min_width;
                    ivParm.height = (int) ((float) min_width * height / width);
                    if (ivParm.height < min_width) {
                        ivParm.height = min_width;
                        ivParm.width = (int) ((float) min_width * width / height);
                    }
                } else if (height < min_width) {//如果高度小于最小高度，那么将高度设为最小高度，宽度做等比缩小
                    ivParm.height = min_width;
                    ivParm.width = (int) ((float) min_width * width / height);
                    if (ivParm.width < min_width) {
                        ivParm.width = min_width;
                        ivParm.height = (int) ((float) min_width * height / width);
                    }
                }
            }
        }
        image.setLayoutParams(ivParm);
    }

    /**
     * Sizes the single-image grid from a "{w,h}" string by bucketing its height-to-width ratio.
     * Parsing matches setImageWidthHeight, and an unparsed string keeps 220 by 220 dp.
     */
    private void setOneImageSize(String strSize, View image, int flag) {


        int width = DensityUtil.dip2px(DBApplication.getInstance(), 220);
        int height = DensityUtil.dip2px(DBApplication.getInstance(), 220);
        int default_width = DensityUtil.dip2px(DBApplication.getInstance(), 220);
        int default_height = DensityUtil.dip2px(DBApplication.getInstance(), 220);
        int short_side = DensityUtil.dip2px(DBApplication.getInstance(), 110);
        // A ratio of 2 or more counts as very tall and below 0.5 as very wide; those two buckets
        // use the 110dp short side.
        float default_imageHeight_ratio = 2;
        float default_imageWidth_ratio = 0.5f;


        if (strSize != null && strSize.length() > 0) {
            String[] sizes = strSize.split(",");
            if (sizes != null && sizes.length == 2) {
                String size0 = sizes[0].toString();
                if (size0 != null && size0.length() > 0) {
                    width = Integer.parseInt(size0.substring(1).trim());
                }
                String size1 = sizes[1].toString();
                if (size1 != null && size1.length() > 0) {
                    height = Integer.parseInt(size1.substring(0, size1.length() - 1).trim());
                }
            }
        }
        LinearLayout.LayoutParams ivParm = (LinearLayout.LayoutParams) image.getLayoutParams();
        if (flag == 50) {
            ivParm.width = DensityUtil.dip2px(DBApplication.getInstance(), 125);
            ivParm.height = DensityUtil.dip2px(DBApplication.getInstance(), 126);
        } else {
            // With height over width as the ratio: 2 or more gives 110 by 220 dp; 1 up to 2 fixes
            // the height at 220dp and scales the width; 0.5 up to 1 fixes the width at 220dp and
            // scales the height; below 0.5 gives 220 by 110 dp. For "{320,480}" the ratio is 1.5,
            // so the height is 220dp and the width is two thirds of that.
            float image_height_rate = ((float) height / width);

            if (image_height_rate >= default_imageHeight_ratio) {
                ivParm.width = short_side;
                ivParm.height = default_height;
            } else if (image_height_rate >= 1 && image_height_rate < default_imageHeight_ratio) {
                ivParm.height = default_height;
                ivParm.width = (int) (width * ((float) default_height / height));
            } else if (image_height_rate >= default_imageWidth_ratio && image_height_rate < 1) {
                ivParm.height = (int) (height * ((float) default_width / width));
                ivParm.width = default_width;
            } else if (image_height_rate < default_imageWidth_ratio) {
                ivParm.height = short_side;
                ivParm.width = default_width;
            }
        }
        image.setLayoutParams(ivParm);
    }

    /**
     * Holds the child views of one inflated row so later binds of that row skip findViewById.
     */
    public class ViewHolder {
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
        TextView dy_info;
        TextView look_all_txt;
        LinearLayout flag_root_view;
        LinearLayout image_area;
        MyGridView three_style_images;
        LinearLayout video_area;
        RelativeLayout video_image_layout;
        ImageView video_image;
        LinearLayout comment_layout;
        TextView comment_num;
        LinearLayout like_layout;
        ImageView like;
        TextView like_num;
        LinearLayout share_layout;
        LinearLayout remove_layout;
        ImageView remove;
        LinearLayout bottom_layout;
        LinearLayout report_layout;

    }

    /**
     * Receives every tap from this adapter; type is one of the codes sent in addClickEvent and
     * position is the row index in the list.
     */
    public interface DynamicClickEvent {
        /**
         * value is null in every call made by this adapter.
         */
        void onClick(int type, int position, String value);
    }
}
