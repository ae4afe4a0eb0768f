/*
 * Builds the tiles of a draggable upload grid from a list of UploadImageBean that is shared with
 * the caller by reference, so addItem, exchange and remove change the caller's list too. getView
 * sizes each tile to a quarter of the screen width, picks the add, close, cover, status and video
 * overlays from the bean and the two visibility flags, and loads the thumbnail with Glide.
 * addItem, exchange, setRemove and remove refresh the grid, while setSelectedItem and setListData
 * only change state and leave the refresh to the owner. Add and close taps go back to the
 * PhotoAdapterClick owner with the tapped position.
 */
package com.zaldavo.priveria.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.danmuview.DimensionUtil;
import com.zaldavo.priveria.data.UploadImageBean;
import com.zaldavo.priveria.utils.DensityUtil;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.view.CirclePercentView;

import java.util.List;

public class SubScribeDragViewAdapter extends BaseAdapter {

    //可以拖动的列表
    public List<UploadImageBean> subscribeList;

    private Context context;

    /**
     * Set through setShowDropItem; while true, getView skips the one-time re-enable of the tile at
     * the drop index.
     */
    private boolean isItemShow = false;
    /**
     * Raised by exchange and cleared by getView once it binds the row at holdPosition.
     */
    private boolean isChanged = false;
    /**
     * Separate from isVisiable: when false, getView enables the last tile. Changed only through
     * setVisible.
     */
    boolean isVisible = true;

    /**
     * Index picked by setRemove for the next remove(); -1 means no removal is pending.
     */
    public int mRemovePosition = -1;
    /**
     * Set by addItem, exchange and remove and never cleared in this adapter, so the owner can read
     * whether the content or order was edited.
     */
    public boolean haveChanged = false;
    /**
     * Constructor flag: when true, position 0 gets the cover label (with two or more items) and no
     * close button, and status overlays may show; when false, status overlays are hidden on every
     * tile.
     */
    private boolean isVisiable = true;

    /**
     * Keeps the given list reference rather than a copy, so later edits here are visible to the
     * caller.
     */
    public SubScribeDragViewAdapter(Context context, List<UploadImageBean> subscribeList, PhotoAdapterClick photoAdapterClick, boolean isVisiable) {
        this.context = context;
        this.subscribeList = subscribeList;
        this.photoAdapterClick = photoAdapterClick;
        this.isVisiable = isVisiable;
    }

    @Override
    public int getCount() {
        return subscribeList == null ? 0 : subscribeList.size();
    }

    @Override
    public UploadImageBean getItem(int i) {

        // A null or empty list yields null; any other out-of-range index still throws from
        // List.get.
        if (subscribeList == null || subscribeList.size() == 0)
            return null;

        return subscribeList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids shift after exchange or remove.
        return i;
    }

    /**
     * These row views are fields rewritten on every getView call, so afterwards they point at the
     * most recently built row; the callbacks below capture final locals instead.
     */
    private RelativeLayout rlUploadImageItem;
    private ImageView ivUploadImageItem;
    private ImageView ivUploadImageClose;
    private TextView tvUploadImageCover;
    private ImageView ivUploadImageAdd;
    private ImageView ivUploadImageVideo;
    private CirclePercentView cvUploadImageItem;
    private ImageView ivUploadItemStatus;
    public UploadImageBean preUploadImageBean;    //装上次的对象
    /**
     * Tile edge in pixels, computed on the first getView and then reused.
     */
    private int itemWidth;

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A new row is inflated on every call; the recycled view passed in is not reused.
        view = LayoutInflater.from(context).inflate(R.layout.upload_image_item, null);
        rlUploadImageItem = (RelativeLayout) view.findViewById(R.id.rl_upload_image_item);
        ivUploadImageItem = (ImageView) view.findViewById(R.id.iv_upload_image_item);
        ivUploadImageClose = (ImageView) view.findViewById(R.id.iv_upload_image_close);
        tvUploadImageCover = (TextView) view.findViewById(R.id.tv_upload_image_cover);
        ivUploadImageAdd = (ImageView) view.findViewById(R.id.iv_upload_image_add);
        cvUploadImageItem = (CirclePercentView) view.findViewById(R.id.cv_upload_image_item);
        ivUploadItemStatus = (ImageView) view.findViewById(R.id.iv_upload_item_status);
        ivUploadImageVideo = (ImageView) view.findViewById(R.id.iv_upload_image_video);
        if (itemWidth == 0) {
            // Four columns across the screen minus 5dp; e.g. a 1080px screen at density 3 gives
            // (1080 - 15) / 4 = 266px.
            itemWidth = (StaticConstantClass.screenWidth - DimensionUtil.dpToPx(context, 5)) / 4;
        }

        // Makes the tile square; for video beans setImageWidthHeight overrides this size below.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlUploadImageItem.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemWidth;

        rlUploadImageItem.setLayoutParams(layoutParams);

        // Captured by the click listeners so each row reports its own index.
        final int position = i;
        if (null != subscribeList && subscribeList.size() > i) {
            UploadImageBean bean = getItem(position);
            // Only type 2 beans with a non-blank size string count as video: the tile takes the
            // media's proportions and the video badge is shown.
            if (bean != null && bean.getSize() != null && bean.getSize().trim().length() > 0 && bean.getType() == 2) {
                setImageWidthHeight(bean.getSize(), rlUploadImageItem);

                if (ivUploadImageVideo != null) {
                    ivUploadImageVideo.setVisibility(View.VISIBLE);
                }
            } else {
                if (ivUploadImageVideo != null) {
                    ivUploadImageVideo.setVisibility(View.GONE);
                }
            }

            // After an exchange, the tile at the drop index is enabled once and the flag cleared,
            // unless setShowDropItem(true) is in effect; the add/non-add branch below sets the
            // enabled state again.
            if (isChanged && (i == holdPosition) && !isItemShow) {

                rlUploadImageItem.setEnabled(true);
                isChanged = false;
            }
            if (!isVisible && (position == subscribeList.size() - 1)) {
                rlUploadImageItem.setEnabled(true);
            }
            // A selected bean marks its tile selected and becomes preUploadImageBean, which
            // setSelectedItem deselects when another path is picked.
            if (bean.isSelected()) {
                rlUploadImageItem.setSelected(true);
                preUploadImageBean = bean;
            }

            // The cover label appears only on the first tile, only with at least two items and
            // only while isVisiable is true.
            if (position == 0 && subscribeList.size() > 1 && isVisiable) {
                tvUploadImageCover.setVisibility(View.VISIBLE);

            } else {
                tvUploadImageCover.setVisibility(View.GONE);
            }

            // The add tile shows only the add icon, with no close button or status, and its
            // container is disabled.
            if (bean.isAdd()) {
                ivUploadImageClose.setVisibility(View.GONE);
                ivUploadImageAdd.setVisibility(View.VISIBLE);
                ivUploadItemStatus.setVisibility(View.GONE);
                rlUploadImageItem.setEnabled(false);
            } else {
                rlUploadImageItem.setEnabled(true);
                // With isVisiable true, the first tile has no close button.
                if (position == 0 && isVisiable) {
                    ivUploadImageClose.setVisibility(View.GONE);
                } else {

                    ivUploadImageClose.setVisibility(View.VISIBLE);
                }
                ivUploadImageAdd.setVisibility(View.GONE);
                // Status 3 shows the progress circle at a fixed 35 percent; 0 shows the waiting
                // icon, 2 the error icon, and any other value shows neither.
                if (bean.getStatus() == 3) {
                    ivUploadItemStatus.setVisibility(View.GONE);
                    cvUploadImageItem.setVisibility(View.VISIBLE);
                    cvUploadImageItem.setPercent(35);
                } else {
                    if (bean.getStatus() == 0) {
                        cvUploadImageItem.setVisibility(View.GONE);
                        ivUploadItemStatus.setVisibility(View.VISIBLE);
                        ivUploadItemStatus.setImageResource(R.drawable.upload_image_wait_upload);
                    } else if (bean.getStatus() == 2) {
                        cvUploadImageItem.setVisibility(View.GONE);
                        ivUploadItemStatus.setVisibility(View.VISIBLE);
                        ivUploadItemStatus.setImageResource(R.drawable.chat_upload_err);

                    } else {
                        cvUploadImageItem.setVisibility(View.GONE);
                        ivUploadItemStatus.setVisibility(View.GONE);
                    }
                }

                // Overrides the status branch above: with isVisiable false no status overlay is
                // shown.
                if (!isVisiable) {
                    cvUploadImageItem.setVisibility(View.GONE);
                    ivUploadItemStatus.setVisibility(View.GONE);
                }


                // Final copies let the Glide callbacks reach this row's views even after the
                // fields point at a later row.
                final CirclePercentView rowCircleView = cvUploadImageItem;
                final ImageView rowImageView = ivUploadImageItem;
                // Paths containing .gif cache the source data on disk; in both branches the
                // progress circle is hidden when loading ends, whether it succeeded or failed.
                if (bean.getPath().contains(".gif")) {
                    Glide.with(DBApplication.getInstance()).load(bean.getPath()).diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {

                            rowCircleView.setVisibility(View.GONE);
                            // Returning false lets Glide continue with its normal error handling
                            // for the target.
                            return false;
                        }


                        @Override
                        public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                            rowCircleView.setVisibility(View.GONE);

                            return false;
                        }
                    }).into(ivUploadImageItem);
                } else {
                    Glide.with(DBApplication.getInstance()).load(bean.getPath()).listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                            rowCircleView.setVisibility(View.GONE);

                            return false;
                        }


                        @Override
                        public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                            rowCircleView.setVisibility(View.GONE);
                            // The drawable is set directly here, and returning false also lets
                            // Glide set it on the target.
                            rowImageView.setImageDrawable(glideDrawable);

                            return false;
                        }
                    }).into(ivUploadImageItem);
                }
            }

        }

        // Taps reach the owner only if a PhotoAdapterClick was given, along with the position
        // captured above.
        ivUploadImageAdd.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                if (photoAdapterClick != null && position >= 0)
                    photoAdapterClick.onAddClick(position);
            }
        });
        ivUploadImageClose.setOnClickListener(new NoDoubleClickListener() {

            @Override
            protected void onNoDoubleClick(View view) {
                if (photoAdapterClick != null && position >= 0)
                    photoAdapterClick.onDelClick(position);
            }
        });
        return view;
    }


    /**
     * Owner callbacks set in the constructor; getView calls onAddClick and onDelClick with the
     * tile's position.
     */
    public PhotoAdapterClick photoAdapterClick;

    public interface PhotoAdapterClick {
        void onAddClick(int position);

        void onDelClick(int position);

        void onUpdateClick(int position);
    }


    /**
     * Appends to the shared list, so the caller's list grows too, then refreshes the grid.
     */
    public void addItem(UploadImageBean bean) {
        subscribeList.add(bean);

        haveChanged = true;
        notifyDataSetChanged();
    }


    /**
     * Drop index of the last exchange, which getView reads to re-enable that tile.
     */
    private int holdPosition;

    /**
     * Moves the dragged bean to the drop index and shifts the rest. E.g. [A,B,C,D], drag 1, drop
     * 3: add at 4 gives [A,B,C,D,B], then remove(1) gives [A,C,D,B]. Drag 3, drop 1: add at 1
     * gives [A,D,B,C,D], then remove(4) gives [A,D,B,C]. A negative drag index is ignored, and any
     * exception is swallowed without a refresh.
     */
    public void exchange(int dragPostion, int dropPostion) {
        if (dragPostion >= 0) {
            try {
                holdPosition = dropPostion;
                UploadImageBean dragItem = getItem(dragPostion);
                if (dragPostion < dropPostion) {
                    // Moving forward, the insert goes one past the drop index because removing the
                    // earlier original then shifts it back onto the drop index.
                    subscribeList.add(holdPosition + 1, dragItem);
                    subscribeList.remove(dragPostion);
                } else {
                    subscribeList.add(holdPosition, dragItem);
                    // Moving backward, the insert pushed the original up by one, hence the +1.
                    subscribeList.remove(dragPostion + 1);
                }

                Log.e("交换位置的", "前：" + dragPostion + "后：" + dropPostion);

                isChanged = true;
                haveChanged = true;
                notifyDataSetChanged();
            } catch (Exception e) {
            }

        }
    }

    public List<UploadImageBean> getChannnelLst() {
        return subscribeList;
    }

    /**
     * First step of a deletion: it only records the index and refreshes, and remove() must follow.
     */
    public void setRemove(int position) {
        mRemovePosition = position;
        notifyDataSetChanged();
    }

    /**
     * Deletes the index chosen by setRemove; without a pending index it passes -1 to List.remove,
     * which throws IndexOutOfBoundsException.
     */
    public void remove() {

        subscribeList.remove(mRemovePosition);
        mRemovePosition = -1;
        haveChanged = true;
        notifyDataSetChanged();

    }

    /**
     * Swaps the list reference without refreshing, so the caller must call notifyDataSetChanged.
     */
    public void setListData(List<UploadImageBean> subscribeList) {
        this.subscribeList = subscribeList;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public void setShowDropItem(boolean show) {
        isItemShow = show;
    }

    /**
     * Marks the first bean whose path equals filePath as selected and unselects the bean
     * remembered from the last bind. preUploadImageBean itself changes only when getView binds the
     * newly selected bean, and no refresh happens here. A null filePath or no match changes
     * nothing.
     */
    public void setSelectedItem(String filePath) {
        if (subscribeList != null) {
            int position = -1;
            for (int k = 0; k < subscribeList.size(); k++) {
                if (filePath != null && filePath.equals(subscribeList.get(k).getPath())) {
                    position = k;
                    break;
                }
            }
            if (position != -1) {

                UploadImageBean thisBean = subscribeList.get(position);
                thisBean.setSelected(true);
                if (preUploadImageBean != null && preUploadImageBean != thisBean) {
                    preUploadImageBean.setSelected(false);
                }

            }
        }

    }

    // size has the form "[width,height]"
    private void setImageWidthHeight(String size, View tv_info_image) {
        // Sizes larger than a 222dp square are shrunk to fit it with the ratio kept; smaller ones
        // keep their size if both sides reach 90dp, and otherwise are scaled with the ratio kept
        // so the shorter side becomes 90dp.
        int maxSize = DensityUtil.dip2px(DBApplication.getInstance(), 222);
        int defaultWidth = maxSize;
        int defaultHeight = maxSize;
        if (size != null && size.length() > 0) {
            // The substring calls drop the '[' from the width and the ']' from the height; a value
            // that does not parse throws NumberFormatException out of getView.
            String[] wh = size.split(",");
            if (wh != null && wh.length == 2) {
                String w = wh[0].toString();
                if (w != null && w.length() > 0)
                    defaultWidth = Integer.parseInt(w.substring(1).trim());
                String h = wh[1].toString();
                if (h != null && h.length() > 0)
                    defaultHeight = Integer.parseInt(h.substring(0, h.length() - 1).trim());
            }
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv_info_image.getLayoutParams();

        float scaleW = (float) defaultWidth / maxSize;
        float scaleH = (float) defaultHeight / maxSize;
        // The larger scale decides the shrink: e.g. [1080,1920] at density 3 has maxSize 666 and
        // scales 1.62 and 2.88, giving 374x666.
        float max = scaleW > scaleH ? scaleW : scaleH;
        if (max >= 1) {
            lp.width = (int) (defaultWidth / max);
            lp.height = (int) (defaultHeight / max);
        } else {
            // E.g. [60,45] at density 1 (minSize 90) first sets width 90 and height 67; since 67 <
            // 90 it then sets height 90 and width 60*90/45 = 120, giving 120x90.
            int minSize = DensityUtil.dip2px(DBApplication.getInstance(), 90);
            if (defaultWidth >= minSize && defaultHeight >= minSize) {
                lp.width = defaultWidth;
                lp.height = defaultHeight;
            } else if (defaultWidth < minSize) {
                lp.width = minSize;
                lp.height = (int) ((float) defaultHeight * minSize / defaultWidth);
                if (lp.height < minSize) {
                    lp.height = minSize;
                    lp.width = (int) ((float) defaultWidth * minSize / defaultHeight);
                }

            } else if (defaultHeight < minSize) {
                lp.height = minSize;
                lp.width = (int) ((float) defaultWidth * minSize / defaultHeight);
                if (lp.width < minSize) {
                    lp.width = minSize;
                    lp.height = (int) ((float) defaultHeight * minSize / defaultWidth);
                }
            }
        }

        tv_info_image.setLayoutParams(lp);
    }
}
