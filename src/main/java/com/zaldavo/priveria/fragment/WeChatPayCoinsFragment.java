/*
 * Lists coin recharge options for WeChat payment in a grid and starts a payment when one is
 * tapped. The options come from the JSON argument or, when that is empty, from
 * CallServerUtil.getNewPayWay. Both paths end in parseData, which picks the list entry titled
 * "微信", puts promotional psActivity items first and sets the adapter. One shared objectListener
 * handles both the list response and the payment-order responses: it turns an order's data fields
 * into a PayReq and sends it through StaticConstantClass.api. The inflated view is cached in
 * mView, so a repeated onCreateView reuses it without loading again.
 */
package com.zaldavo.priveria.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.NewPayCoinsAdapter;
import com.zaldavo.priveria.data.PayCoinDetailBean;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.dialog.RechargeStatusDialog;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeChatPayCoinsFragment extends Fragment {

    private View view;
    private GridView listView;
    private List<PayCoinDetailBean> list;
    private UserInfoBean userInfoBean;
    private NewPayCoinsAdapter adapter;
    private int iPos;
    /**
     * Starts as "", but is overwritten by the argument and becomes null if the Bundle has no
     * "json" key; initData handles both cases.
     */
    private String strJson="";
    private JSONObject resultObject;
    private String live_id;
    private String pageflag;

    public static WeChatPayCoinsFragment newInstance(int iPos, String json,String live_id,String pageflag) {
        WeChatPayCoinsFragment fragment = new WeChatPayCoinsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pos", iPos);
        bundle.putString("json", json);
        bundle.putString("live_id", live_id);
        bundle.putString("pageflag", pageflag);
        fragment.setArguments(bundle);
        return fragment;
    }

    private View mView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // On later calls the cached view is detached from its old parent so that it can be
        // returned and attached again. initEvent and initData run only on the first inflation.
        if (mView != null){
            ViewGroup parent = (ViewGroup)mView.getParent();
            if (parent != null){
                parent.removeView(mView);
            }
        }else{
            view = inflater.inflate(R.layout.fragment_pay_list_item, container, false);
            mView = view;
            listView = (GridView) view.findViewById(R.id.list_view);
            initEvent();
            initData();
            userInfoBean = MyShareperference.getUserInfo(getActivity());
            StaticConstantClass.initWeiXin(getContext());
        }
        return view;
    }

    private void initData() {
        Bundle bundle=getArguments();
        if(bundle!=null){
            iPos=bundle.getInt("pos");
            strJson=bundle.getString("json");
            live_id=bundle.getString("live_id");
            pageflag=bundle.getString("pageflag");
        }
        // A non-empty JSON argument is parsed locally. A JSONException is only printed, which
        // leaves the grid empty.
        if (strJson!=null&&strJson.length()>=1){
            JSONObject resultOb = null;
            try {
                resultOb = new org.json.JSONObject(strJson);
                parseData(resultOb);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            // The server response arrives in objectListener and is dispatched by its what code.
            if (userInfoBean != null) {
                CallServerUtil.getNewPayWay(getActivity(), userInfoBean, iPos, objectListener);
            } else {
                CallServerUtil.getNewPayWay(getActivity(), null, iPos, objectListener);
            }
        }
    }

    private void initEvent() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Analytics events are sent only for iPos 1 and 2; other values send none.
                if(iPos==1) {
                    MobclickAgent.onEvent(getActivity(), "100072");
                }else if(iPos==2){
                    MobclickAgent.onEvent(getActivity(), "100078");
                }
                // Items flagged as activity items are ordered by their id through
                // packsaleThirdpay. All other items are ordered by their price through payWeixin.
                // Both responses come back to objectListener.
                if(list.get(position).isActivityTag()){
                    CallServerUtil.packsaleThirdpay(getActivity(),live_id,list.get(position).getId() + "","1",objectListener);
                }else {
                    CallServerUtil.payWeixin(getActivity(), userInfoBean, String.valueOf(list.get(position).getPrice()),live_id, objectListener);
                }
            }
        });

    }

    /**
     * Code 100 carries the pay-way list. Codes 136 and 140 carry a payment order. A response
     * counts as successful when status is "success" or code is 0. A missing data key throws, and
     * the exception is swallowed, so nothing happens. onFailed ignores errors.
     */
    private  HttpListener<JSONObject> objectListener=new HttpListener<JSONObject>() {

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            resultObject = response.get();
            switch (what) {
                case 100:
                    parseData(resultObject);
                    break;
                case 136:
                case 140:
                    try {
                        if((resultObject.has("status") && resultObject.getString("status").equals("success")) || (resultObject.has("code") && resultObject.getInt("code")==0)) {
                            JSONObject resultdata = resultObject.getJSONObject("data");
                            String appId = resultdata.getString("appid");
                            String nonceStr = resultdata.getString("noncestr");
                            String _package = resultdata.getString("package");
                            String partnerId = resultdata.getString("partnerid");
                            String prepayId = resultdata.getString("prepayid");
                            String sign = resultdata.getString("sign");
                            String timeStamp = resultdata.getString("timestamp");
                            PayReq req = new PayReq();
                            req.appId = appId;
                            req.partnerId = partnerId;
                            req.prepayId = prepayId;
                            req.packageValue = _package;
                            req.nonceStr = nonceStr;
                            req.timeStamp = timeStamp;
                            req.sign = sign;
                            // sendReq returns false when the request could not be handed to
                            // WeChat. The failure dialog is shown only while the fragment is still
                            // attached to an activity.
                            boolean bFlag = StaticConstantClass.api.sendReq(req);
                            if(!bFlag){
                                if (getActivity() != null) {
                                    RechargeStatusDialog mRechargeStatusDialog = new RechargeStatusDialog.Builder(getActivity())
                                            .setStatusImage(R.drawable.empty_rec_defeat)
                                            .setRechargeStatus("充值失败")
                                            .setInfo("请求发送失败，请检查是否安装微信")
                                            .create();
                                    if (mRechargeStatusDialog != null) {
                                        mRechargeStatusDialog.show();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
        }
    };
    /**
     * This uses the same success test as objectListener. On success without "data" only an
     * analytics event is sent. The "list" array is required: getJSONArray throws when it is
     * missing, and the exception is printed.
     */
    private void parseData(JSONObject result_object){
        try {
            if ((result_object.has("status") && result_object.getString("status").equals("success")) || (result_object.has("code") && result_object.getInt("code")==0)) {
                if(result_object.has("data")) {

                    JSONObject jsonObject = result_object.getJSONObject("data");
                    JSONArray jsonArray_total = jsonObject.getJSONArray("list");
                    JSONArray rechargeIdsArray = jsonObject.optJSONArray("rechargeIds");
                    List<Integer> rechargeIds = rechargeIdsArray == null ? new ArrayList<Integer>() : JSON.parseArray(rechargeIdsArray.toString(), Integer.class);
                    JSONArray psActivityArray = jsonObject.optJSONArray("psActivity");
                    JSONObject jObj_Ali = null;
                    if (jsonArray_total != null) {

                        // The loop stops at the first entry whose title matches "微信", ignoring
                        // case, and clears jObj_Ali for every other entry. After the loop it is
                        // non-null only on a match. For titles [A, 微信, B] it stops at index 1.
                        for (int i = 0; i < jsonArray_total.length(); i++) {
                            jObj_Ali = jsonArray_total.getJSONObject(i);
                            if (jObj_Ali != null) {
                                if (jObj_Ali.getString("title").equalsIgnoreCase("微信")) {
                                    break;
                                } else {
                                    jObj_Ali = null;
                                }
                            }
                        }
                        if (jObj_Ali != null) {
                            JSONArray jsonArray = jObj_Ali.getJSONArray("content");
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            // Promotional items are flagged as activity items, carry the shared
                            // rechargeIds and are placed before the regular content. Entries are
                            // appended to whatever list already holds.
                            if (psActivityArray != null && psActivityArray.length() > 0) {
                                List<PayCoinDetailBean> psActivityList = JSON.parseArray(psActivityArray.toString(), PayCoinDetailBean.class);
                                if (psActivityList != null && psActivityList.size() > 0) {
                                    for (PayCoinDetailBean payCoinDetailBean : psActivityList) {
                                        payCoinDetailBean.setActivityTag(true);
                                        payCoinDetailBean.setRechargeIds((ArrayList<Integer>) rechargeIds);
                                    }
                                    list.addAll(psActivityList);
                                }
                            }
                            list.addAll(JSON.parseArray(jsonArray.toString(), PayCoinDetailBean.class));
                        }
                        // The adapter is rebuilt on each parse once the "list" array is present,
                        // even when no entry matched.
                        adapter=new NewPayCoinsAdapter(getActivity(),list);
                        listView.setAdapter(adapter);
                    }
                } else {
                    MobclickAgent.onEvent(getActivity(), "100124");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // This page-start call pairs with the page-end call in onPause under the same page name.
        MobclickAgent.onPageStart("MyNewALiCoinsActivity");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyNewALiCoinsActivity");
    }

}
