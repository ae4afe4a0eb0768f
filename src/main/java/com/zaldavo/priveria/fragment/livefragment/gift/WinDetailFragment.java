/*
 * Shows the user's prize-win records in a bottom dialog that spans the screen width, with a list
 * that refreshes on pull-down. Each load sends a request through CallServerUtil.getWinDetailList.
 * The reply comes back to objectHttpListener as what 232, which refills listWin and then binds or
 * refreshes MyWinAdapter. A login-invalid reply starts a relogin answered as what 1111, which
 * stores the new token, rereads the user info and repeats the request.
 */
package com.zaldavo.priveria.fragment.livefragment.gift;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.MyWinAdapter;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.data.WinListBean;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 功能描述: 我的中奖
 *
 *
 */
public class WinDetailFragment extends  DialogFragment{
    private PullToRefreshListView listViewWin;
    private View view;
    private Dialog dialog;
    private Display display;
    private TextView tvMyWinLineTop;
    private TextView tvMyWinLineBottom;
    private UserInfoBean userInfoBean;
    /**
     * Created on the first reply and afterwards only cleared and refilled, because the adapter
     * keeps a reference to this same list.
     */
    private List<WinListBean> listWin = null;
    private MyWinAdapter myWinAdapter = null;

    public static WinDetailFragment newInstance() {
        return new WinDetailFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        /*初始化dialog*/
        WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        display = manager.getDefaultDisplay();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.fragment_win_detail, null);

        // Read once here; without stored user info, getWinDetail sends nothing.
        userInfoBean = MyShareperference.getUserInfo(getContext());

        // 设置自定义Dialog的布局和大小
        view.setMinimumWidth(display.getWidth());
        // The action-sheet style plus bottom gravity and full display width make the dialog sit
        // along the bottom edge.
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = display.getWidth();
        dialogWindow.setAttributes(lp);

        initViews(view);
        initEvents();
        dialog.setContentView(view);

        getWinDetail();

        // Width -1 is MATCH_PARENT, so each line spans its parent at 3 pixels high, centered
        // horizontally.
        setLineSize(tvMyWinLineTop ,-1,3);
        setLineSize(tvMyWinLineBottom ,-1,3);
        return dialog;
    }

    private void initViews(View view) {
        tvMyWinLineTop = (TextView) view.findViewById(R.id.tv_my_win_line_top);
        tvMyWinLineBottom = (TextView) view.findViewById(R.id.tv_my_win_line_bottom);

        listViewWin = (PullToRefreshListView) view.findViewById(R.id.list_view_win);
        ListView actualListView = listViewWin.getRefreshableView();
        // 去除listview中自带的分割线
        actualListView.setDivider(null);
        // Only pull-down is enabled, so only the pull-down callback is used.
        listViewWin.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void initEvents() {
        listViewWin.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getWinDetail();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    /**
     * Sends the request only when user info is stored; the reply is handled under what 232.
     */
    private void getWinDetail() {
        if(userInfoBean != null){
            CallServerUtil.getWinDetailList(getActivity() ,userInfoBean, objectHttpListener);
        }
    }

    /**
     * The adapter is bound to listWin once; later calls only notify it, which works because
     * listWin stays the same list object.
     */
    private void initAdapter(){
        if(myWinAdapter == null){
            myWinAdapter = new MyWinAdapter(getActivity() ,listWin);
            if(listViewWin != null){
                listViewWin.getRefreshableView().setAdapter(myWinAdapter);
            }
        }else{
            myWinAdapter.notifyDataSetChanged();
        }
    }

    private void setLineSize(View v ,int width,int height){
        // The cast requires both lines to sit directly inside a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.width = width;
        params.height = height;
        v.setLayoutParams(params);
    }

    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            switch (what) {
                case 1111://重新登录
                    try{
                        // Accepted on status success or code 0; the stored token is replaced and
                        // the user info reread before the list is requested again.
                        if ((jsonObject.has("status") && jsonObject.getString("status").equals("success")) || (jsonObject.has("code") && jsonObject.getInt("code") == 0)) {
                            // 用户令牌变化更新
                            MyShareperference.updateUserToken(getActivity(), jsonObject.getString("user_token"), jsonObject.getString("chat_key"));
                            userInfoBean =  MyShareperference.getUserInfo(getContext());
                            getWinDetail();
                        }else if (jsonObject.has("code") && jsonObject.getInt("code") == 1) {
                            T.show(DBApplication.getInstance(), jsonObject.getString("msg"), 1);
                        } else if (jsonObject.has("code") && (jsonObject.getInt("code") == BaseDT.Code_TEL_Not_Available || jsonObject.getInt("code") == BaseDT.Code_Password_Invalid)) {
                            StaticConstantClass.clearLoginToLogin(getActivity(), userInfoBean, jsonObject);
                        }
                    }catch (Exception e){
                    }
                    break;
                case 232:
                    // The spinner is stopped first, so it ends whatever the reply holds.
                    listViewWin.onRefreshComplete();
                    try{
                        if ((jsonObject.has("status") && jsonObject.getString("status").equals("success")) || (jsonObject.has("code") && jsonObject.getInt("code") == 0)) {
                            if(jsonObject.has("data")) {
                                // A data value that is not an object fails this cast and goes to
                                // the catch below.
                                JSONObject job = (JSONObject) jsonObject.get("data");
                                if (listWin == null) {
                                    listWin = new ArrayList<>();
                                } else {
                                    listWin.clear();
                                }
                                if (job.has("list")) {
                                    JSONArray jarr = job.getJSONArray("list");
                                    if (jarr.length() > 0) {
                                        listWin.addAll(JSON.parseArray(jarr.toString(), WinListBean.class));
                                    }
                                }
                                // This also runs for an empty or missing list, so old entries
                                // disappear from the screen.
                                initAdapter();
                            }
                        }else if(jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid){
                            // The relogin reply comes back to this listener as what 1111 and
                            // repeats the request.
                            MyShareperference.loginAgain(getActivity(), userInfoBean, objectHttpListener);
                        }
                    }catch (Exception e){
                        // listWin may already be cleared by this point, so this refresh can leave
                        // the list empty on screen.
                        if (myWinAdapter != null) {
                            myWinAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // A failed win request still ends the pull-to-refresh spinner; failures of other
            // requests are ignored.
            if (what == 232 && listViewWin != null) {
                listViewWin.onRefreshComplete();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
