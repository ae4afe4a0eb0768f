/*
 * Lets a user reset a password by entering a phone number, a new password twice and a texted code,
 * then sends these to the server. Views are bound by the annotation framework before
 * initAfterViews sets up the toolbar and input rows. Submitting runs ok_tv either from the button
 * or from the code field's Done key. Ok_tv checks each field in turn, posts a ForgotPassword
 * request and, on success, shows a dialog that leads back to login.
 */
package com.zaldavo.priveria;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.zaldavo.priveria.login.LoginActivity;
import com.zaldavo.priveria.ui.LoginInputItem;
import com.zaldavo.priveria.utils.APIManager;
import com.zaldavo.priveria.utils.APIType;
import com.zaldavo.priveria.utils.PageLoader;
import com.zaldavo.priveria.utils.data.BaseDT;

import java.util.HashMap;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_forgot_password)
public class ForgotPasswordActivity extends RootActivity {
    @ViewById
    Toolbar toolbar;
    @ViewById
    LoginInputItem phone_no;
    @ViewById
    LoginInputItem new_psw;
    @ViewById
    LoginInputItem confirm_new_psw;
    @ViewById
    LoginInputItem identification_code_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs after injection but before the layout's views are bound, so view fields are still unset
     * here.
     */
    @AfterInject
    void initAfterInject() {
        printf("AfterInject");
    }

    @AfterViews
    void initAfterViews() {
        printf("AfterViews");
        toolbar.setTitle(getString(R.string.login_forgot_psw_tit));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back to mother view
                finish();
                printf("click view " + v);
            }
        });

        phone_no.initContent(getString(R.string.login_phone_hint),
                R.drawable.login_phone_icon, InputType.TYPE_CLASS_PHONE, null);
        new_psw.initContent(getString(R.string.login_modify_new_psw_hint),
                R.drawable.login_password_icon, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, null);
        confirm_new_psw.initContent(getString(R.string.login_modify_confirm_new_psw_hint),
                R.drawable.login_password_check_icon, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, null);
        identification_code_et.initContent(getString(R.string.login_identification_code),
                R.drawable.login_yanzhengma_icon, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, null);
        // Hands the phone input to the code row, so sending a code can read the number the user
        // typed.
        identification_code_et.showSendSMSCode(phone_no, 3);
        // Pressing the keyboard's Done action in the code field submits the form exactly as
        // tapping the ok_tv button would.
        identification_code_et.setInputDownListener(new LoginInputItem.InputDownListener() {
            @Override
            public void inputDown() {
                ok_tv();
            }
        }, EditorInfo.IME_ACTION_DONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Bound by name to the view with id ok_tv; each check below returns early on failure, so only
     * the first invalid field is reported and no request is sent.
     */
    @Click
    void ok_tv() {
        if (!phone_no.checkTelInput()) {
            return;
        }
        if (!new_psw.checkPasswordInput()) {
            return;
        }
        // Passes the first password's text so the confirmation is checked against it rather than
        // on its own.
        if (!confirm_new_psw.checkPasswordInput(new_psw.getInputContent())) {
            return;
        }
        if (!identification_code_et.checkIDCodeInput()) {
            return;
        }
        // The new password goes out as the getInputMD5Password value, not as the raw typed text.
        HashMap<String, String> requestMap = APIManager.getForgetPswMap(
                phone_no.getInputContent(), new_psw.getInputMD5Password(), identification_code_et.getInputContent());
        PageLoader loadPage = new PageLoader(getActivity(), APIType.ForgotPassword, requestMap, BaseDT.class, new PageLoader.PageLoadListener() {
            @Override
            public void networkCallback(int responseCode, BaseDT baseData) {
                // A true result means the call succeeded; the user must confirm the dialog before
                // login opens and this screen closes.
                if (PageLoader.checkComError(responseCode, baseData, getActivity())) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.dialog_common_tit))
                            .setMessage(getString(R.string.rsp_alert_psw_new_ok))
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(LoginActivity.getLoginIntent(getActivity()));
                                    finish();
                                }
                            }).show();
                } else {
                    // Other failures are left to checkComError; only an invalid SMS code gets a
                    // message shown under the code field.
                    if (baseData.code == BaseDT.Code_SMSCode_Invalid) {
                        identification_code_et.setInputAlertMes(
                                getString(R.string.rsp_alert_sms_code_invalid));
                    }
                }
            }
        });
        loadPage.startLoad();
    }

}
