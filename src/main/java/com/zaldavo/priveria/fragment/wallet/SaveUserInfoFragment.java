/*
 * Shows a centred, screen-wide dialog with an intro text and up to three gift items, each an image
 * and a title, taken from a JSON string passed in the fragment arguments. onCreateDialog builds
 * and sizes the window, then binds the views, wires the clicks and fills the data, in that order.
 * The two action buttons log an analytics event, dismiss the dialog and then call the shared
 * listener in StaticConstantClass.saveUserInfoListener when it is set. The close image only
 * dismisses.
 */
package com.zaldavo.priveria.fragment.wallet;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.NovicePackBeen;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存新手信息成功
 */


public class SaveUserInfoFragment extends DialogFragment {
    private Context context;
    private Display display;
    private Dialog dialog;
    private View view;
    private List<NovicePackBeen> novicePackList;
    private String intro, jsonData;
    private ImageView close_img, left_img, middle_img, right_img;
    private TextView left_txt, middle_txt, right_txt, intro_txt;
    private Button give_gift_btn, more_award_btn;
    /**
     * The JSON goes into the arguments under "datajson", the key initData reads back, so it is
     * kept when the system recreates the fragment.
     */
    public static SaveUserInfoFragment newInstance(String jsonStr) {
        SaveUserInfoFragment fragment = new SaveUserInfoFragment();
        Bundle args = new Bundle();
        args.putString("datajson",jsonStr);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        display =((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        LayoutInflater inflater=(LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context=DBApplication.getInstance();
        view=inflater.inflate(R.layout.fragment_save_userinfo, null);
        view.setMinimumWidth(display.getWidth());
        dialog =new Dialog(getActivity(),R.style.ActionSheetDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // 获取对话框当前的参数值
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Zero offsets with centre gravity, plus a width equal to the display width, make the
        // dialog span the full screen width.
        params.x=0;
        params.y=0;
        params.width = display.getWidth();
        dialogWindow.setAttributes(params);
        // initViews must run before initEvent and initData, because both dereference the view
        // fields it assigns and would otherwise throw NullPointerException.
        initViews(view);
        initEvent();
        dialog.setContentView(view);
        initData();

        return dialog;
    }
    private void initViews(View view) {
        close_img = view.findViewById(R.id.close_img);
        left_img = view.findViewById(R.id.left_img);
        middle_img = view.findViewById(R.id.middle_img);
        right_img = view.findViewById(R.id.right_img);
        left_txt = view.findViewById(R.id.left_txt);
        middle_txt = view.findViewById(R.id.middle_txt);
        right_txt = view.findViewById(R.id.right_txt);
        intro_txt = view.findViewById(R.id.intro_txt);
        give_gift_btn = view.findViewById(R.id.give_gift_btn);
        more_award_btn = view.findViewById(R.id.more_award_btn);
    }
    private void initEvent() {
        //关闭弹窗按钮
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        //赠送礼物
        give_gift_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //赠送礼物按钮被点击
                MobclickAgent.onEvent(getActivity(), "100184");
                dismiss();
                // The listener is a static shared field; when it is unset, the click only logs the
                // event and dismisses.
                if (StaticConstantClass.saveUserInfoListener!=null){
                    StaticConstantClass.saveUserInfoListener.clickGiveGift();
                }
            }
        });
        //更多奖励
        more_award_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //更多奖励按钮点击
                MobclickAgent.onEvent(getActivity(), "100185");
                dismiss();
                if (StaticConstantClass.saveUserInfoListener!=null){
                    StaticConstantClass.saveUserInfoListener.clickMoreAward();
                }
            }
        });
    }
    /**
     * Missing arguments or an empty string leave every view with its layout defaults. A malformed
     * JSON string is caught and printed, and any views not yet set keep their defaults.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            jsonData = bundle.getString("datajson");
        }
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                // Reuses the list and clears it, so calling this again replaces the items instead
                // of appending to them.
                if (novicePackList == null) {
                    novicePackList = new ArrayList<>();
                } else {
                    novicePackList.clear();
                }
                // Without an intro key, intro keeps its earlier value, which is null on the first
                // call.
                if (jsonObject.has("intro")) {
                    intro = jsonObject.optString("intro");
                }
                // optString returns an empty string when gifts is absent. fastjson turns the array
                // text into beans, and the null check skips adding when parsing yields null.
                List<NovicePackBeen> gifts = JSON.parseArray(jsonObject.optString("gifts").toString(), NovicePackBeen.class);
                if (gifts != null) {
                    novicePackList.addAll(gifts);
                }
                intro_txt.setText(intro);
                // Only indexes 0 to 2 have a case, so items beyond the third are ignored. With two
                // gifts, left and middle are filled and the right slot keeps its layout default.
                for (int i = 0; i < novicePackList.size(); i++) {
                    switch (i) {
                        case 0:
                            // The image load is skipped if the view is missing, but the title is
                            // set regardless.
                            if (left_img != null)
                                Glide.with(getActivity()).load(novicePackList.get(0).getImg()).into(left_img);
                            left_txt.setText(novicePackList.get(0).getTitle());
                            break;
                        case 1:
                            if (middle_img != null) {
                                Glide.with(getActivity()).load(novicePackList.get(1).getImg()).into(middle_img);
                            }
                            middle_txt.setText(novicePackList.get(1).getTitle());
                            break;
                        case 2:
                            if (right_img != null) {
                                Glide.with(getActivity()).load(novicePackList.get(2).getImg()).into(right_img);
                            }
                            right_txt.setText(novicePackList.get(2).getTitle());
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
