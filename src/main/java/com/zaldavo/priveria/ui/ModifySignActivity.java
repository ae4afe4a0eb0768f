/*
 * Lets the user edit a signature of up to 20 characters, starting from the "sign" extra, and sends
 * it to the server with CallServerUtil.modifyUserInfos. A text watcher keeps a
 * remaining-characters counter and enables saving only when the text is non-empty and differs from
 * the original. A successful reply with what 127 returns the trimmed text as "sign" with result
 * code 1. An invalid-login reply calls MyShareperference.loginAgain with the same listener. A
 * successful 1111 reply stores the new token, reloads the user and calls saveInfo again.
 */
package com.zaldavo.priveria.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.widget.TitleLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改个性签名
 */
public class ModifySignActivity extends BaseActivity {
    private Activity activity;
    private TitleLayout headTitle;
    private EditText editText;
    private TextView number;
    private String sign;
    private UserInfoBean userInfoBean;
    private Context context = this;
    /**
     * Stays false until the text watcher sees text that is non-empty and different from sign. An
     * untouched field therefore cannot be saved.
     */
    private boolean isCanSave = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_sign);
        activity = this;
        PushAgent.getInstance(context).onAppStart();
        // Kept in a field because the request needs it, and it is reloaded after a token refresh
        // so the retry uses the new token.
        userInfoBean = MyShareperference.getUserInfo(this);
        Intent intent = getIntent();
        if (intent != null && intent.getStringExtra("sign") != null) {
            sign = intent.getStringExtra("sign");
        }
        initViews();
        initEvent();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hideKeyboard();
        return super.onTouchEvent(event);
    }

    private void initViews() {
        headTitle = (TitleLayout) findViewById(R.id.headTitle);
        editText = (EditText) findViewById(R.id.edit);
        number = (TextView) findViewById(R.id.number);
        if (sign != null) {
            editText.setText(sign);
        }
        // Counts the trimmed length here, while the watcher counts the raw length. For example, an
        // initial "hello" shows 15.
        number.setText(String.valueOf(20 - editText.getText().toString().trim().length()));
        headTitle.getRightText().setVisibility(View.VISIBLE);
        headTitle.getRightText().setText("完成");
        headTitle.getRightText().setTextColor(getResources().getColor(R.color.test3_base));
    }

    private void initEvent() {
        headTitle.getBackImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard from the focused view before closing without saving.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
            }
        });
        headTitle.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or whitespace-only entry gets a toast. Anything else goes to saveInfo,
                // which still does nothing unless isCanSave is set.
                if (editText.getText().toString().toString().trim().length() == 0) {
                    T.show(ModifySignActivity.this, "输入内容为空", 0);
                } else {
                    saveInfo();
                }
            }
        });
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the cursor to the end of the text on each tap.
                editText.setSelection(editText.getText().length());
                editText.setCursorVisible(true);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows 20 minus the current length. For example, "good day" (8 characters) shows
                // 12.
                number.setText(String.valueOf(20-editText.getText().toString().length()));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text equal to the original, or empty, greys the "完成" label with test3_base and
                // blocks saving. Any other text uses text_normal_color.
                if (editText.getText().toString().equals(sign)){
                    headTitle.getRightText().setTextColor(ContextCompat.getColor(context, R.color.test3_base));
                    isCanSave = false;
                }else if(editText.getText().toString().equals("")){
                    headTitle.getRightText().setTextColor(ContextCompat.getColor(context, R.color.test3_base));
                    isCanSave = false;
                }else{
                    headTitle.getRightText().setTextColor(ContextCompat.getColor(context, R.color.text_normal_color));
                    isCanSave = true;
                }
            }
        });
    }

    private void saveInfo(){
        // Sends the trimmed text under the key "user_sign". The reply arrives in
        // objectHttpListener.
        if (isCanSave) {
            CallServerUtil.modifyUserInfos(this, userInfoBean, "user_sign", editText.getText().toString().trim(), objectHttpListener);
        }
    }

    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jo = response.get();
            switch (what) {
                case 127:
                    try {
                        // Either status "success" or code 0 counts as saved.
                        if ((jo.has("status") && jo.getString("status").equals("success")) || (jo.has("code") && jo.getInt("code") == 0)) {
                            Intent intent = new Intent();
                            intent.putExtra("sign", editText.getText().toString().trim());
                            // The caller receives the saved text under "sign" with result code 1.
                            setResult(1, intent);
                            finish();
                        } else if (jo.has("code") && jo.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            // Reuses this listener, so the login reply is handled by the 1111
                            // branch when it arrives with that what.
                            MyShareperference.loginAgain(ModifySignActivity.this, userInfoBean, objectHttpListener);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 1111:
                    try {
                        // Unlike the save branch, both status "success" and code 0 are required. A
                        // reply without "status" counts as no success.
                        if (jo.has("code") && jo.optString("status").equals("success") && jo.getInt("code") == 0) {
                            // Stores the new token and chat key first, so that the reloaded
                            // userInfoBean and the repeated saveInfo send the new credentials.
                            MyShareperference.updateUserToken(ModifySignActivity.this, jo.getString("user_token"), jo.getString("chat_key"));
                            userInfoBean = MyShareperference.getUserInfo(ModifySignActivity.this);
                            saveInfo();
                        } else if (jo.has("code") && jo.getInt("code") == 1) {
                            T.show(ModifySignActivity.this.context, jo.getString("msg"), 1);
                        } else if (jo.has("code") && (jo.getInt("code") == BaseDT.Code_TEL_Not_Available || jo.getInt("code") == BaseDT.Code_Password_Invalid)) {
                            // Unavailable-phone and invalid-password codes clear the login and
                            // send the user back to login.
                            StaticConstantClass.clearLoginToLogin(activity, userInfoBean, jo);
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
    public void hideKeyboard() {
        // Also called for every touch that reaches the activity, so tapping outside the field
        // closes the keyboard.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking is paired with onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
