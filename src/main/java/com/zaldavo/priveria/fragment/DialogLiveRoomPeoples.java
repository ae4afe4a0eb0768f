/*
 * Shows a bottom dialog listing the viewers of one anchor's live room, with the anchor's id, name
 * and avatar passed in through fragment arguments. onCreateDialog builds a full-width dialog
 * pinned to the screen bottom, binds views and reads the arguments in initViews, then initData
 * sends the viewer request whose reply reaches objectHttpListener. On success the viewer list is
 * rebuilt, up to three leading viewers are posted on the EventBus as an
 * UpdateLiveRoomTopHeadEvent, and the viewer count is shown. The fragment registers with the
 * EventBus when the dialog is built and unregisters on dismiss, closing itself when a
 * LiveRoomPeoplesClickEvent arrives.
 */
package com.zaldavo.priveria.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.LiveRoomPeoplesAdapter;
import com.zaldavo.priveria.data.LiveRoomPeoplesDataBeen;
import com.zaldavo.priveria.data.LiveRoomPeoplesItemBeen;
import com.zaldavo.priveria.data.TopUsersBeen;
import com.zaldavo.priveria.event.LiveRoomPeoplesClickEvent;
import com.zaldavo.priveria.event.UpdateLiveRoomTopHeadEvent;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogLiveRoomPeoples extends DialogFragment {

    private View view;
    private Dialog dialog;
    private Display display;
    private String user_id, anchorheadimg, anchorname;
    private TextView liveroom_peoples_txt, live_name_txt;
    private RecyclerView recyclerView;
    private LiveRoomPeoplesAdapter liveRoomPeoplesAdapter;
    private List<LiveRoomPeoplesItemBeen> roomPeoplesItemBeens;
    private Context context;
    private LiveRoomPeoplesDataBeen liveRoomPeoplesDataBeen;
    private ImageView top_bg_img, user_head_img;

    private int iMyPop = 0, iMyOrder = 0;

    //是否支持刷新
    private boolean isSupportRefresh = false;

    /**
     * The three values go into the argument Bundle so they survive fragment re-creation; initViews
     * reads them back under the same keys.
     */
    public static DialogLiveRoomPeoples newInstance(String user_id, String anchorname, String anchorheadimg) {
        DialogLiveRoomPeoples frag = new DialogLiveRoomPeoples();
        Bundle args = new Bundle();
        args.putString("user_id", user_id);
        args.putString("anchorname", anchorname);
        args.putString("anchorheadimg", anchorheadimg);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Window window;
        WindowManager.LayoutParams wl;

        display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); // 获取屏幕尺寸
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The application instance, not the activity, serves as context for the layout manager,
        // preferences and toasts.
        context = DBApplication.getInstance();
        view = inflater.inflate(R.layout.dialog_live_room_peoples, null);
        // Pairs with the unregister in onDismiss; onMessageEvent only receives events between the
        // two calls.
        EventBus.getDefault().register(this);

        view.setMinimumWidth(display.getWidth()); // 调整dialog背景大小

        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        window = dialog.getWindow();
        // Bottom gravity, zero offsets and a width equal to the display width make the dialog span
        // the full screen width at the bottom edge.
        window.setGravity(Gravity.BOTTOM);
        wl = window.getAttributes();
        wl.x = 0;
        wl.y = 0;
        wl.width = display.getWidth();
        window.setAttributes(wl);

        // initViews must run before initData, because it sets user_id from the arguments and the
        // request sends that id.
        initViews(view);
        initEvent();


        dialog.setContentView(view);
        initData();

        return dialog;
    }

    private void initViews(View view) {
        liveroom_peoples_txt = (TextView) view.findViewById(R.id.liveroom_peoples_txt);
        recyclerView = (RecyclerView) view.findViewById(R.id.list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        live_name_txt = (TextView) view.findViewById(R.id.live_name_txt);
        user_head_img = (ImageView) view.findViewById(R.id.user_head_img);

        top_bg_img = (ImageView) view.findViewById(R.id.top_bg_img);
        LinearLayout.LayoutParams backgroundLayoutParams = (LinearLayout.LayoutParams) top_bg_img.getLayoutParams();
        backgroundLayoutParams.width = StaticConstantClass.screenWidth;
        // Keeps the banner at a fixed aspect ratio in integer pixels, e.g. a 750 px screen width
        // gives 750 * 13 / 75 = 130 px of height.
        backgroundLayoutParams.height = StaticConstantClass.screenWidth * 13 / 75;
        top_bg_img.setLayoutParams(backgroundLayoutParams);

        Bundle bundle = getArguments();
        // Without arguments user_id, anchorheadimg and anchorname stay null, and getLiveUsersV2
        // receives a null id.
        if (null != bundle) {
            user_id = bundle.getString("user_id");
            anchorheadimg = bundle.getString("anchorheadimg");
            anchorname = bundle.getString("anchorname");
        }

        int defaultHeadImage = StaticConstantClass.getRandomDefaultHeaderImage();
        // A randomly chosen default head image shows until the avatar loads, and the loaded image
        // is cropped to a circle.
        Glide.with(DBApplication.getInstance()).load(anchorheadimg).placeholder(defaultHeadImage).dontAnimate().bitmapTransform(new CropCircleTransformation(DBApplication.getInstance())).into(user_head_img);
        live_name_txt.setText(getActivity().getResources().getString(R.string.live_anchor_name, anchorname));
    }

    private void initData() {
        // The reply is handed to objectHttpListener, which branches on the request code it
        // carries.
        CallServerUtil.getLiveUsersV2(getActivity(), user_id, objectHttpListener);
    }

    /**
     * The first call creates the adapter with the current list and attaches it; every later call
     * only notifies the existing adapter.
     */
    private void initAdapter() {
        if (null == liveRoomPeoplesAdapter) {
            liveRoomPeoplesAdapter = new LiveRoomPeoplesAdapter(getActivity(), roomPeoplesItemBeens);
            recyclerView.setAdapter(liveRoomPeoplesAdapter);
        } else {
            liveRoomPeoplesAdapter.notifyDataSetChanged();
        }
    }

    private class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Refetches only while isSupportRefresh is set.
            if (isSupportRefresh) {
                initData();
            }
        }
    }

    private void initEvent() { //行为事件

    }

    /**
     * 网络返回
     */
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();

            switch (what) {
                case 1111:
                    try {
                        // Success needs all three: code present, status "success" and code 0. A
                        // missing "status" counts as no success. Code 1 shows the server
                        // message, and 30001/30002 sends the user back to login.
                        if (jsonObject.has("code") && jsonObject.optString("status").equals("success") && (jsonObject.getInt("code") == 0)) {
                            // Stores the returned user_token and chat_key, then reloads the user
                            // info into the shared StaticConstantClass.userInfoBean so it reflects
                            // them.
                            MyShareperference.updateUserToken(context, jsonObject.getString("user_token"), jsonObject.getString("chat_key"));
                            StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(context);
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == 1) {
                            T.show(context, jsonObject.getString("msg"), 1);
                        }else if (jsonObject.has("code") && (jsonObject.getInt("code") == BaseDT.Code_TEL_Not_Available || jsonObject.getInt("code") == BaseDT.Code_Password_Invalid)){
                            //用户登录过期或未登录
                            StaticConstantClass.clearLoginToLogin(getActivity(), StaticConstantClass.userInfoBean,jsonObject);

                        }
                    } catch (JSONException e) {
                        // A missing key makes getInt or getString throw; the error is only logged
                        // and nothing else changes.
                        e.printStackTrace();
                    }
                    break;

                case 133:
                    try {
                        // && binds tighter than ||, so either status "success" or code 0 is
                        // enough, e.g. {"code":0} with no status passes.
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("success") || jsonObject.has("code") && (jsonObject.getInt("code") == 0)) {
                            // getJSONObject throws when "data" is absent; the catch below then
                            // skips initAdapter.
                            JSONObject data = jsonObject.getJSONObject("data");

                            // Old rows are dropped first; if data turns out empty, nothing
                            // replaces the cleared list before initAdapter runs.
                            if (roomPeoplesItemBeens != null) {
                                roomPeoplesItemBeens.clear();
                            }

                            if (data != null && data.length() > 0) {
                                liveRoomPeoplesDataBeen = JSON.parseObject(data.toString(), LiveRoomPeoplesDataBeen.class);
                                // user_list may be null; on the first reply initAdapter then
                                // builds the adapter with a null list.
                                roomPeoplesItemBeens = liveRoomPeoplesDataBeen.user_list;

                                List<TopUsersBeen> topUsersBeens = new ArrayList<TopUsersBeen>();
                                if (roomPeoplesItemBeens != null && roomPeoplesItemBeens.size() > 0) {
                                    for (int i = 0; i < roomPeoplesItemBeens.size(); i++) {
                                        // Only indexes 0 to 2 are copied, so five viewers give
                                        // three entries and two viewers give two.
                                        if (i < 3) { //显示前三名
                                            TopUsersBeen topUsersBeen = new TopUsersBeen();
                                            topUsersBeen.headimg = roomPeoplesItemBeens.get(i).headimg;
                                            topUsersBeen.user_id = String.valueOf(roomPeoplesItemBeens.get(i).user_id);
                                            topUsersBeens.add(topUsersBeen);
                                        }
                                    }
                                    UpdateLiveRoomTopHeadEvent updateLiveRoomTopHeadEvent = new UpdateLiveRoomTopHeadEvent();
                                    updateLiveRoomTopHeadEvent.topUsersBeens = topUsersBeens;
                                    // Posted only when the list has at least one entry, so an
                                    // empty room sends no event.
                                    EventBus.getDefault().post(updateLiveRoomTopHeadEvent);
                                }

                                // user_num from the reply is formatted into the
                                // cur_liveroom_peoples string.
                                liveroom_peoples_txt.setText(getActivity().getResources().getString(R.string.cur_liveroom_peoples, liveRoomPeoplesDataBeen.user_num));
                            }

                            initAdapter();
                        }
                    } catch (Exception e) {
                        // Any exception, including fastjson parse errors, is logged; if it happens
                        // before initAdapter the list shown stays as it was.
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
     * An Object parameter receives every posted event on the main thread; only
     * LiveRoomPeoplesClickEvent closes the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event){
        if (event instanceof LiveRoomPeoplesClickEvent){
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        EventBus.getDefault().unregister(this);
    }
}
