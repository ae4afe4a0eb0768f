package com.zaldavo.priveria.fragment.livefragment;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.fragment.DialogLiveRoomPeoples;
import com.zaldavo.priveria.fragment.ShortcutPayFragment;
import com.zaldavo.priveria.fragment.livefragment.gift.InputGiftNumberFragment;
import com.zaldavo.priveria.fragment.livefragment.gift.WinDetailFragment;
import com.zaldavo.priveria.fragment.vipfragment.VipBaseFragment;
import com.zaldavo.priveria.listern.DialogOPenListener;
import com.zaldavo.priveria.listern.GiftTipsListener;
import com.zaldavo.priveria.listern.LiveMainMessageListern;
import com.zaldavo.priveria.listern.LiveingUpdateVipInfoListener;
import com.zaldavo.priveria.listern.LivingRoomOpenTaskDialogListener;
import com.zaldavo.priveria.listern.LoadHeadUserListListener;
import com.zaldavo.priveria.listern.SaveUserInfoListener;
import com.zaldavo.priveria.listern.SocketRefreshListern;
import com.zaldavo.priveria.listern.StartScreenShotListener;
import com.zaldavo.priveria.model.VipModel;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.sql.GiftDBManger;
import com.zaldavo.priveria.ui.WebViewActivity;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.GiftFileDownload;
import com.zaldavo.priveria.utils.KeyboardHeightObserver;
import com.zaldavo.priveria.utils.KeyboardHeightProvider;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.view.MarqueeText;
import com.yolanda.nohttp.rest.Response;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the live-room controls and is the callback target for socket refreshes, VIP updates,
 * dialog reopening, top-user loading, gift tips, screenshots, saved user info and keyboard height
 * changes.
 */
public class AnchorFragment extends Fragment implements SocketRefreshListern, LiveingUpdateVipInfoListener, DialogOPenListener, LivingRoomOpenTaskDialogListener, LoadHeadUserListListener, GiftTipsListener, StartScreenShotListener, SaveUserInfoListener, KeyboardHeightObserver {
    private Context context;
    private Activity activityLive;
    private SoftInputFragment softInputFragment;

    GiftFileDownload giftFileDownload;
    private KeyboardHeightProvider keyboardHeightProvider;
    private LiveMainMessageListern liveMainMessageListern;
    private String toMemberId;
    private String toMemeberUserName;
    private int user_id;
    private ArrayList<VipModel> vipModels;
    private String live_id = null;
    private String user_name = null;
    private String head_img = null;
    private GiftDBManger giftDBManger = null;
    private boolean isBtnShare = true;
    private PopupWindow pwIcon = null;
    private View viewPop = null;
    private boolean isOpenTask = false;
    private HttpListener<JSONObject> objectListener;
    private Handler openTaskDialogHandler;

    private LinearLayout llShowLeftProgress, llShowRightProgress;
    private MarqueeText userName;
    private ShortcutPayFragment shortcutPayFragment;
    private WinDetailFragment winDetailFragment;
    private boolean isFromStreamPush, isPause;
    private PopupHumanFragment popupHumanFragment;
    private RelativeLayout rlIconTask;
    private RelativeLayout rlIconWindow, rlIconCut;

    /**
     * 初始化“更多”弹出菜单
     */
    private void initLoadMore() {
        // The popup and its click handlers are built only once; later calls reuse the same window
        // and views.
        if (pwIcon == null) {
            viewPop = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_icon_show, null);
            rlIconTask = (RelativeLayout) viewPop.findViewById(R.id.rl_icon_task);
            rlIconWindow = (RelativeLayout) viewPop.findViewById(R.id.rl_icon_window);
            rlIconCut = (RelativeLayout) viewPop.findViewById(R.id.rl_icon_cut);
            pwIcon = new PopupWindow(viewPop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 使其聚集
            pwIcon.setFocusable(true);
            // 设置允许在外点击消失
            pwIcon.setOutsideTouchable(true);
            // A non-null background lets the popup close on an outside touch or on back, together
            // with the two flags above.
            pwIcon.setBackgroundDrawable(new BitmapDrawable());
            // Measuring before showing gives the popup's own width and height, so it can be placed
            // before it has been laid out.
            viewPop.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED); //计算PopupWindow的宽高


            rlIconTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToTask();
                    if (pwIcon != null)
                        pwIcon.dismiss();
                }
            });
            rlIconWindow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pwIcon != null)
                        pwIcon.dismiss();
                }
            });


            rlIconCut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isHaveSDCard() && isBtnShare)
                        requestCapturePermission();
                    if (pwIcon != null)
                        pwIcon.dismiss();
                }
            });

            // The screenshot entry shows only on API 22 or higher and only for viewers, never for
            // the streaming side.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && !isFromStreamPush)
                rlIconCut.setVisibility(View.VISIBLE);
            else
                rlIconCut.setVisibility(View.GONE);
        }
    }

    /**
     * Current device time, in the same pattern that updateDateTime parses.
     */
    private static String getWebsiteDatetime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date());
    }

    /**
     * 计算两个时间的毫秒差
     *
     * @return
     */
    private long updateDateTime(String startTime, String endTime) {
        // Null or empty input gives 0. A parse failure is swallowed and also gives 0, so 0 does
        // not prove equal times.
        if (startTime == null || endTime == null || startTime.length() <= 0 || endTime.length() <= 0)
            return 0;
        Date d1 = null;
        Date d2 = null;
        long diff = 0;
        try {
            // A new formatter is made for each parse because SimpleDateFormat is not thread-safe.
            d1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startTime);
            d2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endTime);

            // 毫秒ms
            diff = d1.getTime() - d2.getTime();
        } catch (Exception e) {
        }
        return diff;
    }

    /**
     * 打开赠送礼物数量dialog
     */
    private void openGiftNumberFragment() {
        // Any earlier dialog with the same tag is removed first, so only one is open at a time.
        if (getFragmentManager() != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("GiftNumFragment");
            if (prev != null) {
                transaction.remove(prev);
            }

            InputGiftNumberFragment giftNumberFragment = InputGiftNumberFragment.newInstance();
            // Making this the target fragment lets the dialog return its result to this fragment.
            giftNumberFragment.setTargetFragment(AnchorFragment.this, -5);
            transaction.add(giftNumberFragment, "GiftNumFragment");
            // Allowing state loss keeps the commit from throwing after the activity has saved its
            // state; the dialog may then not come back after a restore.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 观众弹出充值界面
     */
    private void openShortCutPay(long coins) {
        // Landscape full screen is closed first so the dialog shows over the normal layout.
        if (isHorizontalScreen && liveMainMessageListern != null)
            liveMainMessageListern.packupFullScreen();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("ShortcutPayFragment");
        if (prev != null) {
            transaction.remove(prev);
        }
        shortcutPayFragment = ShortcutPayFragment.newInstance(coins, live_id, "1");
        // The listener is set only for task-started flows, so only those reopen the task dialog
        // when closed.
        if (isFromTask)
            shortcutPayFragment.setDialogOpenListener(this);
        // show throws if the state is already saved; the error is swallowed and no dialog appears.
        try {
            shortcutPayFragment.show(transaction, "ShortcutPayFragment");
        } catch (Exception e) {
        }
    }

    private void openPopupHuman() {
        if (isHorizontalScreen && liveMainMessageListern != null)
            liveMainMessageListern.packupFullScreen();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("PopupHumanFragment");
        if (prev != null) {
            transaction.remove(prev);
        }
        popupHumanFragment = PopupHumanFragment.newInstance(String.valueOf(user_id));
        popupHumanFragment.show(transaction, "PopupHumanFragment");
    }

    /**
     * 打开当前直播间用户列表dialog
     */
    private void openLiveRoomPeoples() {
        if (isHorizontalScreen && liveMainMessageListern != null)
            liveMainMessageListern.packupFullScreen();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("DialogLiveRoomPeoples");
        if (prev != null) {
            transaction.remove(prev);
        }

        DialogLiveRoomPeoples dialogLiveRoomPeoples = DialogLiveRoomPeoples.newInstance(live_id + "", user_name, head_img);
        dialogLiveRoomPeoples.show(transaction, "DialogLiveRoomPeoples");
    }

    /**
     * 观众打开软键盘
     */
    private void openSoftInPut() {

        // Opens the shared socket if none exists, otherwise checks it, before any message can be
        // typed.
        if (StaticConstantClass.socketClient != null)
            StaticConstantClass.checkSocket(activityLive);
        else
            StaticConstantClass.initSocket(activityLive);

        if (getFragmentManager() != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("SoftInputFragment");
            if (prev != null) {
                transaction.remove(prev);
            }
            softInputFragment = SoftInputFragment.newInstance(isFromStreamPush);
            softInputFragment.setTargetFragment(AnchorFragment.this, StaticConstantClass.SOFT_VIEW);
            if (isFromTask)
                softInputFragment.setDialogOpenListener(this);
            // Cleared so openTaskDialog ignores requests while the input box is the open dialog.
            isTaskInfo = false;
            transaction.add(softInputFragment, "SoftInputFragment");
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 私信
     */
    private void openPillowTalkFragment() {
        if (StaticConstantClass.socketClient != null)
            StaticConstantClass.checkSocket(activityLive);
        else
            StaticConstantClass.initSocket(activityLive);
        if (getFragmentManager() != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("PillowTalkFragment");
            if (prev != null) {
                transaction.remove(prev);
            }
            // With no recipient name, the name shown in the header is used.
            if (toMemeberUserName == null || toMemeberUserName.equalsIgnoreCase(""))
                toMemeberUserName = userName.getText().toString().trim();

            //主播直播，不需要人名。
            if (isFromStreamPush)
                toMemeberUserName = "";
            PillowTalkFragment pillowTalkFragment = PillowTalkFragment.newInstance(toMemberId, toMemeberUserName, isFromStreamPush, false);
            pillowTalkFragment.setTargetFragment(AnchorFragment.this, StaticConstantClass.SOFT_VIEW);
            transaction.add(pillowTalkFragment, "PillowTalkFragment");
            transaction.commitAllowingStateLoss();
        }
    }

    private void openVip(int typePosition) {
        if (getFragmentManager() != null && getActivity() != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            VipBaseFragment vipBaseFragment = VipBaseFragment.newInstance(vipModels, typePosition, true, currentCoins, live_id);
            vipBaseFragment.setCancelable(true);
            vipBaseFragment.show(fm, "VipBaseFragment");
            // Marks the VIP dialog as task-related and registers this fragment, so openTaskDialog
            // will reopen the task dialog.
            isTaskInfo = true;
            StaticConstantClass.livingRoomOpenTaskDialogListener = this;
            StaticConstantClass.openTask = false;
        }
    }

    private void goToWinDetail() {
        if (getFragmentManager() != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("WinDetailFragment");
            if (prev != null) {
                transaction.remove(prev);
            }
            winDetailFragment = WinDetailFragment.newInstance();
            winDetailFragment.show(transaction, "WinDetailFragment");
        }
    }

    @Override
    public void update() {
        initVipData();
    }

    private boolean isFromTask = false, isTaskInfo = false;
    private boolean isOpenEmojj = false;

    @Override
    public void OpenDialog(int requestCode) {
        // Code 8 only clears the task flag. Code 6 with the emoji panel open does nothing. Every
        // other code reopens the task dialog.
        if (requestCode == 8)
            isOpenTask = false;
        else if (requestCode != 6 || !isOpenEmojj)
            goToTask();
        // Reset on every call, so the emoji case suppresses only one reopen.
        isOpenEmojj = false;
    }

    @Override
    public void OpenDialogFromHotList(int multiType, String webUrl) {
        // Type 1 opens webUrl in a web page. Type 2 reads webUrl as a live room id and switches
        // room, except for an empty id, the current room, or the streaming side.
        if (multiType == 1) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("weburl", webUrl);
            startActivity(intent);
        } else if (multiType == 2) {
            if (webUrl != null && webUrl.length() > 0) {
                if (liveMainMessageListern != null)
                    if (!webUrl.equals(live_id))
                        if (!isFromStreamPush) {
                            liveMainMessageListern.callBackValue(webUrl, 0);
                        }
            }
        }

    }

    @Override
    public void openTaskDialog() {
        // Sent through the handler so the dialog opens later from its message queue; nothing
        // happens unless isTaskInfo is set.
        if (isTaskInfo)
            openTaskDialogHandler.sendMessage(Message.obtain());
    }

    @Override
    public void loadUserData() {
        getLiveUsersTop();
    }

    private int startIndex;

    private void setStartIndex(int start_index) {
        // -1 means no index has been stored yet; after that only a smaller index replaces it. For
        // example, 5 then 3 then 7 leaves 3.
        if (startIndex == -1) {
            startIndex = start_index;
        } else {
            if (startIndex > start_index)
                startIndex = start_index;
        }
    }

    private long currentCoins;
    private boolean isHorizontalScreen;

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
        // The observer is detached while paused so keyboard height changes are not delivered here.
        keyboardHeightProvider.setKeyboardHeightObserver(null);
    }

    public void startScreenShot() {
        if (isHaveSDCard() && isBtnShare && !isFromStreamPush)
            createQRCode();
    }


    private void ShowInterest(final String nickname, final String userHead, final MarqueeText marqueeText, final ImageView iV) {

        // Null views are skipped. The head image gets a random default placeholder and a circular
        // crop.
        if (marqueeText != null)
            marqueeText.setText(nickname);
        if (iV != null) {
            int headId = StaticConstantClass.getRandomDefaultHeaderImage();
            Glide.with(DBApplication.getInstance()).load(userHead).placeholder(headId).dontAnimate()
                    .bitmapTransform(new CropCircleTransformation(DBApplication.getInstance()))
                    .into(iV);
        }
    }

    private void initFlashAnimation(final String slogan, final String userName, final String userHead, final int count, final String giftId, boolean isMulti) {
        final String fileId;
        if (isMulti)
            fileId = "mutigifts/" + slogan;
        else
            fileId = slogan;

        final String path = giftFileDownload.getGiftFilePath(context, fileId);
        final File file = new File(path);
        if (file.exists()) {
            File[] files = file.listFiles();
            // At least two entries are needed. The first is taken as the logo name unless it
            // contains a dot, in which case the second is taken.
            if (files.length > 1) {
                String logoName = files[0].getName();
                if (logoName.contains("."))
                    logoName = files[1].getName();
                if (isMulti) {
                    final String url = giftDBManger.getOneImageUrl(Integer.parseInt(giftId));
                    // Gift bitmaps are cached by URL in the shared cache, so each URL is loaded
                    // once and later uses animate at once.
                    if (StaticConstantClass.giftCache.containsKey(url)) {
                        animationFlash(logoName, file.getAbsolutePath(), logoName, userName, userHead, count, StaticConstantClass.giftCache.get(url), slogan);
                    } else {
                        final String fileName = logoName;
                        Glide.with(DBApplication.getInstance()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                StaticConstantClass.giftCache.put(url, resource);
                                animationFlash(fileName, file.getAbsolutePath(), fileName, userName, userHead, count, resource, slogan);
                            }
                        });
                    }
                } else {
                    // A single gift animates with no bitmap and "0" as its slogan.
                    animationFlash(logoName, file.getAbsolutePath(), logoName, userName, userHead, count, null, "0");
                }
            }
        } else {
            // If the gift folder is missing locally, the gift info is requested from the server
            // instead of animating.
            CallServerUtil.getGiftInfoById(activityLive, giftId, objectHttpListener);
        }
    }

    private HttpListener<JSONObject> objectHttpListener;

    private void addShowInfo(Response<JSONObject> jsonObjectResponse, int type) {
        JSONObject object = jsonObjectResponse.get();
        try {
            // Either form of success is accepted: status "success" or code 0.
            if ((object.has("status") && object.getString("status").equals("success")) || (object.has("code") && object.getInt("code") == 0)) {
                JSONObject jsonObject = object.getJSONObject("data");
                if (jsonObject.has("list")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            View itemView = LayoutInflater.from(context).inflate(R.layout.progress_item, null);
                            ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progress_item_fill);
                            if (jsonObject2.has("img")) {
                                ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_item_fill);
                                Glide.with(DBApplication.getInstance()).load(jsonObject2.getString("img")).into(imageView);
                            }
                            if (jsonObject2.has("proc_val"))
                                progressBar.setProgress(Integer.parseInt("" + jsonObject2.getLong("proc_val")));
                            if (jsonObject2.has("total"))
                                progressBar.setMax(Integer.parseInt("" + jsonObject2.getLong("total")));

                            if (jsonObject2.has("proc_val") && jsonObject2.has("total")) {
                                TextView textView = (TextView) itemView.findViewById(R.id.tv_item_fill);
                                // Text is "proc/total" (for example "30/100") when total is
                                // positive, otherwise just proc. updatePendantPro depends on this
                                // format.
                                if (jsonObject2.getLong("total") > 0)
                                    textView.setText(jsonObject2.getLong("proc_val") + "/" + jsonObject2.getLong("total"));
                                else
                                    textView.setText(jsonObject2.getLong("proc_val") + "");
                            }
                            // The pid tag is what updatePendantPro matches rows against.
                            if (jsonObject2.has("pid"))
                                itemView.setTag(jsonObject2.get("pid"));
                            // Type 0 fills the left column; any other type fills the right.
                            if (type == 0)
                                llShowLeftProgress.addView(itemView);
                            else
                                llShowRightProgress.addView(itemView);
                        }
                    }
                }
            } else if (object.has("code") && object.getInt("code") == 10001) {
                // Code 10001 starts a new login with the stored user info.
                MyShareperference.loginAgain(activityLive, StaticConstantClass.userInfoBean, objectListener);
            } else {
                T.show(DBApplication.getInstance(), object.getString("msg"), 0);
            }
        } catch (JSONException e) {
            // On a parse error the server message is shown; if there is no message either, the
            // error is only logged.
            try {
                T.show(DBApplication.getInstance(), object.getString("msg"), 0);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Updates the progress rows already built by addShowInfo, matched by pid tag; list entries
     * with no matching row are ignored.
     */
    private void updatePendantPro(JSONObject jsonObject, LinearLayout main_progress) {
        try {
            if (jsonObject.has("list")) {
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0)
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        if (jsonObject1 != null && jsonObject1.has("pid") && main_progress != null && main_progress.getChildCount() > 0) {
                            for (int j = 0; j < main_progress.getChildCount(); j++) {
                                if (main_progress.getChildAt(j).getTag().equals(jsonObject1.getString("pid"))) {
                                    if (jsonObject1.has("proc_val")) {
                                        // Zero or negative values show as empty progress.
                                        if (jsonObject1.getLong("proc_val") > 0)
                                            ((ProgressBar) main_progress.getChildAt(j).findViewById(R.id.progress_item_fill)).setProgress(Integer.parseInt("" + jsonObject1.getLong("proc_val")));
                                        else
                                            ((ProgressBar) main_progress.getChildAt(j).findViewById(R.id.progress_item_fill)).setProgress(0);
                                        // The total from the current text is kept: "30/100" with a
                                        // new value of 45 becomes "45/100"; text with no slash
                                        // becomes "45"; empty text is left as it is.
                                        String totals = ((TextView) main_progress.getChildAt(j).findViewById(R.id.tv_item_fill)).getText().toString().trim();
                                        if (totals != null && totals.length() > 0) {
                                            String[] numberAdn = totals.split("/");
                                            if (numberAdn != null && numberAdn.length > 1) {
                                                String total = numberAdn[1];
                                                ((TextView) main_progress.getChildAt(j).findViewById(R.id.tv_item_fill)).setText(jsonObject1.getLong("proc_val") + "/" + total);
                                            } else
                                                ((TextView) main_progress.getChildAt(j).findViewById(R.id.tv_item_fill)).setText(jsonObject1.getLong("proc_val") + "");
                                        }
                                    }
                                }
                            }
                        }
                    }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
