/*
 * Screen for entering one custom profile tag, either a hobby (type 1) or a profession (type 2),
 * chosen by the launching intent's extras. The text field is length-limited by an InputFilter, and
 * the soft keyboard is toggled 100 ms after creation through the handler. Save sends the trimmed
 * text through CallServerUtil. The shared listener then either returns the new tag's title and
 * server id as the activity result, asks for a fresh login, or shows the server message.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.model.TagModel;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.widget.TitleLayout;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

import org.json.JSONObject;

public class AddUserCustomActivity extends BaseActivity {
    private TitleLayout headTitle;
    private EditText edtCustomTag;
    /**
     * Measured in filter units, where an ASCII character counts 1 and any other counts 2, so 10
     * allows ten Latin letters or five Chinese characters.
     */
    private int maxLen = 10;
    private Context context;
    /**
     * 1 means hobby and 2 means profession; it stays 1 when the intent has no extras.
     */
    private int type = 1;
    private String strDec = "";
    private List<TagModel> listTag;
    private UserInfoBean userInfoBean;
    /**
     * A message with what equal to 1 toggles the soft keyboard: flag 0 applies when showing and
     * HIDE_NOT_ALWAYS when hiding.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_tag);
        context = this;
        userInfoBean = MyShareperference.getUserInfo(AddUserCustomActivity.this);
        Bundle bundle = this.getIntent().getExtras();
        // When extras exist they must contain a nested Bundle under the key bundle, because
        // getSerializable is called on it without a null check.
        if (bundle != null) {
            type = bundle.getInt("type");
            Bundle bundleBack = bundle.getBundle("bundle");
            listTag = (List<TagModel>) bundleBack.getSerializable("tag");
            // strDec feeds the title and the hint. Any other type leaves it empty, and addTag then
            // sends nothing.
            if (type == 1) {
                strDec = "自定义兴趣爱好";
            } else if (type == 2) {
                strDec = "自定义职业技能";
            }
        }
        initViews();
        initEvents();
        // Set after initViews, because the field is looked up there.
        edtCustomTag.setFilters(new InputFilter[]{filter});
        Message message = new Message();
        message.what = 1;
        mHandler.sendMessageDelayed(message, 100);
    }

    // Limits the tag length; non-ASCII characters count as two
    InputFilter filter = new InputFilter() {

        // Counts dest outside the replaced range, then source, stopping as soon as the total
        // passes maxLen. The character that crossed the limit is counted, which is why it is
        // dropped below.
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Worked example, maxLen 10, dest "abcdefgh" (8), typing "你好" at the end: the dest
            // loop gives 8, then 你 brings it to 10 and 好 to 12. The loop stops with sourceEnd 2,
            // so "你" is returned.
            int destLen = 0;
            int i;
            for (i = 0; i < dest.length() && destLen <= maxLen; i++) {
                destLen += (i >= dstart && i < dend) ? 0 : (dest.charAt(i) < 128 ? 1 : 2);
            }
            // Example: dest holds eleven ASCII characters outside the replaced range. The loop
            // stops at i 11 with a count of 11, and dest cut to its first ten characters is
            // returned as the replacement.
            if (destLen > maxLen) {
                return dest.subSequence(0, --i);
            }

            int sourceEnd = 0;
            for (; sourceEnd < source.length() && destLen <= maxLen; sourceEnd++) {
                destLen += source.charAt(sourceEnd) < 128 ? 1 : 2;
            }

            // When everything fits, the whole source is returned and the edit goes through
            // unchanged.
            return source.subSequence(0, destLen > maxLen ? sourceEnd - 1 : sourceEnd);
        }
    };

    private void initViews() {
        headTitle = (TitleLayout) findViewById(R.id.headTitle);
        edtCustomTag = (EditText) findViewById(R.id.edt_custom_tag);
        headTitle.setHeadTitle(strDec);
        edtCustomTag.setHint("请输入" + strDec);
    }

    private void initEvents() {
        // Closing finishes without setting a result.
        headTitle.getCloseText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headTitle.getRightText().setVisibility(View.VISIBLE);
        headTitle.getRightText().setText("保存");
        headTitle.getRightText().setTextSize(15);
        headTitle.getRightText().setTextColor(Color.parseColor("#1F1F25"));
        // NoDoubleClickListener guards the save; the trimmed text must be non-empty before a
        // request is sent.
        headTitle.getRightText().setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (edtCustomTag != null && edtCustomTag.getText().toString().trim().length() > 0) {
                    addTag();
                } else {
                    T.show(context, "请输入文字后进行保存", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Request 389 expects a data.hid reply and returns result code 1; request 390 expects data.pid
     * and returns 2.
     */
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            if (what == 389) {
                try {
                    // && binds tighter than ||, so success means a status of "success" or, failing
                    // that, a code of 0.
                    if (jsonObject.has("status") && jsonObject.getString("status").equals("success") ||
                            (jsonObject.has("code") && jsonObject.getInt("code") == 0)) {
                        if (jsonObject.has("data")) {
                            JSONObject myJson = jsonObject.getJSONObject("data");
                            if (myJson.has("hid")) {
                                Intent intent = new Intent(AddUserCustomActivity.this, UserChooseTagctivity.class);
                                intent.putExtra("title", edtCustomTag.getText().toString().trim());
                                intent.putExtra("id", myJson.getLong("hid"));
                                // Returns the trimmed text as title and the server id as id. A
                                // success reply without data or the id leaves the screen open with
                                // no message.
                                setResult(1, intent);
                                finish();
                            }
                        }
                    } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                        // Hands the stored user and this same listener to
                        // MyShareperference.loginAgain.
                        MyShareperference.loginAgain(AddUserCustomActivity.this, userInfoBean, objectHttpListener);
                    } else {
                        // If the reply has no msg, getString throws; the exception is caught and
                        // printed and nothing is shown.
                        T.show(context, jsonObject.getString("msg"), 1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (what == 390) {
                try {
                    if (jsonObject.has("status") && jsonObject.getString("status").equals("success") ||
                            (jsonObject.has("code") && jsonObject.getInt("code") == 0)) {
                        if (jsonObject.has("data")) {
                            JSONObject myJson = jsonObject.getJSONObject("data");
                            if (myJson.has("pid")) {
                                Intent intent = new Intent(AddUserCustomActivity.this, UserChooseTagctivity.class);
                                intent.putExtra("title", edtCustomTag.getText().toString().trim());
                                intent.putExtra("id", myJson.getLong("pid"));
                                setResult(2, intent);
                                finish();
                            }
                        }
                    } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                        MyShareperference.loginAgain(AddUserCustomActivity.this, userInfoBean, objectHttpListener);
                    } else {
                        T.show(context, jsonObject.getString("msg"), 1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Failed requests leave the screen unchanged and show nothing.
        @Override
        public void onFailed(int what, Response<JSONObject> response) {

        }
    };

    /**
     * Reloads the user from preferences if it was missing at creation.
     */
    private void addTag() {
        if (userInfoBean == null) {
            userInfoBean = MyShareperference.getUserInfo(context);
        }
        if (type == 1) {
            CallServerUtil.addHobbiesTag(AddUserCustomActivity.this, userInfoBean, edtCustomTag.getText().toString().trim(), objectHttpListener);
        } else if (type == 2) {
            CallServerUtil.addProfessionTag(AddUserCustomActivity.this, userInfoBean, edtCustomTag.getText().toString().trim(), objectHttpListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops the pending keyboard message so it cannot run after the activity is gone.
            mHandler.removeCallbacksAndMessages(null);

        }
    }
}
