/*
 * Lists the users who guard someone, showing an avatar with guard frame, name, grade, VIP badge,
 * intro and guard score, and opens a user's profile when a row is tapped. When built with
 * ifFirstBig, the first row uses a larger top layout and passes 65 to GuardHeadView, while the
 * other rows use the standard layout and pass 36. getView inflates a new view on every call and
 * never reads convertView, so the two layouts are never reused for the wrong position.
 */
package com.zaldavo.priveria.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.GuardUserListBeen;
import com.zaldavo.priveria.ui.NewPersonalActivity;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.view.GradeViewLayout;
import com.zaldavo.priveria.view.GuardHeadView;

import java.util.List;

public class GuardMeAdapter extends BaseAdapter {

    private Context context;
    private List<GuardUserListBeen> list;

    /**
     * Stays false with the two-argument constructor, and then every row uses the standard layout.
     */
    private boolean ifFirstBig;

    public GuardMeAdapter(Context context, List<GuardUserListBeen> list) {
        this.context = context;
        this.list = list;
    }

    public GuardMeAdapter(Context context, List<GuardUserListBeen> list,boolean ifFirstBig) {
        this.context = context;
        this.list = list;

        this.ifFirstBig = ifFirstBig;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * holder类
     */
    public class ViewHolder {

        TextView name;
        GradeViewLayout grade;
        ImageView vipRank;
        TextView tips_txt;
        ImageView guard_icon_img;
        TextView gruad_num_txt;
        LinearLayout item_layout;
        GuardHeadView guard_head_view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // The holder is never stored as a tag, because each call inflates a new view. As
        // getViewTypeCount is not overridden, reusing convertView could hand a top-layout view to
        // an ordinary row.
        ViewHolder holder = new ViewHolder();
        if (position == 0&&ifFirstBig) {
            // Both layouts must hold the same ids, since the holder fields are filled the same way
            // from either one.
            convertView = LayoutInflater.from(context).inflate(R.layout.live_guard_me_top_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.grade = (GradeViewLayout) convertView.findViewById(R.id.grade);
            holder.vipRank = (ImageView) convertView.findViewById(R.id.vipRank);
            holder.tips_txt = (TextView) convertView.findViewById(R.id.tips_txt);
            holder.gruad_num_txt = (TextView) convertView.findViewById(R.id.gruad_num_txt);
            holder.guard_icon_img = (ImageView) convertView.findViewById(R.id.guard_icon_img);
            holder.item_layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
            holder.guard_head_view = (GuardHeadView) convertView.findViewById(R.id.guard_head_view);
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_guard_me, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.grade = (GradeViewLayout) convertView.findViewById(R.id.grade);
            holder.vipRank = (ImageView) convertView.findViewById(R.id.vipRank);
            holder.tips_txt = (TextView) convertView.findViewById(R.id.tips_txt);
            holder.gruad_num_txt = (TextView) convertView.findViewById(R.id.gruad_num_txt);
            holder.guard_icon_img = (ImageView) convertView.findViewById(R.id.guard_icon_img);
            holder.item_layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
            holder.guard_head_view = (GuardHeadView) convertView.findViewById(R.id.guard_head_view);

        }

        final GuardUserListBeen guardUserListBeen = list.get(position);
        // A null entry returns the freshly inflated layout unbound, so it shows the layout's
        // default content.
        if (guardUserListBeen == null) {
          return convertView;
        }
        if(position == 0&&ifFirstBig){
            holder.guard_head_view.setImgData(65,guardUserListBeen.gid,guardUserListBeen.headimg);
        }else{
            holder.guard_head_view.setImgData(36,guardUserListBeen.gid,guardUserListBeen.headimg);
        }
        // gid values 1, 2 and 3 pick the three guard icons. Any other gid leaves backId at 0, and
        // setBackgroundResource(0) removes the background.
        int backId = 0;
        if (guardUserListBeen.gid == 1) {
            backId = R.drawable.guard_com1;
        } else if (guardUserListBeen.gid == 2) {
            backId = R.drawable.guard_knight1;
        } else if (guardUserListBeen.gid == 3) {
            backId = R.drawable.guard_angel1;
        }
        holder.guard_icon_img.setBackgroundResource(backId);
        holder.name.setText(guardUserListBeen.username);
        holder.grade.loadGradeData(guardUserListBeen.rank);
        StaticConstantClass.setUserVipRank(guardUserListBeen.member,holder.vipRank);
        holder.tips_txt.setText(guardUserListBeen.intro);
        String formatStr = "";
        // Scores above 10000 are shown in units of ten thousand with one decimal, so 25300 becomes
        // "2.5w". 10000 itself does not pass the check and shows as "10000". String.format uses
        // the default locale, so the decimal separator can vary.
        if (guardUserListBeen.score > 10000) {
            formatStr = String.format("%.1f", guardUserListBeen.score * 1.0f / 10000) + "w";
        } else {
            formatStr = String.format("%.0f", guardUserListBeen.score * 1.0f);
        }
        holder.gruad_num_txt.setText("守护值 " + formatStr);

        // The captured final bean supplies the tapped user's id, sent as a string together with
        // the fixed isclose and photo_num extras.
        holder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewPersonalActivity.class);
                intent.putExtra("isclose", true);
                intent.putExtra("user_id", String.valueOf(guardUserListBeen.user_id));
                intent.putExtra("photo_num", 1);
                context.startActivity(intent);

            }
        });
        return convertView;
    }
}
