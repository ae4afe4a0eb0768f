/*
 * Lets the user exchange part of a silver bean balance. initData loads the balance into
 * silverCount and a comma-formatted label, the text watcher keeps the typed amount from going
 * above that balance, and the exchange button sends the amount. A reply with a non-empty
 * accountBean object reloads the balance and shows a success image, which a tap hides again.
 * Leaving through the back view or the back key finishes with result code 1.
 */
package com.zaldavo.priveria.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.ExchangeSilverBean;
import com.zaldavo.priveria.data.PersonalPayBean;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银豆兑换
 */
public class ExchangeSilverBeanActivity extends BaseActivity {
    private int layout = R.layout.activity_exchange_silver_bean;


    private ImageView ivExchangeSuccess;
    private ImageView tvDelete;
    private EditText etExchangeCount;
    private TextView tvSilverBeanNum;
    private Button btnExchange;
    private LinearLayout llAllIn;

    /**
     * Balance loaded by initData. It stays 0 until the first reply, so until then the text watcher
     * trims away any nonzero entry.
     */
    private int silverCount;
    /**
     * Result code returned on both exit paths.
     */
    private final int RESULT_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        initView();
        initListener();
        initData();
    }

    /**
     * Runs on create and again after each successful exchange. A reply with no data object, or an
     * empty one, leaves the label and silverCount unchanged.
     */
    private void initData() {
        CallServerUtil.getPayFound(this, StaticConstantClass.userInfoBean,new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject object = response.get();

                JSONObject accountBeanOb = null;
                try {
                    accountBeanOb = object.getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(accountBeanOb == null) {
                    return ;
                }
                if (accountBeanOb.length() > 0) {
                    PersonalPayBean bean = JSON.parseObject(accountBeanOb.toString(), PersonalPayBean.class);
                    // The label and silverCount come from the same bean; a balance of 1234567 is
                    // shown as 1,234,567.
                    tvSilverBeanNum.setText(format(bean.getSilver_bean()+""));
                    silverCount = bean.getSilver_bean();
                }
            }
            @Override
            public void onFailed(int what, Response<JSONObject> response) {

            }
        });
    }

    private void initListener() {
        llAllIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills in the whole balance, which the watcher accepts because it is not above
                // silverCount.
                etExchangeCount.setText(silverCount+"");

            }
        });

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etExchangeCount.setText("");
            }
        });

        btnExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                startExchange();
                // startExchange has already read the field by now; clearing it first would make
                // startExchange return without sending anything.
                etExchangeCount.setText("");
            }
        });


        etExchangeCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s. If the number is above silverCount, the last
                // digit is dropped, and that setText runs this method again until the value fits:
                // with a balance of 120, typing 1205 leaves 120.
                String s1 = etExchangeCount.getText().toString();
                if(!"".equals(s1)) {
                    int i = Integer.parseInt(s1);
                    if(i > silverCount) {
                        Toast.makeText(ExchangeSilverBeanActivity.this,"超出最大值",Toast.LENGTH_SHORT).show();
                        etExchangeCount.setText(s1.substring(0,s1.length()-1));
                    }
                    // Puts the cursor back at the end after a trim.
                    etExchangeCount.setSelection(etExchangeCount.getText().toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void startExchange() {
        String countText = etExchangeCount.getText().toString();
        // An empty field sends nothing.
        if ("".equals(countText)) {
            return;
        }
        CallServerUtil.exchangeSilverBean(this,StaticConstantClass.userInfoBean,Integer.parseInt(countText),new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject object = response.get();
                JSONObject accountBeanOb = null;
                try {
                    accountBeanOb = object.getJSONObject("accountBean");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(accountBeanOb == null) {
                    return ;
                }
                // Only a non-empty accountBean counts as success; it refreshes the balance through
                // initData and shows the success image.
                if (accountBeanOb.length() > 0) {
                    initData();

                    ExchangeSilverBean exchangeSilverBean = JSON.parseObject(accountBeanOb.toString(), ExchangeSilverBean.class);
                    ivExchangeSuccess.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onFailed(int what, Response<JSONObject> response) {

            }
        });
    }

    private void initView() {
        ivExchangeSuccess = (ImageView) findViewById(R.id.ivExchangeSuccess);
        tvDelete = (ImageView) findViewById(R.id.tvDelete);
        etExchangeCount = (EditText) findViewById(R.id.etExchangeCount);
        tvSilverBeanNum = (TextView) findViewById(R.id.tvSilverBeanNum);
        btnExchange = (Button) findViewById(R.id.btnExchange);
        llAllIn = (LinearLayout) findViewById(R.id.llAllIn);
        // Tapping the success image hides it again.
        ivExchangeSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivExchangeSuccess.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Puts a comma before every third character counted from the right. It reverses the
     * characters, inserts a comma after each run of three and reverses back. j restarts at -1 so
     * that, after the loop's increment, the character following the comma counts as 0: "1234567"
     * reversed is 7654321, commas go in at indices 3 and 7, and reversing gives 1,234,567. Three
     * or fewer characters get no comma.
     */
    private static String format(String s) {

        List<Character> list = new ArrayList<>();

        for (int i = 0; i < s.length(); i++) {

            list.add(s.charAt(i));

        }

        Collections.reverse(list);

        for (int i = 0, j = 0; i < list.size(); i++, j++) {

            if (j == 3) {

                j = -1;

                list.add(i, ',');

            }

        }

        Collections.reverse(list);

        String str = "";

        for (Character c : list) {

            str += c;

        }

        return str;

    }

    /**
     * The back view and the back key both set RESULT_CODE before finishing, so the caller gets the
     * same result either way.
     */
    public void back(View view) {
        setResult(RESULT_CODE);
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key here keeps the default back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            setResult(RESULT_CODE);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
