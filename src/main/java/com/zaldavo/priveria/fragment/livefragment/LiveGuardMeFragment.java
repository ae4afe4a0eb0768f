/*
 * Shows a bottom-anchored dialog that lists a streamer's guards, with an action area below the
 * list that depends on who is viewing. newInstance stores the streamer id and name as arguments.
 * onCreateDialog builds the window, then binds views, reads those arguments and requests the guard
 * list, in that order. One shared HttpListener handles the replies: code 122 fills the list and
 * picks one of three bottom layouts (viewer is the streamer, viewer has no guard, viewer already
 * guards), and code 128 confirms a renewal notice. The buttons open BuyGuardFragment, post a gift
 * event or send the renewal notice.
 */
package com.zaldavo.priveria.fragment.livefragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.GuardMeAdapter;
import com.zaldavo.priveria.danmuview.DimensionUtil;
import com.zaldavo.priveria.data.GuardUserBeen;
import com.zaldavo.priveria.data.GuardUserListBeen;
import com.zaldavo.priveria.event.ShowGiftFragmentEvent;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.ToastUtil;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveGuardMeFragment extends DialogFragment {

    /**
     * Kept from onCreateDialog; its width sets both the content view's minimum width and the
     * window width.
     */
    private Display display;
    private TextView title_txt,none_guard_layout,my_guard_num_txt,reward_txt,guard_renew_txt,guard_score_bottom_txt,guard_day_bottom_txt;
    private ListView list_view;
    private GuardMeAdapter myGuardAdapter;
    /**
     * Replaced by each successful 122 reply, so it holds whatever the latest reply carried.
     */
    private List<GuardUserListBeen> mGuardUserLists;
    private GuardUserBeen mGuardUserBeen;
    private ImageView top_img;
    private LinearLayout bottom_layout, anchor_guard_layout, your_guard_score_layout;
    private ImageView guard_bottom_icon_img;
    private int user_id;//主播的user_id
    /**
     * The inflated dialog content; initView looks up every widget here, so it must be assigned
     * before initView runs.
     */
    private View view;
    private String title;
    private Dialog dialog;

    /**
     * Shared by the guard-list request and the renewal notice; replies are told apart only by the
     * what code in the switch.
     */
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            switch (what) {
                case 128:
                    //notifyrenew
                    JSONObject jsonObject2 = response.get();
                    try {
                        // Success means either status equal to "success" or code equal to 0; &&
                        // binds tighter than ||, so each half checks its own key exists before
                        // reading it.
                        if (jsonObject2.has("status") && jsonObject2.getString("status").equals("success") || jsonObject2.has("code") && jsonObject2.getInt("code") == 0) {
                            ToastUtil.showShort("通知成功");
                        }
                    } catch (JSONException e) {
                        // Reached only when reading status or code throws; it then shows the
                        // reply's msg, and if msg is missing too, that second exception is dropped
                        // silently.
                        try {
                            T.show(DBApplication.getInstance(),jsonObject2.getString("msg"), Toast.LENGTH_SHORT);
                        } catch (JSONException e1) {
                        }
                    }
                    break;
                case 122:
                    try {
                        // Uses the same success test as the 128 branch; anything that throws in
                        // this branch, JSON or view work, ends in the catch at the bottom.
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("success") || jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                // fastjson maps the data object onto GuardUserBeen; the guard
                                // list, counts, score and days below all come from this one parse.
                                mGuardUserBeen = JSON.parseObject(data.toString(), GuardUserBeen.class);
                                if (mGuardUserBeen != null) {
                                    mGuardUserLists = mGuardUserBeen.guard_list;
                                }
                                // The viewer counts as the streamer only when logged in and the
                                // local user id equals the id passed in the arguments.
                                if (StaticConstantClass.userInfoBean != null && user_id == StaticConstantClass.userInfoBean.getUser_id()) {
                                    //自己是主播
                                    if (mGuardUserBeen.expireNum == 0) {
                                        // The streamer's bottom bar is hidden when expireNum is 0
                                        // and shown for any other value.
                                        bottom_layout.setVisibility(View.GONE);
                                    } else {
                                        bottom_layout.setVisibility(View.VISIBLE);
                                    }
                                    anchor_guard_layout.setVisibility(View.VISIBLE);
                                    your_guard_score_layout.setVisibility(View.GONE);
                                    none_guard_layout.setVisibility(View.GONE);
                                    guard_renew_txt.setVisibility(View.GONE);
                                    reward_txt.setText("通知续费");
                                    // For the streamer, reward_txt becomes the renewal-notice
                                    // button; its reply comes back to this same listener under
                                    // code 128.
                                    reward_txt.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (!StaticConstantClass.needShowLoginDialog(getActivity())) {
                                                CallServerUtil.getGuardnotifyrenew(getActivity(), StaticConstantClass.userInfoBean, objectHttpListener);
                                            }
                                        }
                                    });
                                    // expireNum is shown as the streamer's count next to the
                                    // notice button.
                                    my_guard_num_txt.setText(String.valueOf(mGuardUserBeen.expireNum));
                                } else {
                                    //自己是用户
                                    if (mGuardUserBeen.gid == 0) {
                                        //自己未守护
                                        none_guard_layout.setVisibility(View.VISIBLE);
                                        // title is the streamer name from the arguments, so a
                                        // missing argument prints as "null" here.
                                        none_guard_layout.setText("你还未守护"+title);
                                        your_guard_score_layout.setVisibility(View.GONE);
                                        anchor_guard_layout.setVisibility(View.GONE);
                                        guard_renew_txt.setVisibility(View.GONE);
                                        reward_txt.setText("立即守护");
                                        // Opens the purchase dialog through the activity's
                                        // fragment manager; if the fragment is detached it returns
                                        // early without dismissing.
                                        reward_txt.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (!StaticConstantClass.needShowLoginDialog(getActivity())) {
                                                    if (getFragmentManager() != null && getActivity() != null) {
                                                        FragmentManager manager = getActivity().getSupportFragmentManager();
                                                        BuyGuardFragment.newInstance(user_id,title).show(manager, "BuyGuardFragment");
                                                    } else {
                                                        return;
                                                    }
                                                    // Dismissed only after the purchase dialog has been
                                                    // shown, so the two dialogs do not overlap on
                                                    // screen.
                                                    dismiss();
                                                }
                                            }
                                        });
                                    } else {
                                        // The viewer already guards, so the score and renewal row
                                        // replace the empty-state text.
                                        your_guard_score_layout.setVisibility(View.VISIBLE);
                                        none_guard_layout.setVisibility(View.GONE);
                                        anchor_guard_layout.setVisibility(View.GONE);
                                        guard_renew_txt.setVisibility(View.VISIBLE);
                                        reward_txt.setText("打赏主播");
                                        reward_txt.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (!StaticConstantClass.needShowLoginDialog(getActivity())) {
                                                    // Dismisses first, then posts a
                                                    // ShowGiftFragmentEvent on the default EventBus for
                                                    // whatever subscriber opens the gift panel.
                                                    LiveGuardMeFragment.this.dismiss();
                                                    EventBus.getDefault().post(new ShowGiftFragmentEvent());
                                                }
                                            }
                                        });
                                        String score_text;
                                        // Scores above 10000 are shown in units of ten thousand
                                        // with one decimal: 25340 gives 25340 / 10000f = 2.534,
                                        // formatted as "2.5w"; exactly 10000 stays "10000".
                                        if (mGuardUserBeen.score > 10000) {
                                            score_text = String.format("%.1f", mGuardUserBeen.score / 10000f) + "w";
                                        } else {
                                            score_text = String.valueOf(mGuardUserBeen.score);
                                        }
                                        guard_score_bottom_txt.setText("你的守护值" + score_text);
                                        // left is printed as a whole number of remaining days.
                                        guard_day_bottom_txt.setText("剩余守护：" + mGuardUserBeen.left + "天");
                                    }
                                }
                                //更新用户列表
                                if (mGuardUserLists != null && mGuardUserLists.size() > 0) {
                                    {
                                        // Runs only when the reply has at least one guard; an
                                        // empty or missing list leaves the ListView as it was.
                                        initAdapter();
                                        // Builds a new footer on each reply that shows the total
                                        // guard_count from the reply rather than the size of the
                                        // list.
                                        View view = View.inflate(getActivity(),R.layout.view_total_guard_num,null);
                                        TextView total_guard_num_txt = (TextView) view.findViewById(R.id.total_guard_num_txt);
                                        total_guard_num_txt.setText("共有" + mGuardUserBeen.guard_count + "个守护");
                                        if(view!= null && list_view.getFooterViewsCount() > 0){
                                            list_view.removeFooterView(view);
                                        }
                                        list_view.addFooterView(view);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Parse or view errors are only printed; the dialog keeps whatever it
                        // showed before.
                        e.printStackTrace();
                    }
                    break;
            }
        }
        @Override
        public void onFailed(int what, Response<JSONObject> response) {

        }
    };

    /**
     * Without arguments, user_id stays 0 and title stays null. The title line reads "你的守护" for the
     * streamer and "name + 的守护" for anyone else.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            user_id = bundle.getInt("user_id");
            title = bundle.getString("title");
        }
        if (StaticConstantClass.userInfoBean != null && user_id == StaticConstantClass.userInfoBean.getUser_id()) {
            title_txt.setText("你的守护");
        } else {
            title_txt.setText(title+"的守护");
        }

        // Sends the request with the streamer id as a string and the current user bean; the reply
        // lands in objectHttpListener.
        CallServerUtil.getGuardUserlist(getActivity(), String.valueOf(user_id), StaticConstantClass.userInfoBean, objectHttpListener);
    }

    /**
     * The first call creates the adapter on the current list with a true flag; later calls only
     * call notifyDataSetChanged on that existing adapter.
     */
    private void initAdapter() {
        if (myGuardAdapter == null) {
            myGuardAdapter = new GuardMeAdapter(getActivity(), mGuardUserLists,true);
            list_view.setAdapter(myGuardAdapter);
        } else {
            myGuardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds the renewal button, which is visible only in the already-guarding layout; it opens the
     * same purchase dialog with the same streamer id and name.
     */
    private void initEvent() {
        guard_renew_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the fragment is not attached, it returns without opening anything and without
                // dismissing.
                if (getFragmentManager() != null && getActivity() != null) {
                    FragmentManager manager = getActivity().getSupportFragmentManager();
                    BuyGuardFragment.newInstance(user_id,title).show(manager, "BuyGuardFragment");
                } else {
                    return;
                }
                dismiss();

            }
        });
    }

    /**
     * Requires view to be inflated already, because every lookup runs against it.
     */
    private void initView() {
        title_txt = (TextView) view.findViewById(R.id.title_txt);
        list_view = (ListView) view.findViewById(R.id.list_view);
        guard_bottom_icon_img = (ImageView) view.findViewById(R.id.guard_bottom_icon_img);
        guard_score_bottom_txt = (TextView) view.findViewById(R.id.guard_score_bottom_txt);
        guard_day_bottom_txt = (TextView) view.findViewById(R.id.guard_day_bottom_txt);
        guard_renew_txt = (TextView) view.findViewById(R.id.guard_renew_txt);
        reward_txt = (TextView) view.findViewById(R.id.reward_txt);
        none_guard_layout = (TextView) view.findViewById(R.id.none_guard_layout);
        your_guard_score_layout = (LinearLayout) view.findViewById(R.id.your_guard_score_layout);
        anchor_guard_layout = (LinearLayout) view.findViewById(R.id.anchor_guard_layout);
        my_guard_num_txt = (TextView) view.findViewById(R.id.my_guard_num_txt);
        top_img = (ImageView) view.findViewById(R.id.top_img);
        bottom_layout = (LinearLayout) view.findViewById(R.id.bottom_layout);
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) top_img.getLayoutParams();
        rp.width = StaticConstantClass.screenWidth;
        // Integer math keeps a 75:10 banner ratio: a screen width of 1080 gives 1080 * 10 / 75 =
        // 144 px high.
        rp.height = StaticConstantClass.screenWidth * 10 / 75;
        top_img.setLayoutParams(rp);
    }

    /**
     * Builds the window first, then binds views, reads arguments and binds events; initData must
     * come after initView because it writes title_txt and starts the request whose reply updates
     * the views.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.dialog_live_guard_me, null);
        view.setMinimumWidth(display.getWidth());
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        // A tap outside the sheet cancels the dialog.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window mWindow = dialog.getWindow();
        // Bottom gravity and the full display width make the dialog a sheet pinned to the bottom
        // of the screen.
        mWindow.setGravity(Gravity.BOTTOM);
//去除两边黑色间隙
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // The height is fixed at 433 dp, converted to pixels for this device.
        lp.height = DimensionUtil.dpToPx(getActivity(),433);
        lp.width = display.getWidth();
        mWindow.setAttributes(lp);
        initView();
        initData();
        initEvent();
        return dialog;
    }

    /**
     * The argument keys "user_id" and "title" must match the keys that initData reads.
     */
    public static LiveGuardMeFragment newInstance(int user_id,String title) {
        LiveGuardMeFragment liveGuardMeFragment = new LiveGuardMeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("user_id", user_id);//主播的id
        bundle.putString("title",title);//主播的名称
        liveGuardMeFragment.setArguments(bundle);
        return liveGuardMeFragment;
    }
}
