/*
 * Backs a chat-style message list of PillowTalkModel items. The logged-in user's info is read once
 * from MyShareperference when the adapter is built. Each message whose sender id equals that
 * user's id uses the own-message layout, and all others use the incoming layout. Incoming rows
 * also show the sender's nickname, VIP rank image and grade. Every row shows the sender's round
 * avatar and the message content.
 */
package com.zaldavo.priveria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.model.PillowTalkModel;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.view.GradeViewLayout;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class PillowTalkAdapter extends BaseAdapter {

    private Context context;
    private List<PillowTalkModel> list;
    /**
     * A snapshot taken in the constructor; getItemViewType reads it for each row, so it must be
     * non-null, and later profile changes are not picked up.
     */
    private UserInfoBean userInfoBean;

    public PillowTalkAdapter(Context context, List<PillowTalkModel> list) {
        this.context = context;
        this.list = list;
        userInfoBean = MyShareperference.getUserInfo(DBApplication.getInstance());
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 means the current user sent the message; type 1 means someone else did.
        if (list.get(position).getFrom_user() == userInfoBean.getUser_id()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {

        if (list == null)
            return 0;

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
    public View getView(int position, View convertView, ViewGroup parent) {


        int type = getItemViewType(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Own messages and incoming messages inflate different layouts; the two view types
            // keep recycled rows from mixing them.
            if (type == 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.me_talk_user, null);
            } else if (type == 1) {
                convertView = LayoutInflater.from(context).inflate(R.layout.user_talk_me, null);
            }
            viewHolder.sayInfo = (TextView) convertView.findViewById(R.id.sayInfo);
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            viewHolder.headImage = (ImageView) convertView.findViewById(R.id.headImage);
            viewHolder.gvlGrade = (GradeViewLayout) convertView.findViewById(R.id.gvl_grade);
            viewHolder.vipRankImage = (ImageView) convertView.findViewById(R.id.vipRankImage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PillowTalkModel model = list.get(position);
        if (type == 0) {
            viewHolder.sayInfo.setText("我对 " + model.getTo_nick_name() + " 说");
        } else {
            // With a null sender nickname the text is cleared, so a recycled row does not keep
            // the previous message's text.
            if (model.getFrom_nick_name() != null) {
                viewHolder.sayInfo.setText(model.getFrom_nick_name() + ":");
            } else {
                viewHolder.sayInfo.setText("");
            }
            // The rank image and grade are only updated for incoming messages.
            StaticConstantClass.setUserVipRank(model.getFrom_rank(), viewHolder.vipRankImage);
            viewHolder.gvlGrade.loadGradeData(model.getFrom_rank());
        }


        // A new random placeholder is picked on each bind, so the same row may show a different
        // default avatar while loading.
        int resID = StaticConstantClass.getRandomDefaultHeaderImage();
        // Both row types load the sender's head image, so own messages show the current user's
        // avatar.
        Glide.with(DBApplication.getInstance())
                .load(model.getFrom_headimage())
                .placeholder(resID)
                .dontAnimate()
                .bitmapTransform(new CropCircleTransformation(DBApplication.getInstance()))
                .into(viewHolder.headImage);

        viewHolder.content.setText(model.getContent());


        return convertView;
    }

    public class ViewHolder {
        TextView sayInfo, content;
        ImageView headImage;
        GradeViewLayout gvlGrade;
        ImageView vipRankImage;
    }
}
