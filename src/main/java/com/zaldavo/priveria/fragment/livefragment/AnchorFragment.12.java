package com.zaldavo.priveria.fragment.livefragment;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.display.DisplayManager;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.LiveHeadListBean;
import com.zaldavo.priveria.data.SocketMessageBean;
import com.zaldavo.priveria.listern.DialogOPenListener;
import com.zaldavo.priveria.listern.GiftTipsListener;
import com.zaldavo.priveria.listern.LiveMainMessageListern;
import com.zaldavo.priveria.listern.LiveingUpdateVipInfoListener;
import com.zaldavo.priveria.listern.LivingRoomOpenTaskDialogListener;
import com.zaldavo.priveria.listern.LoadHeadUserListListener;
import com.zaldavo.priveria.listern.SaveUserInfoListener;
import com.zaldavo.priveria.listern.SocketRefreshListern;
import com.zaldavo.priveria.listern.StartScreenShotListener;
import com.zaldavo.priveria.nohttp.CallServer;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.ui.praise.PeriscopeLayout;
import com.zaldavo.priveria.utils.AgoraUtil;
import com.zaldavo.priveria.utils.AnimationUtil;
import com.zaldavo.priveria.utils.KSYStreamerUtil;
import com.zaldavo.priveria.utils.KeyboardHeightObserver;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.view.GuardHeadView;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * use for anchor live
 */
public class AnchorFragment extends Fragment implements SocketRefreshListern, LiveingUpdateVipInfoListener,
        DialogOPenListener, LivingRoomOpenTaskDialogListener, LoadHeadUserListListener, GiftTipsListener, StartScreenShotListener,
        SaveUserInfoListener, KeyboardHeightObserver {

    private Context context;

    private ListView commentList;
    private TextView followBtn;
    private PeriscopeLayout periscopeLayout;
    private RelativeLayout pauseLay;
    private ImageView pauseBg;
    private ImageView pauseBgTop;
    private ImageView playerPauseBg;
    private ImageView vip_bg_image;
    private ImageView close;
    private TextView vipInfo;
    private GuardHeadView guard_head_view;
    private RelativeLayout vip_rl_user_show;
    private RelativeLayout enter_guard_layout;
    private TextView context_txt;
    private RelativeLayout enterLayout;
    private LinearLayout rlUserShow;
    private RelativeLayout chat_lay;
    private LinearLayout quickGift;
    private RelativeLayout headRelative;
    private RelativeLayout redPacketRecord;
    private TextView newCommentNote;
    private RelativeLayout bottomLay;
    private LinearLayout giftLayParent;
    private AnimationDrawable animationDrawablePause;


    private Activity activityLive;
    private LiveMainMessageListern liveMainMessageListern;
    private String live_id = null;
    private List<SocketMessageBean> commentBeanList = new ArrayList<>();
    private boolean isUserTouchCommentList = false;
    private int currentClickUserId;
    private int selectGiftId;
    private int user_id;

    private boolean isFollow = false;
    private boolean isPraise = false;
    private String strLuckyMoneyId = "";

    private boolean isClose = true;
    private boolean isFromStreamPush;

    private MediaProjectionManager mediaProjectionManager = null;
    private boolean isBtnShare = true;
    private boolean isFromTask = false;
    private boolean isTaskInfo = false;
    private boolean isOpenEmojj = false;

    private int sendQuickCount;
    private boolean openKeyBoard;
    private Map map;
    private Handler animHandler;
    private HttpListener<JSONObject> objectHttpListener;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //接受dialog fragment 传值
        if (StaticConstantClass.socketClient != null && StaticConstantClass.socketClient.socketRefreshListern == null) {
            StaticConstantClass.socketClient.setSocketRefreshListern(this);
        }
        if (requestCode == StaticConstantClass.Gift_VIEW_OPEN) {
            if (resultCode == 1) {
                if (data != null) {
                    try {
                        int giftId = data.getIntExtra("id", 0);
                        int multiNum = data.getIntExtra("giftNum", 1);
                        long ownerId = data.getLongExtra("bid", 0);

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", String.valueOf(giftId));
                        jsonObject.put("multi_num", String.valueOf(multiNum));
                        // bid is sent only when nonzero, so the key is absent for id 0.
                        if (ownerId != 0) {
                            jsonObject.put("bid", String.valueOf(ownerId));
                        }
                        // Packet gifts are sent without changing the quick-gift selection or
                        // count.
                        boolean b = data.getBooleanExtra("is_packet", false);
                        if (!b) {
                            selectGiftId = giftId;
                            sendQuickCount = multiNum;

                            setQuickGiftNum(multiNum);
                        }
                        if (StaticConstantClass.socketClient != null) {
                            StaticConstantClass.checkSocket(activityLive);
                            StaticConstantClass.socketClient.getmSocket().emit("send_gift", jsonObject.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (resultCode == 2) {
                if (data != null) {
                    try {
                        int giftId = data.getIntExtra("id", 0);
                        int multiNum = data.getIntExtra("giftNum", 1);
                        long ownerId = data.getLongExtra("bid", 0);

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", String.valueOf(giftId));
                        jsonObject.put("multi_num", String.valueOf(multiNum));
                        if (ownerId != 0) {
                            jsonObject.put("bid", String.valueOf(ownerId));
                        }
                        boolean b = data.getBooleanExtra("is_packet", false);
                        if (!b) {
                            selectGiftId = giftId;
                            sendQuickCount = multiNum;

                            setQuickGiftNum(multiNum);
                        }
                        if (StaticConstantClass.socketClient != null) {
                            StaticConstantClass.checkSocket(activityLive);
                            StaticConstantClass.socketClient.getmSocket().emit("send_gift", jsonObject.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (resultCode == 3) {
                // The gift view was closed, so the hidden views are restored. The quick-gift
                // button stays hidden for stream-push rooms, and the new-comment note returns only
                // while the user was scrolling the comments.
                bottomLay.setVisibility(View.VISIBLE);
                rlUserShow.setVisibility(View.VISIBLE);
                periscopeLayout.setVisibility(View.VISIBLE);
                commentList.setVisibility(View.VISIBLE);
                if (!isFromStreamPush) {
                    quickGift.setVisibility(View.VISIBLE);
                }
                if (isUserTouchCommentList) {
                    newCommentNote.setVisibility(View.VISIBLE);
                }
                isClose = true;
            } else if (resultCode == 4) {
                //礼物版本请求不一致
                SocketMessageBean bean = new SocketMessageBean();
                bean.setMsg_type("notice_update");
                bean.setContent("礼物特效无法显示，请更新版本");

                commentBeanList.add(bean);
                initCommentListAdapter();
            } else if (resultCode == 5) {
                strLuckyMoneyId = data.getStringExtra("id");
            } else if (resultCode == 6) {
                if (data != null) {
                    try {
                        int giftId = data.getIntExtra("id", 0);
                        int multiNum = data.getIntExtra("giftNum", 1);
                        long ownerId = data.getLongExtra("bid", 0);

                        // Unlike result codes 1 and 2, this branch puts multi_num and bid as
                        // numbers, not strings, and ignores any exception.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", String.valueOf(giftId));
                        jsonObject.put("multi_num", multiNum);
                        if (ownerId != 0) {
                            jsonObject.put("bid", ownerId);
                        }
                        boolean b = data.getBooleanExtra("is_packet", false);
                        if (!b) {
                            selectGiftId = giftId;
                            sendQuickCount = multiNum;

                            setQuickGiftNum(multiNum);
                        }
                        if (StaticConstantClass.socketClient != null) {
                            StaticConstantClass.checkSocket(activityLive);
                            StaticConstantClass.socketClient.getmSocket().emit("send_gift", jsonObject.toString());
                        }
                    } catch (Exception e) {

                    }
                }
            }
        } else if (requestCode == StaticConstantClass.LIVE_FOLLOW) {
            if (resultCode == 1) {
                followBtn.setVisibility(View.GONE);
                isFollow = true;
            }
        } else if (requestCode == StaticConstantClass.SOFT_VIEW) {
            if (resultCode == 1) {
                if (data != null) {
                    // The keyboard height defaults to 0 when the extra is missing.
                    int height = data.getIntExtra("height", 0);
                    removeLiveMainView(height);
                }
            } else if (resultCode == 2) {
                resetLiveMainView();
            } else if (resultCode == 3) {
                bottomLay.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == StaticConstantClass.PERSONAL_VIEW_OPEN) {
            if (resultCode == 1) {
                isFollow = true;
                followBtn.setVisibility(View.GONE);
            } else if (resultCode == 2) {
                isFollow = false;
                followBtn.setAlpha(1);
                followBtn.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == 0) {
            // Request code 0 is the screen-capture consent result. When it is cancelled or has no
            // data, isBtnShare goes back to true and nothing is captured.
            if (resultCode != Activity.RESULT_OK || data == null) {
                isBtnShare = true;
                return;
            }
            isBtnShare = false;
            final MediaProjection mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);
            // The reader is the same size as the virtual display, in RGBA_8888, and holds at most
            // one image, which the delayed task acquires and closes.
            final ImageReader imageReader = ImageReader.newInstance(
                    StaticConstantClass.screenWidth,
                    StaticConstantClass.screenHeight,
                    PixelFormat.RGBA_8888,
                    1
            );
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);

            // AUTO_MIRROR fills the virtual display with the default display's content, so the
            // capture is the current screen at the real densityDpi read just above.
            mediaProjection.createVirtualDisplay(
                    "screen-mirror",
                    StaticConstantClass.screenWidth,
                    StaticConstantClass.screenHeight,
                    dm.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    imageReader.getSurface(),
                    null,
                    null
            );

            // Reads the frame 500 ms after the virtual display is created, giving it time to
            // render into the reader's surface before acquireLatestImage is called.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap;
                    Image image = imageReader.acquireLatestImage();
                    int width = image.getWidth();
                    int height = image.getHeight();
                    Image.Plane[] planes = image.getPlanes();
                    ByteBuffer buffer = planes[0].getBuffer();
                    int pixelStride = planes[0].getPixelStride();
                    int rowStride = planes[0].getRowStride();
                    // Rows in plane 0 can be longer than width * pixelStride bytes. For example,
                    // width 1080, pixelStride 4 and rowStride 4352 give rowPadding 32, so the
                    // padded bitmap is 1088 pixels wide.
                    int rowPadding = rowStride - pixelStride * width;
                    bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(buffer);
                    // Crops the padding columns back off, so the saved bitmap is exactly width x
                    // height.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);

                    // Locale.US keeps the digits ASCII. Names are unique only to the second, so
                    // two captures in the same second share a file name.
                    String name = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date()) + ".jpg";
                    String filePath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getContext().getPackageName() + "/cut_share/";
                    saveBitmap(bitmap, filePath, name);
                    // Closes the image only after its pixels are copied out of the plane buffer.
                    image.close();
                }
            }, 500);
        } else if (requestCode == StaticConstantClass.TASK_VIEW) {
            // Any task-view result marks the flow as task-driven, which later sends the user back
            // to the task view after the keyboard closes.
            isFromTask = true;
            if (resultCode == 3) {
                //充值
                if (getActivity() != null) {
                    openShortCutPay(0);
                }
            } else if (resultCode == 4) {
                openSoftInPut();
            } else if (resultCode == 5) {
                openVip(0);
            } else if (resultCode == 6) {
                openVip(1);
            } else if (resultCode == 7) {
                openVip(2);
            } else if (resultCode == 8) {
                //分享
                isTaskInfo = false;
                liveMainMessageListern.openShareView();
            }
        } else if (requestCode == StaticConstantClass.OPEN_EMOJJ_VIEW) {
            // resultCode is used as a pixel distance here, not a status. For example, 600 moves
            // the chat, user, gift and quick-gift views up by 600 px.
            TranslateAnimation anim = new TranslateAnimation(0, 0, 0, resultCode * (-1));
            anim.setDuration(500);
            // Fill-after keeps the views lifted until the CLOSE_EMOJJ_VIEW branch calls
            // clearAnimation.
            anim.setFillAfter(true);
            chat_lay.startAnimation(anim);
            rlUserShow.startAnimation(anim);
            giftLayParent.startAnimation(anim);
            quickGift.startAnimation(anim);
            if (redPacketRecord.getVisibility() == View.VISIBLE) {
                redPacketRecord.startAnimation(anim);
            }
            openKeyBoard = true;
            enterLayout.setVisibility(View.GONE);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    headRelative.setVisibility(View.GONE);
                    headRelative.setAnimation(AnimationUtil.moveToViewHeadBottom());

                    // Removes any existing EmojjSoftInputFragment first, so only one is attached
                    // under the tag. Its results return through the SOFT_VIEW branch because of
                    // the target request code.
                    if (getFragmentManager() != null) {
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        Fragment fragment = getFragmentManager().findFragmentByTag("EmojjSoftInputFragment");
                        if (fragment != null) {
                            ft.remove(fragment);
                        }
                        if (isFromTask) {
                            isOpenEmojj = true;
                        }
                        isTaskInfo = false;
                        EmojjSoftInputFragment mEmojjSoftInputFragment = EmojjSoftInputFragment.newInstance(isFromStreamPush);
                        mEmojjSoftInputFragment.setTargetFragment(AnchorFragment.this, StaticConstantClass.SOFT_VIEW);
                        ft.add(mEmojjSoftInputFragment, "EmojjSoftInputFragment");
                        // Allows state loss because this runs from an animation callback, which
                        // can fire after the host state is saved.
                        ft.commitAllowingStateLoss();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else if (requestCode == StaticConstantClass.CLOSE_EMOJJ_VIEW) {
            // Clearing the animations drops the fill-after offset and puts the views back in
            // place.
            chat_lay.clearAnimation();
            rlUserShow.clearAnimation();
            giftLayParent.clearAnimation();
            quickGift.clearAnimation();
            if (redPacketRecord.getVisibility() == View.VISIBLE) {
                redPacketRecord.clearAnimation();
            }
            headRelative.setVisibility(View.VISIBLE);
            headRelative.setAnimation(AnimationUtil.moveToViewHeadLocation());
            openKeyBoard = false;
            if (data != null) {
                String editText = data.getStringExtra("input");
                Message message = Message.obtain();
                message.what = -1;
                Bundle bundle = new Bundle();
                bundle.putString("input", editText);
                message.setData(bundle);
                // Typed text is not applied here. It is posted to animHandler as what -1 with a
                // 200 ms delay, matching the -2 and -3 gift-number messages below.
                animHandler.sendMessageDelayed(message, 200);
            }

            isOpenEmojj = false;
            // Goes back to the task view only when the keyboard was opened from a task result.
            if (isFromTask) {
                goToTask();
            }
        } else if (requestCode == StaticConstantClass.OPEN_GIFT_NUMBER) {
            Message message = Message.obtain();
            message.what = -2;
            animHandler.sendMessageDelayed(message, 200);
        } else if (requestCode == StaticConstantClass.CLOSE_GIFT_NUMBER) {
            if (data != null) {
                String editText = data.getStringExtra("gift_number");
                Message message = Message.obtain();
                message.what = -3;
                Bundle bundle = new Bundle();
                bundle.putString("gift_number", editText);
                message.setData(bundle);
                animHandler.sendMessageDelayed(message, 200);
            }
        }
    }

    private void showVipAnimation(final LiveHeadListBean liveHeadListBean) {
        // A positive gid shows the guard entry layout instead of the member badge. A gid outside 1
        // to 3 keeps the previous background on context_txt.
        if (liveHeadListBean.getGid() > 0) {
            vip_rl_user_show.setVisibility(View.GONE);
            enter_guard_layout.setVisibility(View.VISIBLE);
            switch (liveHeadListBean.getGid()) {
                case 1:
                    context_txt.setBackgroundResource(R.drawable.enter_orange);
                    break;
                case 2:
                    context_txt.setBackgroundResource(R.drawable.enter_blue);
                    break;
                case 3:
                    context_txt.setBackgroundResource(R.drawable.enter_violet);
                    break;
            }
            guard_head_view.setImgData(30, liveHeadListBean.getGid(), liveHeadListBean.getImage_head_icon_url());
            context_txt.setText(liveHeadListBean.getUsername() + " " + liveHeadListBean.getContent());

        } else {
            vip_rl_user_show.setVisibility(View.VISIBLE);
            enter_guard_layout.setVisibility(View.GONE);
            // member 3, 2 and 1 pick the gold, silver and bronze badges. Any other value uses the
            // plain entry background.
            switch (liveHeadListBean.getMember()) {
                case 3://金牌
                    vip_bg_image.setBackgroundResource(R.drawable.new_live_gold_vip);
                    break;
                case 2://银牌
                    vip_bg_image.setBackgroundResource(R.drawable.new_live_silver_vip);
                    break;
                case 1://铜牌
                    vip_bg_image.setBackgroundResource(R.drawable.new_live_bronze_vip);
                    break;
                default:
                    vip_bg_image.setBackgroundResource(R.drawable.auto_enter);
                    break;
            }
            vipInfo.setText(liveHeadListBean.getUsername() + " " + liveHeadListBean.getContent());
        }

        // Message 202 carries the member level in arg1 and is sent for both guard and member
        // entries.
        final Message msg = animHandler.obtainMessage();
        msg.what = 202;
        msg.arg1 = liveHeadListBean.getMember();
        animHandler.sendMessage(msg);

        // The click listener is replaced on each call, so tapping opens the profile of the most
        // recent entrant.
        enterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (liveHeadListBean.getMember() > 0) {
                    MobclickAgent.onEvent(context, "100111");
                }
                currentClickUserId = liveHeadListBean.getUser_id();
                initUserData(String.valueOf(currentClickUserId));
            }
        });
    }

    public void addPraise() {
        // Checks an existing socket, or creates one when none exists, before any praise handling.
        if (StaticConstantClass.socketClient != null) {
            StaticConstantClass.checkSocket(activityLive);
        } else {
            StaticConstantClass.initSocket(activityLive);
        }

        // Only the local heart animation plays when a praise was already counted, when no user is
        // logged in, or when the viewer's own user id equals user_id. Otherwise an upvote request
        // is sent.
        if (isPraise || StaticConstantClass.userInfoBean == null || user_id == StaticConstantClass.userInfoBean.getUser_id()) {
            if (periscopeLayout != null) {
                periscopeLayout.addHeart();
            }
        } else {
            initPriaise();
        }
    }

    public void initPriaise() {
        String url = "https://api.live-app.example/lives/upvote";
        Request request = NoHttp.createJsonObjectRequest(url, RequestMethod.GET);
        Map<String, String> map = new HashMap<>();
        if (StaticConstantClass.userInfoBean != null) {
            map.put("user_token", StaticConstantClass.userInfoBean.getUser_token());
            request.add("user_token", StaticConstantClass.userInfoBean.getUser_token());
        }
        // live_id starts as null and is added to both the request and the map as it is.
        map.put("live_id", live_id);
        request.add("live_id", live_id);
        // The same token and live_id values go into the map given to serverhead along with the
        // request.
        request = StaticConstantClass.serverhead(request, map);
        CallServer.getRequestInstance().add(activityLive, 131, request, objectHttpListener, true, false);
    }

    public void pauseCommand() {
        // Both commands are emitted only when a socket client already exists, with no new socket
        // created.
        if (StaticConstantClass.socketClient != null) {
            StaticConstantClass.checkSocket(activityLive);
            StaticConstantClass.socketClient.getmSocket().emit("live_pause");
        }
    }

    /**
     * Values other than 1 and 2 send size "{0,0}". For example, 720 x 1280 becomes the string
     * "{720,1280}", not a JSON array.
     */
    public void resumeCommand(int streamingType) {// 1: Agora, 2: KSY streamer
        if (StaticConstantClass.socketClient != null) {
            StaticConstantClass.checkSocket(activityLive);
            int streamerWidth = 0;
            int streamerHeight = 0;
            if (streamingType == 1) {
                streamerWidth = AgoraUtil.mStreamerWidth;
                streamerHeight = AgoraUtil.mStreamerHeight;
            } else if (streamingType == 2) {
                streamerWidth = KSYStreamerUtil.mStreamerWidth;
                streamerHeight = KSYStreamerUtil.mStreamerHeight;
            }
            String size = "{" + streamerWidth + "," + streamerHeight + "}";

            JSONObject recoveryObject = new JSONObject();
            try {
                recoveryObject.put("state", streamingType);
                recoveryObject.put("size", size);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            StaticConstantClass.socketClient.getmSocket().emit("live_recovery", recoveryObject.toString());
        }
    }

    public void startAgain() {
        // Acts only while the pause overlay is visible. It clears the three pause images and drops
        // the frame animation before telling the listener the pause has ended.
        if (pauseLay != null && pauseLay.getVisibility() == View.VISIBLE) {
            pauseLay.setVisibility(View.GONE);
            playerPauseBg.setImageDrawable(null);
            pauseBg.setImageDrawable(null);
            if (animationDrawablePause != null) {
                animationDrawablePause = null;
            }
            pauseBgTop.setImageDrawable(null);
            liveMainMessageListern.isShowPause(false);
        }
    }

}
