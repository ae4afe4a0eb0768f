/*
 * Starts from the name in the stored login, cut to the 12-character limit, and keeps a
 * remaining-characters counter beside the field. A text watcher decides whether the save button is
 * live, and saveInfo sends only in that case. One HTTP listener handles both the save reply (127)
 * and a re-login reply (1111). An invalid-login answer to the save triggers a re-login through
 * that same listener, which stores the new token and sends the save again.
 */
package com.zaldavo.priveria.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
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
import com.yolanda.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称: edits the user's nickname (the same screen as the signature's). "完成" saves it on the
 * server (modify_name "username"), keeps it in the stored login and returns result 1 to the
 * profile editor, which reads it from there.
 */
public class ModifyUserNameActivity extends BaseActivity {

    /**
     * Enforced by the input filter and used for the counter: with "abc" typed the counter shows 9.
     */
    private static final int MAX_LENGTH = 12;

    private Activity activity;
    private TitleLayout headTitle;
    private EditText editText;
    private TextView number;
    private String userName;
    private UserInfoBean userInfoBean;
    /**
     * Initialized to the activity itself; used for colors, toasts and the keyboard service.
     */
    private Context context = this;
    /**
     * Starts false and only the text watcher sets it; the watcher is added after the initial
     * setText, so an untouched field never saves.
     */
    private boolean isCanSave = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_sign);
        activity = this;
        userInfoBean = MyShareperference.getUserInfo(this);
        if (userInfoBean != null) {
            userName = userInfoBean.getUser_name();
        }
        initViews();
        initEvent();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity, i.e. not consumed by a child view, close the keyboard.
        hideKeyboard();
        return super.onTouchEvent(event);
    }

    private void initViews() {
        headTitle = (TitleLayout) findViewById(R.id.headTitle);
        editText = (EditText) findViewById(R.id.edit);
        number = (TextView) findViewById(R.id.number);
        headTitle.setHeadTitle("修改昵称");
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        editText.setSingleLine(true);
        if (userName != null) {
            // A stored name over the limit is cut, e.g. 15 characters keep the first 12 and the
            // counter starts at 0.
            editText.setText(userName.length() > MAX_LENGTH ? userName.substring(0, MAX_LENGTH) : userName);
        }
        number.setText(String.valueOf(MAX_LENGTH - editText.getText().toString().length()));
        headTitle.getRightText().setVisibility(View.VISIBLE);
        headTitle.getRightText().setText("完成");
        headTitle.getRightText().setTextColor(getResources().getColor(R.color.test3_base));
    }

    private void initEvent() {
        headTitle.getBackImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });
        headTitle.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only entry is refused with a toast; any other tap still
                // goes through saveInfo, which drops unchanged names silently.
                if (editText.getText().toString().trim().length() == 0) {
                    T.show(ModifyUserNameActivity.this, "昵称不能为空", 0);
                } else {
                    saveInfo();
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts untrimmed characters, spaces included.
                number.setText(String.valueOf(MAX_LENGTH - editText.getText().toString().length()));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Saving is offered only for a non-blank name that differs from the current one.
                String text = editText.getText().toString().trim();
                if (text.length() == 0 || text.equals(userName)) {
                    headTitle.getRightText().setTextColor(ContextCompat.getColor(context, R.color.test3_base));
                    isCanSave = false;
                } else {
                    headTitle.getRightText().setTextColor(ContextCompat.getColor(context, R.color.text_normal_color));
                    isCanSave = true;
                }
            }
        });
    }

    private void saveInfo() {
        if (isCanSave) {
            // Sends the trimmed text with the token of the current userInfoBean, which a re-login
            // replaces before this runs again.
            CallServerUtil.modifyUserInfos(this, userInfoBean, "username", editText.getText().toString().trim(), objectHttpListener);
        }
    }

    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jo = response.get();
            // A reply without a body is dropped without feedback.
            if (jo == null) {
                return;
            }
            switch (what) {
                case 127:
                    try {
                        // Success is accepted as status "success" or as code 0; the stored name is
                        // updated before the result is set.
                        if ((jo.has("status") && jo.getString("status").equals("success")) || (jo.has("code") && jo.getInt("code") == 0)) {
                            MyShareperference.updateUsername(context, editText.getText().toString().trim());
                            setResult(1);
                            finish();
                        } else if (jo.has("code") && jo.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            // The re-login is handed this same listener; the 1111 branch below
                            // stores its token and repeats the save.
                            MyShareperference.loginAgain(ModifyUserNameActivity.this, userInfoBean, objectHttpListener);
                        } else if (jo.has("msg")) {
                            T.show(context, jo.getString("msg"), 0);
                        }
                    } catch (JSONException e) {
                        // A missing key read through getString or getInt lands here; the user sees
                        // nothing.
                        e.printStackTrace();
                    }
                    break;
                case 1111:
                    try {
                        // A re-login counts only with code 0 and status "success"; the bean is
                        // reloaded so saveInfo sends the new token.
                        if (jo.has("code") && jo.optString("status").equals("success") && jo.getInt("code") == 0) {
                            MyShareperference.updateUserToken(ModifyUserNameActivity.this, jo.getString("user_token"), jo.getString("chat_key"));
                            userInfoBean = MyShareperference.getUserInfo(ModifyUserNameActivity.this);
                            saveInfo();
                        } else if (jo.has("code") && jo.getInt("code") == 1) {
                            T.show(context, jo.getString("msg"), 1);
                        } else if (jo.has("code") && (jo.getInt("code") == BaseDT.Code_TEL_Not_Available || jo.getInt("code") == BaseDT.Code_Password_Invalid)) {
                            // A phone number no longer available or an invalid password clears the
                            // login and sends the user to log in.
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
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Skipped when the service or the field is missing.
        if (imm != null && editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the analytics agent records this screen's session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
