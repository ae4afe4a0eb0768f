/*
 * Shows a centered, screen-wide sign-in dialog built from a JSON string passed in through its
 * arguments. onCreateDialog inflates and sizes the window, loads the stored user info, finds the
 * views, wires the clicks, and then initData fills in the title, intro and a horizontal gift list.
 * When gifts are present, initData saves the local start of today via saveSignIn; when the data is
 * missing, it dismisses the dialog. The sign button sends a request whose reply reaches
 * objectListener, which on success posts SignSussessEvent, adds a SignResultFragment built from
 * the reply and closes this dialog. Every dismissal cancels the shared rotation animation and
 * notifies the optional SignCloseListener.
 */
package com.zaldavo.priveria.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.event.SignSussessEvent;
import com.zaldavo.priveria.listern.SignCloseListener;
import com.zaldavo.priveria.model.SignModel;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class SignInFragment extends DialogFragment {

    /**
     * The dialog returned from onCreateDialog; the close icon and the success path both dismiss
     * through this reference.
     */
    private Dialog dialog;
    /**
     * The default display; its width is used both as the content's minimum width and as the window
     * width.
     */
    private Display display;

    private ImageView ivSignInClose;
    private TextView today_txt, get_gift_txt;
    private RecyclerView gift_recycler_view;
    private Button sign_btn;

    private View view;
    private UserInfoBean userInfoBean;
    /**
     * A single RotateAnimation created in initViews, configured and attached again by every
     * gift-row bind, and cancelled in onDismiss.
     */
    private RotateAnimation rotate;
    private String strJsonObject;

    /**
     * Gifts parsed from the "gifts" array; it is created lazily and appended to rather than
     * replaced.
     */
    private List<SignModel> listSign;
    private GalleryAdapter galleryAdapter;

    /**
     * Optional callback run from onDismiss; it stays null unless setSignCloseListener is called.
     */
    private SignCloseListener signCloseListener;

    //实例化dialogFragment
    public static SignInFragment newInstance(String strJson) {
        // The JSON travels in the arguments under the key "json" so that it survives fragment
        // recreation and can be read back by initData.
        SignInFragment fragment = new SignInFragment();
        Bundle bundle = new Bundle();
        bundle.putString("json", strJson);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.fragment_sign_in,
                null);

        // The minimum width is set to the full screen width so the inflated content stretches
        // across the window.
        view.setMinimumWidth(display.getWidth());

        dialog = new Dialog(getActivity(),
                R.style.SignInDialogStyle);

        // A touch outside the dialog also dismisses it, and that dismissal still reaches
        // onDismiss.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window mWindow = dialog.getWindow();
        mWindow.setGravity(Gravity.CENTER);
        // The window is centered with no offset and is as wide as the display.
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = display.getWidth();
        mWindow.setAttributes(lp);
        // User info is read before any click can happen; getSignInResult reads it again if it is
        // still null.
        userInfoBean = MyShareperference.getUserInfo(DBApplication.getInstance());
        // initViews must run first, because initEvents and initData use the view fields it
        // assigns.
        initViews();
        initEvents();
        MobclickAgent.onEvent(getActivity(),"100199");
        // initData may call dismiss while the dialog is still being created, if the JSON lacks
        // "data" or "gifts".
        initData();
        return dialog;
    }

    //初始化控件
    private void initViews() {
        ivSignInClose = (ImageView) view.findViewById(R.id.iv_sign_in_close);

        today_txt = (TextView) view.findViewById(R.id.today_txt);
        get_gift_txt = (TextView) view.findViewById(R.id.get_gift_txt);
        gift_recycler_view = (RecyclerView) view.findViewById(R.id.gift_recycler_view);
        sign_btn = (Button)view.findViewById(R.id.sign_btn);
        LinearLayoutManager linearRV = new LinearLayoutManager(getActivity());
        linearRV.setOrientation(LinearLayoutManager.HORIZONTAL);
        gift_recycler_view.setLayoutManager(linearRV);

        // The animation turns a full 360 degrees around the view's center; its timing is set later
        // in onBindViewHolder.
        rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

    }

    //初始化数据
    private void initData() {
        Bundle args = getArguments();
        // Without arguments nothing is parsed, and the dialog shows the layout's defaults.
        if (args != null){
            strJsonObject = args.getString("json");
            try {
                // A malformed string throws and lands in the catch below, which leaves the dialog
                // open rather than dismissing it.
                JSONObject jsonObject = new JSONObject(strJsonObject);

                // The expected shape is {"data":{"title":...,"intro":...,"gifts":[...]}}; "title"
                // and "intro" are optional, but a missing "data" or "gifts" dismisses the dialog.
                if (jsonObject.has("data")){
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    if (dataObj != null && dataObj.has("title")){
                        today_txt.setText(dataObj.getString("title"));
                    }
                    if (dataObj != null && dataObj.has("intro")){
                        get_gift_txt.setText(dataObj.getString("intro"));
                    }
                    if (dataObj != null && dataObj.has("gifts")){
                        JSONArray giftsArray=dataObj.getJSONArray("gifts");
                        if (listSign == null){
                            listSign = new ArrayList<>();
                        }
                        // fastjson maps each element of the gifts array to a SignModel.
                        listSign.addAll(JSON.parseArray(giftsArray.toString(),SignModel.class));
                        // For example, "gifts":[] gives a size of 0 and dismisses the dialog
                        // without saving a sign-in time; a single gift sets the adapter and saves
                        // the time.
                        if (listSign != null && listSign.size()>0){
                            galleryAdapter = new GalleryAdapter();
                            gift_recycler_view.setAdapter(galleryAdapter);
                            saveSignIn();
                        }else{
                            dismiss();
                        }
                    }else {
                        dismiss();
                    }

                }else {
                    dismiss();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    //初始化控件点击
    private void initEvents() {
        ivSignInClose.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });

        // Each tap records an analytics event and sends a new sign-in request.
        sign_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(), "100195");
                getSignInResult();
            }
        });
    }

    //保存签到
    private void saveSignIn(){
        // The time comes from the device clock.
        long serverTime = System.currentTimeMillis();
        // The default zone's offset at this moment is added before integer division floors the
        // clock to a day start, and subtracted after, so the stored value is the local day's start.
        // With UTC+8, 100,000,000 ms becomes 86,400,000 minus 28,800,000, which is 57,600,000.
        MyShareperference.saveSignIn(DBApplication.getInstance(), (serverTime + TimeZone.getDefault().getOffset(serverTime))/(86400 * 1000) * (86400 * 1000) - TimeZone.getDefault().getOffset(serverTime));
    }

    //点击签到
    private void getSignInResult() {
        // The user info can still be null if nothing was stored when the dialog was created.
        if (userInfoBean == null){
            userInfoBean = MyShareperference.getUserInfo(DBApplication.getInstance());
        }
        // The reply arrives asynchronously in objectListener.
        CallServerUtil.getSignInDo(getActivity(), userInfoBean, objectListener);
    }

    //签到接口返回
    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            // Only replies delivered with what equal to 521 are handled; all others are ignored.
            if (what == 521){
                try {
                    // A reply counts as success when "status" is the string "success" or the
                    // integer "code" is 0; for example, {"code":0} passes, while
                    // {"status":"fail","code":1} does nothing.
                    if ((jsonObject.has("status") && jsonObject.getString("status").equals("success")) ||
                            jsonObject.has("code") && jsonObject.getInt("code") == 0){
                        MobclickAgent.onEvent(getActivity(), "100196");
                        // Any result fragment found under the tag is removed in the same
                        // transaction, before the new one is added.
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        Fragment prev = getFragmentManager().findFragmentByTag("SignResultFragment");
                        if (prev != null) {
                            transaction.remove(prev);
                        }
                        // EventBus subscribers are notified before the result dialog is committed.
                        EventBus.getDefault().post(new SignSussessEvent());
                        // The whole reply JSON is handed to the result fragment, along with a
                        // false flag.
                        SignResultFragment newFragment = SignResultFragment.newInstance(jsonObject.toString(),false);
                        transaction.add(newFragment, "signResultFragment");
                        // commitAllowingStateLoss lets the commit go through even if the activity
                        // has already saved its state by the time the reply arrives; in that case
                        // the transaction may not be restored.
                        transaction.commitAllowingStateLoss();
                        if (dialog != null)
                            dialog.dismiss();
                    }
                }catch (Exception e){
                }
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {

        }
    };

    //设置关闭dialog的接口
    public void setSignCloseListener(SignCloseListener signCloseListener){
        this.signCloseListener = signCloseListener;
    }

    //dialog消失后接口回调
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The shared rotation is stopped, so it does not keep running after the dialog closes.
        if (rotate != null)
            rotate.cancel();
        // This runs for every dismissal: the close icon, a touch outside, a successful sign-in, or
        // initData rejecting the data.
        if (signCloseListener != null)
            signCloseListener.CloseSignDialog();
    }

    //设置可以滑动的类
    class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder>{

        @Override
        public int getItemCount() {
            // The adapter reads the fragment's listSign directly and reports zero rows while that
            // list is null.
            return listSign == null ? 0 : listSign.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_sign_in,
                    parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.img_bg = (ImageView) view.findViewById(R.id.img_bg);
            viewHolder.img = (ImageView) view.findViewById(R.id.img);
            viewHolder.txt = (TextView)view.findViewById(R.id.txt);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The gift image is loaded with Glide from the model's image value, and the title goes
            // into the text view.
            Glide.with(getActivity()).load(listSign.get(position).getImg()).into(holder.img);
            holder.txt.setText(listSign.get(position).getTitle());
            holder.img_bg.setVisibility(View.VISIBLE);

            // Every bind applies the same settings to the one shared animation, which is then
            // attached to this row's background: 5000 ms per turn, endless repeats (-1), and a 10
            // ms start delay.
            LinearInterpolator lin = new LinearInterpolator();
            rotate.setInterpolator(lin);
            rotate.setDuration(5000);//设置动画持续周期
            rotate.setRepeatCount(-1);//设置重复次数
            rotate.setFillAfter(true);//动画执行完后是否停留在执行完的状态
            rotate.setStartOffset(10);//执行前的等待时间
            holder.img_bg.setAnimation(rotate);

        }

        /**
         * The holder's fields are filled in by onCreateViewHolder, not by this constructor.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView img_bg, img;
            TextView txt;
            public ViewHolder(View view) {
                super(view);
            }
        }

    }

}
