/*
 * Password change screen. Three masked password fields are set up after view injection, and
 * confirm_modify validates them and sends the change request. confirm_modify runs from the
 * confirm_modify button through @Click and also from the keyboard's done action on the
 * confirmation field. On success a dialog appears whose OK button opens the login screen and
 * closes this one; a failed checkComError shows an info dialog instead.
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
import com.zaldavo.priveria.ui.LoginInputItem2;
import com.zaldavo.priveria.utils.APIManager;
import com.zaldavo.priveria.utils.APIType;
import com.zaldavo.priveria.utils.PageLoader;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.utils.data.UserInfo;
import com.tool.utils.SYSTools;

import java.util.HashMap;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 类描述：修改密码界面
 */
@EActivity(R.layout.activity_modify_password)
public class ModifyPasswordActivity extends RootActivity {

    @ViewById
    Toolbar toolbar;

    /**
     * Injected by AndroidAnnotations from the layout views whose ids match these names.
     */
    @ViewById
    LoginInputItem2 original_psw, new_psw, confirm_new_psw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterInject
    void initAfterInject() {
        printf("AfterInject");
    }

    @AfterViews
    void initAfterViews() {
        printf("AfterViews");
        toolbar.setTitle(getString(R.string.login_modify_password));
        setSupportActionBar(toolbar);        //使得toolbar成为ActionBar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                printf("click view " + v);
            }
        });
        // Each field uses the text-password input type; the confirmation field reuses the
        // new-password label.
        original_psw.initContent(getString(R.string.login_modify_original_psw_hint),
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, getString(R.string.login_modify_original_psw_lab));
        new_psw.initContent(getString(R.string.login_modify_new_psw_hint),
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, getString(R.string.login_modify_new_psw_lab));
        confirm_new_psw.initContent(getString(R.string.login_modify_confirm_new_psw_hint),
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, getString(R.string.login_modify_new_psw_lab));
        // Pressing done on the keyboard in the last field submits the form, the same as tapping
        // the button.
        confirm_new_psw.setInputDownListener(new LoginInputItem.InputDownListener() {
            @Override
            public void inputDown() {
                confirm_modify();
            }
        }, EditorInfo.IME_ACTION_DONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();//导航中的图标（一般是返回箭头）
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Click
    void confirm_modify() {
        // The checks run in field order and stop at the first one that returns false, so no
        // request is sent until all three pass.
        boolean containCN = original_psw.checkPasswordInput();
        if (!containCN) {
            return;
        }
        containCN = new_psw.checkPasswordInput();
        if (!containCN) {
            return;
        }
        // The confirmation check receives the new password field's text to check against.
        containCN = confirm_new_psw.checkPasswordInput(new_psw.getInputContent());
        if (!containCN) {
            return;
        }
        // The request carries the getInputMD5Password values of the old and new fields along with
        // the user token.
        HashMap<String, String> requestMap = APIManager.getModifyPasswordMap(original_psw.getInputMD5Password(),
                new_psw.getInputMD5Password(), UserInfo.getUserToken(getActivity()));
        PageLoader pl = new PageLoader(getActivity(), APIType.ModifyPassword, requestMap, BaseDT.class, new PageLoader.PageLoadListener() {
            @Override
            public void networkCallback(int errorCode, BaseDT resp) {
                // Only a response that passes checkComError counts as success; any other result
                // gets the generic failure dialog.
                if (PageLoader.checkComError(errorCode, resp, getActivity())) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.dialog_common_tit))
                            .setMessage(getString(R.string.rsp_alert_psw_modify_ok))
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialoginterface, int i) {
                                    //Button:确定
                                    startActivity(LoginActivity.getLoginIntent(getActivity()));
                                    finish();
                                }
                            }).show();
                } else {
                    SYSTools.showInfoDia(getString(R.string.dialog_common_tit), getString(R.string.rsp_alert_psw_modify_failed), getActivity());
                }
            }
        });
        // This screen uses startLoad, whereas the list and device requests elsewhere use
        // startBackgroundLoad.
        pl.startLoad();
    }
}
