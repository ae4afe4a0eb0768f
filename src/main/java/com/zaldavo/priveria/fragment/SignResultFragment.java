/*
 * Shows a centered, undimmed, full-width dialog with a seven-day sign-in streak and the gifts for
 * each day. Its JSON comes from the creation arguments, or, when the draw flag is set, from a
 * network request whose successful reply is stored and parsed the same way. Parsing reads the
 * streak length and a gift array, groups the gifts by day into pages for a ViewPager, and a
 * page-change listener repaints the seven day circles, connecting lines and hint text around the
 * selected page. Tapping a day circle selects its page; tapping the backdrop or the button closes
 * the dialog.
 */
package com.zaldavo.priveria.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.model.SignResultModel;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignResultFragment extends DialogFragment {

    /**
     * Inflated content layout returned from onCreateView; every lookup in initViews goes through
     * it.
     */
    private View view;
    /**
     * Outer backdrop area; a tap on it dismisses the dialog.
     */
    View rootview;
    LinearLayout noclick_layout;
    TextView sign_in_day_num;
    ViewPager signInSuccessViewpager;
    TextView one_day_layout;
    TextView two_day_layout;
    TextView three_day_layout;
    TextView four_day_layout;
    TextView five_day_layout;
    TextView six_day_layout;
    View one_line;
    View two_line;
    View three_line;
    View four_line;
    View five_line;
    View six_line;
    View seven_line;
    ImageView seven_day_layout;
    TextView tips_txt;
    Button complete_btn;
    private FrameLayout viewpager_framelayout;
    private Dialog dialog;
    /**
     * Number of days signed so far, read from data.day; page indexes below it count as signed and
     * drive the purple styling.
     */
    int continuousDay;
    /**
     * Flat gift list parsed from data.gifts, kept in the order the JSON gives.
     */
    private List<SignResultModel> listSign;
    /**
     * Gifts split into one list per page, one page for each run of equal day values.
     */
    private List<List<SignResultModel>> dayGiftList;
    /**
     * Raw JSON text, first taken from the arguments and replaced by the network reply when the
     * draw flag is set.
     */
    String strJsonObject;
    /**
     * When true, the dialog requests sign-in results and fills its views from the reply instead of
     * from the argument JSON.
     */
    private boolean isFromDraw;

    /**
     * Both values go into the arguments bundle, which the fragment keeps across recreation; the
     * keys must match the ones initInitent reads.
     */
    public static SignResultFragment newInstance(String strJsonObject,boolean fromDraw) {
        SignResultFragment fragment = new SignResultFragment();
        Bundle args = new Bundle();
        args.putString("strJsonObject", strJsonObject);
        args.putBoolean("fromdraw", fromDraw);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Kept in a field so onStart can adjust its window.
        dialog = new Dialog(getActivity(), R.style.SignInDialogStyle);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Window attributes are tuned here because the dialog's window is in use by the time
        // onStart runs; a dim amount of zero leaves the screen behind unshaded.
        WindowManager.LayoutParams param = dialog.getWindow().getAttributes();
        param.dimAmount = 0.0f;

        Window mWindow = dialog.getWindow();
        mWindow.setGravity(Gravity.CENTER);
        param.x = 0;
        param.y = 0;
        // Uses the display captured in onCreateView, which runs before onStart, so the dialog
        // spans the full screen width.
        param.width = display.getWidth();
        mWindow.setAttributes(param);
    }

    /**
     * Page fragments built by initData and served in order by the adapter.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private SignSuccessAdaper signSuccessAdaper;

    private Display display;
    private UserInfoBean userInfoBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // Stored for onStart's width calculation.
        display = windowManager.getDefaultDisplay();
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_sign_in_success, null);
        userInfoBean = MyShareperference.getUserInfo(DBApplication.getInstance());
        // Order matters: views must be found before initData writes the day count, and the
        // arguments must be read before isFromDraw is tested.
        initViews();
        initInitent();
        // Without the draw flag the argument JSON is parsed at once; with it, parsing waits for
        // the network reply.
        if (!isFromDraw) {
            initData();
        } else {
            getSignInResult();
        }
        initEvent();
        return view;
    }


    private void initViews() {
        rootview = view.findViewById(R.id.rootview);
        noclick_layout = (LinearLayout) view.findViewById(R.id.noclick_layout);
        sign_in_day_num = (TextView) view.findViewById(R.id.sign_in_day_num);
        signInSuccessViewpager = (ViewPager) view.findViewById(R.id.sign_in_success_viewpageraaaaaaa);
        one_day_layout = (TextView) view.findViewById(R.id.one_day_layout);
        two_day_layout = (TextView) view.findViewById(R.id.two_day_layout);
        three_day_layout = (TextView) view.findViewById(R.id.three_day_layout);
        four_day_layout = (TextView) view.findViewById(R.id.four_day_layout);
        five_day_layout = (TextView) view.findViewById(R.id.five_day_layout);
        six_day_layout = (TextView) view.findViewById(R.id.six_day_layout);
        one_line = view.findViewById(R.id.one_line);
        two_line = view.findViewById(R.id.two_line);
        three_line = view.findViewById(R.id.three_line);
        four_line = view.findViewById(R.id.four_line);
        five_line = view.findViewById(R.id.five_line);
        six_line = view.findViewById(R.id.six_line);
        seven_line = view.findViewById(R.id.seven_line);
        seven_day_layout = (ImageView) view.findViewById(R.id.seven_day_layout);
        tips_txt = (TextView) view.findViewById(R.id.tips_txt);
        complete_btn = (Button) view.findViewById(R.id.complete_btn);

        rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // An empty listener makes the card clickable, so it consumes taps that would otherwise
        // reach rootview and dismiss the dialog.
        noclick_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        complete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * Pager adapter over the shared fragmentList, so that list must be filled before the adapter
     * is attached.
     */
    class SignSuccessAdaper extends FragmentPagerAdapter {

        public SignSuccessAdaper(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragmentList.get(i);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }


    /**
     * Copies the two creation arguments into fields; a missing key leaves the field at its
     * default, null or false.
     */
    private void initInitent() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("strJsonObject"))
                strJsonObject = bundle.getString("strJsonObject");
            if (bundle.containsKey("fromdraw"))
                isFromDraw = bundle.getBoolean("fromdraw", false);
        }
    }


    /**
     * Reloads the user info if onCreateView got none, then sends the sign-in request; the reply
     * arrives in objectListener.
     */
    private void getSignInResult() {
        if (userInfoBean == null)
            userInfoBean = MyShareperference.getUserInfo(DBApplication.getInstance());
        CallServerUtil.getSignInDo(getActivity(), userInfoBean, objectListener);
    }

    /**
     * Handles the sign-in reply. Only what value 521 is acted on, and the body is accepted when it
     * reports success by either convention; it then becomes strJsonObject and goes through the
     * same initData path as argument data.
     */
    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            switch (what) {
                case 521:
                    try {
                        // `&&` binds tighter than `||`, so either status "success" or code 0 is
                        // enough. Any parse exception is logged.
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("success")
                                || jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                            strJsonObject = jsonObject.toString();
                            initData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
        }
    };

    /**
     * Parses the shape data.day and data.gifts. A missing key skips the rest of its branch, and
     * any exception, including a null strJsonObject, is caught and printed so that the later steps
     * are left undone.
     */
    private void initData() {
        try {
            JSONObject jsonObject = new JSONObject(strJsonObject.trim());
            if (jsonObject.has("data")) {
                JSONObject json = jsonObject.getJSONObject("data");
                if (json.has("day")) {
                    // optInt yields 0 if day is absent or not a number, while the label shows the
                    // raw string.
                    continuousDay = json.optInt("day");
                    sign_in_day_num.setText(json.optString("day"));
                }
                if (json != null && json.has("gifts")) {
                    JSONArray giftsJsonArray = json.getJSONArray("gifts");
                    if (listSign == null) {
                        listSign = new ArrayList<>();
                    }
                    // fastjson maps each gift object to a SignResultModel; the new gifts are
                    // appended to any already in listSign.
                    listSign.addAll(JSON.parseArray(giftsJsonArray.toString(), SignResultModel.class));
                    if (listSign != null && listSign.size() > 0) {
                        // A fresh page list for each parse; the grouping starts with an empty
                        // group and expects day 1 first.
                        dayGiftList = new ArrayList<List<SignResultModel>>();
                        List<SignResultModel> oneDayList = new ArrayList<SignResultModel>();
                        int position = 1;

                        // group consecutive gifts of the same day into one page
                        for (int i = 0; i < listSign.size(); i++) {
                            // Example with gift days 1,1,2,3,3: indexes 0 and 1 join the first
                            // group; at index 2 the day changes, so [g0,g1] is closed and [g2]
                            // started; index 3 closes [g2] and starts [g3]; index 4 joins it and,
                            // being last, closes [g3,g4], which gives three pages. Gifts must
                            // arrive sorted by day, since a day that appears again later opens a
                            // new page.
                            if (position == listSign.get(i).getDay()) {
                                oneDayList.add(listSign.get(i));
                                // The final group is closed only here, because groups are
                                // otherwise added when the next day begins.
                                if (i == listSign.size() - 1)
                                    dayGiftList.add(oneDayList);
                            } else {
                                dayGiftList.add(oneDayList);
                                position = listSign.get(i).getDay();
                                oneDayList = new ArrayList<>();
                                oneDayList.add(listSign.get(i));
                                if (i == listSign.size() - 1)
                                    dayGiftList.add(oneDayList);
                            }
                        }
                        for (int i = 0; i < dayGiftList.size(); i++) {
                            // Page i counts as signed when it lies within the streak; with
                            // continuousDay 3, pages 0 to 2 are signed.
                            boolean isqiandao = (i < continuousDay);//是否已经签到
                            SignInSuccessPagerFragment signInSuccessPagerFragment = SignInSuccessPagerFragment.newInstance(dayGiftList.get(i), isqiandao);
                            fragmentList.add(signInSuccessPagerFragment);
                        }

                        // Uses the child fragment manager because the pages live inside this
                        // dialog fragment.
                        signSuccessAdaper = new SignSuccessAdaper(getChildFragmentManager());
                        // A limit of seven keeps every page of a seven-day set alive once created,
                        // so swiping does not rebuild them.
                        signInSuccessViewpager.setOffscreenPageLimit(7);
                        signInSuccessViewpager.setAdapter(signSuccessAdaper);

                        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int i, float v, int i2) {
                            }

                            @Override
                            public void onPageSelected(int position) {
                                // Hint text: the page at index continuousDay, the day after the
                                // last signed one, gets the first text; earlier pages get the
                                // second; later pages get none.
                                if (position == continuousDay) {
                                    tips_txt.setText("明日可领取");
                                } else if (position < continuousDay) {
                                    tips_txt.setText("已领取");
                                } else {
                                    tips_txt.setText("");
                                }
                                // All seven indicators are repainted on each selection. Indicator
                                // i is purple when i is below continuousDay and gray otherwise,
                                // large when it is the selected page and small otherwise, and the
                                // line before it takes the same color. Example: continuousDay 3
                                // and position 2 give purple circles 0 to 2 with circle 2 large,
                                // one_line and two_line purple, and the rest gray and small.
                                for (int i = 0; i < 7; i++) {
                                    if (i == 0) {
                                        if (i < continuousDay) {
                                            if (i == position) {
                                                one_day_layout.setBackgroundResource(R.drawable.violet_circle_big);
                                            } else {
                                                one_day_layout.setBackgroundResource(R.drawable.violet_circle_small);
                                            }
                                        } else {
                                            if (position == i) {
                                                one_day_layout.setBackgroundResource(R.drawable.gray_circle_big);
                                            } else {
                                                one_day_layout.setBackgroundResource(R.drawable.gray_circle_small);
                                            }
                                        }
                                    }
                                    if (i == 1) {
                                        if (i < continuousDay) {
                                            one_line.setBackgroundColor(getResources().getColor(R.color.cC673FF));
                                            if (i == position) {
                                                two_day_layout.setBackgroundResource(R.drawable.violet_circle_big);
                                            } else {
                                                two_day_layout.setBackgroundResource(R.drawable.violet_circle_small);
                                            }
                                        } else {
                                            one_line.setBackgroundColor(getResources().getColor(R.color.cDCDCDC));
                                            if (position == i) {
                                                two_day_layout.setBackgroundResource(R.drawable.gray_circle_big);
                                            } else {
                                                two_day_layout.setBackgroundResource(R.drawable.gray_circle_small);
                                            }
                                        }
                                    }
                                    if (i == 2) {
                                        if (i < continuousDay) {
                                            two_line.setBackgroundColor(getResources().getColor(R.color.cC673FF));
                                            if (i == position) {
                                                three_day_layout.setBackgroundResource(R.drawable.violet_circle_big);
                                            } else {
                                                three_day_layout.setBackgroundResource(R.drawable.violet_circle_small);
                                            }
                                        } else {
                                            two_line.setBackgroundColor(getResources().getColor(R.color.cDCDCDC));
                                            if (position == i) {
                                                three_day_layout.setBackgroundResource(R.drawable.gray_circle_big);
                                            } else {
                                                three_day_layout.setBackgroundResource(R.drawable.gray_circle_small);
                                            }
                                        }
                                    }
                                    if (i == 3) {
                                        if (i < continuousDay) {
                                            three_line.setBackgroundColor(getResources().getColor(R.color.cC673FF));
                                            if (i == position) {
                                                four_day_layout.setBackgroundResource(R.drawable.violet_circle_big);
                                            } else {
                                                four_day_layout.setBackgroundResource(R.drawable.violet_circle_small);
                                            }
                                        } else {
                                            three_line.setBackgroundColor(getResources().getColor(R.color.cDCDCDC));
                                            if (position == i) {
                                                four_day_layout.setBackgroundResource(R.drawable.gray_circle_big);
                                            } else {
                                                four_day_layout.setBackgroundResource(R.drawable.gray_circle_small);
                                            }
                                        }
                                    }
                                    if (i == 4) {
                                        if (i < continuousDay) {
                                            four_line.setBackgroundColor(getResources().getColor(R.color.cC673FF));
                                            if (i == position) {
                                                five_day_layout.setBackgroundResource(R.drawable.violet_circle_big);
                                            } else {
                                                five_day_layout.setBackgroundResource(R.drawable.violet_circle_small);
                                            }
                                        } else {
                                            four_line.setBackgroundColor(getResources().getColor(R.color.cDCDCDC));
                                            if (position == i) {
                                                five_day_layout.setBackgroundResource(R.drawable.gray_circle_big);
                                            } else {
                                                five_day_layout.setBackgroundResource(R.drawable.gray_circle_small);
                                            }
                                        }
                                    }
                                    if (i == 5) {
                                        if (i < continuousDay) {
                                            five_line.setBackgroundColor(getResources().getColor(R.color.cC673FF));
                                            if (i == position) {
                                                six_day_layout.setBackgroundResource(R.drawable.violet_circle_big);
                                            } else {
                                                six_day_layout.setBackgroundResource(R.drawable.violet_circle_small);
                                            }
                                        } else {
                                            five_line.setBackgroundColor(getResources().getColor(R.color.cDCDCDC));
                                            if (position == i) {
                                                six_day_layout.setBackgroundResource(R.drawable.gray_circle_big);
                                            } else {
                                                six_day_layout.setBackgroundResource(R.drawable.gray_circle_small);
                                            }
                                        }
                                    }
                                    // The seventh day uses an image rather than a background, and
                                    // the same image is used whether signed or not, so only its
                                    // size changes; both of the last two lines follow its state.
                                    if (i == 6) {
                                        if (i < continuousDay) {
                                            six_line.setBackgroundColor(getResources().getColor(R.color.cC673FF));
                                            seven_line.setBackgroundColor(getResources().getColor(R.color.cC673FF));
                                            if (i == position) {
                                                seven_day_layout.setImageResource(R.drawable.seven_day_big);
                                            } else {
                                                seven_day_layout.setImageResource(R.drawable.seven_day_small);
                                            }
                                        } else {
                                            six_line.setBackgroundColor(getResources().getColor(R.color.cDCDCDC));
                                            seven_line.setBackgroundColor(getResources().getColor(R.color.cDCDCDC));
                                            if (position == i) {
                                                seven_day_layout.setImageResource(R.drawable.seven_day_big);
                                            } else {
                                                seven_day_layout.setImageResource(R.drawable.seven_day_small);
                                            }
                                        }
                                    }
                                }

                            }

                            @Override
                            public void onPageScrollStateChanged(int i) {
                            }
                        };
                        signInSuccessViewpager.addOnPageChangeListener(onPageChangeListener);
                        // With a streak of one the pager already shows page 0, so setting that
                        // item would report no change; the listener is called directly to paint
                        // the first state. Otherwise the pager jumps to the last signed day, and
                        // that change fires onPageSelected.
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
     * Each day indicator jumps the pager to its page index, zero for day one, and the page change
     * triggers the repaint in onPageSelected.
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
}
