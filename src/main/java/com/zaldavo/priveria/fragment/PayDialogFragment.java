/*
 * Shows a bottom-aligned payment dialog with one button for each WeChat (id 1) or Alipay (id 2)
 * entry in the payment ids it was given. A tap places an order on the server, and the reply starts
 * the chosen payment SDK. The constructor used decides the order type: the guard constructor fills
 * days, anchor user and an int array, and the red-packet constructor fills cgid, live id, fromType
 * and a list. Alipay reports back through mHandler. WeChat and other results arrive as EventBus
 * events in onMessageEvent. Each success path posts refresh events and dismisses the dialog. The
 * dialog registers with EventBus in onCreate and unregisters in dismiss.
 */
package com.zaldavo.priveria.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.alipay.PayResult;
import com.zaldavo.priveria.dialog.RechargeStatusDialog;
import com.zaldavo.priveria.event.AliPayEvent;
import com.zaldavo.priveria.event.BuyActBagSuccessEvent;
import com.zaldavo.priveria.event.DissmissYIYuanGouEvent;
import com.zaldavo.priveria.event.RefreshMyEvent;
import com.zaldavo.priveria.event.WIFILoginEvent;
import com.zaldavo.priveria.event.WeixinPayEvent;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.ToastUtil;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PayDialogFragment extends Dialog {

    /**
     * Activity that hosts the dialog; it is passed to every server call, to the Alipay PayTask and
     * to the result dialogs.
     */
    private Activity mActivity;
    private String cgid;
    private String awardimg;
    /**
     * 1 sends the order to the cash-gift request and any other value to the pack sale; 2 also
     * posts BuyActBagSuccessEvent after a successful payment.
     */
    private int fromType;
    private ArrayList<Integer> yiyuangouRechargeIds=null;//一元购传入的支付方式id

    private int[] recharge_ids;
    /**
     * Holds "1" or "2", written by the last button tap and read later when the order reply
     * arrives, so a second tap before a reply changes which SDK that reply starts.
     */
    private String payType;
    /**
     * Number of entries equal to 1 or 2; each button's width is the screen width divided by this.
     */
    private int rechargeidsSize;

    private LinearLayout pay_dialog_layout;
    private String anchoruserid;
    private String live_id;

    private boolean flag = false;

    private String days;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay);
        // Registration here is undone only in dismiss, so dismiss must run for the subscription to
        // end.
        EventBus.getDefault().register(this);
        initview();
        StaticConstantClass.initWeiXin(this.getContext());
    }

    /**
     * 初始化支付方式视图
     */
    private void initview() {
        pay_dialog_layout = (LinearLayout) findViewById(R.id.pay_dialog_layout);


        // Only the guard constructor sets this array, and only the red-packet constructor sets the
        // list below; the two plain constructors set neither, so they show no buttons.
        if(recharge_ids!=null) {
            rechargeidsSize=0;
            for (int id : recharge_ids) { if (id == 1 || id == 2) rechargeidsSize++; }
            // Only ids 1 and 2 create a button, and only they count in rechargeidsSize.
            // For example, {1,2,4} gives two buttons, each half of the screen wide.
            for (int i = 0; i < recharge_ids.length; i++) {
                switch (recharge_ids[i]) {
                    case 1://微信
                        initPayView(1, R.drawable.shap_wxpay_select_bg, "微信");
                        break;
                    case 2://支付宝
                        initPayView(2, R.drawable.shap_alipay_select_bg, "支付宝");
                        break;
                }
            }
        }

        // The count is reset here, so if both sources were set, this list alone would decide the
        // button width.
        if(yiyuangouRechargeIds !=null){
            rechargeidsSize=0;
            for (int id : yiyuangouRechargeIds) { if (id == 1 || id == 2) rechargeidsSize++; }
            for (int i = 0; i < yiyuangouRechargeIds.size(); i++) {
                int payid = yiyuangouRechargeIds.get(i);
                switch (payid){
                    case 1:
                        initPayView(1, R.drawable.shap_wxpay_select_bg, "微信");
                        break;
                    case 2://支付宝
                        initPayView(2, R.drawable.shap_alipay_select_bg, "支付宝");
                        break;
                }
            }
        }
    }

    private void initPayView(final int paytype, final int selimg, final String text){
        // Keeps the width division below from dividing by zero when no id is 1 or 2.
        if(rechargeidsSize==0) return;
        View payview= View.inflate(this.getContext(), R.layout.pay_dialog_item_layout, null);
        final ImageView payimg=(ImageView)payview.findViewById(R.id.pay_img);
        final TextView paytext=(TextView)payview.findViewById(R.id.pay_text);
        final LinearLayout layout=(LinearLayout)payview.findViewById(R.id.pay_layout);
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        // With a screen width of 1080 and ids {1,2}, each button is 540 wide; with only {2} it
        // takes the full 1080.
        layoutParams.width= StaticConstantClass.screenWidth /rechargeidsSize;
        layout.setLayoutParams(layoutParams);
        payimg.setImageResource(selimg);
        paytext.setText(text);
        pay_dialog_layout.addView(payview);

        payimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initview passes only 1 or 2 here, so payType becomes "1" or "2".
                switch (paytype){
                    case 1:
                        payType="1";
                        break;
                    case 2:
                        payType="2";
                        break;
                    case 4:
                        payType="4";
                        break;

                }
                // An empty or null cgid means the guard constructor was used. Otherwise fromType
                // picks between the cash-gift order and the pack-sale order.
                if(TextUtils.isEmpty(cgid)){//守护
                    getGuardThirdpay(payType);
                }else {
                    if (fromType == 1) {//红包
                        getCashgift(payType);
                    } else {//红包礼包
                        packsaleThirdpay(payType);
                    }
                }
            }
        });
    }



    /**
     * Sets none of the payment fields, so no payment buttons are built.
     */
    public PayDialogFragment(Activity context) {
        super(context);
        mActivity = context;
    }



    /**
     * Always uses ActionSheetDialogStyle and sets no payment ids, so no buttons are built.
     */
    public PayDialogFragment(Activity context, int theme) {
        super(context, R.style.ActionSheetDialogStyle);
        mActivity = context;
    }

    //红包礼包
    public PayDialogFragment(Activity context, int fromType, String cgid, String live_id, ArrayList<Integer> yiyuangouRechargeIds, String awardimg){
        // Red-packet entry: cgid, live_id and fromType choose the order request, and a non-null
        // list also counts as the 一元购 flow on success.
        super(context, R.style.ActionSheetDialogStyle);
        mActivity = context;
        this.awardimg=awardimg;
        this.cgid=cgid;
        this.live_id=live_id;
        this.fromType=fromType;
        this.yiyuangouRechargeIds=yiyuangouRechargeIds;//一元购调用
    }

    //守护接口调
    public PayDialogFragment(Activity context, String days,String anchoruserid,int[] recharge_ids){
        // Guard entry: leaves cgid null, so every tap goes to getGuardThirdpay.
        super(context, R.style.ActionSheetDialogStyle);
        mActivity = context;
        this.days=days;
        this.anchoruserid=anchoruserid;
        this.recharge_ids=recharge_ids;
    }




    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Subscribes to Object, so every posted event reaches this method and types other than the
     * three below do nothing. That includes the RefreshMyEvent this dialog posts while it is still
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
        if (event instanceof WIFILoginEvent) {
            WIFILoginEvent loginevent = (WIFILoginEvent) event;
            int command = loginevent.command;
            // Command 0 is accepted with no action; any code not listed also falls through
            // silently.
            if (command == 0) {
            } else if (command == -1) {
                ToastUtil.showShort("抱歉！授权失败");
            } else if (command == 10) {
                ToastUtil.showShort("支付成功");
                if(yiyuangouRechargeIds!=null){//一元购  支付成功
                    MobclickAgent.onEvent(this.getContext(),"210024");
                    EventBus.getDefault().post(new DissmissYIYuanGouEvent());
                }
                EventBus.getDefault().post(new RefreshMyEvent());
                // BuyActBagSuccessEvent is posted after dismiss has unregistered this dialog, so
                // only other subscribers get it.
                dismiss();
                if(fromType==2) {
                    BuyActBagSuccessEvent autoStopEvent = new BuyActBagSuccessEvent();
                    autoStopEvent.actimg=awardimg;
                    EventBus.getDefault().post(autoStopEvent);
                }
            } else if (command == 11) {
                ToastUtil.showShort("抱歉！支付失败");
            } else if (command == 12) {
                ToastUtil.showShort("订单取消");
            } else if (command == 13) {
                ToastUtil.showShort("抱歉！支付不支持");
            }
        }else if (event instanceof WeixinPayEvent) {
            WeixinPayEvent weixinPayEvent=(WeixinPayEvent)event;
            int errCode=weixinPayEvent.command;
            // A non-zero WeChat code leaves the dialog open and shows nothing.
            if(errCode==0){
                flag = true;
                ToastUtil.showShort("支付成功");
                if(yiyuangouRechargeIds!=null){//一元购  支付成功
                    MobclickAgent.onEvent(this.getContext(),"210024");
                    EventBus.getDefault().post(new DissmissYIYuanGouEvent());
                }
                EventBus.getDefault().post(new RefreshMyEvent());
                dismiss();
                if(fromType==2) {
                    BuyActBagSuccessEvent autoStopEvent = new BuyActBagSuccessEvent();
                    autoStopEvent.actimg=awardimg;
                    EventBus.getDefault().post(autoStopEvent);
                }
            }
        }else if(event instanceof AliPayEvent){
            AliPayEvent aliPayEvent=(AliPayEvent)event;
            int errCode=aliPayEvent.command;
            // This branch only refreshes and dismisses; it shows no toast and posts neither the
            // 一元购 nor the pack-sale event.
            if(errCode==0){
                flag = true;
                EventBus.getDefault().post(new RefreshMyEvent());
                dismiss();
            }
        }
    }

    private void packsaleThirdpay(final String paytype) {
        CallServerUtil.packsaleThirdpay(mActivity, live_id, cgid, paytype, objectHttpListener);
    }
    private void getCashgift(final String paytype) {
        CallServerUtil.getCashgift(mActivity, live_id, cgid, paytype, objectHttpListener);
    }

    private void getGuardThirdpay(String paytype){
        CallServerUtil.getGuardThirdpay(mActivity, anchoruserid, StaticConstantClass.userInfoBean,days,paytype, objectHttpListener);
    }

    /**
     * 下单及登录请求回调
     */
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject baseBean = response.get();
            switch (what) {
                case 126://下单结果，发起支付
                case 130:
                case 140:
                    try {
                        // && binds tighter than ||, so either status equal to "success" or code
                        // equal to 0 is enough. For example, {"code":0} with no status passes.
                        if (baseBean.has("status") && baseBean.getString("status").equals("success") ||
                                baseBean.has("code") && baseBean.getInt("code") == 0) {
                            JSONObject json = baseBean.getJSONObject("data");
                            if (TextUtils.equals(payType, "2")) {//支付宝
                                String orderStr = json.getString("orderStr");
                                payFromALi(orderStr);
                            } else if (TextUtils.equals(payType, "1")) {//微信
                                // Each getString throws JSONException when a key is missing; the
                                // catch below then only logs it, and no payment starts.
                                String appid = json.getString("appid");
                                String noncestr = json.getString("noncestr");
                                String packagestr = json.getString("package");
                                String partnerid = json.getString("partnerid");
                                String prepayid = json.getString("prepayid");
                                String sign = json.getString("sign");
                                String timestamp = json.getString("timestamp");
                                PayReq request = new PayReq();
                                request.appId = appid;
                                request.partnerId = partnerid;
                                request.prepayId = prepayid;
                                request.packageValue = packagestr;
                                request.nonceStr = noncestr;
                                request.timeStamp = timestamp;
                                request.sign = sign;
                                // A false return means the request did not reach WeChat. The
                                // failure dialog then tells the user to check that WeChat is
                                // installed.
                                boolean booleanpay = StaticConstantClass.api.sendReq(request);
                                if (!booleanpay && mActivity != null) {
                                    RechargeStatusDialog rechargeDialog = new RechargeStatusDialog.Builder(mActivity)
                                            .setStatusImage(R.drawable.empty_rec_defeat)
                                            .setRechargeStatus("充值失败")
                                            .setInfo("请求发送失败，请检查是否安装微信")
                                            .create();
                                    if (rechargeDialog != null) {
                                        rechargeDialog.show();
                                    }
                                    return;
                                }
                            } else if (TextUtils.equals(payType, "4")) {

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1111://更新登录信息
                    try {
                        // A missing status key reads as empty, so the code checks below still
                        // run.
                        if (baseBean.has("code") && baseBean.optString("status").equals("success")
                                && baseBean.getInt("code") == 0) {
                            String userToken = baseBean.getString("user_token");
                            String chatkey = baseBean.getString("chat_key");
                            MyShareperference.updateUserToken(mActivity, userToken, chatkey);
                            // Reloads the shared user object from preferences so later requests
                            // carry the new token and chat key.
                            StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(mActivity);
                        } else if (baseBean.has("code") && baseBean.getInt("code") == 1) {
                            T.show(mActivity, baseBean.getString("msg"), Toast.LENGTH_LONG);
                        } else if (baseBean.has("code") && (baseBean.getInt("code") == BaseDT.Code_TEL_Not_Available || baseBean.getInt("code") == BaseDT.Code_Password_Invalid)) {
                            StaticConstantClass.clearLoginToLogin(mActivity, StaticConstantClass.userInfoBean, baseBean);
                        }
                    } catch (JSONException e) {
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
     * 支付宝支付
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread, and the result map goes
     * back to mHandler in a Message.
     */
    public void payFromALi(final String data) {
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                Map<String, String> result = alipay.payV2(data,true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that builds the
     * dialog, and its UI work runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showShort("支付成功");
                        EventBus.getDefault().post(new RefreshMyEvent());
                        if(yiyuangouRechargeIds!=null){//一元购  支付成功
                            MobclickAgent.onEvent(PayDialogFragment.this.getContext(),"210024");
                            EventBus.getDefault().post(new DissmissYIYuanGouEvent());
                        }
                        // RefreshMyEvent is posted before dismiss, while this dialog is still
                        // registered.
                        dismiss();
                        if(fromType==2) {
                            BuyActBagSuccessEvent autoStopEvent = new BuyActBagSuccessEvent();
                            autoStopEvent.actimg=awardimg;
                            EventBus.getDefault().post(autoStopEvent);
                        }
                    } else {
                        ToastUtil.showShort("交易取消");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void dismiss() {
        super.dismiss();
        // Pairs with the registration in onCreate. Without it, the dialog would keep receiving
        // payment events after it closes.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void show() {
        super.show();
        // These window settings are applied after super.show, which pins the dialog to the bottom
        // edge with no decor padding.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
    }

}
