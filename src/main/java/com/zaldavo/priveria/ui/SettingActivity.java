/*
 * Settings screen that loads stored preferences into its switches and shows the size of the app's
 * cache directory. It also opens the help, about, terms, privacy and blacklist screens, and
 * handles logout and account removal. The sound and live-notice checkboxes write straight to
 * MyShareperference on click. The notice checkbox also sends a state code with the device token to
 * the server. Logout closes the chat socket and the gift database, clears stored login data, tells
 * the server, drops the in-memory user, posts a SelectHomeTabEvent and finishes.
 */
package com.zaldavo.priveria.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.event.SelectHomeTabEvent;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.sql.GiftDBManger;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.Constant;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity {

    private RelativeLayout audio_notice_lay;
    private CheckBox audio_check_box;
    private CheckBox notice;
    private RelativeLayout noticeLay;
    private RelativeLayout blackLay;
    private RelativeLayout clearLay;
    private TextView clear;
    private RelativeLayout questionLay;
    private RelativeLayout aboutUsLay;
    private RelativeLayout termLay;
    private RelativeLayout privacyLay;
    private TextView version;
    private TextView logOutBtn;
    private TextView logoff_txt;

    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        PushAgent.getInstance(context).onAppStart();
        initView();
        initEvent();

    }

    private void initView() {
        audio_notice_lay = (RelativeLayout) findViewById(R.id.audio_notice_lay);
        audio_check_box = (CheckBox) findViewById(R.id.audio_check_box);

        notice = (CheckBox) findViewById(R.id.check_box);
        noticeLay = (RelativeLayout) findViewById(R.id.live_notice_lay);
        blackLay = (RelativeLayout) findViewById(R.id.black_lay);
        clearLay = (RelativeLayout) findViewById(R.id.clear_lay);
        clear = (TextView) findViewById(R.id.clear);
        questionLay = (RelativeLayout) findViewById(R.id.question_lay);
        aboutUsLay = (RelativeLayout) findViewById(R.id.about_us_lay);
        termLay = (RelativeLayout) findViewById(R.id.term_lay);
        privacyLay = (RelativeLayout) findViewById(R.id.privacy_lay);
        version = (TextView) findViewById(R.id.version);
        version.setText(Constant.APP_VERSION);
        logOutBtn = (TextView) findViewById(R.id.login_out);
        logoff_txt = (TextView) findViewById(R.id.logoff_txt);
        // With no user in memory, there is no account to act on, so both the logout and the
        // account-removal entries are hidden.
        if (null == StaticConstantClass.userInfoBean) {
            logOutBtn.setVisibility(View.GONE);
            logoff_txt.setVisibility(View.GONE);
        }
        // The cache size is computed once when the screen opens. If reading fails, for example
        // when listFiles returns null for a missing directory, the exception is caught and the
        // label keeps its layout text.
        File file = new File("storage/emulated/0/Android/data/com.zaldavo.priveria/cache");
        try {
            long sizes = getFileSize(file);
            String format = bytes2kb(sizes);
            clear.setText(format);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean audioStyle = MyShareperference.getAudioStyle(DBApplication.getInstance());

        // The stored audio style is inverted for display: a checked box means the stored value is
        // false. The click handler writes !isChecked back, which keeps the same mapping.
        audio_check_box.setChecked(!audioStyle);

        notice.setChecked(MyShareperference.getLiveNotice(context));

    }

    private void initEvent() {
        // 声音按钮点击
        audio_check_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onClick runs after the checkbox has already toggled, so isChecked() here is the
                // new state.
                MyShareperference.updataAudioStyle(SettingActivity.this, !audio_check_box.isChecked());
            }
        });

        notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // b is true when notifications were just turned off. It maps to state 2 for off
                // and state 1 for on; the stored preference is the new checked state.
                boolean b = !notice.isChecked();
                MyShareperference.updataLiveNotice(SettingActivity.this, notice.isChecked());
                int state = 1;
                if (b) {
                    state = 2;
                } else {
                    state = 1;
                }
                MobclickAgent.onEvent(SettingActivity.this, "100014");
                CallServerUtil.setDeviceToken(SettingActivity.this, StaticConstantClass.userInfoBean
                        , StaticConstantClass.device_token
                        , state, null);
            }
        });

        clearLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the label to "0.0", without the unit bytes2kb would add, before asking
                // StaticConstantClass to clear the image caches.
                clear.setText("0.0");
                MobclickAgent.onEvent(SettingActivity.this, "100015");
                StaticConstantClass.clearImageAllCache(context);
            }
        });

        logOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logout();
            }
        });

        logoff_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative button carries the confirm label and performs the account removal:
                // the server call, then a full logout, then finish. The positive button only
                // cancels, and the dialog cannot be dismissed by tapping outside it.
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this)
                        .setTitle("注销账号")
                        .setMessage("确定注销账号吗？")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CallServerUtil.accountOff(SettingActivity.this);
                                logout();
                                finish();
                            }
                        })
                        .setPositiveButton("取消",null)
                        .setCancelable(false);
                builder.show();
            }
        });

        questionLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(SettingActivity.this, "100016");
                Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
                    intent.putExtra("weburl", "http://m.app.example/app/fankui");
                startActivity(intent);
            }
        });

        aboutUsLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(SettingActivity.this, "100017");
                Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
                intent.putExtra("weburl", "http://a.app.example/20170915/aboutus.html");
                startActivity(intent);
            }
        });

        termLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(SettingActivity.this, "100018");
                startActivity(new Intent(SettingActivity.this, TermActivity.class));
            }
        });

        privacyLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this, PrivacyActivity.class));
            }
        });

        blackLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this, BlackListActivity.class));
            }
        });
    }

    /**
     * Order matters: the server logout call still receives StaticConstantClass.userInfoBean, which
     * is set to null only after that call and after the stored login data is cleared with it.
     */
    private void logout() {

        MobclickAgent.onEvent(context, "100019");
        MobclickAgent.onProfileSignOff();
        StaticConstantClass.disconnectChatSocket();

        // initializeInstance runs first so that getInstance has an instance to return before the
        // database is closed.
        GiftDBManger.initializeInstance(DBApplication.getInstance());
        GiftDBManger mInstance = GiftDBManger.getInstance();
        if (mInstance != null) {
            mInstance.closeDatabase();
        }

        MyShareperference.loginOut(context, StaticConstantClass.userInfoBean);
        if (StaticConstantClass.mPushAgent != null) {
            StaticConstantClass.mPushAgent = null;
        }
        // Resets the stored sign-in value to 0.
        MyShareperference.saveSignIn(DBApplication.getInstance(), 0L);
        CallServerUtil.loginOut(this, StaticConstantClass.userInfoBean, null);
        StaticConstantClass.userInfoBean = null;
        EventBus.getDefault().post(new SelectHomeTabEvent());
        finish();
    }

    /**
     * Uses MB when the value is above 1 MB, and KB otherwise. Rounding is ROUND_UP to two places.
     * For example, 1,572,864 bytes gives 1.5MB, while exactly 1,048,576 bytes gives 1.00, which is
     * not above 1, so the result is 1024.0KB.
     */
    public String bytes2kb(long bytes) {
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        if (returnValue > 1)
            return (returnValue + "MB");
        BigDecimal kilobyte = new BigDecimal(1024);
        returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        return (returnValue + "KB");
    }

    /**
     * Recursively sums the lengths of plain files below f; the directories themselves add nothing.
     * Throws if f or any subdirectory cannot be listed, because listFiles then returns null.
     */
    public long getFileSize(File f) throws Exception {
        long size = 0;
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSize(flist[i]);
            } else {
                size = size + flist[i].length();
            }
        }
        return size;
    }

    /**
     * onResume and onPause mark when analytics should count this screen as active.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
