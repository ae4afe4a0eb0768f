/*
 * Shows a short-lived dialog announcing a received red packet, with the sender's name, a round
 * avatar and the coin amount taken from the arguments set by newInstance. onCreateDialog inflates
 * the layout and finds the views, then reads the arguments and fills them in, so initViews has to
 * run before initData. loadData posts a task that closes the dialog after 3000 ms. dismiss and
 * onCancel remove that pending task so it does not run after the dialog has already closed.
 */
package com.zaldavo.priveria.fragment.livefragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.StaticConstantClass;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ReceiveRedFragment extends DialogFragment {
    private View view;
    private Dialog dialog;
    private ImageView ivUserHead;
    private TextView tvContainName;
    private TextView tvCoinsCount;
    private String userName;//赠送红包的用户名
    private String headImage;//赠送红包的用户头像
    private String coins;//赠送红包的金币
    /**
     * Null until loadData runs. It is created on the thread running onCreateDialog and carries
     * only the auto-close task.
     */
    private Handler handler;

    public static ReceiveRedFragment newInstance(String userName, String headImage, String coins) {
        ReceiveRedFragment fragment = new ReceiveRedFragment();
        Bundle arguments = new Bundle();
        arguments.putString("userName", userName);
        arguments.putString("headImage", headImage);
        arguments.putString("coins", coins);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * 关闭时移除延时关闭的任务
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (handler != null) {
            // A null token removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        view = inflater.inflate(R.layout.activity_receive_red, null);
        initViews(view);
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        // 设置Content前设定
        dialog.setCanceledOnTouchOutside(true);// 外部点击取消
        dialog.setContentView(view);
        initData();
        return dialog;
    }

    private void initViews(View view) {
        ivUserHead = (ImageView) view.findViewById(R.id.iv_user_head);
        tvContainName = (TextView) view.findViewById(R.id.tv_contain_name);
        tvCoinsCount = (TextView) view.findViewById(R.id.tv_coins_count);
    }

    private void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            userName = arguments.getString("userName");
            headImage = arguments.getString("headImage");
            coins = arguments.getString("coins");
        }
        loadData(userName, coins, headImage);
    }

    private void loadData(String userName, String coins, String headImage) {
        // Each value is written only when present. A missing argument leaves the layout's default
        // text or image in place.
        if (userName != null) {
            tvContainName.setText("收到" + userName + "送的红包");
        }
        if (coins != null) {
            tvCoinsCount.setText(coins);
        }
        if (headImage != null) {
            // A randomly chosen default avatar shows as the placeholder while the sender's image
            // loads.
            int headImageInt = StaticConstantClass.getRandomDefaultHeaderImage();
            Glide.with(DBApplication.getInstance()).load(headImage).placeholder(headImageInt).dontAnimate().bitmapTransform(new CropCircleTransformation(DBApplication.getInstance())).into(ivUserHead);
        }
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The timer closes the Dialog object directly, not through this fragment's dismiss
                // override.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }, 3000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
