/*
 * Shows a full-width dialog anchored to the bottom of the screen. It loads guard purchase data for
 * one user id and displays the current guard tier, score and entry text. It also lists purchasable
 * durations in a three-column grid, and the selected duration sets the description and the price
 * on the buy button. onCreateDialog builds the window and then calls initView, initData and
 * initEvent in that order; initData sends the request, and objectHttpListener parses the reply
 * into buyGuardBeen and buyGuardItemsBeens before initDataToView fills the views. The adapter, the
 * item clicks and the buy button share those two fields and curSelect, and the buy button opens
 * PayDialogFragment for the selected duration. EventBus registration lasts from onCreateDialog
 * until onDismiss, and while registered, payment result events are shown as toasts.
 */
package com.zaldavo.priveria.fragment.livefragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.danmuview.DimensionUtil;
import com.zaldavo.priveria.event.WIFILoginEvent;
import com.zaldavo.priveria.fragment.PayDialogFragment;
import com.zaldavo.priveria.model.BuyGuardBeen;
import com.zaldavo.priveria.model.BuyGuardItemsBeen;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.WebViewActivity;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.SpaceItemDecoration;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.ToastUtil;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyGuardFragment extends DialogFragment {
    /**
     * Stays 0 when no arguments were set. It is sent as a string both to the guard info request
     * and to the payment dialog.
     */
    private int user_id;//主播的id
    private String title;
    private View view;

    private Display display;
    private int wifi_flag;
    /**
     * Stays null until a successful 125 response is parsed. The h5_img click checks it before use,
     * while initDataToView and the item clicks read it directly.
     */
    private BuyGuardBeen buyGuardBeen;//开通守护返回的数据
    /**
     * Taken from buyGuardBeen.items. When it is null or empty, the grid shows nothing and the buy
     * button only dismisses the dialog.
     */
    private List<BuyGuardItemsBeen> buyGuardItemsBeens;

    private String days;
    private Dialog dialog;
    private ImageView h5_img;
    private ImageView guard_img;
    private ImageView top_img;
    private TextView title_txt;
    private TextView guard_score_txt;
    private TextView no_buy_guard;
    private TextView enter_intro_txt;
    private TextView get_value_txt;
    private TextView buy_guard_txt;
    private RecyclerView buy_items_recyclerview;
    private BuyGuardItemsAdapter mBuyGuardItemsAdapter;

    /**
     * Index into buyGuardItemsBeens, starting at 0. An item tap sets it, binding reads it to
     * decide which duration is highlighted, and the buy button reads it to choose the day count to
     * pay for.
     */
    private int curSelect;//当前选择
    /**
     * Puts both values into the arguments Bundle so they survive fragment recreation; initData
     * reads them back under the same keys.
     */
    public static BuyGuardFragment newInstance(int user_id, String title) {
        BuyGuardFragment fragment = new BuyGuardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("user_id", user_id);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Paired with the unregister call in onDismiss, so events are received only while the
        // dialog exists.
        EventBus.getDefault().register(this);
        display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        LayoutInflater mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = mLayoutInflater.inflate(R.layout.fragment_buy_guard, null);
        // Together with lp.width below, this makes the bottom sheet span the full display width.
        view.setMinimumWidth(display.getWidth());
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        Window mWindow = dialog.getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = display.getWidth();
        mWindow.setAttributes(lp);
        // The order matters. initData sets title_txt, and the response handler fills views, so the
        // views must already be looked up by initView; initEvent attaches listeners to views found
        // there too.
        initView();
        initData();
        initEvent();
        return dialog;
    }

    private void initView() {
        h5_img = (ImageView) view.findViewById(R.id.h5_img);
        guard_img = (ImageView) view.findViewById(R.id.guard_img);
        title_txt = (TextView) view.findViewById(R.id.title_txt);
        guard_score_txt = (TextView) view.findViewById(R.id.guard_score_txt);
        no_buy_guard = (TextView) view.findViewById(R.id.no_buy_guard);
        enter_intro_txt = (TextView) view.findViewById(R.id.enter_intro_txt);
        get_value_txt = (TextView) view.findViewById(R.id.get_value_txt);
        buy_guard_txt = (TextView) view.findViewById(R.id.buy_guard_txt);
        buy_items_recyclerview = (RecyclerView) view.findViewById(R.id.buy_items_recyclerview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),3,GridLayoutManager.VERTICAL, false);
        buy_items_recyclerview.setLayoutManager(gridLayoutManager);
        // Adds a gap of 10 dp, converted to pixels for the current screen density, around each
        // grid cell.
        buy_items_recyclerview.addItemDecoration(new SpaceItemDecoration(DimensionUtil.dpToPx(getContext(), 10)));
        top_img = (ImageView) view.findViewById(R.id.top_img);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) top_img.getLayoutParams();
        layoutParams.width = StaticConstantClass.screenWidth;
        // Keeps the banner at a 7.5:1 width-to-height ratio; for example, a screen width of 1080
        // gives a height of 1080*10/75 = 144.
        layoutParams.height = StaticConstantClass.screenWidth*10/75;
        top_img.setLayoutParams(layoutParams);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object object){
        if(object instanceof WIFILoginEvent){
            int command = ((WIFILoginEvent) object).command;
            switch (command) {
                case -1:
                    ToastUtil.showShort("抱歉！授权失败");
                    break;
                case 11:
                    ToastUtil.showShort("抱歉！支付失败");
                    break;
                case 12:
                    ToastUtil.showShort("订单取消");
                    break;
                case 13:
                    ToastUtil.showShort("抱歉！支付不支持");
                    break;
                case 10:
                    ToastUtil.showShort("支付成功");
                    break;

            }
        }
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle!=null){
            user_id = bundle.getInt("user_id");
            title = bundle.getString("title");
        }
        title_txt.setText(title);
        // The reply arrives at objectHttpListener. Its 125 branch is the one that parses guard
        // info into the fields and the views.
        CallServerUtil.getGuardBuyInfo(getActivity(), String.valueOf(user_id), StaticConstantClass.userInfoBean, objectHttpListener);
    }

    private void initEvent() {
        // Opens the web page whose address comes from the loaded data. Before the data arrives,
        // taps do nothing.
        h5_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buyGuardBeen!=null){
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("weburl", buyGuardBeen.h5_url);
                    getActivity().startActivity(intent);
                }
            }
        });

        buy_guard_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payment dialog opens only once items have loaded and a fragment manager is
                // attached. The guard dialog is dismissed in every case.
                if (buyGuardItemsBeens!=null && !buyGuardItemsBeens.isEmpty()) {
                    if (getFragmentManager() != null) {
                        PayDialogFragment payDialogFragment = new PayDialogFragment(getActivity(),
                                String.valueOf(buyGuardItemsBeens.get(curSelect).day), String.valueOf(user_id),buyGuardBeen.recharge_ids);
                        payDialogFragment.show();
                    }
                }
                dismiss();
            }
        });
    }

    /**
     * Shared by the guard info request and the re-login call. Each branch is chosen by the request
     * code in what.
     */
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject =response.get();
            switch (what){
                case 125:
                    try {
                        // Either status "success" or code 0 counts as success; the data object is
                        // then parsed with fastjson into BuyGuardBeen.
                        if ((jsonObject.has("status") && jsonObject.getString("status").equals("success")) || (jsonObject.has("code") && jsonObject.getInt("code") == 0)) {
                            JSONObject dataObj = jsonObject.getJSONObject("data");
                            if (dataObj!=null){
                                buyGuardBeen = JSON.parseObject(dataObj.toString(),BuyGuardBeen.class);
                                wifi_flag = buyGuardBeen.wifi_flag;
                                if (buyGuardBeen!=null){
                                    buyGuardItemsBeens = buyGuardBeen.items;
                                }
                                initDataToView();
                            }
                        }else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(getActivity(),StaticConstantClass.userInfoBean,objectHttpListener);
                        } else if (jsonObject.getInt("code") == 1) {
                            T.show(DBApplication.getInstance(), jsonObject.getString("msg"), Toast.LENGTH_LONG);
                        }
                    }catch (JSONException e) {
                        // Fallback toast using msg. If msg is also missing, the second exception
                        // is swallowed and nothing is shown.
                        try {
                            T.show(DBApplication.getInstance(), jsonObject.getString("msg"), Toast.LENGTH_SHORT);
                        } catch (JSONException e1) {

                        }
                    }
                    break;
                case 126:
                    try {
                        // This branch only checks that a data object is present; if it is missing,
                        // getJSONObject throws and the stack trace is printed.
                        if ((jsonObject.has("status") && jsonObject.getString("status").equals("success")) || (jsonObject.has("code") && jsonObject.getInt("code") == 0)) {
                            jsonObject.getJSONObject("data");
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1111:
                    try {
                        // Here success needs both code 0 and status "success"; a missing status
                        // counts as no success.
                        if (jsonObject.has("code") && jsonObject.optString("status").equals("success")&&jsonObject.getInt("code")==0) {
                            // Saves the new token and chat key, reloads the cached user info from
                            // them, and then repeats the guard info request so the dialog loads
                            // with the fresh login.
                            MyShareperference.updateUserToken(getActivity(), jsonObject.getString("user_token"),jsonObject.getString("chat_key"));
                            StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(getActivity());
                            CallServerUtil.getGuardBuyInfo(getActivity(), String.valueOf(user_id), StaticConstantClass.userInfoBean, objectHttpListener);
                        } else if (jsonObject.has("code")&&jsonObject.getInt("code")==1){
                            T.show(DBApplication.getInstance(), jsonObject.getString("msg"), Toast.LENGTH_LONG);
                        }else if (jsonObject.has("code")&&(jsonObject.getInt("code")==BaseDT.Code_TEL_Not_Available||jsonObject.getInt("code")==BaseDT.Code_Password_Invalid)){
                            // When the phone number is unavailable or the password is invalid, the
                            // stored login is cleared through clearLoginToLogin.
                            StaticConstantClass.clearLoginToLogin(getActivity(),StaticConstantClass.userInfoBean,jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            switch(what){
                // Only failures with request code 100 show a toast; failures with any other code
                // are silent.
                case 100:
                    T.show(DBApplication.getInstance(), "开通/续费会员失败,请您关闭重试!", Toast.LENGTH_LONG);
                    break;
            }
        }
    };
    private void initDataToView() {
        // A new adapter is created on each successful load, so it always reads the current
        // buyGuardBeen and buyGuardItemsBeens.
        mBuyGuardItemsAdapter = new BuyGuardItemsAdapter();
        buy_items_recyclerview.setAdapter(mBuyGuardItemsAdapter);
        // Chooses the tier badge: gid 0 and 1 share guard_com1, 2 uses guard_knight1 and 3 uses
        // guard_angel1. Any other gid leaves the badge as it was.
        switch (buyGuardBeen.gid){
            case 0:
            case 1:
                guard_img.setBackgroundResource(R.drawable.guard_com1);
                break;
            case 2:
                guard_img.setBackgroundResource(R.drawable.guard_knight1);
                break;
            case 3:
                guard_img.setBackgroundResource(R.drawable.guard_angel1);
                break;
        }
        guard_score_txt.setText(buyGuardBeen.score);
        // The no-guard label appears only when gid is 0.
        if (buyGuardBeen.gid==0){
            no_buy_guard.setVisibility(View.VISIBLE);
        }else {
            no_buy_guard.setVisibility(View.GONE);
        }
        enter_intro_txt.setText(buyGuardBeen.enter_info);
        // Fills the text from the first item, which matches the default curSelect of 0. An empty
        // intro leaves the old text, and a price of 0 leaves the button text unchanged.
        if (buyGuardItemsBeens!=null&&buyGuardItemsBeens.size()>0){
            BuyGuardItemsBeen itemsBeen = buyGuardItemsBeens.get(0);
            if (itemsBeen!=null){
                if (!TextUtils.isEmpty(itemsBeen.intro)){
                    get_value_txt.setText(itemsBeen.intro);
                }
                if (itemsBeen.price!=0){
                    // A gid above 0 uses the renew string, and otherwise the buy string. The price
                    // is divided by 100 before formatting, so a price of 1500 is shown as 15.
                    if (buyGuardBeen.gid>0){
                        buy_guard_txt.setText(DBApplication.getInstance().getString(R.string.buy_guard_renew, itemsBeen.price / 100));
                    }else {
                        buy_guard_txt.setText(DBApplication.getInstance().getString(R.string.buy_guard_btn, itemsBeen.price / 100));
                    }
                }
            }
        }
    }

    /**
     * 适配器
     */
    class BuyGuardItemsAdapter extends RecyclerView.Adapter<BuyGuardItemsAdapter.MyViewHolder> {
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(BuyGuardFragment.this.getActivity()).inflate(R.layout.item_buy_guard_items, parent,
                    false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // The drawable set depends on the item's day value: 30, 90 or 180. Other day values
            // leave the holder's views untouched.
            final BuyGuardItemsBeen buyGuardItemsBeen = buyGuardItemsBeens.get(position);
            if (buyGuardItemsBeen!=null){
                if (buyGuardItemsBeen.day==30){
                    // Selection is tested by comparing the item's day with the selected item's
                    // day, not by position. A selected item with a non-empty tip shows that tip
                    // and the sel_exp image; without a tip it shows the plain sel image.
                    if (buyGuardItemsBeen.day==buyGuardItemsBeens.get(curSelect).day){
                        if (!TextUtils.isEmpty(buyGuardItemsBeen.tip)){
                            holder.buy_guard_items_tips.setVisibility(View.VISIBLE);
                            holder.buy_guard_items_tips.setText(buyGuardItemsBeen.tip);
                            holder.buy_guard_items_img.setBackgroundResource(R.drawable.sel_exp_30);
                        }else {
                            holder.buy_guard_items_img.setBackgroundResource(R.drawable.sel_30);
                            holder.buy_guard_items_tips.setVisibility(View.GONE);
                        }
                    }else {
                        holder.buy_guard_items_img.setBackgroundResource(R.drawable.unsel_30);
                        holder.buy_guard_items_tips.setVisibility(View.GONE);
                    }
                }else if (buyGuardItemsBeen.day==90){
                    if (buyGuardItemsBeen.day==buyGuardItemsBeens.get(curSelect).day){
                        if (!TextUtils.isEmpty(buyGuardItemsBeen.tip)){
                            holder.buy_guard_items_tips.setVisibility(View.VISIBLE);
                            holder.buy_guard_items_tips.setText(buyGuardItemsBeen.tip);
                            holder.buy_guard_items_img.setBackgroundResource(R.drawable.sel_exp_90);
                        }else {
                            holder.buy_guard_items_img.setBackgroundResource(R.drawable.sel_90);
                            holder.buy_guard_items_tips.setVisibility(View.GONE);
                        }
                    }else {
                        holder.buy_guard_items_img.setBackgroundResource(R.drawable.unsel_90);
                        holder.buy_guard_items_tips.setVisibility(View.GONE);
                    }
                }else if (buyGuardItemsBeen.day==180){
                    if (buyGuardItemsBeen.day==buyGuardItemsBeens.get(curSelect).day){
                        if (!TextUtils.isEmpty(buyGuardItemsBeen.tip)){
                            holder.buy_guard_items_tips.setVisibility(View.VISIBLE);
                            holder.buy_guard_items_tips.setText(buyGuardItemsBeen.tip);
                            holder.buy_guard_items_img.setBackgroundResource(R.drawable.sel_exp_180);
                        }else {
                            holder.buy_guard_items_img.setBackgroundResource(R.drawable.sel_180);
                            holder.buy_guard_items_tips.setVisibility(View.GONE);
                        }
                    }else {
                        holder.buy_guard_items_img.setBackgroundResource(R.drawable.unsel_180);
                        holder.buy_guard_items_tips.setVisibility(View.GONE);
                    }
                }
            }
            holder.buy_guard_items_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buyGuardItemsBeen!=null){
                        // Uses the position captured when the item was bound. The description and
                        // button price are updated the same way as in initDataToView, and
                        // notifyDataSetChanged then rebinds every cell so the old highlight is
                        // cleared and the new one drawn.
                        curSelect = position;
                        get_value_txt.setText(buyGuardItemsBeen.intro);
                        if (buyGuardBeen.gid>0){
                            buy_guard_txt.setText(getActivity().getString(R.string.buy_guard_renew, buyGuardItemsBeen.price / 100));
                        }else {
                            buy_guard_txt.setText(getActivity().getString(R.string.buy_guard_btn, buyGuardItemsBeen.price / 100));
                        }
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items, so the grid can be attached before the data
            // arrives.
            return buyGuardItemsBeens==null?0:buyGuardItemsBeens.size();
        }

        /**
         * Holds the duration image, which takes the click, and the tip label shown only on the
         * selected item when it has a tip.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView buy_guard_items_img;
            TextView buy_guard_items_tips;
            public MyViewHolder(View view) {
                super(view);
                buy_guard_items_img = (ImageView)view.findViewById(R.id.buy_guard_items_img);
                buy_guard_items_tips = (TextView)view.findViewById(R.id.buy_guard_items_tips);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Matches the register call in onCreateDialog, so payment events are no longer delivered
        // after the dialog closes.
        EventBus.getDefault().unregister(this);
    }
}
