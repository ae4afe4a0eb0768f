/*
 * Backs a comment ListView whose rows show avatar, nickname, relative time and text. A reply is
 * rendered as "回复 name: content", with the replied-to name colored and tappable to open that
 * user's profile. The list only grows through setCommentData, which appends, and
 * addOneCommentData, which prepends. Long-presses and text taps go back to the host through
 * OnClickEvent, together with the row position, comment id and author.
 */
package com.zaldavo.priveria.adapter;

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

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class CommentAdapter extends BaseAdapter {

    /**
     * Starts empty and belongs to the adapter; all mutations go through the methods below.
     */
    private List<TrendCommentModel> list = new ArrayList<>();
    private OnClickEvent onClickEvent;
    /**
     * Switches comment text between white and the dark c1F1F25 color.
     */
    private boolean isFromVideoDetail;

    /**
     * type is 1 for a long press on the row and 2 for a tap on the text. nickname is empty for
     * type 1 and the author's nickname for type 2.
     */
    public interface OnClickEvent {
        void onClick(int position, int type, long cid, long userId, String nickname);
    }

    public CommentAdapter(boolean isFromVideoDetail, CommentAdapter.OnClickEvent onClickEvent) {
        this.isFromVideoDetail = isFromVideoDetail;
        this.onClickEvent = onClickEvent;
    }

    public void clearAllData() {
        // Does not notify. The list view keeps its old rows until a later call that notifies, and
        // setCommentData with null or empty data returns before notifying.
        list.clear();
    }

    public void setCommentData(List<TrendCommentModel> datas) {
        // Null or empty input is ignored without a refresh.
        if (datas == null || datas.size() == 0) {
            return;
        }
        list.addAll(datas);
        notifyDataSetChanged();
    }

    public void addOneCommentData(TrendCommentModel bean) {
        if (bean == null) {
            return;
        }
        // Inserting at index 0 puts the new comment first and shifts every other row's position by
        // one.
        list.add(0, bean);
        notifyDataSetChanged();
    }

    public void deleteOneCommentData(int position) {
        // Only negative positions are ignored; a position at or past the end still throws from
        // remove.
        if (position < 0) {
            return;
        }
        list.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the list does not apply the root's layout_
            // attributes from the XML.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, null);
            viewHolder.allArea = convertView.findViewById(R.id.allArea);
            viewHolder.head_image = convertView.findViewById(R.id.head_image);
            viewHolder.user_name = convertView.findViewById(R.id.user_name);
            viewHolder.content_txt = convertView.findViewById(R.id.content_txt);
            viewHolder.time_txt = convertView.findViewById(R.id.time_txt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final TrendCommentModel model = list.get(position);
        // A random default avatar is picked on each bind and shown as the Glide placeholder while
        // the real avatar loads.
        int defaultHead = StaticConstantClass.getRandomDefaultHeaderImage();
        Glide.with(DBApplication.getInstance())
                .load(model.headimg)
                .placeholder(defaultHead)//加载中默认显示图片
                .dontAnimate()
                .bitmapTransform(new CropCircleTransformation(DBApplication.getInstance()))
                .into(viewHolder.head_image);
        viewHolder.user_name.setText(model.nickname);
        String time = ToolUtils.getCommentTime(model.createTime);
        viewHolder.time_txt.setText(time);
        // A positive replyUserId marks a reply; other rows show content as plain text.
        if (model.replyUserId > 0) {
            String replyPrefix = "回复 ";
            SpannableStringBuilder text = new SpannableStringBuilder(replyPrefix);//回复
            text.append(model.replyNickname);
            // The prefix "回复 " is 3 characters long, so the name occupies [3, last). For a name
            // "Amy", last is 6, ": " fills 6 to 8, and the content starts at last + 2 = 8.
            int last = 3 + model.replyNickname.length();
            text.append(": ");
            text.append(model.content);
            // Colors only the replied-to name, not the prefix or content.
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#f60549")), 3, last, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Tapping the name opens the replied-to user's profile. The empty updateDrawState
            // overrides ClickableSpan's default underline and link color, so the name keeps the
            // color span's color.
            text.setSpan(new ClickableSpan() {
                             @Override
                             public void onClick(View widget) {
                                 Intent intent = new Intent(parent.getContext(), NewPersonalActivity.class);
                                 intent.putExtra("isclose", true);
                                 intent.putExtra("user_id", String.valueOf(model.replyUserId));
                                 intent.putExtra("photo_num", 0);
                                 parent.getContext().startActivity(intent);
                             }

                             @Override
                             public void updateDrawState(TextPaint ds) {
                             }
                         }, 3, last,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//第一次出现的字符串的起始位置start和最后一个字符串的结束位置end
            // Covers the content from last + 2 to the end with a span that does nothing on click
            // and adds no link styling.
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                }
            }, last+2, text.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//第一次出现的字符串的起始位置start和最后一个字符串的结束位置end
            // LinkMovementMethod is what routes touches on the text to the ClickableSpans above.
            viewHolder.content_txt.setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder.content_txt.setText(text);
        } else {
            viewHolder.content_txt.setText(model.content);
        }

        if (isFromVideoDetail) {
            viewHolder.content_txt.setTextColor(parent.getResources().getColor(R.color.white));
        } else {
            viewHolder.content_txt.setTextColor(parent.getResources().getColor(R.color.c1F1F25));
        }

        // Listeners are replaced on each bind so a recycled row reports its current position and
        // comment. Returning false reports the long press as not consumed.
        viewHolder.allArea.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                onClickEvent.onClick(position, 1, model.cid, model.userId, "");
                return false;
            }
        });

        // The avatar opens the comment author's profile, with the same extras as the reply-name
        // link.
        viewHolder.head_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(parent.getContext(), NewPersonalActivity.class);
                intent.putExtra("isclose", true);
                intent.putExtra("user_id", String.valueOf(model.userId));
                intent.putExtra("photo_num", 0);
                parent.getContext().startActivity(intent);
            }
        });

        // Reports type 2 with the author's nickname.
        viewHolder.content_txt.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                onClickEvent.onClick(position, 2, model.cid, model.userId, model.nickname);
            }
        });
        return convertView;
    }

    class ViewHolder {
        LinearLayout allArea;
        ImageView head_image;
        TextView user_name, content_txt, time_txt;
    }
}
