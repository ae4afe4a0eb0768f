/*
 * Shows selectable photo thumbnails, with an optional header view at adapter position 0. When the
 * header is set, getItemViewType, getItemCount and the bind method all shift the photo rows down
 * by one. The header holder wires a photo area and a video area to onViewClick(0) and
 * onViewClick(1). Each photo row shows a Glide thumbnail and a checkbox taken from the model's
 * select flag. Callbacks report list indices, while updateItemSelect takes an adapter position and
 * refreshes just the check state through the payload path.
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

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.calrilia.emotionkeyboard.model.ImagesPhotoModel;

import java.util.List;

/**
 * 图片的adapter
 *
 */
public class ImagesPhotoAdapter extends RecyclerView.Adapter<ImagesPhotoAdapter.ViewHolder> {
    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_NORMAL = 1;  //说明是不带有header和footer的
    private LayoutInflater mInflater;
    private List<ImagesPhotoModel> list;
    private PhotoAdapterClick photoAdapterClick;
    private Context context;
    /**
     * When non-null, this view fills adapter position 0 and every photo row sits one position
     * later.
     */
    private View mHeaderView;

    public ImagesPhotoAdapter(Context context, List<ImagesPhotoModel> mdata, PhotoAdapterClick photoAdapterClick) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.list = mdata;
        this.photoAdapterClick = photoAdapterClick;
    }

    public void setPhotoData(List<ImagesPhotoModel> mdata) {
        this.list = mdata;
    }

    /**
     * Reports an insert at 0 so RecyclerView moves the existing rows down by one.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public int getItemViewType(int position) {
        if(mHeaderView == null){
            return TYPE_NORMAL;
        }
        if(position == 0){
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        if(mHeaderView == null){
            // For example, 10 photos give 10 rows without a header and 11 rows with one.
            return list.size();
        }else{
            return list.size()+1;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder wraps mHeaderView itself instead of inflating a layout. The ViewHolder
        // constructor checks for that same instance to decide which ids to look up.
        if(mHeaderView != null && viewType == TYPE_HEADER){
            return new ViewHolder(mHeaderView);
        }
        return new ViewHolder(mInflater.inflate(R.layout.image_photo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position, List<Object> payloads) {
        // The list index is the adapter position minus one when the header takes position 0.
        if (getItemViewType(position) == TYPE_NORMAL) { //说明是正常的View，需要正常绑定holder
            // For example, with a header set, adapter position 3 maps to list index 2.
            final int index = mHeaderView == null ? position : position - 1;
            // A payload call, such as one from updateItemSelect, resets only the checkbox and
            // leaves the thumbnail alone.
            if (payloads.isEmpty()) {
                holder.cbPhotoItem.setChecked(list.get(index).select);
                Glide.with(context).load(list.get(index).path).thumbnail(0.1f).into(holder.ivPhotoItem);
            } else {
                holder.cbPhotoItem.setChecked(list.get(index).select);
            }

            holder.cbPhotoItem.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    ImagesPhotoModel m = list.get(index);
                    // RecyclerView runs this rebind on a later layout pass, and by then the flag
                    // below has already been flipped.
                    notifyItemChanged(position, list);
                    if (m.select) {
                        m.select = false;
                        if (photoAdapterClick != null) {
                            // The callback gets the list index, not the adapter position.
                            photoAdapterClick.onSelect(index, false);
                        }
                    } else {
                        m.select = true;
                        if (photoAdapterClick != null) {
                            photoAdapterClick.onSelect(index, true);
                        }
                    }
                }
            });

            holder.itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (photoAdapterClick != null) {
                        photoAdapterClick.onClick(index);
                    }
                }
            });
        } else if(getItemViewType(position) == TYPE_HEADER){
            //图片
            holder.rlFragmentImagePhoto.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (photoAdapterClick != null) {
                        // Both header areas share onViewClick, and the argument tells them apart:
                        // 0 is the photo area and 1 is the video area.
                        photoAdapterClick.onViewClick(0);
                    }
                }
            });
            //视频
            holder.rlFragmentImageVideo.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (photoAdapterClick != null) {
                        photoAdapterClick.onViewClick(1);
                    }
                }
            });
        }
    }

    /**
     * The caller passes an adapter position, which includes the header offset. A non-null payload
     * limits the rebind to the check state.
     */
    public void updateItemSelect(int position, List<ImagesPhotoModel> payload) {
        notifyItemChanged(position, payload);
    }

    public interface PhotoAdapterClick {
        void onSelect(int pos, boolean isSelect);

        void onClick(int pos);

        void onViewClick(int pos);
    }

    /**
     * Only the views for its own kind are looked up; the other kind's fields stay null.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPhotoItem;
        CheckBox cbPhotoItem;
        RelativeLayout rlFragmentImagePhoto, rlFragmentImageVideo;

        public ViewHolder(View itemView) {
            super(itemView);
            if (itemView == mHeaderView) {
                rlFragmentImagePhoto = (RelativeLayout) itemView.findViewById(R.id.rl_fragment_image_photo);
                rlFragmentImageVideo = (RelativeLayout) itemView.findViewById(R.id.rl_fragment_image_video);
            } else {
                ivPhotoItem = (ImageView) itemView.findViewById(R.id.iv_photo_item);
                cbPhotoItem = (CheckBox) itemView.findViewById(R.id.cb_photo_item);
            }
        }
    }

    /**
     * Returns null for a null or empty id. Otherwise it parses the id as a long, which throws
     * NumberFormatException if it is not numeric, and fetches the MINI_KIND MediaStore thumbnail.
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
}
