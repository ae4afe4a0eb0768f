/*
 * Binds task rows in a RecyclerView. Each row loads its icon as a bitmap with Glide and sizes it
 * to 33dp wide while keeping the bitmap's ratio. It shows the award text and a status text, both
 * coloured by status code, and can show a right-hand piece on every row but the last. Each holder
 * keeps its Glide target so that a rebind can cancel the earlier load. A row tap reaches the
 * NewMyTaskAdapter.NewTaskAdapterClick callback with the task's tid, but only while the status is
 * 1.
 */
package com.zaldavo.priveria.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.danmuview.DimensionUtil;
import com.zaldavo.priveria.data.TaskRecylerBean;
import com.zaldavo.priveria.utils.NoDoubleClickListener;

import java.util.List;

public class TaskRecylerViewAdapter extends RecyclerView.Adapter<TaskRecylerViewAdapter.ViewHolder> {

    private Context context;
    private List<TaskRecylerBean> list;
    /**
     * When true, rlRecylerviewRight is shown on every row except the last.
     */
    private boolean isShowRight;
    /**
     * Receives row taps; it is called without a null check, so it must be non-null once a status-1
     * row is tapped.
     */
    NewMyTaskAdapter.NewTaskAdapterClick mRecyclerItemClickListener;

    public TaskRecylerViewAdapter(Context context, List<TaskRecylerBean> list, boolean isShowRight, NewMyTaskAdapter.NewTaskAdapterClick recyclerItemClickListener) {
        this.context = context;
        this.list = list;
        this.isShowRight = isShowRight;
        mRecyclerItemClickListener = recyclerItemClickListener;
    }

    @Override
    public int getItemCount() {
        if (list==null){
            return 0;
        }else {
            return list.size();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the item's layout params apply; the
        // views are looked up once here and kept in the holder.
        View inflate = LayoutInflater.from(context).inflate(R.layout.task_recylerview_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(inflate);
        viewHolder.ivTaskRecylerviewItem = (ImageView) inflate.findViewById(R.id.iv_task_recylerview_item);
        viewHolder.tvTaskRecylerviewItemContent = (TextView) inflate.findViewById(R.id.tv_task_recylerview_item_content);
        viewHolder.tvTaskRecylerviewItemState = (TextView) inflate.findViewById(R.id.tv_task_recylerview_item_state);
        viewHolder.rlRecylerviewRight = (RelativeLayout) inflate.findViewById(R.id.rl_recylerview_right);
        viewHolder.rlTaskRecylerviewItem = (RelativeLayout) inflate.findViewById(R.id.rl_task_recylerview_item);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        if (list!=null&&list.size()>0){
            // A recycled holder may still have a load pending for its previous row; clearing that
            // load and the drawable keeps the old bitmap off this row.
            if (viewHolder.imgTarget != null) {
                viewHolder.ivTaskRecylerviewItem.setImageDrawable(null);
                Glide.clear(viewHolder.imgTarget);
            }
            // The new target is stored so that the next rebind of this holder can clear it.
            viewHolder.imgTarget = Glide.with(DBApplication.getInstance()).load(list.get(position).getImg())
                    .asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (resource!=null){
                        if (resource.getWidth()>0&&resource.getHeight()>0){
                            viewHolder.ivTaskRecylerviewItem.setImageBitmap(resource);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.ivTaskRecylerviewItem.getLayoutParams();
                            // The height keeps the bitmap's ratio at a 33dp width; e.g. at density
                            // 3 (99px) a 200x100 bitmap gets 99*100/200 = 49px. Zero-sized bitmaps
                            // are skipped above, so there is no division by zero.
                            layoutParams.height = (DimensionUtil.dpToPx(context, 33)*resource.getHeight())/resource.getWidth();
                            layoutParams.width = DimensionUtil.dpToPx(context, 33);
                            viewHolder.ivTaskRecylerviewItem.setLayoutParams(layoutParams);
                        }
                    }
                }
            });
            viewHolder.tvTaskRecylerviewItemContent.setText(list.get(position).getAward_info());
            // Status 1 gives white content text, status 2 greys the state text as well, and 0
            // shares the same scheme as every other code.
            switch ((int)list.get(position).getStatus()){
                case  0:
                    viewHolder.tvTaskRecylerviewItemState.setTextColor(Color.parseColor("#FF9600"));
                    viewHolder.tvTaskRecylerviewItemContent.setTextColor(Color.parseColor("#788296"));
                    break;
                case  1:
                    viewHolder.tvTaskRecylerviewItemState.setTextColor(Color.parseColor("#FF9600"));
                    viewHolder.tvTaskRecylerviewItemContent.setTextColor(Color.parseColor("#FFFFFF"));
                    break;
                case  2:
                    viewHolder.tvTaskRecylerviewItemState.setTextColor(Color.parseColor("#788296"));
                    viewHolder.tvTaskRecylerviewItemContent.setTextColor(Color.parseColor("#788296"));
                    break;
                default:
                    viewHolder.tvTaskRecylerviewItemState.setTextColor(Color.parseColor("#FF9600"));
                    viewHolder.tvTaskRecylerviewItemContent.setTextColor(Color.parseColor("#788296"));
                    break;
            }
            // String concatenation turns the value into text, so a null status_info shows as
            // "null" instead of throwing.
            viewHolder.tvTaskRecylerviewItemState.setText(""+list.get(position).getStatus_info());
            if (isShowRight&&position<list.size()-1){
                viewHolder.rlRecylerviewRight.setVisibility(View.VISIBLE);
            }else {
                viewHolder.rlRecylerviewRight.setVisibility(View.GONE);
            }
            viewHolder.rlTaskRecylerviewItem.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    // The status is read from the list at tap time, and rows with any status other
                    // than 1 ignore taps.
                    if (list.get(position).getStatus() != 1) {
                        return;
                    }
                    mRecyclerItemClickListener.recylerOnClick(list.get(position).getTid());
                }
            });
        }
    }

    /**
     * Holds the row views and the pending Glide target for the row currently bound.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlTaskRecylerviewItem;
        TextView tvTaskRecylerviewItemContent;
        TextView tvTaskRecylerviewItemState;
        ImageView ivTaskRecylerviewItem;
        RelativeLayout rlRecylerviewRight;
        SimpleTarget<Bitmap> imgTarget;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
