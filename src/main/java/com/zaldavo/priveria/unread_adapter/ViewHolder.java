package com.zaldavo.priveria.unread_adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.view.GradeViewLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Holds one row of a CommonAdapter: finds each view once by id and offers setters for what the
 * message list shows in a row.
 */
public class ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        mPosition = position;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * The holder of convertView, or a new row when there is none to reuse.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, String color) {
        TextView view = getView(viewId);
        view.setTextColor(Color.parseColor(color));
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    /**
     * The grade badge for rank.
     */
    public ViewHolder setGrade(int viewId, int rank) {
        GradeViewLayout view = getView(viewId);
        view.loadGradeData(rank);
        return this;
    }

    /**
     * 1 shows the male icon, 2 the female icon; any other value hides the view.
     */
    public ViewHolder setGender(int viewId, int gender) {
        ImageView view = getView(viewId);
        if (gender == 1) {
            view.setVisibility(View.VISIBLE);
            view.setImageResource(R.drawable.gender_man);
        } else if (gender == 2) {
            view.setVisibility(View.VISIBLE);
            view.setImageResource(R.drawable.gender_woman);
        } else {
            view.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * The membership badge for member (0 = none).
     */
    public ViewHolder setMember(int viewId, int member) {
        ImageView view = getView(viewId);
        StaticConstantClass.setUserVipRank(member, view);
        return this;
    }

    /**
     * The head of the assistant (small secretary) conversation.
     */
    public ViewHolder setImageBySec(Context context, int viewId) {
        ImageView view = getView(viewId);
        Glide.clear(view);
        view.setImageResource(R.drawable.unread_head_secretary);
        return this;
    }

    /**
     * The head of the system notice conversation.
     */
    public ViewHolder setImageById(Context context, int viewId) {
        ImageView view = getView(viewId);
        Glide.clear(view);
        view.setImageResource(R.drawable.unread_head_notice);
        return this;
    }

    /**
     * A user's head from url, cut to a circle, with a default head while it loads.
     */
    public ViewHolder setImageByUrl(Context context, int viewId, String url) {
        ImageView view = getView(viewId);
        Glide.with(context)
                .load(url)
                .placeholder(StaticConstantClass.getRandomDefaultHeaderImage())
                .dontAnimate()
                .bitmapTransform(new CropCircleTransformation(context))
                .into(view);
        return this;
    }

    /**
     * The time of the last message: HH:mm today, MM-dd earlier this year, yyyy-MM-dd before that,
     * nothing for 0. A 10-digit value is taken as seconds, a longer one as milliseconds.
     */
    public ViewHolder setTime(int viewId, long time) {
        TextView view = getView(viewId);
        if (time <= 0) {
            view.setText("");
            return this;
        }
        long millis = time < 100000000000L ? time * 1000 : time;
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        String pattern;
        if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd";
        } else {
            pattern = "HH:mm";
        }
        view.setText(new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis)));
        return this;
    }
}
