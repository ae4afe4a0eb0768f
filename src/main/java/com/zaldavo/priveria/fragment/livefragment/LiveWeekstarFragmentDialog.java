/*
 * Shows a centered, display-wide dialog that lists the ranked gifts for one anchor and links to a
 * full week-star screen. newInstance packs the gift list and anchor id into arguments.
 * onCreateDialog builds the window, then reads those arguments and wires up the views. The inner
 * adapter draws one row per gift, coloring the top three ranks and showing an up or down arrow
 * from each gift's rank status. Tapping "more" closes the dialog and opens WeekStarActivity for
 * the same anchor.
 */
package com.zaldavo.priveria.fragment.livefragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.GiftsBeen;
import com.zaldavo.priveria.ui.WeekStarActivity;
import com.zaldavo.priveria.utils.StaticConstantClass;

import java.io.Serializable;
import java.util.List;

public class LiveWeekstarFragmentDialog extends DialogFragment {
    private Display display;
    private View view;
    private Dialog dialog;
    private List<GiftsBeen> giftsBeens;
    private String anchorId;

    private TextView more;
    private RecyclerView live_weekstar_recyclerview;

    /**
     * The cast needs a List that actually implements Serializable, such as ArrayList, or it throws
     * ClassCastException here.
     */
    public static LiveWeekstarFragmentDialog newInstance(List<GiftsBeen> giftsBeens, String anchorId) {
        LiveWeekstarFragmentDialog liveWeekstarFragmentDialog = new LiveWeekstarFragmentDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("giftsbeens", (Serializable) giftsBeens);
        bundle.putString("anchorId", anchorId);
        liveWeekstarFragmentDialog.setArguments(bundle);
        return liveWeekstarFragmentDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The display's pixel width is used both as the root view's minimum width and as the
        // window width, so the dialog spans the screen.
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.dialog_live_weekstar, null);
        view.setMinimumWidth(display.getWidth());
        dialog = new Dialog(getActivity(), R.style.SignInDialogStyle);
        // A tap outside the dialog dismisses it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With CENTER gravity, x and y of 0 mean no offset from the center.
        lp.x = 0;
        lp.y = 0;
        lp.width = display.getWidth();
        dialogWindow.setAttributes(lp);
        // initData fills giftsBeens and anchorId, which the adapter and the "more" click read
        // later.
        initData();
        initViews();
        initEvents();
        return dialog;
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Unchecked cast. If the key is missing, the list is null and the adapter shows no
            // rows.
            giftsBeens = (List<GiftsBeen>) bundle.getSerializable("giftsbeens");
            anchorId = bundle.getString("anchorId");
        }
    }

    private void initViews() {
        more = (TextView) view.findViewById(R.id.more);
        live_weekstar_recyclerview = (RecyclerView) view.findViewById(R.id.live_weekstar_recyclerview);
        LiveWeekStarAdapter liveWeekStarAdapter = new LiveWeekStarAdapter();
        live_weekstar_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        live_weekstar_recyclerview.setAdapter(liveWeekStarAdapter);
    }

    private void initEvents() {
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, then opens WeekStarActivity with the anchor id, which is null
                // if no arguments were set.
                dismiss();
                Intent intent = new Intent(getActivity(), WeekStarActivity.class);
                intent.putExtra("anchorId", anchorId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(getTargetFragment() !=null) {
            getTargetFragment().onActivityResult(StaticConstantClass.WEEKSTAR_OPEN, 0, null);
        }
    }

    /**
     * One row per gift, drawn in list order; the count is 0 while the list is null.
     */
    class LiveWeekStarAdapter extends RecyclerView.Adapter<LiveWeekStarAdapter.ViewHolder> {

        @Override
        public int getItemCount() {
            return giftsBeens == null ? 0 : giftsBeens.size();
        }

        @Override
        public LiveWeekStarAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_live_weekstar, parent, false);
            LiveWeekStarAdapter.ViewHolder myviewHolder = new LiveWeekStarAdapter.ViewHolder(view);
            myviewHolder.gift_img = (ImageView) view.findViewById(R.id.gift_img);
            myviewHolder.gift_rank_status = (ImageView) view.findViewById(R.id.gift_rank_status);
            myviewHolder.gift_num = (TextView) view.findViewById(R.id.gift_num);
            myviewHolder.gift_rank = (TextView) view.findViewById(R.id.gift_rank);
            // The layout's original rank colors are saved before any binding. Rows ranked below
            // three can then restore them on a recycled holder that last showed a top-three color.
            myviewHolder.defaultRankColors = myviewHolder.gift_rank.getTextColors();
            return myviewHolder;
        }

        @Override
        public void onBindViewHolder(LiveWeekStarAdapter.ViewHolder holder, final int position) {
            Glide.with(getActivity()).load(giftsBeens.get(position).getImg()).into(holder.gift_img);
            holder.gift_num.setText(giftsBeens.get(position).getGiftNum());
            // Ranks 1, 2 and 3 each get their own color, and any other rank uses the saved
            // default. For example, rank 5 shows "5" in the layout's original color.
            if (giftsBeens.get(position).getRank() == 1) {
                holder.gift_rank.setTextColor(getActivity().getResources().getColor(R.color.c8F01FF));
            } else if (giftsBeens.get(position).getRank() == 2) {
                holder.gift_rank.setTextColor(getActivity().getResources().getColor(R.color.cBB08FC));
            } else if (giftsBeens.get(position).getRank() == 3) {
                holder.gift_rank.setTextColor(getActivity().getResources().getColor(R.color.cD502F7));
            } else {
                holder.gift_rank.setTextColor(holder.defaultRankColors);
            }
            holder.gift_rank.setText(String.valueOf(giftsBeens.get(position).getRank()));
            // A rank status of 1 shows the up arrow and -1 shows the down arrow. Any other value
            // hides the arrow with INVISIBLE, so it still takes up its space in the row.
            int rankstatus = giftsBeens.get(position).getRankStatus();
            if (rankstatus == 1) {
                holder.gift_rank_status.setVisibility(View.VISIBLE);
                holder.gift_rank_status.setImageResource(R.drawable.arrow_up);
            } else if (rankstatus == -1) {
                holder.gift_rank_status.setVisibility(View.VISIBLE);
                holder.gift_rank_status.setImageResource(R.drawable.arrow_down);
            } else {
                holder.gift_rank_status.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * onCreateViewHolder fills these fields after construction, so the constructor only passes
         * the row view up.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView gift_img;
            ImageView gift_rank_status;
            TextView gift_num;
            TextView gift_rank;
            ColorStateList defaultRankColors;

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

}
