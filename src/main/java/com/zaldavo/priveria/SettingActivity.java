/*
 * Builds the settings screen: after AndroidAnnotations binds the views, initAfterViews sets up the
 * toolbar and labels each row. The push-notification switch writes its state into the stored
 * VisitSetting and then calls MainActivity's register or unregister method. Each @Click method is
 * bound by name to the view with the same id, and opens another screen, clears cached bitmaps,
 * starts the feedback screen or opens a browser. onResume shows the logout text only while
 * UserInfo reports a login, and logging out first syncs the device with the server and then logs
 * out locally.
 */
package com.zaldavo.priveria;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaldavo.priveria.ui.SettingItem;
import com.zaldavo.priveria.ui.SettingSwitchItem;
import com.zaldavo.priveria.utils.PageLoader;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.utils.data.UserBaseInfoDT;
import com.zaldavo.priveria.utils.data.UserInfo;
import com.zaldavo.priveria.utils.data.VisitSetting;
import com.tool.utils.SYSTools;
import com.umeng.fb.FeedbackAgent;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_setting)
public class SettingActivity extends RootActivity {

    @ViewById
    Toolbar toolbar;
    @ViewById
    SettingItem user_info;
    @ViewById
    SettingItem user_terms;
    @ViewById
    SettingItem common_setting;
    @ViewById
    SettingItem clean_cache;
    @ViewById
    SettingItem feedback;
    @ViewById
    SettingItem about;
    @ViewById
    TextView logout_tv;
    @ViewById
    SettingSwitchItem living_notify;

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
        toolbar.setTitle(getString(R.string.setting));
        setSupportActionBar(toolbar);
        // Relies on setSupportActionBar having just installed the toolbar; called before that,
        // getSupportActionBar would return null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                printf("click view " + view);
            }
        });
        user_info.initContent(getString(R.string.setting_user_info));
        common_setting.initContent(getString(R.string.setting_common_setting));
        clean_cache.initContent(getString(R.string.setting_clean_cache));
        feedback.initContent(getString(R.string.setting_feedback));
        about.initContent(getString(R.string.setting_about));
        user_terms.initContent(getString(R.string.user_terms));
        living_notify.initContent(getString(R.string.setting_living_notify));
        // The switch starts from the stored pushOn flag rather than from a default, so it shows
        // the last saved choice.
        living_notify.checkbox.setChecked(VisitSetting.getVisitSetting(getActivity()).pushOn);
        living_notify.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The setting is re-read and saved on each click; a CompoundButton toggles itself
                // before its click listener runs, so isChecked already holds the new state that
                // goes into pushOn.
                VisitSetting vs = VisitSetting.getVisitSetting(getActivity());
                vs.pushOn = living_notify.checkbox.isChecked();
                vs.saveSetting(getActivity());
                if(vs.pushOn){
                    MainActivity.registerXinGe(getActivity(), null);
                }
                else{
                    MainActivity.unregisterXinGe(getActivity(), null);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume instead of once at creation, so returning from a screen that
        // changes the login state updates the logout link.
        logout_tv.setVisibility(UserInfo.getIsLogin(this) ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Click
    void user_info(){
        // The next screen opens only from the callback, after the user's base info has been
        // fetched; the info travels as Gson JSON under an extra keyed by the simple name of the
        // object's class.
        UserInfo.updateUserBaseInfo(getActivity(), new UserInfo.UserBaseInfoListener() {
            @Override
            public void onUpdated(UserBaseInfoDT userBaseInfoDT) {
                Intent i = new Intent(getActivity(), SelfInfoActivity_.class);
                i.putExtra(userBaseInfoDT.getClass().getSimpleName(), new Gson().toJson(userBaseInfoDT));
                startActivity(i);
            }
        });
    }

    @Click
    void common_setting(){
        Intent intent = new Intent(this, CommonSettingActivity_.class);
        startActivity(intent);
    }

    @Click
    void clean_cache(){
        // Clears cached bitmaps through DBApplication with the flag set to true, then shows a
        // confirmation box without checking any result.
        DBApplication.clearBitmap(true);
        SYSTools.showInfoBox("清理成功！", this);
    }

    @Click
    void feedback(){
        FeedbackAgent agent = new FeedbackAgent(this);
        agent.startFeedbackActivity();
    }

    @Click
    void about(){
        SYSTools.launchBrowser2("http://www.app-site.example/", this);
    }

    @Click
    void user_terms(){
        startActivity(new Intent(getActivity(), UserTermsActivity_.class));
    }

    @Click
    void logout_tv(){
        // Local logout runs inside the callback, after the device sync with arguments 1 and false
        // returns, and it runs whatever checkComError reports, so a failed sync still logs the
        // user out.
        MainActivity.deviceSYN(getActivity(), new PageLoader.PageLoadListener() {
            @Override
            public void networkCallback(int errorCode, BaseDT resp) {
                PageLoader.checkComError(errorCode, resp, getActivity());
                UserInfo.getUserInfo(getActivity()).logout(getActivity());
            }
        }, 1, false);
    }

}
