/*
 * Shows a bottom sheet that asks for a nickname and a gender, then sends them with the stored user
 * and a live id in a novice-pack request. newInstance puts the live id in the arguments, and
 * onCreateDialog builds the dialog, wires the taps and reads that id back. When the reply has
 * status "success", its data object opens SaveUserInfoFragment with this fragment as target, and
 * this one closes. Any other reply, or a failed request, shows the server's msg text.
 */
package com.zaldavo.priveria.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.fragment.wallet.SaveUserInfoFragment;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONObject;

public class PerfectInformationFragment extends DialogFragment {
    private Dialog dialog;
    private Display display;
    private View view;
    private Context context;
    private LinearLayout head_layout;
    private EditText name_edt;
    private ImageView boy_img;
    private ImageView girl_img;
    private Button save_btn;
    /**
     * Stays "0" until a gender image is tapped: "1" for boy, "2" for girl. The save tap sends
     * whatever value is current, so "0" can be sent.
     */
    private String mGender="0";
    private String live_id;

    /**
     * The live id travels in the arguments Bundle, which initData reads when the dialog is built.
     */
    public static PerfectInformationFragment newInstance(String live_id) {
        PerfectInformationFragment perfectFragmentDialog = new PerfectInformationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("live_id", live_id);
        perfectFragmentDialog.setArguments(bundle);
        return perfectFragmentDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = DBApplication.getInstance();
        view = inflater.inflate(R.layout.fragment_perfect_information, null);
        // The view and the window width below are both set to the display width, so the sheet
        // spans the screen.
        view.setMinimumWidth(display.getWidth());
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = display.getWidth();
        dialogWindow.setAttributes(lp);
        initViews(view);
        initEvent();
        dialog.setContentView(view);
        // Runs before the dialog is returned, so live_id is set before any save tap can happen.
        initData();
        return dialog;
    }

    private void initData() {
        Bundle bd = getArguments();
        if (bd != null) {
            live_id = bd.getString("live_id");
        }
    }

    private void initViews(View view) {
        head_layout = (LinearLayout) view.findViewById(R.id.head_layout);
        name_edt=(EditText)view.findViewById(R.id.name_edt);
        boy_img=(ImageView)view.findViewById(R.id.boy_img);
        girl_img=(ImageView)view.findViewById(R.id.girl_img);
        save_btn=(Button)view.findViewById(R.id.save_btn);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) head_layout.getLayoutParams();
        layoutParams.width = StaticConstantClass.screenWidth;
        // The header keeps a 15:4 shape; with a screen width of 1080 it is 288 high.
        layoutParams.height = StaticConstantClass.screenWidth * 4 / 15;
        head_layout.setLayoutParams(layoutParams);
    }

    private void initEvent() {
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is read fresh on each tap and may be null; it goes to the request
                // unchanged.
                UserInfoBean user = MyShareperference.getUserInfo(getActivity());
                if (user != null) {
                    user.getUser_token();
                }
                // Trimming means a name of only spaces is rejected as empty.
                String name=name_edt.getText().toString().trim();
                if(TextUtils.isEmpty(name)){
                    T.show(getActivity(), "昵称不能为空", 0);
                    return;
                }
                novicepack(user,name,mGender,live_id);
            }
        });
        boy_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGender="1";
                boy_img.setImageResource(R.drawable.boy_sel);
                girl_img.setImageResource(R.drawable.girl_unsel);
            }
        });
        girl_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGender="2";
                boy_img.setImageResource(R.drawable.boy_unsel);
                girl_img.setImageResource(R.drawable.girl_sel);
            }
        });
    }

    private void novicepack(UserInfoBean user, String name, String sex, String live_id) {
        CallServerUtil.novicepack(getActivity(), user, name, sex, live_id, objectListener);
    }

    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject baseBean = response.get();

            switch (what) {
                case 335://获取新手礼包
                    try {
                        // getString throws when status is missing; the catch below only logs that,
                        // and nothing is shown.
                        String status = baseBean.getString("status");
                        if (status.equals("success")) {
                            JSONObject json=baseBean.getJSONObject("data");
                            if(json!=null){
                                SaveUserInfoFragment liveGiftFragment = SaveUserInfoFragment.newInstance(json.toString());
                                // Opens the next step with this fragment as target and request
                                // code 0x150, then closes this dialog.
                                liveGiftFragment.setTargetFragment(PerfectInformationFragment.this, 0x150);
                                liveGiftFragment.show(getFragmentManager(), null);
                                dismiss();
                            }
                        } else {
                            T.show(PerfectInformationFragment.this.getActivity(), response.get().optString("msg"), Toast.LENGTH_SHORT);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Shows the server's msg only when the reply holds a non-empty one; otherwise a
            // failure is silent.
            JSONObject baseBean = response.get();
            if (baseBean != null && baseBean.length() > 0) {
                String msg = baseBean.optString("msg");
                if (!TextUtils.isEmpty(msg)) {
                    T.show(PerfectInformationFragment.this.getActivity(), msg, Toast.LENGTH_SHORT);
                }
            }
        }
    };
}
