/*
 * Shows a user's profile page with a header and a four-tab pager. onCreate reads the target
 * user_id from the launching intent and the cached signed-in user, then runs initViews, initEvent
 * and initData in that order, because each step relies on fields set by the one before. initData
 * asks the server for the profile. objectHttpListener handles the replies of every request made
 * here and picks a branch by the what value. One branch builds personalInfoBean and fills the
 * header through setOtherInfo, two flip the follow state, and one stores a renewed token.
 */
package com.zaldavo.priveria.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.PersonalInfoBean;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.fragment.PersonalDevoteFragment;
import com.zaldavo.priveria.fragment.PersonalFansFragment;
import com.zaldavo.priveria.fragment.PersonalFollowFragment;
import com.zaldavo.priveria.fragment.PersonalPopFragment;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalActivity extends BaseActivity {

    /**
     * Field initialisers run before onCreate, so this reference to the activity is already usable
     * as a Context in every method and listener below.
     */
    private Context context = PersonalActivity.this;
    private ImageView backBtn;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private ImageView head,gender;
    private TextView name,grade,sign,userId;
    private TextView pop,devotes,follows,fans;
    private TextView followBtn;

    private LinearLayout popLay,devoteLay,followLay,fansLay;

    private PersonalTabAdaper personalTabAdaper;

    /**
     * Id of the profile being shown, as a decimal string from the intent. It stays null if the
     * extra is absent, and initViews parses it as a long.
     */
    private String user_id;

    /**
     * Loaded in onCreate before initViews, which compares its id with user_id. It is replaced when
     * a re-login reply stores a new token.
     */
    private UserInfoBean userInfoBean;
    private Activity activity;

    //主播信息
    private PersonalInfoBean personalInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personal);

        activity = PersonalActivity.this;

        // Only a non-null "user_id" extra overwrites the field.
        Intent intent = getIntent();
        if (intent != null)
            if (intent.getStringExtra("user_id") != null)
                user_id = intent.getStringExtra("user_id");

        // Reports the app start to the push agent for this screen.
        PushAgent.getInstance(context).onAppStart();

        userInfoBean = MyShareperference.getUserInfo(context);

        initViews();
        initEvent();
        initData();
    }

    private void initViews() {
        backBtn = (ImageView) findViewById(R.id.back);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        head = (ImageView) findViewById(R.id.head);
        name = (TextView) findViewById(R.id.name);
        gender = (ImageView) findViewById(R.id.gender);
        sign = (TextView) findViewById(R.id.desc);
        grade = (TextView) findViewById(R.id.grade);
        userId = (TextView) findViewById(R.id.user_id);

        followBtn = (TextView) findViewById(R.id.follow);

        pop = (TextView) findViewById(R.id.renqi_test);
        devotes = (TextView) findViewById(R.id.shouhu_test);
        follows = (TextView) findViewById(R.id.guangzhu_test);
        fans = (TextView) findViewById(R.id.fensi_test);

        popLay = (LinearLayout) findViewById(R.id.renqi);
        devoteLay = (LinearLayout) findViewById(R.id.shouhu);
        followLay = (LinearLayout) findViewById(R.id.guangzhu);
        fansLay = (LinearLayout) findViewById(R.id.fensi);

        // Hides the follow button on the user's own profile. For example, a signed-in id 1024 and
        // the extra "1024" parse to equal longs, so the button is gone and no follow request can
        // be sent.
        if (userInfoBean.getUser_id() == Long.parseLong(user_id)){
            followBtn.setVisibility(View.GONE);
        }

        // The adapter's constructor reads user_id to build its fragments, so user_id must be set
        // before this line runs.
        personalTabAdaper = new PersonalTabAdaper(getSupportFragmentManager());

        viewPager.setAdapter(personalTabAdaper);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.setCurrentItem(0);
        // Keeps one page on each side of the visible tab created; from tab 0 that is tab 1.
        viewPager.setOffscreenPageLimit(1);
    }

    private void initEvent() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The follow state lives in personalInfoBean. The profile response fills it, and
                // the follow and unfollow responses update it, so a tap toggles against the last
                // known server state. Before the profile has loaded, a tap does nothing.
                if (personalInfoBean == null) {
                    return;
                }
                if (personalInfoBean.getIs_follow() == 1) {
                    CallServerUtil.removefollowUser(PersonalActivity.this, userInfoBean, null, user_id, objectHttpListener);
                } else {
                    CallServerUtil.followUser(PersonalActivity.this, userInfoBean, null, user_id, objectHttpListener);
                }
            }
        });
    }

    private void initData() {
        // Profile request. Its reply goes to objectHttpListener, whose profile branch builds
        // personalInfoBean and then calls setOtherInfo.
        CallServerUtil.getUserInfos(PersonalActivity.this, userInfoBean, user_id, null, objectHttpListener);
    }

    /**
     * Copies personalInfoBean into the header. It is only called right after that branch has built
     * the bean, so the bean is non-null here.
     */
    private void setOtherInfo() {
        if (personalInfoBean.getIs_follow() == 1) {
            followBtn.setText("已关注");
        } else {
            followBtn.setText("关注");
        }

        // Loads the avatar with the application context, so the request is tied to the application
        // rather than this activity, and crops it to a circle.
        Glide.with(DBApplication.getInstance()).load(personalInfoBean.getHeadimg())
                .dontAnimate()
                .bitmapTransform(new CropCircleTransformation(DBApplication.getInstance()))
                .into(head);
        name.setText(personalInfoBean.getUsername());
        // An empty or absent signature leaves whatever text the layout gives the description view.
        if(personalInfoBean.getUser_sign() != null && personalInfoBean.getUser_sign().length() > 0) {
            sign.setText(personalInfoBean.getUser_sign());
        }
        // The ID label shows the anchorId from the reply, not the user_id the page was opened
        // with.
        userId.setText("ID:"+String.valueOf(personalInfoBean.getAnchorId()));

        // The four counters pass through getUnitString before display instead of printing the raw
        // ints.
        pop.setText(StaticConstantClass.getUnitString(personalInfoBean.getPop_num()));
        devotes.setText(StaticConstantClass.getUnitString(personalInfoBean.getDevote_num()));
        follows.setText(StaticConstantClass.getUnitString(personalInfoBean.getFollow_num()));
        fans.setText(StaticConstantClass.getUnitString(personalInfoBean.getFan_num()));

        grade.setText("Lv."+String.valueOf(personalInfoBean.getRank()));
        // A gender of 1 or 2 picks an icon. Any other value, including an absent field, leaves the
        // layout's image unchanged.
        if (personalInfoBean.getGender() == 1) {
            gender.setImageResource(R.drawable.gender_man);
        } else if (personalInfoBean.getGender() == 2) {
            gender.setImageResource(R.drawable.gender_woman);
        }

    }

    /**
     * Builds all four fragments up front in tab order: popularity, devote, follow and fans, each
     * for user_id. getItem returns these instances by position, and getCount is always 4.
     */
    class PersonalTabAdaper extends FragmentPagerAdapter {

        List<Fragment> fragmentList = new ArrayList<>();

        public PersonalTabAdaper(FragmentManager fm) {
            super(fm);

            fragmentList.add(PersonalPopFragment.newInstance(user_id));

            fragmentList.add(PersonalDevoteFragment.newInstance(user_id));

            fragmentList.add(PersonalFollowFragment.newInstance(user_id, false));

            fragmentList.add(PersonalFansFragment.newInstance(user_id, false));
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    /**
     * A single listener shared by every request on this screen; the what argument selects the
     * branch. In the follow, unfollow and profile branches any exception is caught and ignored,
     * which leaves the UI as it was.
     */
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {

            JSONObject jsonObject = response.get();

            switch (what) {
                case 1111:
                    //执行重登陆的结果，成功时更新用户信息
                    try {
                        // Success needs all of: a code present, status "success" and code 0. A
                        // missing "status" counts as no success. On success the
                        // cached user is reloaded, so later requests use the new token.
                        if (jsonObject.has("code") && jsonObject.optString("status").equals("success") && jsonObject.getInt("code") == 0) {
                            MyShareperference.updateUserToken(PersonalActivity.this, jsonObject.getString("user_token"), jsonObject.getString("chat_key"));
                            userInfoBean = MyShareperference.getUserInfo(PersonalActivity.this);
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == 1) {
                            T.show(context, jsonObject.getString("msg"), 1);
                        } else if (jsonObject.has("code") && (jsonObject.getInt("code") == BaseDT.Code_TEL_Not_Available || jsonObject.getInt("code") == BaseDT.Code_Password_Invalid)) {
                            StaticConstantClass.clearLoginToLogin(activity, userInfoBean, jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 111:
                    try {
                        // Because && binds tighter than ||, either status "success" or code 0
                        // alone counts as success. For example, {"code":0} with no status field
                        // takes this branch.
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("success")
                                || jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                            T.show(context, "关注成功", 0);
                            // Records the new state so the next tap on the button sends an
                            // unfollow.
                            personalInfoBean.setIs_follow(1);
                            followBtn.setText("已关注");
                        }else if(jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid){
                            // An expired login hands this same listener to loginAgain. The follow
                            // request itself is not resent here, so the user has to tap again.
                            MyShareperference.loginAgain(PersonalActivity.this, userInfoBean, this);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 112:
                    try {
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("success")
                                || jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                            T.show(context, "取消关注成功", 0);
                            // Resets the state so the next tap sends a follow again.
                            personalInfoBean.setIs_follow(0);
                            followBtn.setText("关注");
                        }else if(jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid){
                            MyShareperference.loginAgain(PersonalActivity.this, userInfoBean, this);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 121:
                    try {
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("success")
                                || jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                            // A fresh bean for each profile reply. Every field is copied only if
                            // its key is present, so keys missing from the reply keep the bean's
                            // defaults.
                            personalInfoBean = new PersonalInfoBean();
                            if(jsonObject.has("anchorId")){
                                personalInfoBean.setAnchorId(jsonObject.getInt("anchorId"));
                            }
                            if(jsonObject.has("devote_num")){
                                personalInfoBean.setDevote_num(jsonObject.getInt("devote_num"));
                            }
                            if(jsonObject.has("fan_num")){
                                personalInfoBean.setFan_num(jsonObject.getInt("fan_num"));
                            }
                            if(jsonObject.has("follow_num")){
                                personalInfoBean.setFollow_num(jsonObject.getInt("follow_num"));
                            }
                            if(jsonObject.has("headimg")){
                                personalInfoBean.setHeadimg(jsonObject.getString("headimg"));
                            }
                            if(jsonObject.has("is_follow")){
                                personalInfoBean.setIs_follow(jsonObject.getInt("is_follow"));
                            }
                            if(jsonObject.has("pop_num")){
                                personalInfoBean.setPop_num(jsonObject.getInt("pop_num"));
                            }
                            if(jsonObject.has("time_all")){
                                personalInfoBean.setTime_all(jsonObject.getInt("time_all"));
                            }
                            if(jsonObject.has("user_id")){
                                personalInfoBean.setUser_id(jsonObject.getInt("user_id"));
                            }
                            if(jsonObject.has("user_sign")){
                                personalInfoBean.setUser_sign(jsonObject.getString("user_sign"));
                            }
                            if(jsonObject.has("username")){
                                personalInfoBean.setUsername(jsonObject.getString("username"));
                            }
                            if(jsonObject.has("rank")){
                                personalInfoBean.setRank(jsonObject.getInt("rank"));
                            }
                            if(jsonObject.has("cash")){
                                personalInfoBean.setCash(jsonObject.getString("cash"));
                            }
                            if(jsonObject.has("relation")){
                                personalInfoBean.setRelation(jsonObject.getInt("relation"));
                            }
                            if(jsonObject.has("coin")){
                                personalInfoBean.setCoin(jsonObject.getInt("coin"));
                            }
                            if(jsonObject.has("gender")){
                                personalInfoBean.setGender(jsonObject.getInt("gender"));
                            }

                            // Renders the header only after every field has been copied into the
                            // bean.
                            setOtherInfo();
                        }else if(jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid){
                            MyShareperference.loginAgain(PersonalActivity.this, userInfoBean, this);
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
        }

        // Failures are ignored. The header keeps its layout contents, and the follow button does
        // nothing, because personalInfoBean stays null.
        @Override
        public void onFailed(int what, Response<JSONObject> response) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics onResume here and the onPause below form a pair that brackets this
        // screen's visible time.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
