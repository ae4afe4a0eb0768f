/*
 * Shows game chat messages as single coloured text lines, with the sender's nickname as a prefix
 * when one is set. Rows are recycled through a holder kept as the view tag, and each message's
 * colour field sets the text colour.
 */
package com.zaldavo.priveria.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.model.GameChatModel;

import java.util.List;

/**
 * 游戏聊天信息列表
 */

public class GameChatListAdapter extends BaseAdapter {

    private List<GameChatModel> list;
    private Context context;

    public GameChatListAdapter(Context context, List<GameChatModel> list) {
        this.context = context;
        this.list = list;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.game_chat_item, null);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // If the position is past the end of the list, a recycled row keeps its previous text and
        // colour.
        if (list != null && list.size() > position) {
            String nickname = list.get(position).nickname;
            // A null or empty nickname drops the prefix; nickname "Ann" with content "hi" gives
            // "Ann:hi".
            if (nickname != null && nickname.length() != 0) {
                holder.content.setText(nickname + ":" + list.get(position).content);
            } else {
                holder.content.setText(list.get(position).content);
            }
            // The colour is stored without its hash, so "FF0000" becomes "#FF0000", and a missing
            // one falls back to white. Color.parseColor throws IllegalArgumentException on text it
            // cannot parse.
            String color = list.get(position).color;
            if (color != null && color.length() > 0) {
                color = "#" + color;
            } else {
                color = "#FFFFFF";
            }
            holder.content.setTextColor(Color.parseColor(color));
        }
        return convertView;
    }


    private class ViewHolder {
        //内容
        private TextView content;
    }
}
