/*
 * Shows a sign-in result as a dialog-style screen: the consecutive-day count, a pager with one
 * page of gifts per day, and a row of seven day markers joined by lines. The JSON comes either
 * from the "strJsonObject" intent extra or, when "fromdraw" is true, from
 * CallServerUtil.getSignInDo, whose successful reply is fed into the same initData. initData
 * groups the gifts by day into fragments and attaches a page listener that recolours the markers
 * and the tip text; initEvent makes each marker jump to its page. Tapping the backdrop, the
 * complete button or back closes the screen without animation.
 */
package com.zaldavo.priveria.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.fragment.SignInSuccessPagerFragment;
import com.zaldavo.priveria.model.SignResultModel;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onCreate must run initView first, because initData writes into the views and initEvent sets
 * listeners on them. initInitent must run before the isFromDraw check that chooses where the data
 * comes from.
 */
public class SignInSuccessDialogActivity extends FragmentActivity {
    LinearLayout noclick_layout;
    View rootview;
    Button complete_btn;
    TextView sign_in_day_num, tips_txt;
    /**
     * Raw sign-in JSON, set either from the intent or from the network reply; only initData reads
     * it.
     */
    String strJsonObject;
    ViewPager signInSuccessViewpager;
    /**
     * Holds one SignInSuccessPagerFragment per day group, in day order; the adapter serves its
     * pages straight from this list.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private SignSuccessAdaper signSuccessAdaper;
    /**
     * 本用户信息
     */
    private UserInfoBean userInfoBean;
    /**
     * 签到内容
     */
    private List<SignResultModel> listSign;
    /**
     * Gifts split into runs that share a day number; index g is pager page g.
     */
    private List<List<SignResultModel>> dayGiftList;

    /**
     * Number of consecutive signed days, taken from data.day. Pages and markers below this index
     * count as signed, and the page at this index is the next one to claim.
     */
    int continuousDay;
    TextView one_day_layout, two_day_layout, three_day_layout, four_day_layout, five_day_layout, six_day_layout;
    ImageView seven_day_layout;
    View one_line, two_line, three_line, four_line, five_line, six_line, seven_line;

    /**
     * Read from the "fromdraw" extra; false when that extra is absent.
     */
    private boolean isFromDraw; //是否从抽奖接口过来

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_sign_in_success);
        // Loaded here, and loaded again in getSignInResult if it is still null.
        userInfoBean = MyShareperference.getUserInfo(DBApplication.getInstance());
        initView();
        initInitent();
        // When "fromdraw" is set, the screen waits for the network reply before filling in;
        // otherwise it uses the passed JSON at once.
        if (!isFromDraw) {
            initData();
        } else {
            getSignInResult();
        }
        initEvent();
    }

    private void initView() {

        rootview = findViewById(R.id.rootview);
        noclick_layout = (LinearLayout) findViewById(R.id.noclick_layout);

        sign_in_day_num = (TextView) findViewById(R.id.sign_in_day_num);
        signInSuccessViewpager = (ViewPager) findViewById(R.id.sign_in_success_viewpageraaaaaaa);
        one_day_layout = (TextView) findViewById(R.id.one_day_layout);
        two_day_layout = (TextView) findViewById(R.id.two_day_layout);
        three_day_layout = (TextView) findViewById(R.id.three_day_layout);
        four_day_layout = (TextView) findViewById(R.id.four_day_layout);
        five_day_layout = (TextView) findViewById(R.id.five_day_layout);
        six_day_layout = (TextView) findViewById(R.id.six_day_layout);

        one_line = findViewById(R.id.one_line);
        two_line = findViewById(R.id.two_line);
        three_line = findViewById(R.id.three_line);
        four_line = findViewById(R.id.four_line);
        five_line = findViewById(R.id.five_line);
        six_line = findViewById(R.id.six_line);
        seven_line = findViewById(R.id.seven_line);


        seven_day_layout = (ImageView) findViewById(R.id.seven_day_layout);


        tips_txt = (TextView) findViewById(R.id.tips_txt);
        complete_btn = (Button) findViewById(R.id.complete_btn);
        // A tap on the backdrop finishes the screen; overridePendingTransition(0, 0) right after
        // finish suppresses the exit animation.
        rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });
        // The empty listener makes this layout clickable, so taps on it are consumed here and do
        // nothing.
        noclick_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        complete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    private void initInitent() {
        // Each extra is read only when present, so strJsonObject otherwise stays null and
        // isFromDraw stays false. With neither extra, initData hits the null string, and its catch
        // leaves the views empty.
        if (getIntent().hasExtra("strJsonObject")) {
            strJsonObject = getIntent().getStringExtra("strJsonObject");
        }
        if (getIntent().hasExtra("fromdraw")) {
            isFromDraw = getIntent().getBooleanExtra("fromdraw", false);
        }

    }

    /**
     * Fills in userInfoBean if the earlier load returned null, then sends the request; the reply
     * arrives in objectListener.
     */
    private void getSignInResult() {
        if (userInfoBean == null) {
            userInfoBean = MyShareperference.getUserInfo(DBApplication.getInstance());
        }
        CallServerUtil.getSignInDo(SignInSuccessDialogActivity.this, userInfoBean, objectListener);

    }

    /**
     * Only replies with what 521 are handled. A reply counts as success when status is "success"
     * or code is 0 (&& binds tighter than ||). Any JSON error is swallowed and onFailed does
     * nothing, so a failed request leaves the screen unfilled.
     */
    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            switch (what) {
                case 521: //签到
                    try {
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("success") || jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                            strJsonObject = jsonObject.toString();
                            // The reply replaces strJsonObject, so initData parses it exactly as
                            // it would an intent extra.
                            initData();
                        }

                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
        }
    };

    private void initData() {

        try {

            // Any parse or lookup error below is caught at the end and printed, leaving the views
            // as laid out.
            JSONObject jsonObject = new JSONObject(strJsonObject.trim());
            if (jsonObject.has("data")) {
                JSONObject dataOBject = jsonObject.getJSONObject("data");
                // The day is read twice: as an int for the page logic and as a string for the
                // label. A non-numeric day therefore shows its text but counts as 0.
                if (dataOBject.has("day")) {
                    continuousDay = dataOBject.optInt("day");
                    sign_in_day_num.setText(dataOBject.optString("day"));
                }
                if (dataOBject != null && dataOBject.has("gifts")) {
                    JSONArray arrayObject = dataOBject.getJSONArray("gifts");
                    if (listSign == null) {
                        listSign = new ArrayList<>();
                    }
                    // fastjson turns the gift array into SignResultModel objects, which are
                    // appended to listSign.
                    listSign.addAll(JSON.parseArray(arrayObject.toString(), SignResultModel.class));

                    if (listSign != null && listSign.size() > 0) {
                        // Groups runs of consecutive gifts that share getDay(), closing a group
                        // whenever the day changes. For days 1,1,2,3,3 the groups are [1,1], [2]
                        // and [3,3]. Gifts must arrive sorted by day: a day that reappears later
                        // starts a new group, and if the first gift's day is not 1, an empty group
                        // is added first.
                        dayGiftList = new ArrayList<>();
                        int dayIndex = 1;//天
                        List<SignResultModel> signResultModels = new ArrayList<>();
                        for (int i = 0; i < listSign.size(); i++) {
                            if (dayIndex == listSign.get(i).getDay()) {
                                signResultModels.add(listSign.get(i));
                                // The last gift closes whichever group is open, since no later day
                                // change would store it.
                                if (i == listSign.size() - 1) {
                                    dayGiftList.add(signResultModels);
                                }
                            } else {
                                // On a day change the finished group is stored before a new one
                                // starts with this gift, so each group holds a single day number.
                                dayGiftList.add(signResultModels);
                                dayIndex = listSign.get(i).getDay();
                                signResultModels = new ArrayList<>();
                                signResultModels.add(listSign.get(i));
                                if (i == listSign.size() - 1) {
                                    dayGiftList.add(signResultModels);
                                }

                            }
                        }


                        // Page g is marked signed when g < continuousDay; with continuousDay 3,
                        // pages 0 to 2 are signed and the rest are not.
                        for (int g = 0; g < dayGiftList.size(); g++) {
                            boolean insigned;
                            insigned = g < continuousDay;
                            SignInSuccessPagerFragment signInSuccessPagerFragment = SignInSuccessPagerFragment.newInstance(dayGiftList.get(g), insigned);
                            fragmentList.add(signInSuccessPagerFragment);
                        }
                        signSuccessAdaper = new SignSuccessAdaper(getSupportFragmentManager());
                        // Keeps up to seven pages on each side alive, so the day fragments are not
                        // rebuilt while paging.
                        signInSuccessViewpager.setOffscreenPageLimit(7);
                        signInSuccessViewpager.setAdapter(signSuccessAdaper);
                        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {//更换背景
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            }

                            @Override
                            public void onPageSelected(int homePageIndex) {
                                if (homePageIndex == continuousDay) {
                                    tips_txt.setText("明日可领取");
                                } else if (homePageIndex < continuousDay) {
                                    tips_txt.setText("已领取");
                                } else {
                                    tips_txt.setText("");
                                }
                                // Each of the seven markers x is violet if x < continuousDay and
                                // gray otherwise, and big only when x is the selected page. The
                                // line before marker x takes the same colour, so the violet path
                                // runs up to the last signed day.
                                for (int x = 0; x < 7; x++) {
                                    if (x == 0) {
                                        if (x < continuousDay) {
                                            if (x == homePageIndex) {
                                                one_day_layout.setBackgroundResource(R.drawable.violet_circle_big);

                                            } else {
                                                one_day_layout.setBackgroundResource(R.drawable.violet_circle_small);
                                            }
                                        } else {
                                            if (homePageIndex == x) {
                                                one_day_layout.setBackgroundResource(R.drawable.gray_circle_big);
                                            } else {
                                                one_day_layout.setBackgroundResource(R.drawable.gray_circle_small);
                                            }

                                        }
                                    }

                                    if (x == 1) {
                                        if (x < continuousDay) {
                                            // one_line is the connector before the second marker;
                                            // it turns violet once the second day is signed.
                                            one_line.setBackgroundColor(getResources().getColor(R.color.cC673FF));
                                            if (x == homePageIndex) {
                                                two_day_layout.setBackgroundResource(R.drawable.violet_circle_big);

                                            } else {
                                                two_day_layout.setBackgroundResource(R.drawable.violet_circle_small);
                                            }
                                        } else {
                                            one_line.setBackgroundColor(getResources().getColor(R.color.cDCDCDC));
                                            if (homePageIndex == x) {
                                                two_day_layout.setBackgroundResource(R.drawable.gray_circle_big);
                                            } else {
                                                two_day_layout.setBackgroundResource(R.drawable.gray_circle_small);
                                            }
                                        }
                                    }

                                    if (x == 2) {
                                        if (x < continuousDay) {
                                            two_line.setBackgroundColor(getResources().getColor(R.color.cC673FF));
                                            if (x == homePageIndex) {
                                                three_day_layout.setBackgroundResource(R.drawable.violet_circle_big);

                                            } else {
                                                three_day_layout.setBackgroundResource(R.drawable.violet_circle_small);
                                            }
                                        } else {
                                            two_line.setBackgroundColor(getResources().getColor(R.color.cDCDCDC));
                                            if (homePageIndex == x) {
                                                three_day_layout.setBackgroundResource(R.drawable.gray_circle_big);
                                            } else {
                                                three_day_layout.setBackgroundResource(R.drawable.gray_circle_small);
                                            }

                                        }

                                    }

                                    if (x == 3) {
                                        if (x < continuousDay) {
                                            three_line.setBackgroundColor(getResources().getColor(R.color.cC673FF));
                                            if (x == homePageIndex) {
                                                four_day_layout.setBackgroundResource(R.drawable.violet_circle_big);

                                            } else {
                                                four_day_layout.setBackgroundResource(R.drawable.violet_circle_small);
                                            }
                                        } else {
                                            three_line.setBackgroundColor(getResources().getColor(R.color.cDCDCDC));
                                            if (homePageIndex == x) {
                                                four_day_layout.setBackgroundResource(R.drawable.gray_circle_big);
                                            } else {
                                                four_day_layout.setBackgroundResource(R.drawable.gray_circle_small);
                                            }

                                        }

                                    }

                                    if (x == 4) {
                                        if (x < continuousDay) {
                                            four_line.setBackgroundColor(getResources().getColor(R.color.cC673FF));
                                            if (x == homePageIndex) {
                                                five_day_layout.setBackgroundResource(R.drawable.violet_circle_big);

                                            } else {
                                                five_day_layout.setBackgroundResource(R.drawable.violet_circle_small);
                                            }
                                        } else {
                                            four_line.setBackgroundColor(getResources().getColor(R.color.cDCDCDC));
                                            if (homePageIndex == x) {
                                                five_day_layout.setBackgroundResource(R.drawable.gray_circle_big);
                                            } else {
                                                five_day_layout.setBackgroundResource(R.drawable.gray_circle_small);
                                            }

                                        }

                                    }

                                    if (x == 5) {
                                        if (x < continuousDay) {
                                            five_line.setBackgroundColor(getResources().getColor(R.color.cC673FF));
                                            if (x == homePageIndex) {
                                                six_day_layout.setBackgroundResource(R.drawable.violet_circle_big);

                                            } else {
                                                six_day_layout.setBackgroundResource(R.drawable.violet_circle_small);
                                            }
                                        } else {
                                            five_line.setBackgroundColor(getResources().getColor(R.color.cDCDCDC));
                                            if (homePageIndex == x) {
                                                six_day_layout.setBackgroundResource(R.drawable.gray_circle_big);
                                            } else {
                                                six_day_layout.setBackgroundResource(R.drawable.gray_circle_small);
                                            }

                                        }

                                    }

                                    // The seventh marker uses its own image in either state and
                                    // only changes size; six_line and seven_line both follow its
                                    // signed state.
                                    if (x == 6) {
                                        if (x < continuousDay) {
                                            six_line.setBackgroundColor(getResources().getColor(R.color.cC673FF));
                                            seven_line.setBackgroundColor(getResources().getColor(R.color.cC673FF));
                                            if (x == homePageIndex) {
                                                seven_day_layout.setImageResource(R.drawable.seven_day_big);

                                            } else {
                                                seven_day_layout.setImageResource(R.drawable.seven_day_small);
                                            }
                                        } else {
                                            six_line.setBackgroundColor(getResources().getColor(R.color.cDCDCDC));
                                            seven_line.setBackgroundColor(getResources().getColor(R.color.cDCDCDC));
                                            if (homePageIndex == x) {
                                                seven_day_layout.setImageResource(R.drawable.seven_day_big);
                                            } else {
                                                seven_day_layout.setImageResource(R.drawable.seven_day_small);
                                            }
                                        }

                                    }
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                            }
                        };

                        signInSuccessViewpager.addOnPageChangeListener(onPageChangeListener);
                        // For day 1 the pager is already on page 0, so setCurrentItem would not
                        // fire onPageSelected; the listener is called directly instead. Otherwise,
                        // moving to the last signed page (continuousDay - 1) fires it.
                        if (continuousDay == 1) {
                            onPageChangeListener.onPageSelected(0);
                        } else {
                            signInSuccessViewpager.setCurrentItem(continuousDay - 1);
                        }

                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The markers map to pages 0 to 6. ViewPager clamps a page past the last day group to the last
     * page.
     */
    private void initEvent() {

        one_day_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInSuccessViewpager.setCurrentItem(0);
            }
        });

        two_day_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInSuccessViewpager.setCurrentItem(1);
            }
        });

        three_day_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInSuccessViewpager.setCurrentItem(2);
            }
        });

        four_day_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInSuccessViewpager.setCurrentItem(3);
            }
        });

        five_day_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInSuccessViewpager.setCurrentItem(4);
            }
        });

        six_day_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInSuccessViewpager.setCurrentItem(5);
            }
        });

        seven_day_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInSuccessViewpager.setCurrentItem(6);
            }
        });
    }

    /**
     * Serves fragmentList as pages. FragmentPagerAdapter keeps the created fragments in the
     * manager, and getCount follows the list size.
     */
    class SignSuccessAdaper extends FragmentPagerAdapter {

        public SignSuccessAdaper(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position maps straight to a list index, so the list must be filled before the
            // adapter is set, as initData does.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    /**
     * Closes without calling super and with no exit animation, the same as the backdrop and the
     * complete button.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, 0);
    }
}
