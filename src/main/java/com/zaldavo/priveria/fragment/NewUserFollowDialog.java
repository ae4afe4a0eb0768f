/*
 * Shows a dialog with a two-column grid of suggested users to follow, each toggled by a tap. The
 * list arrives through newInstance as a Serializable argument and is read back in onViewCreated.
 * The adapter flips each item's isSelect, and the follow button reads those flags. Pressing follow
 * posts the selected user ids as one comma-separated string on the default EventBus and dismisses
 * the dialog; the close icon only dismisses. Analytics events are logged on opening, on key
 * presses, on follow and on close.
 */
package com.zaldavo.priveria.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.NewUserFollowItemData;
import com.zaldavo.priveria.event.NewUserFollowIdsEvent;
import com.zaldavo.priveria.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;

public class NewUserFollowDialog extends DialogFragment {
    private Activity mContext;

    private RecyclerView new_user_follow_rcyview;
    private ImageView close_img;
    private Button follow_btn;

    private List<NewUserFollowItemData> followList;

    /**
     * The list is cast to Serializable for the bundle, so a list type that does not implement it
     * fails here with ClassCastException.
     */
    public static NewUserFollowDialog newInstance(List<NewUserFollowItemData> data) {
        NewUserFollowDialog fragment = new NewUserFollowDialog();
        Bundle b = new Bundle();
        b.putSerializable("followList", (Serializable) data);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Expects the host context to be an Activity; any other context throws ClassCastException
        // here.
        mContext = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog);
    }

    @Override
    public void onStart() {
        super.onStart();

        getDialog().setCanceledOnTouchOutside(false);//点击外部不能dismiss
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MobclickAgent.onEvent(mContext, "210038");

        // Logs the event for every key event reaching the dialog, not only back.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) { //默认值为false,为false的时候是把key扔给父窗体处理,也就是back还影响整个界面,设置为true则进行处理
                MobclickAgent.onEvent(mContext, "210041");
                return false;
            }
        });

        return inflater.inflate(R.layout.dialog_new_user_follow, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read here, before initView, so the adapter and the follow button see the list passed to
        // newInstance.
        followList = (List<NewUserFollowItemData>) getArguments().getSerializable("followList");

        initView(view);
    }

    private void initView(View view) {
        close_img = view.findViewById(R.id.close_img);
        follow_btn = view.findViewById(R.id.follow_btn);
        new_user_follow_rcyview = view.findViewById(R.id.new_user_follow_rcyview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        new_user_follow_rcyview.setLayoutManager(gridLayoutManager);
        NewUserFollowAdapter newUserFollowAdapter = new NewUserFollowAdapter();
        new_user_follow_rcyview.setAdapter(newUserFollowAdapter);

        follow_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "210040");

                // Builds ids such as "12,40" when users 12 and 40 are selected. A comma goes in
                // only before the second and later ids, so there is no leading or trailing comma.
                StringBuffer sb = new StringBuffer();

                for(NewUserFollowItemData data : followList) {
                    if (data.isSelect) {
                        if (!TextUtils.isEmpty(sb)) {
                            sb.append(",");
                        }
                        sb.append(data.userId);
                    }
                }

                // With nothing selected, a toast is shown, no event is posted and the dialog stays
                // open.
                if (TextUtils.isEmpty(sb)) {
                    ToastUtil.showShort("未关注主播");
                    return;
                }

                NewUserFollowIdsEvent newUserFollowIdsEvent = new NewUserFollowIdsEvent();
                newUserFollowIdsEvent.ids = sb.toString();
                // Posted before dismiss; every subscriber to NewUserFollowIdsEvent receives the
                // ids string.
                EventBus.getDefault().post(newUserFollowIdsEvent);
                NewUserFollowDialog.this.dismiss();
            }
        });

        close_img.setOnClickListener(new View.OnClickListener() { //关闭
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "210041");

                NewUserFollowDialog.this.dismiss();
            }
        });
    }

    class NewUserFollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_user_follow, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ViewHolder viewHolder = (ViewHolder) holder;

            // The cover is center-cropped, then given rounded corners of radius 10 with no margin
            // on all four corners.
            Glide.with(mContext).load(followList.get(position).img).bitmapTransform(new CenterCrop(mContext), new RoundedCornersTransformation(mContext, 10, 0, RoundedCornersTransformation.CornerType.ALL)).into(viewHolder.cover_img);
            viewHolder.name_txt.setText(followList.get(position).username);
            if (followList.get(position).isSelect) {
                viewHolder.select_img.setImageResource(R.drawable.new_user_select_s);
            }else {
                viewHolder.select_img.setImageResource(R.drawable.new_user_select_n);
            }

            viewHolder.root_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling changes the shared item, so the follow button sees it.
                    // notifyDataSetChanged rebinds every row so the select icon updates. The
                    // captured position stays valid because the list never changes size here.
                    followList.get(position).isSelect = !followList.get(position).isSelect;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 when no list was passed, so the grid shows nothing instead of failing.
            return followList == null ? 0 : followList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout root_layout;
            ImageView cover_img,select_img;
            TextView name_txt;

            public ViewHolder(View itemView) {
                super(itemView);
                root_layout = itemView.findViewById(R.id.root_layout);
                cover_img = itemView.findViewById(R.id.cover_img);
                select_img = itemView.findViewById(R.id.select_img);
                name_txt = itemView.findViewById(R.id.name_txt);
            }
        }
    }
}
