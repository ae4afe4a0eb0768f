/*
 * Shows the account screen: four balance counters filled from a pay-fund request, plus rows that
 * open the recharge or pay-detail screens or show a toast. onCreate inflates the layout, styles
 * the status bar and loads the stored user. It then binds the views, attaches the listeners and
 * starts the request, in that order, because each step uses what the step before it set up. The
 * request's success callback parses the "data" object into a PersonalPayBean and writes each
 * balance through format, which groups the digits with commas.
 */
package com.zaldavo.priveria.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.gyf.immersionbar.ImmersionBar;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.PersonalPayBean;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的账户
 */
public class MyAccountActivity extends BaseActivity {

    private TextView tvMyAccountRecharge;
    private TextView tvMyAccountCard;
    private TextView tvMyAccountAddress;
    private TextView tvMyAccountWinPrise;
    private TextView tvMyAccountConsumptionRecord;
    private TextView tvMyAccountExchange;
    private TextView tvMyAccountSliverBean;
    private TextView tvMyAccountGoldBean;
    private TextView tvMyAccountTicket;
    private TextView tvMyAccountDoumi;

    private String detailUrl;
    private String detailUrlBak;
    /**
     * Read by MyShareperference.getUserInfo in onCreate; the two pay-detail click handlers check
     * it for null before reading its token.
     */
    private UserInfoBean userInfoBean;
    private int layout= R.layout.activity_my;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, or its findViewById calls find nothing;
        // initView must run before initListener and initData, which use the views it finds.
        setContentView(layout);
        // Paints the status bar with the c000000 color, turns off automatic dark status-bar icons,
        // and fits the content to the system windows so it starts below the status bar.
        ImmersionBar.with(this).statusBarColor(R.color.c000000).autoStatusBarDarkModeEnable(false,0.2f).fitsSystemWindows(true).init();
        userInfoBean= MyShareperference.getUserInfo(this);
        initView();
        initListener();
        initData();
    }

    private void initData() {
        detailUrl = getIntent().getStringExtra("H5Url");
        // Sends the user held in StaticConstantClass, not the field above; the callback arrives
        // after onCreate returns and writes straight into the four balance views.
        CallServerUtil.getPayFound(this, StaticConstantClass.userInfoBean,new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject jsonObject = response.get();
                JSONObject jo = null;
                // getJSONObject throws when "data" is missing or not an object, so jo stays null
                // and the check below ends the callback with the balances unchanged.
                try {
                    jo = jsonObject.getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jo==null){return;}
                // An empty data object is skipped too, which leaves the layout's default texts.
                if (jo.length()>0){
                    PersonalPayBean personalPayBean = JSON.parseObject(jo.toString(), PersonalPayBean.class);
                    // Each getter value becomes a string through +"" and is then grouped, so
                    // 1234567 shows as 1,234,567.
                    tvMyAccountSliverBean.setText(format(personalPayBean.getSilver_bean()+""));
                    tvMyAccountGoldBean.setText(format(personalPayBean.getGold_bean()+""));
                    tvMyAccountTicket.setText(format(personalPayBean.getStar_bean()+""));
                    tvMyAccountDoumi.setText(format(personalPayBean.getCoin()+""));
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {

            }
        });

    }

    /**
     * 每三位数字插入一个逗号
     */
    private static String format(String counts){
        // Works on the characters in reverse so that grouping starts from the last digit; an empty
        // string comes back empty.
        List<Character> chars = new ArrayList<>();
        for(int i = 0; i < counts.length(); i++){
            chars.add(counts.charAt(i));
        }
        Collections.reverse(chars);
        int cut = 0;
        for(int i = 0; i < chars.size(); i++){
            // cut counts the digits since the last comma. When it reaches 3, a comma is inserted
            // at i, and setting cut to -1 lets the increment below bring it back to 0, so the
            // comma itself is not counted. For "1234", reversed to 4,3,2,1, the comma goes in
            // before the 1, giving "1,234" once the list is reversed back.
            if(cut == 3){
                chars.add(i, ',');
                cut = -1;
            }
            cut++;
        }
        Collections.reverse(chars);
        String count = "";
        for(char c : chars){
            count += c;
        }
        return count;
    }

    private void initListener() {
        tvMyAccountRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyAccountActivity.this,MyNewALiCoinsActivity.class));
            }
        });
        tvMyAccountCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card, address and exchange rows only show a toast and open nothing.
                myToast("敬请期待");
            }
        });
        tvMyAccountAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myToast("敬请期待");
            }
        });
        tvMyAccountWinPrise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a stored user there is no token to pass, so the tap does nothing.
                if (userInfoBean!=null){
                    Intent intent = new Intent(MyAccountActivity.this, PayDetailsActivity.class);
                    intent.putExtra("token",userInfoBean.getUser_token());
                    intent.putExtra("url", StaticConstantClass.comesumeH5Url);
                    intent.putExtra("type","income");
                    startActivity(intent);
                }

            }
        });
        tvMyAccountConsumptionRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfoBean==null){return;}
                Intent intent = new Intent(MyAccountActivity.this, PayDetailsActivity.class);
                intent.putExtra("token",userInfoBean.getUser_token());
                intent.putExtra("url", StaticConstantClass.comesumeH5Url);
                intent.putExtra("type","income");
                startActivity(intent);
            }
        });
        tvMyAccountExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myToast("敬请期待");
            }
        });
    }

    private void initView() {
        tvMyAccountRecharge = findViewById(R.id.tvMyAccountRecharge);
        tvMyAccountCard = findViewById(R.id.tvMyAccountCard);
        tvMyAccountAddress = findViewById(R.id.tvMyAccountAddress);
        tvMyAccountWinPrise = findViewById(R.id.tvMyAccountWinPrise);
        tvMyAccountConsumptionRecord = findViewById(R.id.tvMyAccountConsumptionRecord);
        tvMyAccountExchange = findViewById(R.id.tvMyAccountExchange);
        tvMyAccountSliverBean = findViewById(R.id.tvMyAccountSliverBean);
        tvMyAccountGoldBean = findViewById(R.id.tvMyAccountGoldBean);
        tvMyAccountTicket = findViewById(R.id.tvMyAccountTicket);
        tvMyAccountDoumi = findViewById(R.id.tvMyAccountDoumi);

    }
    private void myToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }
    /**
     * It is public with a single View parameter, the signature a layout's android:onClick
     * attribute can call; it only closes this screen.
     */
    public void back(View view) {
        finish();
    }
}
