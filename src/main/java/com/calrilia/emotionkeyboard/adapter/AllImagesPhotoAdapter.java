/*
 * Shows local photos and videos from a list of ImagesPhotoModel as square RecyclerView cells,
 * loading each picture through Glide and showing a duration label on videos (type 1). The first
 * ViewHolder computes one cell width from the screen width, and every cell uses it. A running
 * selection count is set by the caller and changed by checkbox taps; when isHaveVideo is set, it
 * decides whether video cells get an overlay. An empty payload does a full bind, while a non-empty
 * payload refreshes only the check box and the overlay. Checkbox taps flip the model's flag,
 * report to PhotoAdapterClick and request these refreshes.
 */
package com.calrilia.emotionkeyboard.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.danmuview.DimensionUtil;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.calrilia.emotionkeyboard.model.ImagesPhotoModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 所有图片的adapter
 *
 */
public class AllImagesPhotoAdapter extends RecyclerView.Adapter<AllImagesPhotoAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<ImagesPhotoModel> list;
    private PhotoAdapterClick photoAdapterClick;
    private Context context;
    /**
     * Cell side in pixels; 0 means not yet computed, and the first ViewHolder built fills it in.
     */
    private int itemWidth = 0;
    /**
     * Number of selected items, kept in step by the checkbox listener; any value above 0 puts the
     * overlay on video cells.
     */
    private int iSelectCount = 0;
    private boolean isHaveVideo = false;
    private boolean isPublishAll = true;

    public AllImagesPhotoAdapter(Context context, List<ImagesPhotoModel> mdata, PhotoAdapterClick photoAdapterClick, int iSelectCount, boolean isHaveVideo, boolean isPublishAll) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.list = mdata;
        this.photoAdapterClick = photoAdapterClick;
        this.iSelectCount = iSelectCount;
        this.isHaveVideo = isHaveVideo;
        this.isPublishAll = isPublishAll;
    }

    /**
     * No notify call is made here, so the grid only redraws once the caller notifies the adapter.
     */
    public void setPhotoData(List<ImagesPhotoModel> mdata, int iSelectCount) {
        this.list = mdata;
        this.iSelectCount = iSelectCount;
    }

    @Override
    public int getItemCount() {
        if (list == null)
            return 0;
        return list.size();
    }

    /**
     * Left empty because the payload overload below is overridden, and RecyclerView binds through
     * that one.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
    }

    @Override
    public AllImagesPhotoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AllImagesPhotoAdapter.ViewHolder(mInflater.inflate(R.layout.all_image_photo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            holder.ivAllPhotoItem.setMaxWidth(itemWidth);
            holder.ivAllPhotoItem.setMinimumWidth(itemWidth);
            holder.ivAllPhotoItem.setMaxHeight(itemWidth);
            holder.ivAllPhotoItem.setMinimumHeight(itemWidth);
            // Forces the cell to itemWidth by itemWidth. For example, a 1080 px screen with 5 dp
            // equal to 15 px gives (1080 - 15) / 4 = 266 px after integer division.
            holder.rlAllSelectItem.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemWidth));
            holder.cbAllPhotoItem.setChecked(list.get(position).select);
            // For a video the checkbox is hidden, so videos cannot be checked from the grid; the
            // video icon and duration are shown instead.
            if (list.get(position).type == 1) {
                holder.ivSelectVideo.setVisibility(View.VISIBLE);
                holder.cbAllPhotoItem.setVisibility(View.GONE);
                holder.tvSelectTime.setVisibility(View.VISIBLE);
                holder.tvSelectTime.setText(getTimeFromMillisecond(list.get(position).duration));
            } else {
                holder.ivSelectVideo.setVisibility(View.GONE);
                holder.cbAllPhotoItem.setVisibility(View.VISIBLE);
                holder.tvSelectTime.setVisibility(View.GONE);
            }
            if (isHaveVideo) {
                // The overlay appears on a video only when something is selected or isPublishAll
                // is false. For example, with isPublishAll true, a count of 0 gives no overlay and
                // a count of 1 does.
                if (list.get(position).type == 1 && (iSelectCount > 0 || !isPublishAll)) {
                    holder.tvSelectVideoBg.setVisibility(View.VISIBLE);
                } else {
                    holder.tvSelectVideoBg.setVisibility(View.GONE);
                }
            } else {
                holder.tvSelectVideoBg.setVisibility(View.GONE);
            }

            // Any path containing ".gif" gets DiskCacheStrategy.SOURCE, so Glide caches the
            // original bytes, while other files keep Glide's default. thumbnail(0.1f) shows a
            // tenth-size preview while the full image loads.
            if (list.get(position).path.contains(".gif")) {
                Glide.with(context).load(list.get(position).path).thumbnail(0.1f).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.ivAllPhotoItem);
            } else {
                Glide.with(context).load(list.get(position).path).thumbnail(0.1f).into(holder.ivAllPhotoItem);
            }
        } else {
            // The partial path sets only the check state and the overlay, so the image is not
            // loaded again.
            holder.cbAllPhotoItem.setChecked(list.get(position).select);
            if (isHaveVideo) {
                if (list.get(position).type == 1 && (iSelectCount > 0 || !isPublishAll)) {
                    holder.tvSelectVideoBg.setVisibility(View.VISIBLE);
                } else {
                    holder.tvSelectVideoBg.setVisibility(View.GONE);
                }
            } else {
                holder.tvSelectVideoBg.setVisibility(View.GONE);
            }
        }

        // Listeners are set again on every bind, so a recycled holder always replaces the listener
        // it carried before.
        holder.cbAllPhotoItem.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ImagesPhotoModel model = list.get(position);
                if (model.select) {
                    model.select = false;
                    if (photoAdapterClick != null) {
                        photoAdapterClick.onSelect(position, false);
                    }
                    iSelectCount--;
                } else {
                    model.select = true;
                    if (photoAdapterClick != null) {
                        photoAdapterClick.onSelect(position, true);
                    }
                    iSelectCount++;
                }
                // The video rows are rebound only on the step to exactly 1 (first selection) or
                // back to 0 with isPublishAll set. Those calls carry no payload, so each video row
                // takes the full bind path and picks up the new overlay. A count going from 2 to 3
                // leaves the video rows alone.
                if (isHaveVideo) {
                    if (iSelectCount == 1) {
                        for (int i = 0; i < list.size(); i++) {
                            ImagesPhotoModel m = list.get(i);
                            if (m != null && m.type == 1) {
                                m.isVideoSelect = false;
                                notifyItemChanged(i);
                            }
                        }
                    } else if (iSelectCount == 0 && isPublishAll) {
                        for (int i = 0; i < list.size(); i++) {
                            ImagesPhotoModel m = list.get(i);
                            if (m != null && m.type == 1) {
                                m.isVideoSelect = true;
                                notifyItemChanged(i);
                            }
                        }
                    }
                }
                // The non-null payload sends this row down the partial path, which refreshes only
                // the checkbox and the overlay.
                notifyItemChanged(position, list);
            }
        });

        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (photoAdapterClick != null) {
                    photoAdapterClick.onClick(position);
                }
            }
        });
    }

    public interface PhotoAdapterClick {
        void onSelect(int pos, boolean isSelect);

        void onClick(int pos);
    }

    /**
     * Inner (non-static) class, so it can read and fill in the adapter's itemWidth and context.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAllPhotoItem, ivSelectVideo;
        CheckBox cbAllPhotoItem;
        TextView tvSelectTime, tvSelectVideoBg;
        RelativeLayout rlAllSelectItem;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAllPhotoItem = (ImageView) itemView.findViewById(R.id.iv_all_photo_item);
            cbAllPhotoItem = (CheckBox) itemView.findViewById(R.id.cb_all_photo_item);
            ivSelectVideo = (ImageView) itemView.findViewById(R.id.iv_select_video);
            tvSelectTime = (TextView) itemView.findViewById(R.id.tv_select_time);
            rlAllSelectItem = (RelativeLayout) itemView.findViewById(R.id.rl_all_select_item);
            tvSelectVideoBg = (TextView) itemView.findViewById(R.id.tv_select_video_bg);
            if (itemWidth == 0) {
                itemWidth = (StaticConstantClass.screenWidth - DimensionUtil.dpToPx(context, 5)) / 4;
            }
        }
    }

    /**
     * Parses the id as a long and asks MediaStore for the MINI_KIND thumbnail through the
     * application's ContentResolver. A null or empty id returns null, and a non-numeric id throws
     * NumberFormatException.
     */
    public static Bitmap getThumbnailsFromImageId(String strId) {
        if (strId != null && !strId.equals("")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false; //颜色不被抖动
            options.inPreferredConfig = Bitmap.Config.ARGB_8888; //专用于保存高质量，高色彩的图像
            long id = Long.parseLong(strId);
            return MediaStore.Images.Thumbnails.getThumbnail(DBApplication.getInstance().getContentResolver(), id, MediaStore.Images.Thumbnails.MINI_KIND, options); //获取缩略图
        }
        return null;
    }

    //传入毫秒值
    public static String getTimeFromMillisecond(Long time) {
        // Durations of one hour or more use HH:mm:ss, and shorter ones use mm:ss. UTC keeps the
        // local offset out of the raw milliseconds. For example, 65000 gives "01:05" and 3725000
        // gives "01:02:05". HH wraps after 24 hours, so 90000000 ms gives "01:00:00". A null
        // argument throws NullPointerException when it is unboxed.
        if (time >= 3600000) {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.format(new Date(time));
        } else {
            if (time == 0) {
                return "00:00";
            } else {
                SimpleDateFormat format = new SimpleDateFormat("mm:ss");
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                return format.format(new Date(time));
            }
        }
    }
}
