/*
 * Feedback form that sends a contact string and a question text to CallServerUtil.SandBox +
 * QUESTION as a POST JSON request. It adds the stored user token when a UserInfoBean was found in
 * onCreate. Submitting requires both fields to be non-blank, a success reply closes the screen,
 * and a failure leaves the form open. The back arrow asks for confirmation before finishing, a
 * touch outside the fields hides the keyboard, and onCreate, onResume and onPause report to push
 * and analytics agents.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.nohttp.CallServer;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.widget.TitleLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QuestionActivity extends BaseActivity {

    private TitleLayout headTitle;
    private EditText contentEditText;
    private EditText contactEditText;
    private TextView commitBtn;
    /**
     * Set to this at construction; used for the push agent start-up and the stored user lookup.
     */
    private Context context = this;
    private UserInfoBean userInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);

        PushAgent.getInstance(context).onAppStart();
        // Read once, when the screen is created; if it is null, the token is simply left out of
        // the request.
        userInfoBean = MyShareperference.getUserInfo(context);

        initView();
        initEvent();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onTouchEvent only receives touches that no child view consumed, so a tap on empty space
        // hides the keyboard.
        hideShowInput();
        return super.onTouchEvent(event);
    }

    private void initView() {
        headTitle = (TitleLayout) findViewById(R.id.headTitle);
        contentEditText = (EditText) findViewById(R.id.id_edittext_question);

        contactEditText = (EditText) findViewById(R.id.id_edittext_contact);

        commitBtn = (TextView) findViewById(R.id.commit);
    }

    private void initEvent() {
        headTitle.getBackImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the back arrow needs confirmation, and only the positive button
                // finishes; the negative one just closes the dialog.
                new AlertDialog.Builder(QuestionActivity.this)
                        .setTitle("提示")
                        .setMessage("确认退出编辑？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });

        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are checked after trimming, so whitespace-only input counts as
                // empty, but the values are sent untrimmed.
                if (!contactEditText.getText().toString().trim().equals("") && !contentEditText.getText().toString().trim().equals("")) {
                    Request<JSONObject> request = NoHttp.createJsonObjectRequest(CallServerUtil.SandBox + CallServerUtil.QUESTION, RequestMethod.POST);
                    // The same key/value pairs go into the request parameters and, as a map, to
                    // StaticConstantClass.serverhead together with the request.
                    Map<String, String> commonParams = new HashMap<>();
                    commonParams.put("phoneNum", contactEditText.getText().toString());
                    commonParams.put("content", contentEditText.getText().toString());
                    if (userInfoBean != null) {
                        commonParams.put("user_token", userInfoBean.getUser_token());
                        request.add("user_token", userInfoBean.getUser_token());
                    }
                    request.add("phoneNum", contactEditText.getText().toString());
                    request.add("content", contentEditText.getText().toString());
                    StaticConstantClass.serverhead(request, commonParams);
                    // Queued with what 0; the reply goes to objectListener.
                    CallServer.getRequestInstance().add(QuestionActivity.this, 0, request, objectListener, true, false);
                } else
                    T.show(QuestionActivity.this, "请补全内容！", 2000);
            }
        });
    }

    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Any successful response counts as accepted, whatever its JSON body holds, and closes
            // the screen.
            T.show(QuestionActivity.this, "提交成功，感谢反馈！", 2000);
            finish();
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            T.show(QuestionActivity.this, "提交失败！", 2000);
        }
    };

    private void hideShowInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Only the field that has focus is used for the window token; if neither has focus,
        // nothing is hidden.
        if (contactEditText.hasFocus())
            imm.hideSoftInputFromWindow(contactEditText.getWindowToken(), 0);
        else if (contentEditText.hasFocus())
            imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics agent is paired with the activity lifecycle: onResume here, and onPause in
        // the method below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
