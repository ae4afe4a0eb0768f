/*
 * Shows a bottom sheet with the profile of one user in a live room. From it the viewer can follow
 * or unfollow, report, manage, message or open the full profile of that user. newInstance packs
 * the arguments, and onCreateDialog builds the window, reads them through initData (which sends
 * the profile request at once) and then binds views and click handlers in initViews. One listener,
 * objectHttpListener, receives every server response and branches on the request code. Its profile
 * branch fills personalInfoBean and the status fields the click handlers read later, so most
 * buttons act on whatever has arrived when clicked, and setBadgeInfo fills the badge slots from
 * that same response.
 */
package com.zaldavo.priveria.fragment.livefragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.BadgeBean;
import com.zaldavo.priveria.data.PersonalInfoBean;
import com.zaldavo.priveria.fragment.vipfragment.VipBaseFragment;
import com.zaldavo.priveria.model.VipModel;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.NewPersonalActivity;
import com.zaldavo.priveria.ui.WebViewActivity;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.CropCircleBroderTransformation;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.ScreenManager;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.ToolUtils;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.view.BadgeTurnLayout;
import com.zaldavo.priveria.view.GradeViewLayout;
import com.zaldavo.priveria.view.GuardHeadView;
import com.zaldavo.priveria.view.NumberTextView;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间对应的个人信息
 */

public class PersonalFragment extends DialogFragment {
    private static final String TAG = "PersonalFragment";
    private View view;
    /**
     * Null until a profile response has been parsed. The follow click checks for null, while the
     * chat and guard handlers read the username from it.
     */
    private PersonalInfoBean personalInfoBean = null;
    /**
     * Read from the arguments. When true, the report button is hidden in every case and the chat
     * button skips the membership check.
     */
    private boolean isFromStreamPush = false;
    private String live_id;
    private String user_id;
    private String anchor_id;
    /**
     * When true and the viewed user is someone else, the manager button is shown in place of the
     * report button.
     */
    private boolean userIsManager = false;
    /**
     * Text from the profile response. An empty or absent value hides billText.
     */
    private String billNoText;
    /**
     * Raw cost string from the response, parsed as a long before formatting, so it must hold
     * digits only. It starts at "0".
     */
    private String costData = "0";
    /**
     * Passed unchanged to the manager dialog. It stays null if the response lacks the key or has
     * not arrived yet.
     */
    private String is_live_mgr;
    /**
     * Copied from personalInfoBean after each profile response and handed to the manager dialog as
     * a plain boolean.
     */
    private boolean is_forbid;
    /**
     * Zero, the start value, makes the chat button show a toast instead of opening a chat. It only
     * changes inside the profile branch, after personalInfoBean has been built, so a nonzero value
     * means the bean exists.
     */
    private int private_chat = 0;
    private ImageView main, follow, say, head, report, gender, manager;
    private ImageView vipRankImage;
    private TextView name;
    private TextView fans;
    private TextView followText;
    private TextView id;
    private TextView desc;
    private TextView billText;
    private NumberTextView cost;
    private LinearLayout bottomOperation;
    private GradeViewLayout grade;
    private Dialog dialog;
    /**
     * Replaced by the bundled value, or by 0 when the key is missing, whenever arguments exist. It
     * is passed on to the membership dialog.
     */
    private int vipType = -1;
    private ArrayList<VipModel> vipModels;
    private LinearLayout llBadge;
    /**
     * Badges from the profile response. setBadgeInfo fills at most three slots from it.
     */
    private List<BadgeBean> listBadge;
    private BadgeTurnLayout btlOne, btlTwo, btlThree;
    private TextView total_guard_txt;
    private GuardHeadView guard_head_view;

    /**
     * Options of the report dialog. The click handler treats the last entry as cancel and the
     * first as opening a web page, and sends the text of any other entry as the report reason.
     */
    private String[] values = {"立即举报", "垃圾广告", "恶意谩骂", "淫秽色情", "反动政治", "屏蔽（悄悄话）", "取消"};
    /**
     * Options of the unfollow confirmation: index 0 sends the unfollow request and the last index
     * only dismisses.
     */
    private String[] removeFollowValues = {"确定", "取消"};
    /**
     * Set through setIsAnchor. It picks which "not followed" icon is drawn after an unfollow or
     * when the profile loads.
     */
    private boolean isAnchor;
    /**
     * Shared by every request this fragment sends, including login retries, so each case below
     * must match the request code of one call. Failures are ignored.
     */
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // get() gives the parsed body, which every branch uses without a null check.
            JSONObject jsonObject = response.get();
            switch (what) {
                // On success, stores the new user token and chat key, reloads the cached user info
                // from preferences and sends the profile request again. Code 1 shows the server's
                // msg, and the two listed account codes clear the login and send the user to log
                // in.
                case 1111:
                    try {
                        if ((jsonObject.has("code") && jsonObject.optString("status").equals("success")
                                && jsonObject.getInt("code") == 0)) {
                            // The token must be saved before getUserInfos is called, because the
                            // request is built from StaticConstantClass.userInfoBean, which is
                            // reloaded from preferences on the next line.
                            MyShareperference.updateUserToken(getActivity(), jsonObject.getString("user_token"), jsonObject.getString("chat_key"));
                            StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(getActivity());
                            //刷新完之后继续执行
                            CallServerUtil.getUserInfos(getActivity(), StaticConstantClass.userInfoBean, user_id, live_id, objectHttpListener);
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == 1) {
                            T.show(getActivity(), jsonObject.getString("msg"), 1);
                        } else if (jsonObject.has("code") && (jsonObject.getInt("code") == BaseDT.Code_TEL_Not_Available || jsonObject.getInt("code") == BaseDT.Code_Password_Invalid)) {
                            StaticConstantClass.clearLoginToLogin(getActivity(), StaticConstantClass.userInfoBean, jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Follow result. Success is either status "success" or code 0.
                case 111:

                    try {
                        if ((jsonObject.has("status") && jsonObject.getString("status").equals("success"))
                                || (jsonObject.has("code") && jsonObject.getInt("code") == 0)) {
                            // Keeps the bean in step with the icon, so the next click on follow
                            // opens the unfollow confirmation instead of following again.
                            personalInfoBean.setIs_follow(1);
                            follow.setImageResource(R.drawable.followed);
                            // Result code 1 tells the target fragment that a follow went through.
                            // The caller must have set a target fragment before showing this
                            // dialog.
                            getTargetFragment().onActivityResult(StaticConstantClass.PERSONAL_VIEW_OPEN, 1, null);
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            // An expired login asks MyShareperference to log in again through this
                            // same listener. The follow itself is not re-sent here, so the user
                            // has to click again.
                            MyShareperference.loginAgain(getActivity(), StaticConstantClass.userInfoBean, objectHttpListener);
                        } else {
                            // Leaves the button usable so the user can try again after the failure
                            // toast.
                            follow.setClickable(true);
                            T.show(DBApplication.getInstance(), "关注失败,请您稍后重试!", 1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Unfollow result, with the same success test as a follow.
                case 112:

                    try {
                        if ((jsonObject.has("status") && jsonObject.getString("status").equals("success")) || (jsonObject.has("code") && jsonObject.getInt("code") == 0)) {
                            personalInfoBean.setIs_follow(0);
                            // Anchors and ordinary users get different "not followed" artwork,
                            // chosen by the flag set in setIsAnchor.
                            if (isAnchor) {
                                follow.setImageResource(R.drawable.anchor_unfollowed);
                            } else {
                                follow.setImageResource(R.drawable.unfollowed);
                            }
                            // Result code 2 tells the target fragment that an unfollow went
                            // through.
                            getTargetFragment().onActivityResult(StaticConstantClass.PERSONAL_VIEW_OPEN, 2, null);
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            // As with a follow, only a re-login is requested; the unfollow is not
                            // repeated.
                            MyShareperference.loginAgain(getActivity(), StaticConstantClass.userInfoBean, objectHttpListener);
                        } else {
                            // Re-enables the button so the user can retry after the failure toast.
                            follow.setClickable(true);
                            T.show(DBApplication.getInstance(), "取消关注失败,请您稍后重试!", 1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Profile result. "status" must be present, because getString throws without it
                // and the outer catch only logs the error. Any parse or view error inside the
                // inner block is logged, and views not yet updated keep their previous state.
                case 121:
                    try {
                        if (jsonObject.getString("status").equals("success") && jsonObject.getInt("code") == 0) {
                            MobclickAgent.onEvent(getContext(), "100062");
                            //初始化用户个人信息
                            try {
                                // The old list is reset first. When "badge" is present, the list
                                // is then replaced outright by the freshly parsed one.
                                if (listBadge == null) {
                                    listBadge = new ArrayList<>();
                                } else {
                                    listBadge.clear();
                                }
                                if (jsonObject.has("badge")) {
                                    String badges = jsonObject.getString("badge");
                                    listBadge = JSON.parseArray(badges, BadgeBean.class);
                                    // Shows the badge strip only when at least one badge came
                                    // back. When the key is absent, the strip keeps its previous
                                    // visibility.
                                    if (listBadge.size() > 0) {
                                        if (llBadge != null) {
                                            llBadge.setVisibility(View.VISIBLE);
                                        }
                                        setBadgeInfo();
                                    } else {
                                        if (llBadge != null) {
                                            llBadge.setVisibility(View.GONE);
                                        }
                                    }
                                }
                                // A new bean is built on each response, so any key missing from
                                // the response leaves the matching field at the bean's default.
                                personalInfoBean = new PersonalInfoBean();
                                if (jsonObject.has("devote_num")) {
                                    personalInfoBean.setDevote_num(jsonObject.getInt("devote_num"));
                                }
                                if (jsonObject.has("fan_num")) {
                                    personalInfoBean.setFan_num(jsonObject.getInt("fan_num"));
                                }
                                if (jsonObject.has("follow_num")) {
                                    personalInfoBean.setFollow_num(jsonObject.getInt("follow_num"));
                                }
                                if (jsonObject.has("headimg")) {
                                    personalInfoBean.setHeadimg(jsonObject.getString("headimg"));
                                }
                                if (jsonObject.has("is_follow")) {
                                    personalInfoBean.setIs_follow(jsonObject.getInt("is_follow"));
                                }
                                if (jsonObject.has("pop_num")) {
                                    personalInfoBean.setPop_num(jsonObject.getInt("pop_num"));
                                }
                                if (jsonObject.has("time_all")) {
                                    personalInfoBean.setTime_all(jsonObject.getInt("time_all"));
                                }
                                if (jsonObject.has("user_id")) {
                                    personalInfoBean.setUser_id(jsonObject.getInt("user_id"));
                                }
                                if (jsonObject.has("user_sign")) {
                                    personalInfoBean.setUser_sign(jsonObject.getString("user_sign"));
                                }
                                if (jsonObject.has("username")) {
                                    personalInfoBean.setUsername(jsonObject.getString("username"));
                                }
                                if (jsonObject.has("anchorId")) {
                                    personalInfoBean.setAnchorId(jsonObject.getInt("anchorId"));
                                }
                                if (jsonObject.has("gender")) {
                                    personalInfoBean.setGender(jsonObject.getInt("gender"));
                                }
                                if (jsonObject.has("rank")) {
                                    personalInfoBean.setRank(jsonObject.getInt("rank"));
                                }
                                if (jsonObject.has("is_forbid")) {
                                    personalInfoBean.setIs_forbid(jsonObject.getBoolean("is_forbid"));
                                }
                                if (jsonObject.has("bgimg")) {
                                    personalInfoBean.setBgimg(jsonObject.getString("bgimg"));
                                }
                                if (jsonObject.has("member")) {
                                    personalInfoBean.setMember(jsonObject.getInt("member"));
                                }
                                if (jsonObject.has("gid")) {
                                    personalInfoBean.setGid(jsonObject.getInt("gid"));
                                }
                                if (jsonObject.has("guardImg")) {
                                    personalInfoBean.setGuardImg(jsonObject.getString("guardImg"));
                                }
                                if (jsonObject.has("guardNum")) {
                                    personalInfoBean.setGuardNum(jsonObject.getInt("guardNum"));
                                }
                                // Mirrored into a field because the manager dialog takes it as a
                                // plain boolean.
                                is_forbid = personalInfoBean.getIs_forbid();
                                if (jsonObject.has("is_live_mgr")) {
                                    is_live_mgr = jsonObject.getString("is_live_mgr");
                                }

                                if (jsonObject.has("devote_text")) {
                                    billNoText = jsonObject.getString("devote_text");
                                }
                                if (jsonObject.has("cost")) {
                                    costData = jsonObject.getString("cost");
                                }
                                if (jsonObject.has("private_chat")) {
                                    private_chat = jsonObject.getInt("private_chat");
                                }
                                // Guard info shows only when the viewed user is the room's anchor.
                                // For example, anchor_id "1005", anchorId 1005 and guardNum 3 draw
                                // the avatars and the text "共3人". A guardNum of 0, or any other
                                // user, hides both guard views. A non-numeric anchor_id throws
                                // here, and the remaining updates are skipped.
                                if (Long.valueOf(anchor_id) == personalInfoBean.getAnchorId()) {
                                    if (personalInfoBean.getGuardNum() > 0) {
                                        guard_head_view.setImgData(32, personalInfoBean.getGid(), personalInfoBean.getGuardImg());
                                        total_guard_txt.setText("共" + personalInfoBean.getGuardNum() + "人");
                                    } else {
                                        guard_head_view.setVisibility(View.GONE);
                                        total_guard_txt.setVisibility(View.GONE);
                                    }
                                } else {
                                    guard_head_view.setVisibility(View.GONE);
                                    total_guard_txt.setVisibility(View.GONE);
                                }
                                // Name, the "ID:"-prefixed anchor id and the follow and fan counts
                                // are written as plain text from the bean.
                                name.setText(personalInfoBean.getUsername());
                                id.setText("ID:" + String.valueOf(personalInfoBean.getAnchorId()));
                                followText.setText(String.valueOf(personalInfoBean.getFollow_num()));
                                fans.setText(String.valueOf(personalInfoBean.getFan_num()));
                                // A random default avatar is the placeholder until the head image
                                // loads, and the loaded image is cut to a bordered circle.
                                int randomDefaultHeaderImage = StaticConstantClass.getRandomDefaultHeaderImage();
                                Glide.with(DBApplication.getInstance()).load(personalInfoBean.getHeadimg()).placeholder(randomDefaultHeaderImage).dontAnimate().bitmapTransform(new CropCircleBroderTransformation(getActivity())).into(head);
                                //设置vip身份
                                StaticConstantClass.setUserVipRank(personalInfoBean.getMember(), vipRankImage);
                                //设置等级
                                grade.loadGradeData(personalInfoBean.getRank());

                                // A missing or empty signature leaves desc with its layout text.
                                if (personalInfoBean.getUser_sign() != null && personalInfoBean.getUser_sign().length() > 0) {
                                    desc.setText(personalInfoBean.getUser_sign());
                                }

                                if (!TextUtils.isEmpty(billNoText)) {
                                    billText.setVisibility(View.VISIBLE);
                                    billText.setText(billNoText);
                                } else {
                                    billText.setVisibility(View.GONE);
                                    billText.setText("");
                                }

                                // Gender 1 and 2 each pick an icon. Any other value, including a
                                // missing key (the bean default), hides it.
                                if (personalInfoBean.getGender() == 1) {
                                    gender.setVisibility(View.VISIBLE);
                                    gender.setImageResource(R.drawable.gender_man);
                                } else if (personalInfoBean.getGender() == 2) {
                                    gender.setVisibility(View.VISIBLE);
                                    gender.setImageResource(R.drawable.gender_woman);
                                } else {
                                    gender.setVisibility(View.GONE);
                                }

                                // Long.valueOf throws on a value with non-digit characters. That
                                // ends this block before the role buttons and the follow icon are
                                // set.
                                if (costData != null && costData.length() > 0) {
                                    String formatString = ToolUtils.getFormatString(Long.valueOf(costData), "w");
                                    cost.setText(formatString);
                                }
                                // Visibility of report, manager and the bottom bar depends on the
                                // stream-push flag, on the manager flag, and on whether the viewed
                                // user is the logged-in user. With no cached user, none of these
                                // views and not the follow icon are touched.
                                if (StaticConstantClass.userInfoBean != null) {
                                    // With the stream-push flag, other users get the manager
                                    // button, while viewing oneself hides all three.
                                    if (isFromStreamPush) {
                                        if (StaticConstantClass.userInfoBean.getUser_id() != Integer.parseInt(user_id)) {
                                            report.setVisibility(View.GONE);
                                            manager.setVisibility(View.VISIBLE);
                                        } else {
                                            report.setVisibility(View.GONE);
                                            manager.setVisibility(View.GONE);
                                            bottomOperation.setVisibility(View.GONE);
                                        }
                                    } else {
                                        // A room manager gets the manager button for other users.
                                        // Viewing oneself hides report and the bottom bar.
                                        if (userIsManager) {
                                            if (StaticConstantClass.userInfoBean.getUser_id() != Integer.parseInt(user_id)) {
                                                report.setVisibility(View.GONE);
                                                manager.setVisibility(View.VISIBLE);
                                            } else {
                                                report.setVisibility(View.GONE);
                                                bottomOperation.setVisibility(View.GONE);
                                            }
                                        } else {
                                            // An ordinary viewer can only report other users.
                                            // Viewing oneself hides report and the bottom bar.
                                            if (StaticConstantClass.userInfoBean.getUser_id() != Integer.parseInt(user_id)) {
                                                report.setVisibility(View.VISIBLE);
                                            } else {
                                                report.setVisibility(View.GONE);
                                                bottomOperation.setVisibility(View.GONE);
                                            }
                                        }

                                    }
                                    // Drawn only for other users. is_follow 1 shows the followed
                                    // icon; anything else shows the anchor or plain unfollowed
                                    // icon.
                                    if (StaticConstantClass.userInfoBean.getUser_id() != Integer.parseInt(user_id)) {
                                        if (personalInfoBean.getIs_follow() == 1) {
                                            follow.setImageResource(R.drawable.followed);
                                        } else {
                                            if (isAnchor) {
                                                follow.setImageResource(R.drawable.anchor_unfollowed);
                                            } else {
                                                follow.setImageResource(R.drawable.unfollowed);
                                            }

                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            // An expired login on the profile request asks for a re-login through
                            // this listener.
                            MyShareperference.loginAgain(getActivity(), StaticConstantClass.userInfoBean, objectHttpListener);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Generic action result: shows a success toast, or else the server's msg. An
                // exception, such as a missing msg, is swallowed without any toast.
                case 113:
                    try {
                        if ((jsonObject.has("status") && jsonObject.getString("status").equals("success"))
                                || (jsonObject.has("code") && jsonObject.getInt("code") == 0)) {
                            //成功了
                            T.show(DBApplication.getInstance(), "操作成功", 0);
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(getActivity(), StaticConstantClass.userInfoBean, objectHttpListener);
                        } else {
                            T.show(DBApplication.getInstance(), jsonObject.getString("msg"), 0);
                        }
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }

        }

        // Failed requests change nothing on screen.
        @Override
        public void onFailed(int what, Response<JSONObject> response) {

        }
    };

    /**
     * The keys written here must match those read in onCreateDialog. objects is stored as a
     * parcelable list and later handed to the membership dialog.
     */
    public static PersonalFragment newInstance(String live_id, String user_id, boolean isFromStreamPush, String anchor_id, boolean userIsManager, ArrayList<VipModel> objects, int vipType) {
        PersonalFragment fragment = new PersonalFragment();
        Bundle args = new Bundle();
        args.putString("live_id", live_id);
        args.putString("user_id", user_id);
        args.putBoolean("isFromStreamPush", isFromStreamPush);
        args.putString("anchor_id", anchor_id);
        args.putBoolean("userIsManager", userIsManager);
        args.putParcelableArrayList("data", objects);
        args.putInt("vip_type", vipType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the dialog from the inflated layout and pins it to the bottom at full display width
     * with no dimming. It then reads the arguments, starts the profile request and binds the
     * views. The request goes out before initViews, so the response handler relies on the views
     * being bound by the time the response is delivered.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //获取屏幕宽度
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_personal, null);
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        // Touching outside the sheet dismisses it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        //获得dialog的window窗口
        Window window = dialog.getWindow();
        //获得window窗口的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置窗口宽度为充满全屏
        //将属性设置给窗体
        window.setGravity(Gravity.BOTTOM);
        // A dimAmount of 0 leaves the room behind fully visible, and the width from
        // Display.getWidth makes the sheet span the screen.
        lp.dimAmount = 0.0f;//设置阴影透明度
        lp.x = 0;
        lp.y = 0;
        lp.width = display.getWidth();
        window.setAttributes(lp);
        //得到查看用户的用户信息
        Bundle arguments = getArguments();
        // Without arguments, no fields are set and no request is sent, so the dialog stays empty.
        if (arguments != null) {
            String live_id = arguments.getString("live_id");
            String user_id = arguments.getString("user_id");
            boolean isFromStreamPush = arguments.getBoolean("isFromStreamPush");
            String anchor_id = arguments.getString("anchor_id");
            boolean userIsManager = arguments.getBoolean("userIsManager");
            // Stores the ids and flags and sends the profile request; the VIP data below is read
            // afterwards and only used by the chat button.
            initData(live_id, user_id, isFromStreamPush, anchor_id, userIsManager);
            vipModels = arguments.getParcelableArrayList("data");
            // A missing key falls back to 0, not to the field's start value of -1.
            vipType = arguments.getInt("vip_type", 0);
        }
        // Binding must follow inflation above, since every lookup runs against view.
        initViews();
        return dialog;
    }

    /**
     * Looks up every view in the inflated layout and attaches the click handlers. The handlers
     * read fields filled by the profile response, so each acts on whatever has arrived by the time
     * it is clicked.
     */
    private void initViews() {
        report = (ImageView) view.findViewById(R.id.report);
        manager = (ImageView) view.findViewById(R.id.manager);
        billText = (TextView) view.findViewById(R.id.billText);
        head = (ImageView) view.findViewById(R.id.head);
        bottomOperation = view.findViewById(R.id.bottomOperation);
        follow = (ImageView) view.findViewById(R.id.follow);
        main = (ImageView) view.findViewById(R.id.main);
        say = (ImageView) view.findViewById(R.id.say);
        followText = (TextView) view.findViewById(R.id.follow_test);
        fans = (TextView) view.findViewById(R.id.fans);
        name = (TextView) view.findViewById(R.id.name);
        id = (TextView) view.findViewById(R.id.user_id);
        grade = (GradeViewLayout) view.findViewById(R.id.grade);
        gender = (ImageView) view.findViewById(R.id.gender);
        desc = (TextView) view.findViewById(R.id.desc);
        vipRankImage = (ImageView) view.findViewById(R.id.vipRankImage);
        billText = (TextView) view.findViewById(R.id.billText);
        cost = (NumberTextView) view.findViewById(R.id.cost);
        llBadge = view.findViewById(R.id.ll_badge);
        btlOne = view.findViewById(R.id.btl_one);
        btlTwo = view.findViewById(R.id.btl_two);
        btlThree = view.findViewById(R.id.btl_three);
        total_guard_txt = view.findViewById(R.id.total_guard_txt);
        guard_head_view = view.findViewById(R.id.guard_head_view);
        // NoDoubleClickListener filters rapid repeat taps. Like the other actions, it does nothing
        // while needShowLoginDialog returns true.
        report.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (!StaticConstantClass.needShowLoginDialog(getActivity())) {
                    final ReportUserDialog dialog = new ReportUserDialog(getActivity(), values).builder();
                    dialog.show();
                    // The last row closes the dialog without sending anything.
                    dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            //点击了取消按钮
                            if (position == dialog.getData().length - 1) {
                                dialog.dismiss();
                                return;
                            }
                            // The label of the chosen row is sent as the report reason.
                            String value = dialog.getData()[position];

                            //头一个是查看举报方法
                            if (position == 0) {
                                // The first row opens an in-app web page instead of sending a
                                // report.
                                Intent intent = new Intent(getContext(), WebViewActivity.class);
                                intent.putExtra("weburl", "https://12377.cn");
                                startActivity(intent);
                            } else {
                                // Rows between the first and the last send a report about user_id
                                // in live_id with the row text. The dialog then closes either way.
                                CallServerUtil.reportUser(getActivity(), StaticConstantClass.userInfoBean, live_id, user_id, value, objectHttpListener);
                            }
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        // Opens the management dialog with the ban and manager state from the last profile
        // response; before that response, these are false and null.
        manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!StaticConstantClass.needShowLoginDialog(getActivity())) {
                    new AnchorManagerDialog(getActivity(), live_id, user_id, anchor_id, is_forbid, is_live_mgr, userIsManager).builder().show();
                }
            }
        });

        // Ignored until the profile has loaded. A followed user gets a confirmation first, while a
        // user not yet followed is followed right away.
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "100066");
                if (!StaticConstantClass.needShowLoginDialog(getActivity()) && personalInfoBean != null) {
                    if (personalInfoBean.getIs_follow() == 1) {
                        showRemoveFollowDialog();
                    } else {
                        CallServerUtil.followUser(getActivity(), StaticConstantClass.userInfoBean, live_id, user_id, objectHttpListener);
                    }
                }
            }
        });

        // Registers the current activity with ScreenManager before opening the full profile screen
        // with the live flag and user_id.
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenManager.getScreenManager().pushActivity(getActivity());
                MobclickAgent.onEvent(getActivity(), "100068");
                Intent intent = new Intent(getActivity(), NewPersonalActivity.class);
                intent.putExtra("live", true);
                intent.putExtra("user_id", String.valueOf(user_id));
                startActivity(intent);
            }
        });


        // Private chat is refused when private_chat is 0. With the stream-push flag it opens the
        // chat at once; otherwise the cached user needs a member level above 0, and gets the
        // membership dialog instead.
        say.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (!StaticConstantClass.needShowLoginDialog(getActivity())) {
                    //别人是否开启私信功能
                    if (private_chat == 0) {
                        Toast.makeText(getActivity(), "此主播暂不支持私聊", Toast.LENGTH_SHORT).show();
                    } else {
                        if (isFromStreamPush) {
                            if (getFragmentManager() != null) {
                                FragmentTransaction ft = getFragmentManager().beginTransaction();
                                // Any chat sheet already added under the same tag is removed in
                                // the same transaction, so only one stays open.
                                Fragment prev = getFragmentManager().findFragmentByTag("PillowTalkFragment");
                                if (prev != null) {
                                    ft.remove(prev);
                                }
                                // The chat sheet targets this fragment with SOFT_VIEW as its
                                // request code. commitAllowingStateLoss lets the commit run even
                                // after the activity has saved its state, at the cost of the
                                // transaction being lost on restore.
                                PillowTalkFragment pillowTalkFragment = PillowTalkFragment.newInstance(user_id, personalInfoBean.getUsername(), isFromStreamPush, true);
                                pillowTalkFragment.setTargetFragment(PersonalFragment.this, StaticConstantClass.SOFT_VIEW);
                                ft.add(pillowTalkFragment, "PillowTalkFragment");
                                ft.commitAllowingStateLoss();
                            }
                            // This sheet closes once the chat sheet has been queued.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        } else {
                            // With no cached user, the click does nothing.
                            if (StaticConstantClass.userInfoBean != null) {
                                if (StaticConstantClass.userInfoBean.getMember() > 0) {
                                    if (getFragmentManager() != null) {
                                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                                        Fragment prev = getFragmentManager().findFragmentByTag("PillowTalkFragment");
                                        if (prev != null) {
                                            ft.remove(prev);
                                        }
                                        PillowTalkFragment pillowTalkFragment = PillowTalkFragment.newInstance(user_id, personalInfoBean.getUsername(), isFromStreamPush, true);
                                        pillowTalkFragment.setTargetFragment(PersonalFragment.this, StaticConstantClass.SOFT_VIEW);
                                        ft.add(pillowTalkFragment, "PillowTalkFragment");
                                        ft.commitAllowingStateLoss();
                                    }
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                } else {
                                    if (getFragmentManager() != null) {
                                        FragmentManager fm = getActivity().getSupportFragmentManager();
                                        // Non-members get the membership dialog, built from the
                                        // bundled vipModels and vipType and shown through the
                                        // activity's fragment manager.
                                        VipBaseFragment vipBaseFragment =
                                                VipBaseFragment.newInstance(vipModels, vipType, true, 0L, live_id);
                                        vipBaseFragment.setCancelable(true);
                                        StaticConstantClass.openTask = false;
                                        vipBaseFragment.show(fm, "VipBaseFragment");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
        // Each badge slot flips only while its isClick flag is true.
        btlOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btlOne.isClick) {
                    btlOne.flipCard();
                }
            }
        });
        btlTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btlTwo.isClick) {
                    btlTwo.flipCard();
                }
            }
        });
        btlThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btlThree.isClick) {
                    btlThree.flipCard();
                }
            }
        });
        // Opens the guard list for the viewed user. user_id must be numeric because it is parsed
        // with Integer.valueOf, and personalInfoBean must be loaded for the username.
        guard_head_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getFragmentManager() != null && getActivity() != null) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    LiveGuardMeFragment liveGuardMeFragment = LiveGuardMeFragment.newInstance(Integer.valueOf(user_id), personalInfoBean.getUsername());
                    liveGuardMeFragment.show(fragmentManager,"LiveGuardMeFragment");
                }
            }
        });
    }

    /**
     * Asks for confirmation before unfollowing, using the same list dialog as reporting, and only
     * while needShowLoginDialog returns false.
     */
    private void showRemoveFollowDialog() {
        if (!StaticConstantClass.needShowLoginDialog(getActivity())) {
            final ReportUserDialog dialog = new ReportUserDialog(getActivity(), removeFollowValues).builder();
            dialog.setTitle("是否取消关注？");
            dialog.show();
            dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //点击了取消按钮
                    if (position == dialog.getData().length - 1) {
                        dialog.dismiss();
                        return;
                    }
                    // Row 0 is the confirm entry; no other row reaches the request below.
                    String value = dialog.getData()[position];

                    //头一个是取消关注方法
                    if (position == 0) {
                        // Sends the unfollow for user_id in live_id through the shared listener.
                        CallServerUtil.removefollowUser(getActivity(), StaticConstantClass.userInfoBean, live_id, user_id, objectHttpListener);
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    //设置是否为主播
    public void setIsAnchor(boolean isAnchor) {
        // Not part of the arguments bundle, so the caller sets it on the instance. It only affects
        // the icon the next time the follow state is drawn.
        this.isAnchor = isAnchor;
    }

    //初始化数据
    private void initData(final String live_id, String user_id, boolean isFromStreamPush, String anchor_id, boolean userIsManager) {
        // Stored in fields before the request because the listener reads user_id, anchor_id and
        // the role flags when the response comes back.
        this.live_id = live_id;
        this.user_id = user_id;
        this.isFromStreamPush = isFromStreamPush;
        this.anchor_id = anchor_id;
        this.userIsManager = userIsManager;
        // Sends the profile request with the cached logged-in user; its response reaches
        // objectHttpListener.
        CallServerUtil.getUserInfos(getActivity(), StaticConstantClass.userInfoBean, user_id, live_id, objectHttpListener);
    }

    /**
     * Fills up to three flip-card slots from listBadge, showing one slot per badge up to three and
     * hiding the rest. For example, two badges make slots one and two visible, fill them from
     * indexes 0 and 1, and hide slot three. Five badges fill all three slots from the first three
     * and ignore the rest.
     */
    private void setBadgeInfo() {
        // An empty list hides the whole badge strip.
        if (listBadge.size() == 0) {
            if (llBadge != null) {
                llBadge.setVisibility(View.GONE);
            }
        } else if (listBadge.size() == 1) {
            if (btlOne != null) {
                btlOne.setVisibility(View.VISIBLE);
            }
            if (btlTwo != null) {
                btlTwo.setVisibility(View.GONE);
            }
            if (btlThree != null) {
                btlThree.setVisibility(View.GONE);
            }
            // Color.parseColor throws on a malformed color string. The caller's catch logs it and
            // stops the rest of the profile update.
            String color = listBadge.get(0).getColor();
            btlOne.setBadgeBgColor(Color.parseColor(color));
            btlOne.setBadgeInfo(listBadge.get(0).getTitle(), listBadge.get(0).getTip());
            String card = listBadge.get(0).getCard();
            btlOne.setBadgeImg(card);
            if (!TextUtils.isEmpty(listBadge.get(0).getInnerImg())) {
                // The inner gift image is set only when the badge supplies one, and it is passed
                // the badge color as well.
                btlOne.setGiftImg(listBadge.get(0).getInnerImg(), listBadge.get(0).getColor());
            }
        } else if (listBadge.size() == 2) {
            // Two badges: slots one and two filled, slot three hidden.
            if (btlOne != null) {
                btlOne.setVisibility(View.VISIBLE);
            }
            if (btlTwo != null) {
                btlTwo.setVisibility(View.VISIBLE);
            }
            if (btlThree != null) {
                btlThree.setVisibility(View.GONE);
            }
            //1
            String color = listBadge.get(0).getColor();
            btlOne.setBadgeBgColor(Color.parseColor(color));
            btlOne.setBadgeInfo(listBadge.get(0).getTitle(), listBadge.get(0).getTip());
            String card = listBadge.get(0).getCard();
            btlOne.setBadgeImg(card);
            //2
            String color_two = listBadge.get(1).getColor();
            btlTwo.setBadgeBgColor(Color.parseColor(color_two));
            btlTwo.setBadgeInfo(listBadge.get(1).getTitle(), listBadge.get(1).getTip());
            String card_two = listBadge.get(1).getCard();
            btlTwo.setBadgeImg(card_two);
            if (!TextUtils.isEmpty(listBadge.get(0).getInnerImg())) {
                btlOne.setGiftImg(listBadge.get(0).getInnerImg(), listBadge.get(0).getColor());
            }
            if (!TextUtils.isEmpty(listBadge.get(1).getInnerImg())) {
                btlTwo.setGiftImg(listBadge.get(1).getInnerImg(), listBadge.get(1).getColor());
            }
        } else if (listBadge.size() == 3) {
            // Three badges: every slot filled from its own index.
            if (btlOne != null) {
                btlOne.setVisibility(View.VISIBLE);
            }
            if (btlTwo != null) {
                btlTwo.setVisibility(View.VISIBLE);
            }
            if (btlThree != null) {
                btlThree.setVisibility(View.VISIBLE);
            }
            //1
            String color = listBadge.get(0).getColor();
            btlOne.setBadgeBgColor(Color.parseColor(color));
            btlOne.setBadgeInfo(listBadge.get(0).getTitle(), listBadge.get(0).getTip());
            String card = listBadge.get(0).getCard();
            btlOne.setBadgeImg(card);
            //2
            String color_two = listBadge.get(1).getColor();
            btlTwo.setBadgeBgColor(Color.parseColor(color_two));
            btlTwo.setBadgeInfo(listBadge.get(1).getTitle(), listBadge.get(1).getTip());
            String card_two = listBadge.get(1).getCard();
            btlTwo.setBadgeImg(card_two);

            //3
            String color_three = listBadge.get(2).getColor();
            btlThree.setBadgeBgColor(Color.parseColor(color_three));
            btlThree.setBadgeInfo(listBadge.get(2).getTitle(), listBadge.get(2).getTip());
            String card_three = listBadge.get(2).getCard();
            btlThree.setBadgeImg(card_three);
            if (!TextUtils.isEmpty(listBadge.get(0).getInnerImg())) {
                btlOne.setGiftImg(listBadge.get(0).getInnerImg(), listBadge.get(0).getColor());
            }
            if (!TextUtils.isEmpty(listBadge.get(1).getInnerImg())) {
                btlTwo.setGiftImg(listBadge.get(1).getInnerImg(), listBadge.get(1).getColor());
            }
            if (!TextUtils.isEmpty(listBadge.get(2).getInnerImg())) {
                btlThree.setGiftImg(listBadge.get(2).getInnerImg(), listBadge.get(2).getColor());
            }
        } else {
            // Four or more badges are handled like three, so entries past index 2 are never shown.
            if (btlOne != null) {
                btlOne.setVisibility(View.VISIBLE);
            }
            if (btlTwo != null) {
                btlTwo.setVisibility(View.VISIBLE);
            }
            if (btlThree != null) {
                btlThree.setVisibility(View.VISIBLE);
            }
            //1
            String color = listBadge.get(0).getColor();
            btlOne.setBadgeBgColor(Color.parseColor(color));
            btlOne.setBadgeInfo(listBadge.get(0).getTitle(), listBadge.get(0).getTip());
            String card = listBadge.get(0).getCard();
            btlOne.setBadgeImg(card);
            //2
            String color_two = listBadge.get(1).getColor();
            btlTwo.setBadgeBgColor(Color.parseColor(color_two));
            btlTwo.setBadgeInfo(listBadge.get(1).getTitle(), listBadge.get(1).getTip());
            String card_two = listBadge.get(1).getCard();
            btlTwo.setBadgeImg(card_two);

            //3
            String color_three = listBadge.get(2).getColor();
            btlThree.setBadgeBgColor(Color.parseColor(color_three));
            btlThree.setBadgeInfo(listBadge.get(2).getTitle(), listBadge.get(2).getTip());
            String card_three = listBadge.get(2).getCard();
            btlThree.setBadgeImg(card_three);

            if (!TextUtils.isEmpty(listBadge.get(0).getInnerImg())) {
                btlOne.setGiftImg(listBadge.get(0).getInnerImg(), listBadge.get(0).getColor());
            }
            if (!TextUtils.isEmpty(listBadge.get(1).getInnerImg())) {
                btlTwo.setGiftImg(listBadge.get(1).getInnerImg(), listBadge.get(1).getColor());
            }
            if (!TextUtils.isEmpty(listBadge.get(2).getInnerImg())) {
                btlThree.setGiftImg(listBadge.get(2).getInnerImg(), listBadge.get(2).getColor());
            }
        }
    }

}
