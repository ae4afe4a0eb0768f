/*
 * Shows a summary of the user's current ride and badge, each as an image, title, intro and usage
 * tip, and leads to the full car and badge screens. onResume requests the data every time, so
 * changes made on those screens appear on return. The listener builds a ShowMineDataModel from the
 * "ride" and "badge" objects in the reply and hands it to setUIInfo, which fills both rows.
 */
package com.zaldavo.priveria.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.model.ShowMineDataModel;
import com.zaldavo.priveria.model.SimpleDataModel;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.JsonHelper;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.T;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONObject;

public class MyBeaActivity extends BaseActivity {
    /**
     * The same object as this; it is used as the Context and, cast to Activity, for the request.
     */
    private Context context;
    private UserInfoBean userInfoBean;
    private LinearLayout myCar;
    private ImageView imageView1;
    private TextView name,info,status;
    private LinearLayout myBadge;
    private ImageView imageView2;
    private TextView badgeName,badgeInfo,badgeStatus;
    private ShowMineDataModel showMineDataModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bea);
        context=MyBeaActivity.this;
        // The stored user is read once here and sent with every refresh in onResume.
        userInfoBean= MyShareperference.getUserInfo(this);
        initViews();
        initEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CallServerUtil.showMyBea((Activity) context,userInfoBean,objectHttpListener);
    }

    private void initViews() {
        myCar = (LinearLayout) findViewById(R.id.myCar);
        imageView1 = (ImageView) findViewById(R.id.image1);
        name = (TextView) findViewById(R.id.name);
        info = (TextView) findViewById(R.id.info);
        status = (TextView) findViewById(R.id.status);

        myBadge = (LinearLayout) findViewById(R.id.myBadge);
        imageView2 = (ImageView) findViewById(R.id.image2);
        badgeName = (TextView) findViewById(R.id.badgeName);
        badgeInfo = (TextView) findViewById(R.id.badgeInfo);
        badgeStatus = (TextView) findViewById(R.id.badgeStatus);
    }

    private void initEvents(){
        myCar.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Both rows open their screen on top of this one without finishing it, so going
                // back returns here and onResume refreshes the summary.
                Intent intent=new Intent(context,MyCarActivity.class);
                startActivity(intent);
            }
        });

        myBadge.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                Intent intent=new Intent(context,MyBadgeActivity.class);
                startActivity(intent);
            }
        });
    }

    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            switch (what){
                case 1:
                    try {
                        int code = jsonObject.getInt("code");
                        // Success needs status "success" and code 0; otherwise a non-empty msg is
                        // shown as a long toast.
                        if (jsonObject.getString("status").equals("success") && code == 0) {
                            JSONObject json = jsonObject.getJSONObject("data");
                            // getJSONObject throws rather than returning null when a key is
                            // missing, so a reply without data, ride or badge jumps to the catch
                            // below and never reaches setUIInfo.
                            if (json!=null){
                                showMineDataModel =new ShowMineDataModel();
                                // Both rows are parsed before the UI is touched, so a reply
                                // missing either one leaves both rows as they were.
                                showMineDataModel.ride= JsonHelper.fromJsonToJava(json.getJSONObject("ride"), SimpleDataModel.class);
                                showMineDataModel.badge=JsonHelper.fromJsonToJava(json.getJSONObject("badge"), SimpleDataModel.class);
                            }
                            setUIInfo(showMineDataModel);
                        }else if (jsonObject.has("msg") && jsonObject.getString("msg").length() > 0) {
                            T.show(context, jsonObject.getString("msg"), Toast.LENGTH_LONG);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Only the request with what 1 reports a failure, as a long toast.
            switch (what){
                case 1:
                    T.show(context,"获取装扮失败,请退出重试!",Toast.LENGTH_LONG);
                    break;
            }
        }
    };

    private void setUIInfo(ShowMineDataModel model){
        // Glide is bound to the application rather than to this activity, and each image fades in
        // over 200 ms.
        Glide.with(DBApplication.getInstance()).load(model.ride.img).crossFade(200).into(imageView1);
        name.setText(model.ride.title);
        info.setText(model.ride.intro);
        status.setText(model.ride.useTip);

        Glide.with(DBApplication.getInstance()).load(model.badge.img).crossFade(200).into(imageView2);
        badgeName.setText(model.badge.title);
        badgeInfo.setText(model.badge.intro);
        badgeStatus.setText(model.badge.useTip);
    }

}
