/*
 * Binds a list of TrendCommentModel comments into ListView rows, each showing avatar, nickname,
 * relative time, like state and count, and either plain text or a reply line naming the user being
 * replied to. Most taps are not handled here but forwarded to the OnClickEvent callback with a
 * type code (0 like area, 1 long press on the row, 2 comment or reply text) plus the position,
 * like status and comment id. Tapping an avatar or a replied-to name opens NewPersonalActivity for
 * that user instead. Rows are recycled through a ViewHolder kept in the view's tag, so every
 * visibility, image and listener is set again on each getView call.
 */
package com.zaldavo.priveria.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.model.TrendCommentModel;
import com.zaldavo.priveria.ui.NewPersonalActivity;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.ToolUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class TrendCommentAdapter extends BaseAdapter {
    private Context context;
    private OnClickEvent onClickEvent;
    /**
     * May be null, in which case getCount reports an empty list.
     */
    private List<TrendCommentModel> list;
    /**
     * When true, only the last row shows tvItemReplace.
     */
    private boolean isVisiable = false;

    public TrendCommentAdapter(Context context, List<TrendCommentModel> list, OnClickEvent onClickEvent, boolean isVisiable) {
        this.context = context;
        this.list = list;
        this.onClickEvent = onClickEvent;
        this.isVisiable = isVisiable;
    }

    @Override
    public int getCount() {
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        // Assumes position is below getCount; unlike getCount it does not guard a null list.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // A recycled row still holds the previous item's state, so everything below is reapplied
        // unconditionally rather than only on first inflation.
        if (convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.dynamic_comments_item,null);
            holder.time=convertView.findViewById(R.id.time);
            holder.head_image=convertView.findViewById(R.id.head_image);
            holder.user_name=convertView.findViewById(R.id.user_name);
            holder.good_num=convertView.findViewById(R.id.good_num);
            holder.dy_info=convertView.findViewById(R.id.dy_info);
            holder.good_image=convertView.findViewById(R.id.good_image);
            holder.likeLayout=convertView.findViewById(R.id.likeLayout);
            holder.allArea=convertView.findViewById(R.id.allArea);
            holder.tvItemReplace=convertView.findViewById(R.id.tv_item_replace);

            holder.replyLayout=convertView.findViewById(R.id.replyLayout);
            holder.replyNickname=convertView.findViewById(R.id.replyNickname);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        TrendCommentModel model=list.get(position);
        int defaultImg = StaticConstantClass.getRandomDefaultHeaderImage();
        Glide.with(DBApplication.getInstance())
                .load(model.headimg)
                .placeholder(defaultImg)
                .dontAnimate()
                .bitmapTransform(new CropCircleTransformation(DBApplication.getInstance()))
                .into(holder.head_image);
        holder.user_name.setText(model.nickname);
        String timestr = ToolUtils.getTimeInfo_New(model.createTime);
        // The comparison is exact, so only this one label from the time formatter is shortened and
        // every other label is shown as returned.
        if(timestr.equals("刚刚下线")){
            timestr = "刚刚";
        }
        holder.time.setText(timestr);

        if(model.likeStatus==0){
            holder.good_image.setImageResource(R.drawable.like_thu_unsel);
        }else{
            holder.good_image.setImageResource(R.drawable.like_thu_sel);
        }
        // The check uses the list size at bind time, so after items are appended the earlier last
        // row keeps the marker until it is rebound.
        if(position==list.size()-1 && isVisiable){
            holder.tvItemReplace.setVisibility(View.VISIBLE);
        }else{
            holder.tvItemReplace.setVisibility(View.GONE);
        }
        holder.good_num.setText(String.valueOf(model.likeNum));
        // 回复相关展示
        if(model.replyUserId>0){
            holder.replyLayout.setVisibility(View.VISIBLE);
            holder.dy_info.setVisibility(View.GONE);
            SpannableStringBuilder style = new SpannableStringBuilder("回复");
            style.append(model.replyNickname);
            // The prefix "回复" is two chars long, so the nickname spans [2, 2 + nickname length).
            // For nickname "Ann" and content "hi" the text is "回复Ann:hi": the nickname is chars 2
            // to 5, the colon is at 5, and the content runs from 6 to 8.
            int idx = 2;
            int endidx = model.replyNickname.length()+2;
            style.append(":");
            style.append(model.content);

            style.setSpan(new ForegroundColorSpan(Color.parseColor("#296ecd")),idx,endidx, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context, NewPersonalActivity.class);
                    intent.putExtra("isclose",true);
                    intent.putExtra("user_id",String.valueOf(model.replyUserId));
                    intent.putExtra("photo_num",0);
                    context.startActivity(intent);
                }

                // Leaving updateDrawState empty stops ClickableSpan from applying its default
                // underline and link colour, so the nickname keeps only the blue of the
                // ForegroundColorSpan.
                @Override
                public void updateDrawState(TextPaint ds) {
                }
            }, idx, endidx, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    onClickEvent.onClick(2,position,model.likeStatus,String.valueOf(model.cid));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                }
            }, endidx+1, style.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // Without LinkMovementMethod the TextView does not route touches to the ClickableSpans
            // and neither span reacts.
            holder.replyNickname.setMovementMethod(LinkMovementMethod.getInstance());
            holder.replyNickname.setText(style);
        }else{
            holder.replyLayout.setVisibility(View.GONE);
            holder.dy_info.setVisibility(View.VISIBLE);
            holder.dy_info.setText(model.content);
        }
        // Each listener captures this bind's position and model, which is why they are reset on
        // every getView instead of once per inflated row.
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEvent.onClick(0,position,model.likeStatus,String.valueOf(model.cid));
            }
        });
        holder.allArea.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns false, so the long press is not reported as consumed to the view system.
                onClickEvent.onClick(1,position,model.likeStatus,String.valueOf(model.cid));
                return false;
            }
        });
        holder.head_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, NewPersonalActivity.class);
                intent.putExtra("isclose",true);
                intent.putExtra("user_id",String.valueOf(model.userId));
                intent.putExtra("photo_num",0);
                context.startActivity(intent);
            }
        });

        holder.dy_info.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                onClickEvent.onClick(2,position,model.likeStatus,String.valueOf(model.cid));
            }
        });
        return convertView;
    }

    /**
     * Type codes passed to onClick are 0 for the like area, 1 for a long press on the row and 2
     * for a tap on the comment or reply text.
     */
    public interface OnClickEvent{
        public void onClick(int type,int position,int likeStatus,String cid);
    }

    public class ViewHolder{
        TextView time;
        ImageView head_image;
        TextView user_name;
        TextView good_num;
        TextView dy_info;
        LinearLayout likeLayout,allArea;
        ImageView good_image;
        TextView tvItemReplace;

        LinearLayout replyLayout;
        TextView replyNickname;
    }

}
