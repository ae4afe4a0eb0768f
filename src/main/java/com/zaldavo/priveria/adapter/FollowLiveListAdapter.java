/*
 * Backs a list of followed live streams, showing each entry's circle-cropped avatar and user name,
 * and starts StreamLookActivity when the avatar area is tapped. getView recycles rows through a
 * ViewHolder kept as the view tag, loads the avatar with Glide and binds a click handler that
 * reads the shared list when tapped. setList refills the same list object in place and does not
 * itself refresh the view.
 */
package com.zaldavo.priveria.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.LiveListBean;
import com.zaldavo.priveria.ui.StreamLookActivity;
import com.zaldavo.priveria.utils.CropCircleBroderTransformation;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.ScreenManager;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.yolanda.nohttp.tools.NetUtil;

import java.util.ArrayList;
import java.util.List;

public class FollowLiveListAdapter extends BaseAdapter {

    /**
     * Used both to inflate rows and to start the viewer activity and show the toast from a click.
     */
    private Activity context;
    /**
     * Shared with the caller: setList clears and refills this object when it is non-null.
     */
    private List<LiveListBean> list;

    public FollowLiveListAdapter(Activity context, List<LiveListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives an empty view rather than a crash.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids shift when the list changes.
        return i;
    }

    /**
     * holder类
     */
    public class ViewHolder {

        ImageView headimg;
        TextView name;
        RelativeLayout head_layout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Rows are inflated once and then recycled; the holder kept as the tag avoids repeated
        // findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.popup_window_living_item, null);
            holder.head_layout = (RelativeLayout) convertView.findViewById(R.id.head_layout);
            holder.headimg = (ImageView) convertView.findViewById(R.id.head_image);
            holder.name = (TextView) convertView.findViewById(R.id.user_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A random default avatar is picked on every bind, so the placeholder of a recycled row
        // can differ each time it is redrawn.
        int randomDefaultHeaderImage = StaticConstantClass.getRandomDefaultHeaderImage();
        BitmapTransformation[] transformation = {new CropCircleBroderTransformation(DBApplication.getInstance())};
        // dontAnimate makes a recycled row swap straight to the new avatar instead of fading it
        // in.
        Glide.with(DBApplication.getInstance()).load(list.get(position).getHeadimg()).centerCrop().placeholder(randomDefaultHeaderImage).dontAnimate().transform(transformation).into(holder.headimg);
        holder.name.setText(list.get(position).getUsername());

        // The listener is replaced on every bind so the click uses this row's position, not that
        // of an earlier row the view was recycled from.
        holder.head_layout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // With no network only a toast is shown and nothing is launched.
                if (NetUtil.isNetworkAvailable()) {
                    // Asks ScreenManager to pop StreamLookActivity before a new one is started.
                    if (ScreenManager.getScreenManager() != null) {
                        ScreenManager.getScreenManager().popPointActivity(StreamLookActivity.class);
                    }
                    Intent intent = new Intent(context, StreamLookActivity.class);
                    Bundle bundle = new Bundle();
                    if (list != null) {
                        // the whole list is stored as a single element
                        ArrayList parcelableList = new ArrayList<>();
                        intent.putExtra("numtype", 3);
                        parcelableList.add(list);
                        bundle.putParcelableArrayList("videoList", parcelableList);
                        // currentItem gives the viewer the tapped index within the list, next to
                        // the tapped entry's own id, stream URI, cover and show flag.
                        bundle.putInt("currentItem", position);
                        bundle.putString("live_id", list.get(position).getLive_id());
                        bundle.putString("live_high_uri", list.get(position).getLive_high_uri());
                        bundle.putString("cover", list.get(position).getCover());
                        bundle.putInt("show_flag", list.get(position).getShow_flag());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                } else {
                    T.show(context, context.getString(R.string.network_disable), 1000);
                }
            }
        });
        return convertView;
    }

    public void setList(List<LiveListBean> mlist) {
        // This covers an adapter built with null; otherwise the caller's list is emptied and
        // refilled, so passing that same list object as mlist leaves it empty.
        if (list == null) {
            list = new ArrayList<>();
        }
        list.clear();
        list.addAll(mlist);
    }
}
