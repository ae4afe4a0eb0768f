/*
 * Shows the Alipay recharge options in a grid and runs the payment when one is tapped. The options
 * come from the JSON passed to newInstance or, when that is empty, from a server request whose
 * reply reaches objectListener. Both paths end in parseData, which fills list and the adapter. A
 * tap places an order through CallServerUtil, the reply returns to objectListener, and its order
 * string goes to payFromALi. payFromALi runs the Alipay SDK off the main thread, passes the result
 * back through mHandler and publishes the outcome as an AliPayEvent on the default EventBus.
 */
package com.zaldavo.priveria.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.NewPayCoinsAdapter;
import com.zaldavo.priveria.alipay.PayResult;
import com.zaldavo.priveria.data.PayCoinDetailBean;
import com.zaldavo.priveria.event.AliPayEvent;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AliPayCoinsFragment extends Fragment {
    /**
     * Position passed through newInstance. It chooses the analytics event recorded on a tap and is
     * sent with the pay-way request.
     */
    private int iPos;
    private View view;
    /**
     * Preloaded pay-way reply. When it is null or empty, initData fetches the reply from the
     * server instead.
     */
    private String strJson = "";


    /**
     * Cached root view, so a re-created view hierarchy reuses the grid and its data instead of
     * inflating and loading again.
     */
    private View mView ;
    private GridView listView;
    private String live_id;
    private String pageflag;
    /**
     * Grid items in display order. A grid position indexes straight into this list, so it must
     * hold the same data the adapter shows.
     */
    private List<PayCoinDetailBean> list;
    private NewPayCoinsAdapter adapter;
    /**
     * The arguments go in a Bundle so they survive the system re-creating the fragment. initData
     * reads them back under the same keys.
     */
    public static AliPayCoinsFragment newInstance(int pos, String json, String liveid,String pageflag) {
        AliPayCoinsFragment fragment = new AliPayCoinsFragment();
        Bundle bun = new Bundle();
        bun.putInt("pos",pos);
        bun.putString("json", json);
        bun.putString("live_id", liveid);
        bun.putString("pageflag", pageflag);
        fragment.setArguments(bun);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so the cached view is detached from its old container
        // before it is returned. Returning early also skips initEvent and initData, so no second
        // request is made.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
            return mView;
        }
        view = inflater.inflate(R.layout.fragment_pay_list_item, container, false);

        mView = view;
        listView = (GridView) view.findViewById(R.id.list_view);
        initEvent();
        initData();
        return view;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Bundle argument = getArguments();
        if(argument != null){
            this.iPos = argument.getInt("pos");
            this.strJson = argument.getString("json");
            this.live_id = argument.getString("live_id");
            this.pageflag = argument.getString("pageflag");
        }
        // Only an empty preloaded reply triggers a request. Its result arrives later in
        // objectListener under code 100, which also calls parseData.
        if(strJson == null || strJson.length() < 1){
            if(StaticConstantClass.userInfoBean!=null){
                CallServerUtil.getNewPayWay(getActivity(), StaticConstantClass.userInfoBean, this.iPos,objectListener);
            }else{
                CallServerUtil.getNewPayWay(getActivity(), null, this.iPos,objectListener);
            }
        }else{
            try {
                JSONObject result_object = new JSONObject(this.strJson);
                parseData(result_object);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }
    private void parseData(JSONObject result_object) {
        try {
            // A reply counts as successful when status is the string success or when code is 0.
            // Any other reply leaves the grid untouched.
            if((result_object.has("status") && result_object.getString("status").equals("success"))
                    ||(result_object.has("code") && result_object.getInt("code") == 0)){
                if(result_object.has("data")){

                    JSONObject dataObject = result_object.getJSONObject("data");
                    // rechargeIds and psActivity are optional and read with opt, but list is
                    // required. A missing list throws JSONException, which is caught below, so
                    // nothing is shown.
                    JSONArray rechargeIdsArray = dataObject.optJSONArray("rechargeIds");
                    List<Integer> rechargeIdsList = rechargeIdsArray == null ? new ArrayList<Integer>() : JSON.parseArray(rechargeIdsArray.toString(), Integer.class);
                    JSONArray  payWayArray = dataObject.getJSONArray("list");
                    JSONArray  psActivityArray=  dataObject.optJSONArray("psActivity");
                    if (payWayArray != null) {
                        JSONObject aliPayWay = null;
                        // When the loop ends, aliPayWay holds the first entry whose title
                        // matches, ignoring case. If none matches it is null, because each
                        // non-matching entry is cleared.
                        for (int i = 0; i < payWayArray.length(); i++) {
                            aliPayWay = payWayArray.getJSONObject(i);
                            if (aliPayWay != null) {
                                if(aliPayWay.getString("title").equalsIgnoreCase("支付宝")){
                                    break;
                                }else{
                                    aliPayWay = null;
                                }
                            }
                        }
                        if(aliPayWay!=null){
                            JSONArray contentArray = aliPayWay.getJSONArray("content");
                            if(list==null){
                                list=new ArrayList<>();
                            }
                            // Activity entries are added before the regular content, so they take
                            // the first grid positions. For example, 2 activity entries and 3
                            // content entries put activity at positions 0 and 1 and regular items
                            // at 2 to 4.
                            if(psActivityArray!=null && psActivityArray.length()>0){
                                List<PayCoinDetailBean> psActivityList=null;
                                psActivityList = JSON.parseArray(psActivityArray.toString(), PayCoinDetailBean.class);
                                if(psActivityList!=null&& psActivityList.size()>0){
                                    for(PayCoinDetailBean payCoinDetailBean : psActivityList){
                                        // initEvent checks this flag to send a tap to the
                                        // package-sale order instead of the plain Alipay order.
                                        payCoinDetailBean.setActivityTag(true);
                                        payCoinDetailBean.setRechargeIds((ArrayList)rechargeIdsList);
                                    }
                                    list.addAll(psActivityList);
                                }
                            }
                            // Entries are appended to whatever list already holds, and nothing
                            // here clears it first.
                            list.addAll(JSON.parseArray(contentArray.toString(), PayCoinDetailBean.class));
                        }
                        // A new adapter is set even when no Alipay entry matched, so the grid then
                        // shows whatever list holds at that point.
                        adapter = new NewPayCoinsAdapter(getActivity(),list);
                        listView.setAdapter(adapter);
                    }
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // iPos decides which analytics event is recorded. Values other than 1 and 2
                    // record none.
                    if(iPos ==1 ){
                        MobclickAgent.onEvent(getActivity(),"100073");
                    }else if(iPos ==2){
                        MobclickAgent.onEvent(getActivity(),"100079");
                    }
                // Activity items place an order using the item's id and the fixed argument "2",
                // while other items order by price. Both replies return to objectListener.
                if(list.get(position).isActivityTag()){
                    CallServerUtil.packsaleThirdpay(getActivity(),live_id,list.get(position).getId()+"","2",objectListener);
                }else{
                    CallServerUtil.payALi(getActivity(), StaticConstantClass.userInfoBean, list.get(position).getPrice() + "", live_id, objectListener);
                }
            }
        });
    }
    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // This local strJson shadows the field, and the field keeps the preloaded reply.
            JSONObject strJson = (JSONObject)response.get();
            switch (what) {
                    // 获取支付方式列表
                    case 100:
                        parseData(strJson);
                        break;
                    // 下单成功后发起支付宝支付
                    case 136:
                    case 140:
                        try {
                            // The success test is the same as in parseData. On success, the order
                            // string in data.orderStr is passed unchanged to payFromALi.
                            if ((strJson.has("status") && strJson.getString("status").equals("success"))
                                    ||(strJson.has("code") && strJson.getInt("code")==0)) {
                                JSONObject data= strJson.getJSONObject("data");
                                 String  pay=data.getString("orderStr");
                                 payFromALi(pay);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
            }

        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Only the numeric request code is shown to the user, and the response body is
            // ignored.
            T.show(getActivity(), "" + what, 1);
        }
    };
    /**
     * Tag for the SDK result message, so handleMessage ignores every other message.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * It is created without a Looper argument, so it binds to the thread that constructs the
     * fragment. This lets the background pay thread hand its result back to that thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Only resultStatus decides which event is posted.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        // Command 0 on AliPayEvent tells subscribers the payment succeeded. Any
                        // other status records analytics event 100126 and tells them it failed.
                        AliPayEvent event = new AliPayEvent();
                        event.command = 0;
                        EventBus.getDefault().post(event);
                    } else {
                        MobclickAgent.onEvent(DBApplication.getInstance(),"100126");
                        EventBus.getDefault().post(new AliPayEvent(-1));

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public void payFromALi(final String data) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // If the fragment has been detached by the time the thread runs, no payment starts
                // and no event is posted.
                if (AliPayCoinsFragment.this.getActivity() != null) {
                    PayTask alipay = new PayTask(AliPayCoinsFragment.this.getActivity());
                    // payV2 blocks until the payment flow ends, which is why it runs on its own
                    // thread and not the main one.
                    Map<String, String> result = alipay.payV2(data, true);
                    System.out.println(result.toString());
                    Message msg = new Message();//将返回的结果封装到message里面
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);//交给主线程处理返回结果
                }
            }
        };

        // 在后台线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * Page start and page end use the same name, so the tracked page spans the time between
     * onResume and onPause.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyNewALiCoinsActivity");
    }


    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyNewALiCoinsActivity");
    }
}
