/*
 * Runs a one-to-one chat screen. Its rows live in chatData, which is loaded from the local
 * database through GiftDBManger and shared with ChatTalkAdapter, and time-divider and notice rows
 * are mixed in among the messages. Many view changes go through dealMsgHandler by what code, so
 * socket acks, transfer callbacks and listener methods post a Message instead of touching views.
 * Text goes out through StaticConstantClass.allSendMessage. Pictures and videos first pass the
 * listUpload queue, uploaded one file at a time while isPicUpload is set. Picture and voice
 * downloads run through NoHttp listeners matched by request number, and the proximity sensor picks
 * speaker or earpiece.
 */
package com.zaldavo.priveria.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.ChatTalkAdapter;
import com.zaldavo.priveria.data.DownRecordBean;
import com.zaldavo.priveria.dialog.ChatOpenVipDialog;
import com.zaldavo.priveria.fragment.livefragment.BuyGuardFragment;
import com.zaldavo.priveria.fragment.livefragment.ReportUserDialog;
import com.zaldavo.priveria.listern.ChatRequestListener;
import com.zaldavo.priveria.listern.ChatUpdateListener;
import com.zaldavo.priveria.listern.InputStatusListener;
import com.zaldavo.priveria.listern.KeyboardOpenStatusListener;
import com.zaldavo.priveria.listern.PicUploadRequestListener;
import com.zaldavo.priveria.listern.SendMessageSuccessListener;
import com.zaldavo.priveria.listern.UpdateChatListener;
import com.zaldavo.priveria.listern.UpdateChatViewListener;
import com.zaldavo.priveria.listern.UpdateMsgReadStatusListener;
import com.zaldavo.priveria.model.ByPricePicModel;
import com.zaldavo.priveria.model.CPListModel;
import com.zaldavo.priveria.model.CPListUserModel;
import com.zaldavo.priveria.model.ChatSendModel;
import com.zaldavo.priveria.model.DownloadModel;
import com.zaldavo.priveria.model.PicUploadModel;
import com.zaldavo.priveria.nohttp.CallServer;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.screenshot.ScreenShotListenManager;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.sql.GiftDBManger;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.ChatSocketCommon;
import com.zaldavo.priveria.utils.DensityUtil;
import com.zaldavo.priveria.utils.JsonHelper;
import com.zaldavo.priveria.utils.NewGPreviewBuilder;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.QiniuFileUpload;
import com.zaldavo.priveria.utils.ScreenManager;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.ToastUtil;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.view.CirclePercentView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.rest.Response;
import com.calrilia.emotionkeyboard.fragment.EmotionMainFragment;
import com.calrilia.emotionkeyboard.fragment.GiftFragment;
import com.calrilia.emotionkeyboard.fragment.VoiceFragment;
import com.calrilia.emotionkeyboard.utils.VoicePlayer;
import com.calrilia.emotionkeyboard.view.CustomerSwipeRefreshLayout;

import io.socket.client.Ack;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself in static listener slots so the socket layer can reach the open chat. onCreate
 * sets six StaticConstantClass slots, and onResume claims ChatSocketCommon.chatRequestListener,
 * picUploadRequestListener and StaticConstantClass.updateChatListener. onDestroy clears all of
 * them, the last three only while they still point at this instance. Socket acks run on the socket
 * client's threads, so their results are posted to dealMsgHandler, whose handleMessage runs on the
 * main thread.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, ChatUpdateListener, KeyboardOpenStatusListener, SendMessageSuccessListener, ChatRequestListener, UpdateChatViewListener, PicUploadRequestListener, SensorEventListener, UpdateChatListener, UpdateMsgReadStatusListener, InputStatusListener {

    /**
     * Backing list of the adapter: ChatTalkAdapter is built on this very list, so any add or
     * remove must be followed by a message to dealMsgHandler, or by updateUIByMemoryData, to
     * redraw. Besides messages it holds showMsg rows: time dividers with null showMsgText, which
     * are stripped and rebuilt on each bind, and notice rows with text, which stay. Row positions
     * shift whenever the dividers are rebuilt.
     */
    private List<CPListModel> chatData = new ArrayList();
    private CustomerSwipeRefreshLayout swipeRefresh;
    private ListView chatListView;
    private EmotionMainFragment emotionMainFragment;
    private ChatTalkAdapter chatTalkAdapter;
    private ImageView inputImage;
    private TextView play;
    private TextView follow;
    private RelativeLayout liveStatus;
    private RelativeLayout followStatus;
    private ValueAnimator valueAnimator;
    private ImageView close;
    private String chatName;
    private ImageView backImage;
    private ImageView menuImage;
    private ReportUserDialog menuReportUserDialog;
    /**
     * Labels for the top-right menu. The item handler acts by index: 0 opens the profile, 1 clears
     * the chat, 2 toggles the blacklist and the last entry only dismisses. setMenu swaps the array
     * by blacklist state and drops the cached dialog, so the next tap rebuilds it with the new
     * labels.
     */
    private String[] menuValues = {"查看资料", "清空消息", "移入黑名单", "取消"};
    private long currentTime;
    /**
     * Gap in milliseconds, 5 × 60 × 1000 = 300000, at or above which setDataTimeFlag inserts a new
     * time divider before a row.
     */
    private static final int TIME_FLAG = 60 * 5 * 1000;
    private GiftDBManger mGiftDBManger;
    private boolean fromPersonPage = false;
    /**
     * Time bound passed to the next database page. It starts at the newest stored time plus one,
     * and getDataFromDB lowers it to the oldest row it loaded, so successive pull-downs pass ever
     * older bounds. A value of 0 means it has not been computed yet, which onRefresh checks.
     */
    private long searchTime = 0;
    private TextView txtTitle;
    private String liveId;
    private String cover;
    private String headImage = "";
    private int iRank = 0;
    private int greetNum;
    private int unReadNum = 0;
    private TextView tvChatUnreadNum;
    private int unReadClickNum;
    /**
     * Runs dealChatData once the delay given to each send has passed. It is a static Handler
     * holding only a weak reference, so a queued check cannot keep a finished activity alive, and
     * onDestroy also empties its queue.
     */
    private final TimerHandler timerHandler = new TimerHandler(this);
    private AlertDialog alertDialog;
    private View fileView;
    private TextView tvLookFileCancel, tvLookFileSubmit, tvLookFileContent;
    private String strTopMid = "";
    /**
     * Answered by the UpCancellationSignal handed to every upload that upLoadFile starts; the
     * uploader consults it while sending.
     */
    private boolean isCancelled = false;
    /**
     * Busy flag for listUpload. It is true from the moment the head item's first file starts until
     * the queue runs empty or is cleared after a token error. While it is true, picUpload and
     * reSendOnClick only append to the queue, and the chain in uploadManage starts the next item.
     */
    private boolean isPicUpload = false;
    /**
     * FIFO of pending uploads, with index 0 the item in flight. Type 0 is a free picture (one
     * file), type 1 a paid picture (clear file, then blurred copy) and type 4 a video (first-frame
     * picture, then the video file). Status 0 means waiting and 3 means started. uploadManage
     * removes the head once its last file completes or any of its files fails.
     */
    private List<PicUploadModel> listUpload;
    private int iUpPrice;
    private String strUpMid;
    private String StrUpPath;
    /**
     * Kind passed to the latest picUpload call: 4 means a video, anything else a picture.
     */
    private int iUpType = 2;
    /**
     * Burn choice from the latest picUpload call. sendPicMessage and sendVideoMessage read it when
     * the message is finally sent, so it holds whatever the most recent call set.
     */
    private boolean isUpDestory;
    /**
     * Picture downloads in progress, each tagged with the what number of its NoHttp request.
     * downloadPicListener finds an entry by that number and removes it when the request finishes,
     * fails or is cancelled.
     */
    private List<DownloadModel> listDownload;
    /**
     * Counter for picture download what numbers. It is incremented before each use, so the first
     * number is 1, while voice downloads use what 0; this keeps the two kinds of request apart.
     */
    private int iDownload = 0;
    /**
     * Per-mid count of refreshed URLs in reGeturl. A row is downloaded again only while its count
     * is below 5.
     */
    private List<DownRecordBean> listDownRecord;
    /**
     * Directory for voice clips, each stored as <name>.aac under the app's own folder on external
     * storage.
     */
    private String voiceFilePath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + DBApplication.getInstance().getPackageName() + "/voices/";
    private String strUpPicSize = "";
    private VoicePlayer voicePlayer;
    private String prevFileName; //上一次播放的文件名称
    /**
     * Voice downloads in flight, keyed by the file name given to the request without .aac, so
     * onFinish can map a finished file back to its row. voicePlayClick creates the map on first
     * use.
     */
    private HashMap<String, CPListModel> hashMap;
    /**
     * Row views whose voice clip is still being downloaded, keyed by message mid, so the clip can
     * start animating on that view once the file arrives.
     */
    private HashMap<String, View> viewHashMap;
    private RelativeLayout audioStyle;
    private ChatOpenVipDialog dialog;
    private boolean blackFlag;  //黑名单状态
    private ReportUserDialog operationDialog;
    private String[] operationValues;
    private boolean mSpeakAudio = true; // 默认是扬声器
    private SensorManager mSensorManager;
    private AudioManager mAudioManager;
    /**
     * Proximity sensor, read in onSensorChanged. Its listener is registered only between onResume
     * and onPause.
     */
    Sensor mProximiny = null;
    private ImageView audioImage;
    private TextView audioInfo;
    float f_proximiny;
    private ScreenShotListenManager manager;
    private CPListUserModel cpUserModel;
    /**
     * True until the first bind that scrolls. That bind jumps to the last row with setSelection,
     * and later binds smooth-scroll instead.
     */
    private boolean firstOpen = true;
    /**
     * Index of the last adapter row as of the previous bind. bindData and message 33 compare the
     * last visible position with it to tell whether the user had scrolled up.
     */
    private int preAdapterCount = 0;
    private ValueAnimator inputAnimator;
    private Vibrator mVibrator;

    /**
     * listview是否滚动到底部
     *
     * @param absListView
     * @return
     */
    public boolean isListViewReachBottomEdge(final AbsListView absListView) {
        boolean result = false;
        // Bottom counts as reached only when the last item is on screen and its view ends within
        // the list's height. For example, with 20 items and positions 12–19 visible, the child at
        // 19 − 12 = 7 is the last row, and a bottom of 980 px in a 1000 px list gives true.
        if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {
            final View bottomChildView = absListView.getChildAt(absListView.getLastVisiblePosition() - absListView.getFirstVisiblePosition());
            // If the last position has no child view yet, for example before layout, the result is
            // false.
            if (null == bottomChildView) {
                return false;
            }
            result = (absListView.getHeight() >= bottomChildView.getBottom());
        }
        return result;
    }

    /**
     * Drives the partner's typing indicator: "0" stops it and hides the image, and any other value
     * restarts a looping frame animation. A null status throws inside the try, and the catch
     * leaves the indicator as it was.
     */
    private void showInputStatus(String status) {
        try {
            if (status.equalsIgnoreCase("0")) {
                if (inputAnimator != null) {
                    inputAnimator.cancel();
                }
                inputImage.setVisibility(View.GONE);
            } else {
                // Any running indicator is cancelled first, so only one animator updates
                // inputImage.
                if (inputAnimator != null && inputAnimator.isRunning()) {
                    inputAnimator.cancel();
                }
                // The value runs 0..3 over 1500 ms. Values 0, 1 and 2 map to the three frames,
                // while 3 is reached only at the end of a cycle and falls to default, keeping the
                // last frame.
                inputAnimator = ValueAnimator.ofInt(0, 3).setDuration(1500);
                inputAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        switch (animation.getAnimatedValue().toString()) {
                            case "0":
                                inputImage.setImageResource(R.drawable.import_one);
                                break;
                            case "1":
                                inputImage.setImageResource(R.drawable.import_two);
                                break;
                            case "2":
                                inputImage.setImageResource(R.drawable.import_three);
                                break;
                            default:
                                break;
                        }
                    }
                });
                // The image becomes visible only when the animator actually starts, undoing the
                // hide done by an earlier "0".
                inputAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        inputImage.setVisibility(View.VISIBLE);
                    }
                });
                inputAnimator.setInterpolator(new LinearInterpolator());
                inputAnimator.setTarget(inputImage);
                // Repeats until a later "0" status, or a new status that replaces it, cancels it.
                inputAnimator.setRepeatCount(ValueAnimator.INFINITE);
                inputAnimator.setRepeatMode(ValueAnimator.RESTART);
                inputAnimator.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays a voice clip together with its icon animation: flag true uses the white frames for
     * one's own clips, false the black ones for received clips. The animator's lifetime drives
     * playback. Start calls voicePlayer.start and shows the audio-mode bar; end stops the player,
     * hides the bar and clears prevFileName; cancel stops the player and resets the icon.
     * Android's cancel also fires onAnimationEnd afterwards, so a cancelled clip goes through
     * both.
     */
    private void playVoiceAnim(ValueAnimator animator, boolean flag, final View view) {
        if (flag) {
            //发送
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animated value counts half-seconds, so value % 3 changes the frame every
                    // 500 ms. A 6 s clip runs 0..12 and shows frames 0, 1, 2, 0, and so on.
                    switch (Integer.parseInt(animation.getAnimatedValue().toString()) % 3) {
                        case 0:
                            ((ImageView) view).setImageResource(R.drawable.voice_white_one);
                            break;
                        case 1:
                            ((ImageView) view).setImageResource(R.drawable.voice_white_two);
                            break;
                        case 2:
                            ((ImageView) view).setImageResource(R.drawable.voice_white_three);
                            break;
                    }
                    // On the final value the icon is forced to the third image, the look of an
                    // idle clip.
                    if (animation.getAnimatedFraction() == 1) {
                        ((ImageView) view).setImageResource(R.drawable.voice_white_three);
                    }
                }
            });
            animator.setTarget(view);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    if (voicePlayer != null) {
                        voicePlayer.stop();
                    }
                    ((ImageView) view).setImageResource(R.drawable.voice_white_three);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clearing prevFileName means the next tap on this clip starts it fresh
                    // through voicePlayClick's switch branch, not the pause/resume branch.
                    prevFileName = null;
                    if (voicePlayer != null) {
                        voicePlayer.stop();
                    }
                    audioStyle.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    if (voicePlayer != null) {
                        voicePlayer.start();
                    }
                    // The bar that switches between speaker and earpiece is shown only while a
                    // clip plays.
                    audioStyle.setVisibility(View.VISIBLE);
                }
            });
            animator.start();
        } else {
            //接收
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Same wiring as the sending branch, using the black frames.
                    switch (Integer.parseInt(animation.getAnimatedValue().toString()) % 3) {
                        case 0:
                            ((ImageView) view).setImageResource(R.drawable.voice_black_one);
                            break;
                        case 1:
                            ((ImageView) view).setImageResource(R.drawable.voice_black_two);
                            break;
                        case 2:
                            ((ImageView) view).setImageResource(R.drawable.voice_black_three);
                            break;
                    }
                    if (animation.getAnimatedFraction() == 1) {
                        ((ImageView) view).setImageResource(R.drawable.voice_black_three);
                    }
                }
            });
            animator.setTarget(view);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    if (voicePlayer != null) {
                        voicePlayer.stop();
                    }
                    ((ImageView) view).setImageResource(R.drawable.voice_black_three);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    prevFileName = null;
                    if (voicePlayer != null) {
                        voicePlayer.stop();
                    }
                    audioStyle.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    if (voicePlayer != null) {
                        voicePlayer.start();
                    }
                    audioStyle.setVisibility(View.VISIBLE);
                }
            });
            animator.start();
        }
    }

    private String downloadFileName;

    /**
     * Downloads a remote voice clip into voiceFilePath as <mid>.aac under what number 0, which
     * downloadListener handles. A null or blank URL is ignored. The row is recorded in hashMap
     * under mid so onFinish can find it, and downloadFileName remembers this latest name for
     * onDownloadError.
     */
    private void downloadVoiceFile(String voiceFile, CPListModel model, String mid) {
        if (voiceFile != null && !voiceFile.trim().equalsIgnoreCase("")) {
            this.downloadFileName = mid;
            hashMap.put(mid, model);
            // Picture downloads pass false for both trailing flags; this request passes true for
            // both.
            DownloadRequest downLoadRequest = NoHttp.createDownloadRequest(voiceFile, voiceFilePath, mid + ".aac", true, true);
            CallServer.getDownloadInstance().add(0, downLoadRequest, downloadListener);
        }
    }

    /**
     * Lock held by onDownloadError while it looks up and removes the failed entry.
     */
    private Object object = new Object();
    private DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

        }

        @Override
        public void onProgress(int what, int progress, long fileCount) {

        }

        @Override
        public void onFinish(int what, String filePath) {
            // Only requests with what 0, the voice downloads, are handled here; picture downloads
            // use their own listener.
            if (what == 0) {
                String[] a = filePath.split("/");
                if (a.length > 0) {
                    String fileMid = a[a.length - 1];
                    // The mid is the file name with its four-character ".aac" suffix cut off. For
                    // example, ".../voices/9f3c.aac" gives "9f3c", the key downloadVoiceFile
                    // stored.
                    final String downloadMid = fileMid.substring(0, fileMid.length() - 4);
                    final CPListModel model = hashMap.get(downloadMid);
                    // Unknown names are dropped, for instance after onDestroy cleared hashMap.
                    if (model == null) {
                        return;
                    }

                    if (model.getMid() != null) {
                        initGiftDBManger();
                        // The downloaded name is written against the message's mid in the
                        // database, so a later load from the database points the row at the local
                        // file.
                        mGiftDBManger.updateVoiceFileName(model.getMid(), downloadMid);
                    }
                    // Playback starts half a second later on dealMsgHandler, which runs on the
                    // main thread where the animator and views must be touched. A running clip is
                    // cancelled first. If no view was stored for this row, an animator is prepared
                    // but playVoiceAnim is never called, so nothing plays.
                    dealMsgHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            final View view = viewHashMap.get(model.getMid());
                            if (valueAnimator != null) {
                                valueAnimator.cancel();
                            }
                            valueAnimator = getVoiceFileData(model, downloadMid);
                            if (valueAnimator != null && view != null) {
                                playVoiceAnim(valueAnimator, false, view);
                            }
                        }
                    }, 500);
                }
            }
        }

        @Override
        public void onDownloadError(int what, Exception exception) {
            // Gives each clip one retry. The first failure marks the row with setTry, removes it
            // from hashMap and emits "refr" with the old URL; a reply carrying "url" starts a new
            // download under a fresh random name. A later failure on a row already marked is not
            // retried. The row is looked up by downloadFileName, the name of the latest voice
            // request.
            synchronized (object) {
                if (what == 0) {
                    try {
                        final CPListModel model = hashMap.get(downloadFileName);
                        if (model != null && !model.isTry()) {
                            model.setTry(true);
                            hashMap.remove(downloadFileName);
                            JSONObject obj = new JSONObject();
                            obj.put("file", model.getUrl());
                            StaticConstantClass.mChatSocketClient.getmSocket().emit("refr", obj, new Ack() {

                                @Override
                                public void call(Object... args) {
                                    // A reply without a usable first argument, or with bad JSON,
                                    // ends the retry silently.
                                    if (args != null && args.length > 0 && args[0] != null) {
                                        try {
                                            JSONObject obj = new JSONObject(args[0].toString());
                                            if (obj.has("url")) {
                                                downloadVoiceFile(obj.getString("url"), model, UUID.randomUUID().toString());
                                            }
                                        } catch (JSONException e) {

                                        }
                                    }
                                }
                            });
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onCancel(int what) {

        }
    };

    /**
     * Prepares a received clip by name. If voiceFilePath/<mid>.aac exists, it stops any current
     * player, opens a new VoicePlayer on the file and returns an animator with one step per 500 ms
     * lasting the clip's duration. Otherwise it starts a download under a new random name and
     * returns null; the caller then stores the view so downloadListener can start playback.
     */
    private ValueAnimator getVoiceFileData(CPListModel model, String mid) {

        String filePath = voiceFilePath + mid + ".aac";
        ValueAnimator valueAnimator = null;
        File f = new File(filePath);
        if (f.exists()) {
            if (voicePlayer != null) {
                voicePlayer.stop();
            }
            voicePlayer = new VoicePlayer(filePath);
            int seconds = model.getDur() * 1000; //对方文件总时长
            // A duration of 0 falls back to 5000 ms, so the animator runs 0..10 over five seconds.
            // A 7 s clip gives 7000 ms and 0..14.
            if (seconds == 0) {
                seconds = 5000;
            }
            valueAnimator = ValueAnimator.ofInt(0, seconds / 500);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.setDuration(seconds);
        } else {
            downloadVoiceFile(model.getUrl(), model, UUID.randomUUID().toString());
        }
        return valueAnimator;
    }

    /**
     * Same preparation for one's own clips, named by the row's content. A missing file shows a
     * notice and returns null; nothing is downloaded.
     */
    private ValueAnimator getVoiceFileDataByLocal(CPListModel model, String mid) {

        String filePath = voiceFilePath + mid + ".aac";
        ValueAnimator valueAnimator = null;
        File f = new File(filePath);
        if (f.exists()) {
            if (voicePlayer != null) {
                voicePlayer.stop();
            }
            voicePlayer = new VoicePlayer(filePath);
            int seconds = model.getDur() * 1000; //文件总时长
            if (seconds == 0) {
                seconds = 5000;
            }
            valueAnimator = ValueAnimator.ofInt(0, seconds / 500);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.setDuration(seconds);
        } else {
            Toast.makeText(DBApplication.getInstance(), "该资源文件已删除!", Toast.LENGTH_SHORT).show();
        }
        return valueAnimator;
    }

    /**
     * Row callbacks from ChatTalkAdapter. Each one receives a position in chatData, which also
     * holds divider rows.
     */
    private ChatTalkAdapter.ChatTalkAdapterClick chatTalkAdapterClick = new ChatTalkAdapter.ChatTalkAdapterClick() {

        @Override
        public void ContentOnClick(final int position) {
            // Shows an options dialog for the row at position. The delete branch re-checks the
            // position against chatData before using it.
            if (chatData != null && chatData.size() > position) {

                final int type = chatData.get(position).getType();
                // Types 5, 2 and 3 get only delete and cancel. Other types, such as type 1 text,
                // also get copy, which puts the row's content on the clipboard.
                if (type != 5 && type != 2 && type != 3) {
                    operationValues = new String[]{"删除", "复制", "取消"};
                } else {
                    operationValues = new String[]{"删除", "取消"};
                }

                operationDialog = new ReportUserDialog(ChatActivity.this, operationValues).builder();
                operationDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int index, long arg3) {
                        // The last entry always just dismisses, whatever the list length, so index
                        // 1 means copy only in the three-entry list.
                        if (operationDialog != null && index == operationDialog.getData().length - 1) {
                            operationDialog.dismiss();
                        } else {
                            switch (index) {
                                case 0:
                                    //删除
                                    if (position < chatData.size()) {
                                        // The database row is removed first; then message 30 asks
                                        // ChatSocketCommon.getOfflineMessage to refresh this chat.
                                        deleteChatData(chatData.get(position).getMid());
                                        Message message = Message.obtain();
                                        message.what = 30;
                                        dealMsgHandler.sendMessage(message);

                                        if (operationDialog != null) {
                                            operationDialog.dismiss();
                                        }

                                        // updateUserContent runs only when the chat id and user
                                        // info are set, since the id is parsed with
                                        // Long.parseLong.
                                        if (StaticConstantClass.strChatId != null && StaticConstantClass.strChatId.length() > 0
                                                && StaticConstantClass.userInfoBean != null) {
                                            initGiftDBManger();
                                            mGiftDBManger.updateUserContent(Long.parseLong(StaticConstantClass.strChatId), StaticConstantClass.userInfoBean.getUser_id());
                                        }
                                        // The row's local files go too: a voice clip by its file
                                        // name, and for pictures any cover, url or content path
                                        // under the app's local storage, which leaves remote URLs
                                        // alone.
                                        try {
                                            if (type == 3) {
                                                String mid = chatData.get(position).getFilename() + ".aac";
                                                File file = new File(voiceFilePath + mid);
                                                if (file.exists()) {
                                                    file.delete();
                                                }
                                            } else if (type == 2) {
                                                String cover = chatData.get(position).getCover();
                                                String url = chatData.get(position).getUrl();
                                                String content = chatData.get(position).getContent();

                                                if (cover != null && cover.contains(Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getPackageName())) {
                                                    File file = new File(cover);
                                                    if (file.exists()) {
                                                        file.delete();
                                                    }
                                                }

                                                if (url != null && url.contains(Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getPackageName())) {
                                                    File file = new File(url);
                                                    if (file.exists()) {
                                                        file.delete();
                                                    }
                                                }

                                                if (content != null && content.contains(Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getPackageName())) {
                                                    File file = new File(content);
                                                    if (file.exists()) {
                                                        file.delete();
                                                    }
                                                }
                                            }
                                        } catch (Exception exception) {
                                            Toast.makeText(DBApplication.getInstance(), "删除失败,请稍后重试!", Toast.LENGTH_SHORT).show();
                                        } finally {
                                            // The row leaves chatData even when deleting a file
                                            // threw, and the empty message rebinds through the
                                            // handler's default case.
                                            chatData.remove(position);
                                            dealMsgHandler.sendMessage(Message.obtain());
                                        }
                                    }
                                    break;
                                case 1:
                                    //复制
                                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    cmb.setText(chatData.get(position).getContent());
                                    T.show(ChatActivity.this, "消息已复制!", 1000);
                                    if (operationDialog != null) {
                                        operationDialog.dismiss();
                                    }
                                    break;
                                case 2:
                                    //取消
                                    if (operationDialog != null) {
                                        operationDialog.dismiss();
                                    }
                                    break;
                            }
                        }
                    }
                });
                if (operationDialog != null) {
                    operationDialog.show();
                }
            }
        }

        // Resends a failed row, but only with a valid position and non-empty obj and mid. The old
        // row is deleted from the database and from chatData, then handled by type. Type 1 text is
        // sent again under the same mid; type 2 pictures and type 4 videos are re-added with the
        // current time and either sent directly or queued again. Type 3 voice goes back through
        // VoiceFragment.sendAudio, and type 5 gifts through GiftFragment.sendGift.
        @Override
        public void reSendOnClick(int position, final String obj, String mid) {
            if (chatData != null && chatData.size() > position && obj != null && obj.length() > 0 && mid != null && mid.length() > 0) {
                CPListModel model = chatData.get(position);

                deleteChatData(mid); //删除数据
                chatData.remove(position); //删除原来的数据
                switch (model.getType()) {
                    case 1:
                        Message message = Message.obtain();
                        // Message 19 has no case of its own, so it rebinds the list through
                        // bindData.
                        message.what = 19;
                        dealMsgHandler.sendMessage(message);
                        // The original mid is kept, so the resent text takes the removed row's
                        // place under the same id; chatSendMessage saves and appends it again.
                        String msgId = model.getMid();
                        String msg = obj;
                        int price = 0; //价格
                        int msgType = 1; //文字消息
                        String picSize = "";
                        boolean msgBurn = false;
                        int delay = 3000;
                        String url = "";
                        String fileName = "";
                        chatSendMessage(msgId, msg, price, msgType, picSize, msgBurn, delay, url, fileName);
                        break;
                    case 2:
                        // A fresh time puts the picture at the end of the list and of the time
                        // order that setDataTimeFlag uses.
                        model.setTime(System.currentTimeMillis());
                        saveChatData(model);
                        chatData.add(model);
                        dealMsgHandler.sendMessage(Message.obtain());
                        // updatePicData(mid, 1) writes upstatus 1 after an upload succeeds. In
                        // that case only the message itself is sent, with mid as content and
                        // filename as cover; otherwise the upload is queued again.
                        if (model.getUpstatus() == 1) {
                            sendPicMessage(model.getMid(), model.getMid(), model.getFilename(), model.getSize(), model.getPrice());
                        } else {
                            if (listUpload == null) {
                                listUpload = new ArrayList<>();
                            }

                            // The mid is checked against the queue, so a row already waiting is
                            // not queued twice.
                            boolean isExist = false; //是否存在
                            if (listUpload.size() > 0) {
                                for (int j = 0; j < listUpload.size(); j++) {
                                    if (listUpload.get(j) != null && listUpload.get(j).getMid() != null && model != null && model.getMid() != null
                                            && listUpload.get(j).getMid().equals(model.getMid())) {
                                        isExist = true;
                                        break;
                                    }
                                }
                            }

                            if (!isExist) {
                                PicUploadModel picUploadModel = new PicUploadModel();
                                ByPricePicModel byPricePicModel = new ByPricePicModel();
                                // A paid picture is rebuilt the way picUpload lays it out: the
                                // clear file is content under mid, and the blurred copy is cover
                                // under filename. Type 1 makes uploadManage upload both files
                                // before sending.
                                if (model.getPrice() > 0) {
                                    byPricePicModel.setStrMid(model.getMid());
                                    byPricePicModel.setLimpidPath(model.getContent());
                                    byPricePicModel.setStrBlurMid(model.getFilename());
                                    byPricePicModel.setBlurPath(model.getCover());
                                    picUploadModel.setByPricePicModel(byPricePicModel);
                                    picUploadModel.setType(1);
                                    picUploadModel.setMid(model.getMid());
                                    picUploadModel.setUrl(model.getContent());
                                    picUploadModel.setSize(model.getSize());
                                    picUploadModel.setPrice(model.getPrice());
                                    listUpload.add(picUploadModel);
                                } else {
                                    byPricePicModel.setStrMid(model.getMid());
                                    byPricePicModel.setLimpidPath(model.getContent());
                                    picUploadModel.setByPricePicModel(byPricePicModel);
                                    picUploadModel.setType(0);
                                    picUploadModel.setMid(model.getMid());
                                    picUploadModel.setUrl(model.getContent());
                                    picUploadModel.setSize(model.getSize());
                                    picUploadModel.setPrice(model.getPrice());
                                    listUpload.add(picUploadModel);
                                }
                            }

                            // The upload starts only when nothing is in flight, and it starts the
                            // queue head, which may be an earlier item than this one. Setting
                            // status 3 keeps the head from being started twice.
                            if (!isPicUpload && (listUpload.get(0).getType() == 0 || listUpload.get(0).getType() == 1) && listUpload.get(0).getStatus() == 0) {
                                ByPricePicModel byPricePicModel = listUpload.get(0).getByPricePicModel();
                                upLoadFile(byPricePicModel.getLimpidPath(), byPricePicModel.getStrMid());
                                listUpload.get(0).setStatus(3);
                                isPicUpload = true;
                            }
                        }

                        break;
                    case 3:
                        VoiceFragment voiceFragment = emotionMainFragment.getVoiceFragment();
                        if (voiceFragment != null) {
                            voiceFragment.sendAudio(model);
                        }
                        break;
                    case 4:
                        model.setTime(System.currentTimeMillis());
                        saveChatData(model);
                        chatData.add(model);
                        dealMsgHandler.sendMessage(Message.obtain());
                        if (model.getUpstatus() == 1) {
                            sendVideoMessage(model.getMid(), model.getMid(), model.getFilename(), model.getSize(), model.getPrice());
                        } else {
                            if (listUpload == null) {
                                listUpload = new ArrayList<>();
                            }

                            boolean isExist = false; //是否存在
                            if (listUpload.size() > 0) {
                                for (int j = 0; j < listUpload.size(); j++) {
                                    if (listUpload.get(j) != null && listUpload.get(j).getMid() != null && model != null && model.getMid() != null
                                            && listUpload.get(j).getMid().equals(model.getMid())) {
                                        isExist = true;
                                        break;
                                    }
                                }
                            }

                            if (!isExist) {
                                PicUploadModel picUploadModel = new PicUploadModel();
                                ByPricePicModel byPricePicModel = new ByPricePicModel();
                                // A video is rebuilt with the first-frame picture (cover, under
                                // filename) as its first file and the video (url, under mid) as
                                // its second, matching picUpload's type 4 layout.
                                byPricePicModel.setStrMid(model.getFilename());
                                byPricePicModel.setLimpidPath(model.getCover());
                                byPricePicModel.setStrBlurMid(model.getMid());
                                byPricePicModel.setBlurPath(model.getUrl());
                                picUploadModel.setByPricePicModel(byPricePicModel);
                                picUploadModel.setType(4);
                                picUploadModel.setMid(model.getMid());
                                picUploadModel.setUrl(model.getUrl());
                                picUploadModel.setSize(model.getSize());
                                picUploadModel.setPrice(model.getPrice());
                                listUpload.add(picUploadModel);
                            }

                            // Here the head starts whenever nothing is in flight, without the type
                            // and status test used in the picture branch.
                            if (!isPicUpload) {
                                ByPricePicModel byPricePicModel = listUpload.get(0).getByPricePicModel();
                                upLoadFile(byPricePicModel.getLimpidPath(), byPricePicModel.getStrMid());
                                listUpload.get(0).setStatus(3);
                                isPicUpload = true;
                            }
                        }
                        break;
                    case 5:
                        GiftFragment giftFragment = emotionMainFragment.getGiftFragment();

                        if (giftFragment != null) {
                            giftFragment.sendGift(model);
                        }
                        break;
                }
            }
        }

        @Override
        public void lookViewOnClick(String mid, int position) {
            // A row whose status is not 1 cannot be opened. Otherwise every status-1 picture or
            // video in chatData goes into the gallery in list order, and the tapped mid sets the
            // start index, or 0 if it is not found.
            if (chatData != null && chatData.size() > position) {
                if (chatData.get(position) != null && chatData.get(position).getStatus() != 1) {
                    T.show(ChatActivity.this, "该文件不存在或已过期,暂不支持查看", 0);
                } else {
                    selectPhotoIndex = 0;
                    if (lookPhotoList == null) {
                        lookPhotoList = new ArrayList<>();
                    } else {
                        lookPhotoList.clear();
                    }

                    //获取到所有的图片
                    for (int j = 0; j < chatData.size(); j++) {
                        if (chatData.get(j) != null && (chatData.get(j).getType() == 2 || chatData.get(j).getType() == 4) && chatData.get(j).getStatus() == 1) {
                            lookPhotoList.add(chatData.get(j));
                        }
                    }

                    for (int j = 0; j < lookPhotoList.size(); j++) {
                        if (lookPhotoList.get(j).getMid() != null && lookPhotoList.get(j).getMid().equals(mid)) {
                            selectPhotoIndex = j;
                            break;
                        }
                    }

                    // The price prompt appears only for another user's file with a price above 0
                    // and play_status other than 1. For example, a price-5 picture from the
                    // partner with play_status 0 shows the prompt, while one's own priced picture
                    // opens directly.
                    if (lookPhotoList.get(selectPhotoIndex).getFid() != StaticConstantClass.userInfoBean.getUser_id()
                            && lookPhotoList.get(selectPhotoIndex).getPrice() > 0 && lookPhotoList.get(selectPhotoIndex).getPlay_status() != 1) {
                        showLookFile("查看该图片将消耗" + lookPhotoList.get(selectPhotoIndex).getPrice() + "逗米");
                    } else {
                        goToLookView(false);
                    }
                }
            }
        }

        // Opens BuyGuardFragment for the given room, passing chatName, through the support
        // fragment manager.
        @Override
        public void guardRenew(int roomId) {
            if (getFragmentManager() != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                BuyGuardFragment buyGuardFragment = BuyGuardFragment.newInstance(roomId, chatName);
                buyGuardFragment.show(fragmentManager, "BuyGuardFragment");
            }
        }

        // Starts downloading a row's picture. The request gets the next what number, and the
        // DownloadModel records mid, kind (status), URL and position so downloadPicListener can
        // report progress and update the row.
        @Override
        public void updatePic(String mid, int position, int status, String url) {

            if (listDownload == null) {
                listDownload = new ArrayList<>();
            }

            // Incremented before use, so ids run 1, 2, 3 and so on and never equal the voice
            // requests' 0.
            iDownload++;

            DownloadModel model = new DownloadModel();
            model.setMid(mid);
            model.setType(status);
            model.setUrl(url);
            model.setWhat(iDownload);
            model.setPosition(position);
            listDownload.add(model);
            downloadPic(url, status, mid, iDownload);
        }
    };

    /**
     * Saves into the app's shooting folder. Kind 0 (blurred) and kind 4 (video first frame) get a
     * random name each time, so each download is a separate file; other kinds reuse the name
     * picture_<mid>.jpg.
     */
    private void downloadPic(String filePath, int status, String mid, int i) {
        String path = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getPackageName() + "/shooting/";
        String ImageMid;
        if (status == 0) {
            ImageMid = "blur_" + UUID.randomUUID().toString() + ".jpg";
        } else if (status == 4) {
            ImageMid = "first_" + UUID.randomUUID().toString() + ".jpg";
        } else {
            ImageMid = "picture_" + mid + ".jpg";
        }

        DownloadRequest downLoadRequest = NoHttp.createDownloadRequest(filePath, path, ImageMid, false, false);
        CallServer.getDownloadInstance().add(i, downLoadRequest, downloadPicListener);
    }

    private DownloadListener downloadPicListener = new DownloadListener() {

        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

        }

        // Progress for a picture request becomes message 36 with finish false, which makes
        // updateDownProgress show the ring at that percent.
        @Override
        public void onProgress(int what, int progress, long fileCount) {
            for (int j = 0; j < listDownload.size(); j++) {
                DownloadModel downloadModel = listDownload.get(j);
                if (downloadModel != null && downloadModel.getWhat() == what) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();

                    bundle.putInt("type", downloadModel.getType());
                    bundle.putString("key", downloadModel.getMid());
                    bundle.putInt("percent", progress);
                    bundle.putBoolean("finish", false);
                    message.setData(bundle);
                    message.what = 36;
                    dealMsgHandler.sendMessage(message);
                    break;
                }
            }
        }

        @Override
        public void onFinish(int what, String filePath) {
            // On success the ring is set to 99 and hidden, and the file path is stored in the
            // database. Each row with this mid has its picture redrawn through message 32 and its
            // cover or url pointed at the local file, so later adapter redraws use that file.
            for (int j = 0; j < listDownload.size(); j++) {
                DownloadModel downloadModel = listDownload.get(j);
                if (downloadModel != null && downloadModel.getWhat() == what) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();

                    bundle.putInt("type", downloadModel.getType());
                    bundle.putString("key", downloadModel.getMid());
                    bundle.putInt("percent", 99);
                    bundle.putBoolean("finish", true);
                    message.setData(bundle);
                    message.what = 36;
                    dealMsgHandler.sendMessage(message);

                    updateCPPicPath(downloadModel.getMid(), filePath, downloadModel.getType());
                    for (int k = 0; k < chatData.size(); k++) {
                        CPListModel model = chatData.get(k);
                        if (model.getMid() != null && model.getMid().equals(downloadModel.getMid())) {
                            //直接更新UI
                            Message message1 = new Message();
                            Bundle bundle1 = new Bundle();

                            bundle1.putInt("position", k);
                            bundle1.putString("path", filePath);
                            message1.setData(bundle1);
                            message1.what = 32;
                            dealMsgHandler.sendMessage(message1);

                            //如果是模糊图或视频首帧,赋值Cover，否则赋值Url
                            if (downloadModel.getType() == 0) {
                                chatData.get(k).setCover(filePath);
                            } else if (downloadModel.getType() == 4) {
                                chatData.get(k).setCover(filePath);
                            } else {
                                chatData.get(k).setUrl(filePath);
                            }
                        }
                    }
                    // The entry is removed inside the loop and the loop is left at once, so
                    // removing while iterating skips nothing.
                    listDownload.remove(j);
                    break;
                }
            }
        }

        @Override
        public void onDownloadError(int what, Exception exception) {
            // A failure hides the ring, drops the entry and asks ChatSocketCommon.reGetUrl for a
            // fresh URL. The answer comes back through reGeturl, which may start a new request.
            for (int j = 0; j < listDownload.size(); j++) {
                DownloadModel downloadModel = listDownload.get(j);
                if (downloadModel != null && downloadModel.getWhat() == what) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();

                    bundle.putInt("type", downloadModel.getType());
                    bundle.putString("key", downloadModel.getMid());
                    bundle.putInt("percent", 0);
                    bundle.putBoolean("finish", true);
                    message.setData(bundle);
                    message.what = 36;
                    dealMsgHandler.sendMessage(message);

                    listDownload.remove(j);
                    ChatSocketCommon.reGetUrl(downloadModel.getUrl(), downloadModel);
                    break;
                }
            }
        }

        @Override
        public void onCancel(int what) {
            // A cancelled request only drops its entry; the ring is left as it was.
            for (int j = 0; j < listDownload.size(); j++) {
                DownloadModel downloadModel = listDownload.get(j);
                if (downloadModel != null && downloadModel.getWhat() == what) {
                    listDownload.remove(j);
                    break;
                }
            }
        }
    };

    /**
     * Handles replies to the CallServerUtil calls made from this screen, told apart by what
     * number. Success cases update the follow bar, or blackFlag and the menu labels. Failed
     * requests and JSON errors are ignored, leaving the screen unchanged.
     */
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject obj = response.get();
            switch (what) {
                case 111:
                    //关注
                    try {
                        // A reply counts as success when status is "success" or code is 0. &&
                        // binds tighter than ||, so either pair alone is enough; otherwise the
                        // reply's msg is passed to T.show.
                        if (obj.has("status") && obj.getString("status").equals("success") || obj.has("code") && obj.getInt("code") == 0) {
                            T.show(DBApplication.getInstance(), "关注成功!", 1000);
                            followStatus.setVisibility(View.GONE);
                        } else {
                            T.show(DBApplication.getInstance(), obj.getString("msg"), 1000);
                        }
                    } catch (JSONException e) {

                    }
                    break;
                case 520:
                    //移入黑名单
                    try {
                        if (obj.has("status") && obj.getString("status").equals("success") || obj.has("code") && obj.getInt("code") == 0) {
                            T.show(DBApplication.getInstance(), "该用户已被移入黑名单!", 1000);
                            blackFlag = true;
                            setMenu(blackFlag);
                        } else {
                            T.show(DBApplication.getInstance(), obj.getString("msg"), 1000);
                        }
                    } catch (JSONException e) {

                    }
                    break;
                case 525:
                    //移出黑名单
                    try {
                        if (obj.has("status") && obj.getString("status").equals("success") || obj.has("code") && obj.getInt("code") == 0) {
                            T.show(DBApplication.getInstance(), "该用户已被移出黑名单!", 1000);
                            blackFlag = false;
                            setMenu(blackFlag);
                        } else {
                            T.show(DBApplication.getInstance(), obj.getString("msg"), 1000);
                        }
                    } catch (JSONException e) {

                    }
                    break;
                case 620:
                    //黑名单状态
                    try {
                        // A data object with status "1" sets blackFlag, and setMenu relabels the
                        // entry at index 2.
                        if (obj.has("status") && obj.getString("status").equals("success") || obj.has("code") && obj.getInt("code") == 0) {
                            Object data = obj.get("data");
                            if (data instanceof JSONObject) {
                                String status = ((JSONObject) data).getString("status");
                                blackFlag = status.equalsIgnoreCase("1");
                                setMenu(blackFlag);
                            }
                        } else {
                            T.show(DBApplication.getInstance(), obj.getString("msg"), 1000);
                        }
                    } catch (JSONException e) {

                    }
                    break;
                case 1111:
                    try {
                        // Code 1 passes msg to T.show. Either of the two BaseDT codes sends the
                        // user back to login through clearLoginToLogin.
                        if (obj.has("code") && obj.getInt("code") == 1) {
                            T.show(ChatActivity.this, obj.getString("msg"), 1);
                        } else if (obj.has("code") && (obj.getInt("code") == BaseDT.Code_TEL_Not_Available || obj.getInt("code") == BaseDT.Code_Password_Invalid)) {
                            StaticConstantClass.clearLoginToLogin(ChatActivity.this, StaticConstantClass.userInfoBean, obj);
                        }
                    } catch (JSONException e) {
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
     * Stores a downloaded file's path. Kind 4 is written as 3 and other kinds as they are; for
     * example, a video first frame (4) is stored with 3 and a blurred image (0) with 0.
     */
    private void updateCPPicPath(String mid, String filePath, int type) {
        initGiftDBManger();
        if (mGiftDBManger != null) {
            mGiftDBManger.updateCPPicPath(mid, filePath, type == 4 ? 3 : type);
        }
    }

    private CPListModel getCPListByMid(String mid) {
        CPListModel cpListModel = null;
        initGiftDBManger();
        if (mGiftDBManger != null) {
            cpListModel = mGiftDBManger.getCPListByMid(mid);
        }
        return cpListModel;
    }

    /**
     * Uploads one file under key mid and reports the outcome to uploadManage. Without a token it
     * asks ChatSocketCommon for one and sets iReUpDownType 1, so the token reply (message 21)
     * restarts the current queue head. Progress goes out as message 31 with the key, so the ring
     * on that row moves.
     */
    private void upLoadFile(final String filePath, final String mid) {
        if (ChatSocketCommon.loseToken != null && ChatSocketCommon.loseToken.length() > 0) {

            UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {

                @Override
                public void complete(String key, ResponseInfo info, JSONObject res) {
                    // Outcomes are tested in order. Success comes first; a broken network, a
                    // server error and a switch-server result count as failures. A 401 requests a
                    // new token and leaves the item in place for message 21, needRetry uploads the
                    // same file again, and anything else fails.
                    if (info.isOK()) {
                        uploadManage(mid, key, true);
                    } else if (info.isNetworkBroken()) {
                        Log.e("qiniuupload", "isNetworkBroke");
                        uploadManage(mid, key, false);
                    } else if (info.isServerError()) {
                        Log.e("qiniuupload", "isServerError");
                        uploadManage(mid, key, false);
                    } else if (info.needSwitchServer()) {
                        Log.e("qiniuupload", "needSwitchServer");
                        uploadManage(mid, key, false);
                    } else if (info.statusCode == 401) {
                        //过期了
                        ChatSocketCommon.getUploadToken(ChatActivity.this);
                        ChatSocketCommon.iReUpDownType = 1;
                        Log.e("qiniuupload", "401getnewtoken");
                    } else if (info.needRetry()) {
                        //重试
                        upLoadFile(filePath, mid);
                        Log.e("qiniuupload", "needRetry");
                    } else {
                        uploadManage(mid, key, false);
                    }
                }
            };

            UploadOptions uploadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {

                @Override
                public void progress(String key, double percent) {
                    Log.i("qiniuupload", key + ": " + percent);
                    Message message = new Message();
                    Bundle bundle = new Bundle();

                    bundle.putString("key", key);
                    // percent arrives as a fraction; for example, 0.456 becomes 45 after the int
                    // cast.
                    bundle.putInt("percent", (int) (percent * 100));
                    bundle.putBoolean("visible", true);
                    bundle.putBoolean("success", true);
                    message.setData(bundle);
                    message.what = 31;
                    dealMsgHandler.sendMessage(message);
                }
            }, new UpCancellationSignal() {
                @Override
                public boolean isCancelled() {
                    // The signal returns the current field value each time the uploader asks.
                    return isCancelled;
                }
            });

            // A null path or mid cannot be uploaded. The head is dropped and the next item
            // started, or the busy flag is cleared when none is left.
            if (mid != null && filePath != null && ChatSocketCommon.loseToken != null) {
                QiniuFileUpload.fileUpload(mid, filePath, ChatSocketCommon.loseToken, upCompletionHandler, uploadOptions);
            } else {
                if (listUpload != null && listUpload.size() > 0) {
                    listUpload.remove(0);
                    if (listUpload.size() > 0) {
                        uploadHead();
                    } else {
                        isPicUpload = false;
                    }
                } else {
                    isPicUpload = false;
                }
            }
        } else {
            ChatSocketCommon.getUploadToken(ChatActivity.this);
            ChatSocketCommon.iReUpDownType = 1;
            Log.e("qiniuupload", "getnewtoken");
        }
    }

    /**
     * Advances the upload queue after one file finishes, acting only on the head. A free picture
     * (type 0) is sent once its key matches the head's mid. Paid pictures (type 1) and videos
     * (type 4) take two files. When the key equals strMid, the first file's key is kept as
     * LimpidKey and the second file is uploaded; when the second returns, both keys are present
     * and the message is sent. A finished or failed item is removed and the next one started, or
     * isPicUpload is cleared.
     */
    private void uploadManage(String mid, String key, boolean iStatus) {
        if (listUpload != null && listUpload.size() > 0) {
            PicUploadModel picUploadModel = listUpload.get(0);
            if (picUploadModel.getType() == 0) {
                // A completion for any other key leaves the queue as it is.
                if (picUploadModel.getMid().equals(key)) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    if (iStatus) {
                        //上传成功,发送图片
                        sendPicMessage(mid, key, "", picUploadModel.getSize(), picUploadModel.getPrice());
                        // Setting upstatus 1 lets reSendOnClick send this picture again without
                        // uploading it.
                        updatePicData(mid, 1);

                        bundle.putString("key", key);
                        bundle.putInt("percent", 0);
                        bundle.putBoolean("visible", false);
                        bundle.putBoolean("success", true);
                        message.setData(bundle);
                    } else {
                        //上传失败不进行发送
                        bundle.putString("key", key);
                        bundle.putInt("percent", 0);
                        bundle.putBoolean("visible", false);
                        bundle.putBoolean("success", false);
                        message.setData(bundle);
                    }
                    // Message 31 with visible false hides the ring; success false shows the error
                    // icon instead.
                    message.what = 31;
                    dealMsgHandler.sendMessage(message);

                    listUpload.remove(0);
                    if (listUpload.size() > 0) {
                        uploadHead();
                    } else {
                        isPicUpload = false; //停止最后一个list
                    }
                }
            } else if (picUploadModel.getType() == 1) {
                if (iStatus) {
                    //上传成功,进行判定记录与发送消息
                    ByPricePicModel model = picUploadModel.getByPricePicModel();
                    // The first file's key equals strMid; any other key is taken as the blurred
                    // copy's key.
                    if (key.equals(model.getStrMid())) {
                        //当前为清晰图
                        model.setLimpidKey(key);
                        picUploadModel.setByPricePicModel(model);
                        // isPicUpload stays true across the chain, so nothing else starts between
                        // the two files of one item.
                        upLoadFile(model.getBlurPath(), model.getStrBlurMid());
                    } else {
                        //当前为模糊图,进行发送
                        model.setBlurKey(key);
                        // The message goes out under the clear file's mid, with the clear key as
                        // content and the blurred key as cover.
                        if (model.getLimpidKey() != null && model.getLimpidKey().trim().length() > 0 && model.getBlurKey() != null && model.getBlurKey().trim().length() > 0) {
                            //发送图片
                            sendPicMessage(model.getStrMid(), model.getLimpidKey(), key, picUploadModel.getSize(), picUploadModel.getPrice());
                            updatePicData(model.getStrMid(), 1);

                            //发送结束,继续上传下一个
                            listUpload.remove(0);
                            if (listUpload.size() > 0) {
                                uploadHead();
                            } else {
                                isPicUpload = false; //停止最后一个list
                            }
                            Message message = new Message();
                            Bundle bundle = new Bundle();

                            bundle.putString("key", key);
                            bundle.putInt("percent", 0);
                            bundle.putBoolean("visible", false);
                            bundle.putBoolean("success", true);
                            message.setData(bundle);
                            message.what = 31;
                            dealMsgHandler.sendMessage(message);
                        }
                    }
                } else {
                    //上传失败不进行发送
                    listUpload.remove(0);
                    // On a failed file the whole item is dropped, even if its first file was
                    // already uploaded; the ring is hidden and the error icon shown.
                    Message message = new Message();
                    Bundle bundle = new Bundle();

                    bundle.putString("key", key);
                    bundle.putInt("percent", 0);
                    bundle.putBoolean("visible", false);
                    bundle.putBoolean("success", false);
                    message.setData(bundle);
                    message.what = 31;
                    dealMsgHandler.sendMessage(message);

                    if (listUpload.size() > 0) {
                        uploadHead();
                    } else {
                        isPicUpload = false; //停止最后一个list
                    }
                }
            } else if (picUploadModel.getType() == 4) {
                if (iStatus) {
                    //上传成功,进行判定记录与发送消息
                    ByPricePicModel model = picUploadModel.getByPricePicModel();
                    // For a video, strMid is the random first-frame id, so the first completion is
                    // the picture and the second is the video file.
                    if (key.equals(model.getStrMid())) {
                        //当前为首帧图
                        model.setLimpidKey(key);
                        picUploadModel.setByPricePicModel(model);
                        upLoadFile(model.getBlurPath(), model.getStrBlurMid());
                    } else {
                        //当前为视频文件,进行发送
                        model.setBlurKey(key);
                        if (model.getLimpidKey() != null && model.getLimpidKey().trim().length() > 0 && model.getBlurKey() != null && model.getBlurKey().trim().length() > 0) {
                            //发送视频
                            sendVideoMessage(model.getStrBlurMid(), model.getStrBlurMid(), model.getLimpidKey(), picUploadModel.getSize(), picUploadModel.getPrice());
                            updatePicData(model.getStrBlurMid(), 1);

                            //发送结束,继续上传下一个
                            listUpload.remove(0);
                            if (listUpload.size() > 0) {
                                uploadHead();
                            } else {
                                isPicUpload = false; //停止最后一个list
                            }
                            Message message = new Message();
                            Bundle bundle = new Bundle();

                            bundle.putString("key", key);
                            bundle.putInt("percent", 0);
                            bundle.putBoolean("visible", false);
                            bundle.putBoolean("success", true);
                            message.setData(bundle);
                            message.what = 31;
                            dealMsgHandler.sendMessage(message);
                        }
                    }
                } else {
                    //上传失败不进行发送
                    listUpload.remove(0);
                    Message message = new Message();
                    Bundle bundle = new Bundle();

                    bundle.putString("key", key);
                    bundle.putInt("percent", 0);
                    bundle.putBoolean("visible", false);
                    bundle.putBoolean("success", false);
                    message.setData(bundle);
                    message.what = 31;
                    dealMsgHandler.sendMessage(message);

                    if (listUpload.size() > 0) {
                        uploadHead();
                    } else {
                        isPicUpload = false; //停止最后一个list
                    }
                }
            }
        }
    }

    /**
     * Starts the head of listUpload from its first file: a video begins with its first-frame
     * picture, other items with their own path and id.
     */
    private void uploadHead() {
        PicUploadModel head = listUpload.get(0);
        if (head.getType() == 4 && head.getByPricePicModel() != null) {
            upLoadFile(head.getByPricePicModel().getLimpidPath(), head.getByPricePicModel().getStrMid());
        } else {
            // For types 0 and 1 this is also the first file, since picUpload sets url and mid to
            // the clear path and its id. A type 1 item's blurred copy then follows through
            // uploadManage.
            upLoadFile(head.getUrl(), head.getMid());
        }
    }

    /**
     * Main-thread dispatcher for list and view updates, chosen by what. Codes without a case, such
     * as 0 from a bare Message.obtain(), 19 and 20, rebind through bindData, as does 505. It is
     * created as a field on the main thread, so work posted from socket and transfer threads runs
     * there.
     */
    private Handler dealMsgHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Message 1 is posted one second after onCreate and wires the send button and
                    // pull-to-refresh.
                    initChatEvent();
                    break;
                case 2:
                    // Message 2, posted when the keyboard or emoji panel opens, scrolls to the
                    // last row unless the list is already at its bottom edge. If more than 10 rows
                    // separate them, it first jumps to count − 10 and then smooth-scrolls. For
                    // example, with 100 rows and 50 last visible, 99 − 50 = 49 > 10, so it jumps
                    // to 90 and glides to 99.
                    if (!isListViewReachBottomEdge(chatListView)) {
                        if (chatData != null && chatData.size() > 0 && chatListView != null && chatTalkAdapter != null) {
                            int position = chatListView.getLastVisiblePosition();
                            if (position == chatTalkAdapter.getCount() - 1) {
                                //表示已经滚动到最底部
                            } else {
                                if (chatTalkAdapter.getCount() - 1 - position > 10) {
                                    chatListView.setSelection(chatTalkAdapter.getCount() - 10);

                                    chatListView.smoothScrollToPosition(chatTalkAdapter.getCount() - 1);
                                } else {
                                    chatListView.smoothScrollToPosition(chatTalkAdapter.getCount() - 1);
                                }
                            }
                        }
                    }
                    break;
                case 3:
                    // Message 3 stops the pull-to-refresh spinner.
                    swipeRefresh.setRefreshing(false);
                    break;
                case 4:
                    try {
                        // Message 4 carries the ustatus reply. If onlive is "0", it hides the live
                        // bar and shows the follow bar unless follow is "1". Otherwise it shows
                        // the live bar, hides the follow bar and keeps live_id and cover for the
                        // play button.
                        JSONObject obj = (JSONObject) msg.obj;
                        if (obj.getString("onlive").equalsIgnoreCase("0")) {
                            //没开播
                            liveStatus.setVisibility(View.GONE);
                            if (obj.getString("follow").equalsIgnoreCase("1")) {
                                //已经关注
                                followStatus.setVisibility(View.GONE);
                            } else {
                                //没关注
                                followStatus.setVisibility(View.VISIBLE);
                            }
                        } else {
                            //正在开播
                            liveStatus.setVisibility(View.VISIBLE);
                            liveId = obj.getString("live_id");
                            cover = obj.getString("cover");
                            followStatus.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 7:
                case 8:
                    // Messages 7 (first load) and 8 (pull-down) prepend a page of older rows.
                    // bindData then scrolls to the bottom for 7 and back to the former top row for
                    // 8.
                    chatData.addAll(0, (List<CPListModel>) msg.obj);
                    bindData(msg);
                    break;
                case 9:
                    // Message 9 shows the unread counter, hiding the badge when it is 0 or less.
                    int unReadNum = (int) msg.obj;
                    if (unReadNum > 0) {
                        tvChatUnreadNum.setText(unReadNum + "");
                        tvChatUnreadNum.setVisibility(View.VISIBLE);
                    } else {
                        tvChatUnreadNum.setVisibility(View.GONE);
                    }
                    break;
                case 10:
                    try {
                        if (msg.obj != null) {
                            // Message 10 carries the "sh" reply, which is turned into one's own
                            // text row and shown at once. The same object then gets a random mid,
                            // type 1 and the chat ids, is saved, and the conversation record is
                            // written with its content.
                            CPListModel modelChat = JsonHelper.fromJsonToJava((JSONObject) msg.obj, CPListModel.class);
                            //插入一条当前聊天信息
                            if (modelChat != null) {
                                modelChat.setHeadimg(StaticConstantClass.userInfoBean.getHead_img());
                                modelChat.setFid(StaticConstantClass.userInfoBean.getUser_id());

                                modelChat.setTime(System.currentTimeMillis());
                                modelChat.setStatus(1);
                                // Dividers are stripped and rebuilt around the append, so the new
                                // row gets a divider when it comes five minutes or more after the
                                // previous anchor.
                                clearDataTimeFlag(chatData);
                                chatData.add(modelChat);
                                setDataTimeFlag(chatData);
                                dealMsgHandler.sendMessage(Message.obtain());

                                //构建本地数据
                                String mid = UUID.randomUUID().toString();
                                modelChat.setMid(mid);
                                modelChat.setType(1);
                                if (StaticConstantClass.strChatId != null && !StaticConstantClass.strChatId.trim().equalsIgnoreCase("")) {
                                    modelChat.setTid(Long.parseLong(StaticConstantClass.strChatId));
                                }
                                modelChat.setRank(StaticConstantClass.userInfoBean.getMember());
                                modelChat.setNickname(StaticConstantClass.userInfoBean.getUser_name());
                                modelChat.setContent(modelChat.getContent());
                                //保存到数据库
                                saveChatData(modelChat);

                                //保存到表记录
                                cpUserModel = new CPListUserModel();
                                // The conversation record takes the partner's name, picture and
                                // rank from the intent extras.
                                cpUserModel.setNum(0);
                                if (StaticConstantClass.strChatId != null && !StaticConstantClass.strChatId.trim().equalsIgnoreCase("")) {
                                    cpUserModel.setTid(StaticConstantClass.userInfoBean.getUser_id());
                                }
                                cpUserModel.setFid(Long.parseLong(StaticConstantClass.strChatId));
                                cpUserModel.setHeadimg(headImage);
                                cpUserModel.setNickname(chatName);
                                cpUserModel.setContent(modelChat.getContent());
                                cpUserModel.setRank(iRank);
                                cpUserModel.setEnd(System.currentTimeMillis());
                                cpUserModel.setType(modelChat.getType());

                                //将当前数据发送到数据库
                                initGiftDBManger();
                                int size = mGiftDBManger.getCPUserlistNum(Long.parseLong(StaticConstantClass.strChatId), StaticConstantClass.userInfoBean.getUser_id());
                                if (size >= 0) {
                                    //更新数据
                                    mGiftDBManger.updateCPUserModel(StaticConstantClass.userInfoBean.getUser_id(), Long.parseLong(StaticConstantClass.strChatId), cpUserModel);
                                } else {
                                    //添加数据
                                    mGiftDBManger.saveCPUserModel(cpUserModel);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Message 21 carries a new upload token. With iReUpDownType 1 it restarts the
                // queue head: a type 0 item from its single file, and a type 1 or 4 item from its
                // second file if LimpidKey shows the first already uploaded, otherwise from the
                // first. An empty queue or any other type clears the queue and the busy flag. With
                // iReUpDownType 2 the emotion fragment is asked to use the new token.
                case 21:
                    //获取到新的上传凭证,继续上传
                    ChatSocketCommon.loseToken = msg.obj.toString();
                    if (ChatSocketCommon.iReUpDownType == 1) {
                        //图片文件重新上传
                        if (listUpload != null && listUpload.size() > 0) {
                            PicUploadModel singleModel = listUpload.get(0);
                            if (singleModel != null && singleModel.getType() == 0) {
                                upLoadFile(singleModel.getUrl(), singleModel.getMid());
                            } else if (singleModel != null && (singleModel.getType() == 1 || singleModel.getType() == 4)) {
                                ByPricePicModel model = singleModel.getByPricePicModel();
                                if (model != null && model.getLimpidKey() != null && model.getLimpidKey().length() > 0) {
                                    //表示清晰图传完了,直接上传模糊图
                                    upLoadFile(model.getBlurPath(), model.getStrBlurMid());
                                } else {
                                    upLoadFile(model.getLimpidPath(), model.getStrMid());
                                }
                            } else {
                                if (listUpload != null) {
                                    listUpload.clear();
                                }
                                isPicUpload = false;
                            }
                        } else {
                            if (listUpload != null) {
                                listUpload.clear();
                            }
                            isPicUpload = false;
                        }
                    } else if (ChatSocketCommon.iReUpDownType == 2) {
                        if (emotionMainFragment != null) {
                            emotionMainFragment.getNewUpToken();
                        }
                    }
                    break;
                case 22:
                    // Message 22 passes an error text to T.show.
                    T.show(ChatActivity.this, msg.obj.toString(), 1000);
                    break;
                case 30:
                    // Message 30 asks for this chat's offline messages.
                    ChatSocketCommon.getOfflineMessage(Long.parseLong(StaticConstantClass.strChatId), 0);
                    break;
                case 31:
                    if (msg != null) {
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            // Message 31 carries upload progress or the upload result for one row.
                            updateSingleProgress(bundle.getString("key"), bundle.getInt("percent"), bundle.getBoolean("visible"), bundle.getBoolean("success"));
                        }
                    }
                    break;
                case 32:
                    if (msg != null) {
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            // Message 32 redraws a downloaded picture in its row.
                            updateSinglePic(bundle.getInt("position"), bundle.getString("path"));
                        }
                    }
                    break;
                case 33:
                    // Message 33 follows an incoming message. If the last visible row was above
                    // the previous last row, the phone vibrates once before rebinding, and
                    // bindData then leaves the scroll position alone.
                    if (chatTalkAdapter != null && chatListView != null && preAdapterCount > 0 && chatListView.getLastVisiblePosition() > 0 && chatListView.getLastVisiblePosition() < preAdapterCount) {
                        //未停留在最底部时振动提醒
                        mVibrator = (Vibrator) DBApplication.getInstance().getSystemService(VIBRATOR_SERVICE);
                        // Pattern {0, 1000, 0, 0} means no delay, 1000 ms on, then zero-length
                        // pauses; repeat index −1 plays it once.
                        long[] pattern = {0, 1000, 0, 0}; // 停止 开启 停止 开启
                        mVibrator.vibrate(pattern, -1);
                    }
                    bindData(msg);
                    break;
                case 36:
                    if (msg != null) {
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            // Message 36 carries download progress; its finish flag is passed as
                            // updateDownProgress's isVisible.
                            updateDownProgress(bundle.getString("key"), bundle.getInt("percent"), bundle.getBoolean("finish"), bundle.getInt("type", 0));
                        }
                    }
                    break;
                case 199:
                    // Message 199 carries the partner's typing status.
                    showInputStatus((String) msg.obj);
                    break;
                case 500:
                    // Message 500 carries the code from a refused send. 10091 opens
                    // MyNewALiCoinsActivity. 10081, 10082 and 10083 show ChatOpenVipDialog, whose
                    // button opens VipInfoActivity with member 1, 2 or 3. Other codes do nothing.
                    String code = (String) msg.obj;
                    if (code != null && code.equalsIgnoreCase("10091")) {
                        Intent intent = new Intent(ChatActivity.this, MyNewALiCoinsActivity.class);
                        startActivity(intent);
                    } else if (code != null && code.equalsIgnoreCase("10081")) {
                        //您需要达到青铜会员才能和他人私聊
                        dialog = new ChatOpenVipDialog.Builder(ChatActivity.this)
                                .setStatusImage(R.drawable.chat_bronze_vip)
                                .setInfo("Ta只接收青铜会员及以上用户聊天")
                                .setOnClickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        Intent intent = new Intent(ChatActivity.this, VipInfoActivity.class);
                                        intent.putExtra("member", 1);
                                        intent.putExtra("coins", 0);
                                        startActivity(intent);
                                    }
                                }).create();
                        dialog.show();
                    } else if (code != null && code.equalsIgnoreCase("10082")) {
                        //您需要达到白银会员才能和他人私聊
                        dialog = new ChatOpenVipDialog.Builder(ChatActivity.this)
                                .setStatusImage(R.drawable.chat_silver_vip)
                                .setInfo("Ta只接收白银会员及以上用户聊天")
                                .setOnClickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        Intent intent = new Intent(ChatActivity.this, VipInfoActivity.class);
                                        intent.putExtra("member", 2);
                                        intent.putExtra("coins", 0);
                                        startActivity(intent);
                                    }
                                }).create();
                        dialog.show();
                    } else if (code != null && code.equalsIgnoreCase("10083")) {
                        //您需要达到黄金会员才能和他人私聊
                        dialog = new ChatOpenVipDialog.Builder(ChatActivity.this)
                                .setStatusImage(R.drawable.chat_gold_vip)
                                .setInfo("Ta只接收黄金会员及以上用户聊天")
                                .setOnClickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        Intent intent = new Intent(ChatActivity.this, VipInfoActivity.class);
                                        intent.putExtra("member", 3);
                                        intent.putExtra("coins", 0);
                                        startActivity(intent);
                                    }
                                }).create();
                        dialog.show();
                    }
                    break;
                case 505:
                    // Message 505 follows a successful send and only rebinds.
                    bindData(msg);
                    break;
                default:
                    bindData(msg);
                    break;
            }
        }
    };

    /**
     * Removes every time divider, meaning the showMsg rows without text. It walks from the end so
     * removals do not shift rows still to be checked; notice rows have text and stay.
     */
    private void clearDataTimeFlag(List<CPListModel> list) {
        if (list != null && list.size() > 0) {
            for (int j = list.size() - 1; j >= 0; j--) {
                if (list.get(j).showMsg && list.get(j).showMsgText == null) {
                    list.remove(j);
                }
            }
        }
    }

    /**
     * Inserts time dividers into a list that clearDataTimeFlag has stripped. The first row's time
     * anchors a divider at index 0, and each later row at least TIME_FLAG after the anchor gets a
     * divider before it and becomes the new anchor. Rows at minutes 0, 3 and 9 give [divider 0,
     * row 0, row 3, divider 9, row 9].
     */
    private void setDataTimeFlag(List<CPListModel> list) {
        if (list != null && list.size() > 0) {
            currentTime = list.get(0).getTime();

            // A first row with time 0, such as a notice row, gets no leading divider.
            if (currentTime != 0) {
                CPListModel model = new CPListModel();
                model.showMsg = true;
                model.setTime(currentTime);
                list.add(0, model);
            }

            for (int i = 1; i < list.size(); i++) {

                // After an insert, the loop's next index is the row itself, whose time equals the
                // new anchor, so the difference is 0 and no second divider is added. Rows with
                // time 0 give a negative difference and never move the anchor.
                if (list.get(i).getTime() - currentTime >= TIME_FLAG) {
                    currentTime = list.get(i).getTime();
                    CPListModel model = new CPListModel();
                    model.showMsg = true;
                    model.setTime(list.get(i).getTime());
                    list.add(i, model);
                }
            }
        }
    }

    /**
     * Puts EmotionMainFragment in fl_emotionview_main, bound to the edit text and to chatListView.
     * commit runs asynchronously, and the send button is wired later by message 1.
     */
    public void initEmotionMainFragment() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bind_to_edittext", true);
        bundle.putBoolean("hide bar's editText and btn", false);
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        emotionMainFragment.bindToContentView(chatListView);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
        transaction.commit();
    }

    /**
     * Runs the same send as the send button.
     */
    @Override
    public void sendText() {
        sendInfo();
    }

    /**
     * Sends the input as a text message. Blank input only shows a prompt. Otherwise the field is
     * cleared and a new UUID becomes both strUpMid and the message id, sent with price 0, type 1,
     * no burn and a 3000 ms status check.
     */
    private void sendInfo() {
        EditText sendText = emotionMainFragment.getEditText();
        final String msg = sendText.getText().toString().trim();
        if (msg.equalsIgnoreCase("")) {
            T.show(ChatActivity.this, "您还没有输入内容哦!", 0);
        } else {
            sendText.setText("");  //清空输入栏
            strUpMid = UUID.randomUUID().toString();
            String msgId = strUpMid;
            final int price = 0; //价格
            int msgType = 1; //文字消息
            String picSize = "";
            boolean msgBurn = false;
            int delay = 3000;
            String url = "";
            String fileName = "";
            chatSendMessage(msgId, msg, price, msgType, picSize, msgBurn, delay, url, fileName);
        }
    }

    /**
     * Wires the send button, which first stops the input fragment's typing timer and reports
     * status "0". Also wires pull-to-refresh, which computes searchTime if it is still 0,
     * remembers in strTopMid the first row with a non-empty mid, and loads an older page as
     * message 8 so bindData can keep that row in view.
     */
    private void initChatEvent() {
        if (emotionMainFragment != null) {
            emotionMainFragment.getSendTextView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (emotionMainFragment.getTimer() != null) {
                        emotionMainFragment.getTimer().cancel();
                        emotionMainFragment.clearTimer();
                        emotionMainFragment.sendInputStatus("0");
                    }
                    sendInfo();
                }
            });
        }
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initGiftDBManger();
                if (mGiftDBManger != null) {
                    if (searchTime == 0 && StaticConstantClass.userInfoBean != null) {
                        searchTime = mGiftDBManger.getCPListMaxTime(Long.parseLong(StaticConstantClass.strChatId), StaticConstantClass.userInfoBean.getUser_id(), StaticConstantClass.userInfoBean.getUser_id()) + 1;
                    }
                    if (chatData != null && chatData.size() > 0) {
                        for (int j = 0; j < chatData.size(); j++) {
                            if (chatData.get(j) != null) {
                                strTopMid = chatData.get(j).getMid();
                                if (strTopMid != null && strTopMid.length() > 0) {
                                    break;
                                }
                            }
                        }
                    }
                    Log.e("数据加载", "下拉刷新了");
                    getDataFromDB(searchTime, 8, false);
                }
            }
        });
    }

    /**
     * Refreshes the list after chatData changed and decides the scroll. showFlag is set when the
     * user was above the previous last row. Dividers are rebuilt, the adapter is created on first
     * use or notified, and the spinner is stopped a second later. For message 8 the list returns
     * to strTopMid; for others except 30 it scrolls to the end unless showFlag is set, jumping the
     * first time and smooth-scrolling after.
     */
    private void bindData(Message msg) {
        boolean showFlag = false;
        if (chatTalkAdapter != null && chatListView != null && preAdapterCount > 0 && chatListView.getLastVisiblePosition() > 0 && chatListView.getLastVisiblePosition() < preAdapterCount) {
            //未停留在最底部
            showFlag = true;
        }

        if (chatTalkAdapter != null && chatTalkAdapter.getCount() > 0) {
            // For example, with preAdapterCount 20 from the previous bind and position 15 now last
            // visible, 0 < 15 < 20 sets showFlag, so this bind does not scroll.
            preAdapterCount = chatTalkAdapter.getCount() - 1;
        }

        clearDataTimeFlag(chatData);
        setDataTimeFlag(chatData);
        if (chatTalkAdapter == null) {
            chatTalkAdapter = new ChatTalkAdapter(ChatActivity.this, chatData, chatTalkAdapterClick, voicePlayClick, headImageClick);
            chatListView.setAdapter(chatTalkAdapter);
        } else {
            // bindData runs from dealMsgHandler on the main thread, where runOnUiThread runs the
            // notify at once.
            runOnUiThread(new Runnable() {
                public void run() {
                    chatTalkAdapter.notifyDataSetChanged();
                }
            });
        }

        Message message = Message.obtain();
        message.what = 3;
        // The spinner stop is queued for every bind, whether or not a refresh was running.
        dealMsgHandler.sendMessageDelayed(message, 1000);

        if (msg != null && msg.what == 6 || msg.what == 8) {
            if (chatData != null && chatData.size() > 0) {
                for (int j = 0; j < chatData.size(); j++) {
                    CPListModel model = chatData.get(j);
                    if (model != null && model.getMid() != null && strTopMid.equals(model.getMid())) {
                        //记录结束
                        if (chatTalkAdapter != null && chatTalkAdapter.getCount() > 0) {
                            chatListView.setSelection(j);
                        }
                        break;
                    }
                }
            }
        } else if (msg.what != 30) {
            if (chatTalkAdapter != null && chatTalkAdapter.getCount() > 0) {
                if (chatTalkAdapter != null && chatTalkAdapter.getCount() > 0) {
                    //未停留在最底部时不滚动
                    if (!showFlag) {
                        if (firstOpen) {
                            firstOpen = false;
                            chatListView.setSelection(chatTalkAdapter.getCount() - 1);
                        } else {
                            chatListView.smoothScrollToPosition(chatTalkAdapter.getCount() - 1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each database helper below first calls initGiftDBManger, which opens the database.
     */
    private void saveChatData(CPListModel model) {
        initGiftDBManger();
        if (mGiftDBManger != null) {
            mGiftDBManger.saveCPModel(model);
        }
    }

    /**
     * Stores a paid picture's blurred path and blurred id against the clear picture's mid, once
     * the second picUpload call arrives.
     */
    private void updatePicData(String mid, String url, String purl) {
        initGiftDBManger();
        if (mGiftDBManger != null) {
            mGiftDBManger.updateCPPicInfo(mid, url, purl);
        }
    }

    /**
     * Writes upstatus. Status 1, set after an upload succeeds, is what reSendOnClick checks to
     * skip uploading again.
     */
    private void updatePicData(String mid, int status) {
        initGiftDBManger();
        if (mGiftDBManger != null) {
            mGiftDBManger.updateCPUpStatus(mid, status);
        }
    }

    /**
     * Skips a null or empty mid. getDelFileByMid runs while the row still exists, then
     * delCPListByMid removes the row.
     */
    private void deleteChatData(String mid) {
        if (mid != null && mid.length() > 0) {
            initGiftDBManger();
            if (mGiftDBManger != null) {
                mGiftDBManger.getDelFileByMid(mid);
                mGiftDBManger.delCPListByMid(mid);
            }
        }
    }

    /**
     * Empties this conversation. getDelFileByMid runs for each type 2 row with a mid, then
     * chatData is cleared, delCPListAll removes the stored rows and the list rebinds.
     */
    private void deleteAllChatData(long userId, long tid, long fidUserId) {
        initGiftDBManger();
        if (mGiftDBManger != null) {
            if (chatData != null && chatData.size() > 0) {
                for (int j = 0; j < chatData.size(); j++) {
                    if (chatData.get(j) != null && chatData.get(j).getType() == 2 && chatData.get(j).getMid() != null) {
                        mGiftDBManger.getDelFileByMid(chatData.get(j).getMid());
                    }
                }
                chatData.clear();
            }
            mGiftDBManger.delCPListAll(userId, tid, fidUserId);
            dealMsgHandler.sendMessage(Message.obtain());
            T.show(ChatActivity.this, "聊天消息已清空!", 1000);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.audioStyle:
                // Tapping the audio bar flips between speaker and earpiece. For the speaker it
                // sets MODE_NORMAL before turning the speaker on; for the earpiece it turns the
                // speaker off before setting MODE_IN_COMMUNICATION. onSensorChanged can switch it
                // back when the proximity reading changes.
                if (!mSpeakAudio) {
                    mAudioManager.setMode(AudioManager.MODE_NORMAL);
                    mAudioManager.setSpeakerphoneOn(true);
                    audioImage.setImageResource(R.drawable.loudspeaker);
                    audioInfo.setText("当前模式为扬声器模式(点击切换听筒)");
                } else {
                    mAudioManager.setSpeakerphoneOn(false);
                    mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    audioImage.setImageResource(R.drawable.telep_rec);
                    audioInfo.setText("当前模式为听筒模式(点击切换扬声器)");
                }
                mSpeakAudio = !mSpeakAudio;
                break;
            case R.id.back:
                // Leaving by the back icon first resets this chat's unread count to 0, as
                // onBackPressed does.
                initGiftDBManger();
                if (mGiftDBManger != null && StaticConstantClass.strChatId != null && StaticConstantClass.strChatId.length() > 0
                        && StaticConstantClass.userInfoBean != null) {
                    mGiftDBManger.updateCPUserlistNum(Long.parseLong(StaticConstantClass.strChatId), StaticConstantClass.userInfoBean.getUser_id(), 0);
                }
                finish();
                break;
            case R.id.closed:
                followStatus.setVisibility(View.GONE);
                break;
            case R.id.follow:
                MobclickAgent.onEvent(DBApplication.getInstance(), "100161");
                // The reply arrives in objectHttpListener and hides the follow bar on success.
                CallServerUtil.followUser(ChatActivity.this, StaticConstantClass.userInfoBean, null, StaticConstantClass.strChatId, objectHttpListener);
                break;
            case R.id.menu:
                // The dialog is built once and reused. setMenu nulls it after a blacklist change,
                // so the labels are rebuilt on the next tap.
                if (menuReportUserDialog == null) {
                    menuReportUserDialog = new ReportUserDialog(ChatActivity.this, menuValues).builder();
                    menuReportUserDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View itemView, int index, long id) {
                            if (menuReportUserDialog != null && index == menuReportUserDialog.getData().length - 1) {
                                menuReportUserDialog.dismiss();
                                return;
                            }
                            switch (index) {
                                case 0:
                                    //查看资料
                                    MobclickAgent.onEvent(DBApplication.getInstance(), "100158");
                                    // When opened from the profile page, this only finishes;
                                    // otherwise it opens NewPersonalActivity for this user and
                                    // finishes.
                                    if (fromPersonPage) {
                                        ChatActivity.this.finish();
                                    } else {
                                        Intent intent = new Intent(ChatActivity.this, NewPersonalActivity.class);
                                        intent.putExtra("isclose", true);
                                        intent.putExtra("user_id", StaticConstantClass.strChatId);
                                        startActivity(intent);
                                        ChatActivity.this.finish();
                                    }
                                    break;
                                case 1:
                                    //清空消息
                                    MobclickAgent.onEvent(DBApplication.getInstance(), "100159");
                                    if (StaticConstantClass.strChatId != null && StaticConstantClass.strChatId.length() > 0
                                            && StaticConstantClass.userInfoBean != null) {
                                        // Both user-id arguments are one's own id, with the chat
                                        // id between them.
                                        deleteAllChatData(StaticConstantClass.userInfoBean.getUser_id(), Long.parseLong(StaticConstantClass.strChatId), StaticConstantClass.userInfoBean.getUser_id());
                                        initGiftDBManger();
                                        mGiftDBManger.updateUserContent(Long.parseLong(StaticConstantClass.strChatId), StaticConstantClass.userInfoBean.getUser_id());
                                    }
                                    break;
                                // blackFlag, set by reply 620 or the last add or remove, picks
                                // removal or adding; replies 525 and 520 then flip it.
                                case 2:
                                    //黑名单
                                    if (blackFlag) {
                                        MobclickAgent.onEvent(DBApplication.getInstance(), "100162");
                                        CallServerUtil.chatBlackDel(ChatActivity.this, StaticConstantClass.userInfoBean, StaticConstantClass.strChatId, objectHttpListener);
                                    } else {
                                        MobclickAgent.onEvent(DBApplication.getInstance(), "100160");
                                        CallServerUtil.addChatBlack(ChatActivity.this, StaticConstantClass.userInfoBean, StaticConstantClass.strChatId, objectHttpListener);
                                    }
                                    break;
                            }
                            if (menuReportUserDialog != null) {
                                menuReportUserDialog.dismiss();
                            }
                        }
                    });
                }
                if (menuReportUserDialog != null) {
                    menuReportUserDialog.show();
                }
                break;
            case R.id.play:
                // No live stream opens while another is being watched. liveId and cover come from
                // the ustatus reply and stay null until it reports a live stream.
                if (StaticConstantClass.isLive) {
                    ToastUtil.showShort("当前正在观看直播！");
                    break;
                }
                if (liveId != null && cover != null) {
                    Intent intent = new Intent(ChatActivity.this, StreamLookActivity.class);
                    intent.putExtra("numtype", 5);
                    intent.putExtra("type", 1);
                    intent.putExtra("live_id", liveId);
                    intent.putExtra("cover", cover);
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Swaps the labels by blacklist state. The cached dialog is dropped because its list was built
     * from the old array.
     */
    private void setMenu(boolean isBlack) {
        if (isBlack) {
            menuValues = new String[]{"查看资料", "清空消息", "移出黑名单", "取消"};
        } else {
            menuValues = new String[]{"查看资料", "清空消息", "移入黑名单", "取消"};
        }
        menuReportUserDialog = null;
    }

    /**
     * Resets this chat's unread count, then lets the activity close only when the emotion fragment
     * does not consume the back press.
     */
    @Override
    public void onBackPressed() {
        initGiftDBManger();
        if (mGiftDBManger != null && !StaticConstantClass.strChatId.trim().equalsIgnoreCase("")
                && StaticConstantClass.userInfoBean != null) {
            mGiftDBManger.updateCPUserlistNum(Long.parseLong(StaticConstantClass.strChatId), StaticConstantClass.userInfoBean.getUser_id(), 0);
        }
        if (!emotionMainFragment.isInterceptBackPress()) {
            super.onBackPressed();
        }
        if (emotionMainFragment != null) {
            emotionMainFragment.clearSelectedStatus();
        }
    }

    /**
     * Finds the views, attaches click handling and reads the extras. The chat id is stored in the
     * static StaticConstantClass.strChatId, which the rest of the screen parses with
     * Long.parseLong. num defaults to −1, which onCreate reads as no "sh" to emit, and un_read_num
     * above 0 makes onCreate emit "cprd".
     */
    private void initView() {
        backImage = (ImageView) findViewById(R.id.back);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        menuImage = (ImageView) findViewById(R.id.menu);
        liveStatus = (RelativeLayout) findViewById(R.id.liveStatus);
        play = (TextView) findViewById(R.id.play);
        swipeRefresh = (CustomerSwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        chatListView = (ListView) findViewById(R.id.chatListView);
        inputImage = (ImageView) findViewById(R.id.inputImage);
        close = (ImageView) findViewById(R.id.closed);
        followStatus = (RelativeLayout) findViewById(R.id.followStatus);
        follow = (TextView) findViewById(R.id.follow);
        tvChatUnreadNum = (TextView) findViewById(R.id.tv_chat_unread_num);
        audioStyle = (RelativeLayout) findViewById(R.id.audioStyle);
        audioImage = (ImageView) findViewById(R.id.audioImage);
        audioInfo = (TextView) findViewById(R.id.audioInfo);
        backImage.setOnClickListener(this);
        menuImage.setOnClickListener(this);
        play.setOnClickListener(this);
        follow.setOnClickListener(this);
        close.setOnClickListener(this);
        audioStyle.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            chatName = intent.getStringExtra("chatName");
            StaticConstantClass.strChatId = intent.getStringExtra("chatId");
            fromPersonPage = intent.getBooleanExtra("fromPersonPage", false);
            headImage = intent.getStringExtra("headimg");
            iRank = intent.getIntExtra("rank", 0);
            greetNum = intent.getIntExtra("num", -1);
            unReadClickNum = intent.getIntExtra("un_read_num", 0);  //消息未读条数
            txtTitle.setText(chatName);
        }

        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Pull-to-refresh is enabled only while the first row sits at position 0 with its
                // top at 0, so a downward drag anywhere else scrolls the list instead of loading
                // older rows.
                boolean enable = false;
                if (chatListView != null && chatListView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = chatListView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = chatListView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                swipeRefresh.setEnabled(enable);
            }
        });
    }

    /**
     * Reloads the conversation from the database. The list is emptied, searchTime is set to the
     * newest stored time plus one and the unread total is read. With showFlag, the badge is
     * updated and getDataFromDB also checks for status-99 rows; onCreate passes true and
     * getOfflinToUpdate passes false.
     */
    private void initChatData(boolean showFlag) {
        initGiftDBManger();
        if (chatData == null) {
            chatData = new ArrayList<>();
        } else {
            chatData.clear();
        }

        if (StaticConstantClass.userInfoBean != null && mGiftDBManger != null) {
            searchTime = mGiftDBManger.getCPListMaxTime(Long.parseLong(StaticConstantClass.strChatId), StaticConstantClass.userInfoBean.getUser_id(), StaticConstantClass.userInfoBean.getUser_id()) + 1;
            unReadNum = mGiftDBManger.getSumUnreadNum(Long.parseLong(StaticConstantClass.strChatId), StaticConstantClass.userInfoBean.getUser_id());
        }

        if (showFlag) {
            if (unReadNum > 0) {
                tvChatUnreadNum.setText(unReadNum + "");
                tvChatUnreadNum.setVisibility(View.VISIBLE);
            } else {
                tvChatUnreadNum.setVisibility(View.GONE);
            }
        }
        getDataFromDB(searchTime, 7, showFlag);
    }

    /**
     * Sets up the screen in order: layout and ScreenManager, the six static listeners, views, the
     * emotion fragment, message 1 one second later, then the first page from the database. Socket
     * emits follow: "ustatus" with its reply as message 4, "cprd" when un_read_num was above 0,
     * and "sh" when a num extra was given, with its reply as message 10. Errors there, including a
     * missing socket client, are swallowed, so the rest of onCreate still runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ScreenManager.getScreenManager().pushActivity(ChatActivity.this);
        StaticConstantClass.chatUpdateListener = this;
        StaticConstantClass.keyboardOpenStatusListener = this;
        StaticConstantClass.sendMessageSuccessListener = this;
        StaticConstantClass.updateChatViewListene = this;
        StaticConstantClass.updateMsgReadStatusListener = this;
        StaticConstantClass.inputStatusListener = this;
        initView();
        initEmotionMainFragment();
        Message message = Message.obtain();
        message.what = 1;
        dealMsgHandler.sendMessageDelayed(message, 1000);
        Log.e("数据加载", "首次加载");
        initChatData(true);
        try {
            JSONObject obj = new JSONObject();
            obj.put("tid", StaticConstantClass.strChatId);
            StaticConstantClass.mChatSocketClient.getmSocket().emit("ustatus", obj, new Ack() {

                @Override
                public void call(Object... args) {
                    if (args != null && args.length > 0 && args[0] != null) {
                        try {
                            JSONObject obj = new JSONObject(args[0].toString());
                            if (obj.getInt("code") == 0) {
                                Message message1 = Message.obtain();
                                message1.obj = obj;
                                message1.what = 4;
                                dealMsgHandler.sendMessage(message1);
                            } else {
                                if (obj.getString("msg").length() > 0) {
                                    T.show(ChatActivity.this, obj.getString("msg"), 1000);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            if (unReadClickNum > 0) {
                JSONObject clickObj = new JSONObject();
                clickObj.put("fid", StaticConstantClass.strChatId);
                StaticConstantClass.mChatSocketClient.getmSocket().emit("cprd", clickObj, new Ack() {
                    @Override
                    public void call(Object... args) {

                    }
                });
            }

            if (greetNum != -1) {
                MobclickAgent.onEvent(this, "100157");
                JSONObject clickObj = new JSONObject();
                clickObj.put("tid", StaticConstantClass.strChatId);
                StaticConstantClass.mChatSocketClient.getmSocket().emit("sh", clickObj, new Ack() {

                    @Override
                    public void call(Object... args) {
                        if (args != null && args.length > 0) {
                            try {
                                JSONObject obj = new JSONObject(args[0].toString());
                                Message message1 = Message.obtain();
                                message1.obj = obj;
                                message1.what = 10;
                                dealMsgHandler.sendMessage(message1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        // Blacklist status comes back as reply 620 and sets the menu labels.
        CallServerUtil.getBlackStatus(ChatActivity.this, StaticConstantClass.userInfoBean, StaticConstantClass.strChatId, objectHttpListener);

        // Audio and sensor services are fetched here; the sensor listener itself is registered in
        // onResume.
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mSensorManager = ((SensorManager) getSystemService(Context.SENSOR_SERVICE));
        mProximiny = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        manager = ScreenShotListenManager.newInstance(this);
        // Each screenshot detected while listening emits "prscr" with this chat's id; the ack is
        // ignored.
        manager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
            @Override
            public void onShot(String imagePath) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("tid", StaticConstantClass.strChatId);
                    StaticConstantClass.mChatSocketClient.getmSocket().emit("prscr", obj, new Ack() {

                        @Override
                        public void call(Object... args) {

                        }
                    });
                } catch (JSONException ex) {

                }
            }
        });
        manager.startListen();
    }

    /**
     * Adds a notice row with msg, but only for this chat's user; other ids are ignored.
     */
    @Override
    public void followUser(String msg, String followUserId) {
        if (StaticConstantClass.strChatId.equalsIgnoreCase(followUserId)) {
            CPListModel model = new CPListModel();
            model.showMsg = true;
            model.showMsgText = msg;
            chatData.add(model);
            dealMsgHandler.sendMessage(Message.obtain());
        }
    }

    /**
     * Posts the status as message 199, so the indicator changes on the main thread.
     */
    @Override
    public void inputStatus(String status) {
        Message message = Message.obtain();
        message.obj = status;
        message.what = 199;
        dealMsgHandler.sendMessage(message);
    }

    /**
     * Walks from the newest row backwards, setting status 2 on one's own text rows. It stops at
     * the first row from another sender and rebinds there; if no such row exists, nothing is
     * rebound.
     */
    @Override
    public void updateReadStatus() {
        for (int j = chatData.size() - 1; j >= 0; j--) {
            if (chatData.get(j).getFid() == StaticConstantClass.userInfoBean.getUser_id() && chatData.get(j).getType() == 1) {
                chatData.get(j).setStatus(2);
            }
            if (chatData.get(j).getFid() != StaticConstantClass.userInfoBean.getUser_id()) {
                Message message = Message.obtain();
                dealMsgHandler.sendMessage(message);
                break;
            }
        }
    }

    /**
     * Takes an incoming message. A row from this chat's partner addressed to the current user is
     * appended, announced with message 33 and acknowledged with "cprd". Any other row with a
     * non-zero fid only raises the unread badge through message 9. Exceptions, such as a chat id
     * that does not parse, are swallowed.
     */
    @Override
    public void updateData(CPListModel model) {
        try {
            if (chatData != null && StaticConstantClass.strChatId != null && StaticConstantClass.strChatId.length() > 0) {
                if (model.getFid() == Long.parseLong(StaticConstantClass.strChatId) && StaticConstantClass.userInfoBean != null && model.getTid() == StaticConstantClass.userInfoBean.getUser_id()) {
                    chatData.add(model);

                    Message message = Message.obtain();
                    message.what = 33;
                    dealMsgHandler.sendMessage(message);

                    JSONObject clickObj = new JSONObject();
                    clickObj.put("fid", StaticConstantClass.strChatId);
                    StaticConstantClass.mChatSocketClient.getmSocket().emit("cprd", clickObj, new Ack() {
                        @Override
                        public void call(Object... args) {

                        }
                    });
                } else if (model.getFid() != 0) {
                    unReadNum++;
                    Message message = Message.obtain();
                    message.obj = unReadNum;
                    message.what = 9;
                    dealMsgHandler.sendMessage(message);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Opening the panel scrolls to the bottom half a second later; closing it clears the
     * fragment's selection.
     */
    @Override
    public void emojjOpend(boolean opend) {
        if (opend) {
            Message message = Message.obtain();
            message.what = 2;
            dealMsgHandler.sendMessageDelayed(message, 500);
        }

        if (!opend) {
            if (emotionMainFragment != null) {
                emotionMainFragment.clearSelectedStatus();
            }
        }
    }

    /**
     * Same delayed scroll when the keyboard opens, and the fragment's selection is cleared.
     */
    @Override
    public void opened() {
        Message message = Message.obtain();
        message.what = 2;
        dealMsgHandler.sendMessageDelayed(message, 500);

        if (emotionMainFragment != null) {
            emotionMainFragment.clearSelectedStatus();
        }
    }

    /**
     * Creates the GiftDBManger singleton on first use and opens the database on every call;
     * onDestroy closes it.
     */
    private void initGiftDBManger() {
        if (mGiftDBManger == null) {
            GiftDBManger.initializeInstance(DBApplication.getInstance());
            mGiftDBManger = GiftDBManger.getInstance();
        }
        mGiftDBManger.openDatabase();
    }

    /**
     * Loads the rows getCPList returns for this chat and time bound, fills in picture URLs and
     * lowers searchTime to the oldest loaded time. It then posts the rows as message type (7 or 8)
     * to be prepended; an empty result only stops the spinner. With update true, a stored
     * status-99 row also triggers message 30 half a second later.
     */
    private void getDataFromDB(long time, int type, boolean update) {
        Log.e("数据加载", "从数据库中获取数据");
        List<CPListModel> tempData = new ArrayList<>();
        if (mGiftDBManger != null && StaticConstantClass.userInfoBean != null) {
            // A bound of 0 loads nothing; for a pull-down the spinner is still stopped.
            if (time == 0 && chatListView != null) {
                if (type == 8) {
                    //下拉刷新
                    Message message = Message.obtain();
                    message.what = 3;
                    dealMsgHandler.sendMessageDelayed(message, 1000);
                }
                return;
            }
            tempData.addAll(mGiftDBManger.getCPList(StaticConstantClass.userInfoBean.getUser_id(), Long.parseLong(StaticConstantClass.strChatId), time, StaticConstantClass.userInfoBean.getUser_id()));
            if (update) {
                //存在状态为99的消息时,重新获取离线消息
                if (StaticConstantClass.strChatId != null && StaticConstantClass.userInfoBean != null) {
                    String mid = ChatSocketCommon.getMidByStatus(Long.parseLong(StaticConstantClass.strChatId), StaticConstantClass.userInfoBean.getUser_id(), 99);
                    if (mid != null && mid.length() > 0) {
                        Message message = Message.obtain();
                        message.what = 30;
                        dealMsgHandler.sendMessageDelayed(message, 500);
                    }
                }
            }

        }
        if (tempData.size() > 0) {
            if (mGiftDBManger != null && StaticConstantClass.userInfoBean != null) {
                // The partner's picture comes from the conversation record found by the chat id,
                // falling back to the one keyed by one's own id.
                cpUserModel = mGiftDBManger.getCPUserModel(Long.parseLong(StaticConstantClass.strChatId));
                if (cpUserModel == null) {
                    cpUserModel = mGiftDBManger.getCPUserModel(StaticConstantClass.userInfoBean.getUser_id());
                }
            }

            if (cpUserModel != null && StaticConstantClass.userInfoBean != null) {
                //补充头像
                for (int j = tempData.size() - 1; j >= 0; j--) {
                    //判断当前数据是我发送还是别人发送的
                    if (tempData.get(j).getFid() != StaticConstantClass.userInfoBean.getUser_id()) {
                        //对方发送的
                        tempData.get(j).setHeadimg(cpUserModel.getHeadimg());
                    } else {
                        tempData.get(j).setHeadimg(StaticConstantClass.userInfoBean.getHead_img());
                    }

                    // For example, rows at 1500 and 1000 with searchTime 2001 leave searchTime at
                    // 1000, so the next pull-down passes 1000.
                    if (searchTime > tempData.get(j).getTime()) {
                        searchTime = tempData.get(j).getTime();
                    }
                }
            } else {
                // Without a conversation record, only one's own rows get a picture URL.
                if (StaticConstantClass.userInfoBean != null) {
                    for (int i = tempData.size() - 1; i >= 0; i--) {
                        if (tempData.get(i).getFid() == StaticConstantClass.userInfoBean.getUser_id()) {
                            tempData.get(i).setHeadimg(StaticConstantClass.userInfoBean.getHead_img());
                        }
                        if (searchTime > tempData.get(i).getTime()) {
                            searchTime = tempData.get(i).getTime();
                        }
                    }
                }
            }

            Message message = Message.obtain();
            message.obj = tempData;
            message.what = type;
            dealMsgHandler.sendMessage(message);
        } else {
            Message message = Message.obtain();
            message.what = 3;
            dealMsgHandler.sendMessageDelayed(message, 1000);
        }
    }

    /**
     * Sends an uploaded picture. content is the clear file's key and cover the blurred key, which
     * is empty for free pictures; burn comes from the latest picUpload call.
     */
    private void sendPicMessage(String mid, String content, String cover, String size, int price) {
        ChatSendModel sendModel = new ChatSendModel();
        sendModel.mid = mid;
        sendModel.content = content;
        sendModel.tid = StaticConstantClass.strChatId;
        sendModel.type = 2;
        sendModel.price = price;
        sendModel.cover = cover;
        sendModel.size = size;
        if (isUpDestory) {
            sendModel.burn = 1;
        } else {
            sendModel.burn = 0;
        }
        StaticConstantClass.allSendMessage(sendModel, this);
    }

    /**
     * Same for a video, as type 4, with the first frame's key as cover.
     */
    private void sendVideoMessage(String mid, String content, String cover, String size, int price) {
        ChatSendModel sendModel = new ChatSendModel();
        sendModel.mid = mid;
        sendModel.content = content;
        sendModel.tid = StaticConstantClass.strChatId;
        sendModel.type = 4;
        sendModel.price = price;
        sendModel.cover = cover;
        sendModel.size = size;
        if (isUpDestory) {
            sendModel.burn = 1;
        } else {
            sendModel.burn = 0;
        }
        StaticConstantClass.allSendMessage(sendModel, this);
    }

    /**
     * Creates one's own row and shows it before any server reply: it is saved, appended, and a
     * TimerHandler check is queued after delayMillis. The conversation record is then written and
     * message 20 rebinds. Text is sent at once, and a picture shows its ring at 0 % while its
     * upload runs. For type 4 the row keeps fileName, url and obj as cover; other types keep obj
     * as content.
     */
    private void chatSendMessage(String mid, String obj, int price, int msgType, String strSize, boolean MsgBurn, int delayMillis, String url, String fileName) {
        if (StaticConstantClass.userInfoBean != null) {
            CPListModel model = new CPListModel();
            model.setMid(mid);
            model.setFid(StaticConstantClass.userInfoBean.getUser_id());
            model.setTid(Long.parseLong(StaticConstantClass.strChatId));
            model.setRank(StaticConstantClass.userInfoBean.getMember());
            model.setNickname(StaticConstantClass.userInfoBean.getUser_name());
            model.setHeadimg(StaticConstantClass.userInfoBean.getHead_img());
            if (msgType == 4) {
                model.setFilename(fileName);
                model.setCover(obj);
                model.setUrl(url);
            } else {
                model.setContent(obj);
            }
            model.setTime(System.currentTimeMillis());
            model.setType(msgType);
            model.setUserId(StaticConstantClass.userInfoBean.getUser_id());
            if (MsgBurn) {
                model.setBurn(1);
            } else {
                model.setBurn(0);
            }
            if (msgType == 2 || msgType == 4) {
                model.setSize(strSize);
            }
            model.setPrice(price);

            saveChatData(model);
            chatData.add(model);
            Message messageRemoveMsg = Message.obtain();
            // arg1 is the row's index at append time. Dividers rebuilt later can push the row
            // further down, which is why dealChatData searches forward from it.
            messageRemoveMsg.arg1 = chatData.size() - 1;
            messageRemoveMsg.obj = model.getMid();
            timerHandler.sendMessageDelayed(messageRemoveMsg, delayMillis);

            cpUserModel = new CPListUserModel();
            cpUserModel.setNum(0);
            cpUserModel.setFid(Long.parseLong(StaticConstantClass.strChatId));
            cpUserModel.setTid(StaticConstantClass.userInfoBean.getUser_id());
            cpUserModel.setHeadimg(headImage);
            cpUserModel.setNickname(chatName);
            cpUserModel.setContent(obj);
            cpUserModel.setRank(iRank);
            cpUserModel.setEnd(System.currentTimeMillis());
            cpUserModel.setType(msgType);

            initGiftDBManger();
            int size = mGiftDBManger.getCPUserlistNum(Long.parseLong(StaticConstantClass.strChatId), StaticConstantClass.userInfoBean.getUser_id());
            if (size >= 0) {
                //更新数据
                mGiftDBManger.updateCPUserModel(StaticConstantClass.userInfoBean.getUser_id(), Long.parseLong(StaticConstantClass.strChatId), cpUserModel);
            } else {
                //添加数据
                mGiftDBManger.saveCPUserModel(cpUserModel);
            }

            Message message2 = Message.obtain();
            message2.what = 20;
            dealMsgHandler.sendMessage(message2);

            if (msgType == 1) {
                ChatSendModel model1 = new ChatSendModel();
                model1.mid = mid;
                model1.content = obj;
                model1.tid = StaticConstantClass.strChatId;
                model1.type = msgType;
                StaticConstantClass.allSendMessage(model1, this);
            } else if (msgType == 2) {
                Message message = new Message();
                Bundle bundle = new Bundle();

                bundle.putString("key", mid);
                bundle.putInt("percent", 0);
                bundle.putBoolean("visible", true);
                bundle.putBoolean("success", true);
                message.setData(bundle);
                message.what = 31;
                dealMsgHandler.sendMessage(message);
            } else if (msgType == 4) {
                Message message = new Message();
                Bundle bundle = new Bundle();

                bundle.putString("key", mid);
                bundle.putInt("percent", 0);
                bundle.putBoolean("visible", true);
                bundle.putBoolean("success", true);
                message.setData(bundle);
                message.what = 31;
            }
        }
    }

    /**
     * Runs when a send's delay ends. Searching forward from the recorded index, the first real row
     * with this mid has status −1 changed to 0, the value messageSendSuccess sets when the reply
     * carries msg or extObj, and the list rebinds. An index past the end returns without a search;
     * a negative index starts at 0.
     */
    private void dealChatData(int index, String MID) {
        if (index >= chatData.size()) {
            return;
        } else if (index < 0) {
            index = 0;
        }

        for (int j = index; j < chatData.size(); j++) {
            CPListModel model = chatData.get(j);
            if (model != null && !model.showMsg) {
                if (model.getMid() != null && model.getMid().equalsIgnoreCase(MID)) {
                    if (chatData.get(j).getStatus() == -1) {
                        chatData.get(j).setStatus(0);
                    }
                    Message message = Message.obtain();
                    dealMsgHandler.sendMessage(message);
                    break;
                }
            }
        }
    }

    /**
     * Result of a send. Empty msg and extObj mark the row status 1 and rebind through 505.
     * Otherwise the row gets status 0, a non-empty msg becomes a notice row, extObj goes to
     * message 500 as a code, and the list rebinds.
     */
    @Override
    public void messageSendSuccess(String midId, String msg, String extObj) {
        if (chatData != null) {
            if ((msg == null || msg.equalsIgnoreCase("")) && (extObj == null || extObj.equalsIgnoreCase(""))) {
                for (int j = 0; j < chatData.size(); j++) {
                    CPListModel model = chatData.get(j);
                    if (model != null) {
                        if (model.getMid() != null && model.getMid().equals(midId)) {
                            model.setStatus(1);
                            break;
                        }
                    }
                }

                Message message = Message.obtain();
                message.what = 505;
                dealMsgHandler.sendMessage(message);
            } else {
                for (int j = 0; j < chatData.size(); j++) {
                    CPListModel model = chatData.get(j);
                    if (model != null) {
                        if (model.getMid() != null && model.getMid().equals(midId)) {
                            model.setStatus(0);
                            break;
                        }
                    }
                }

                if (msg != null && !msg.equalsIgnoreCase("")) {
                    CPListModel model = new CPListModel();
                    model.showMsg = true;
                    model.showMsgText = msg;
                    chatData.add(model);
                }

                Message message = Message.obtain();
                message.what = 500;
                message.obj = extObj;
                dealMsgHandler.sendMessage(message);

                dealMsgHandler.sendMessage(Message.obtain());
            }
        }
    }

    /**
     * Appends a row from another component, queues a 3000 ms check and redraws without scrolling.
     * arg1 is taken before the append, so it points at the row before this one, and dealChatData's
     * forward search still reaches it. For example, with 12 rows arg1 is 11 and the new row lands
     * at 12.
     */
    @Override
    public void addData(CPListModel model, int index) {
        if (model != null) {
            Message messageRemoveMsg = Message.obtain();
            messageRemoveMsg.arg1 = chatData.size() - 1;
            messageRemoveMsg.obj = model.getMid();
            timerHandler.sendMessageDelayed(messageRemoveMsg, 3000);
            chatData.add(model);
            updateUIByMemoryData();
        }
    }

    /**
     * Lets delayed send checks outlive a finished activity without holding it; once the weak
     * reference is cleared, the message is dropped.
     */
    private static class TimerHandler extends Handler {

        private final WeakReference<ChatActivity> mActivity;

        public TimerHandler(ChatActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ChatActivity activity = mActivity.get();
            if (activity != null) {
                activity.dealChatData(msg.arg1, (String) msg.obj);
            }
        }
    }

    /**
     * Rebuilds dividers and redraws like bindData, but with no scrolling and no spinner handling.
     */
    private void updateUIByMemoryData() {
        clearDataTimeFlag(chatData);
        setDataTimeFlag(chatData);
        if (chatTalkAdapter == null) {
            chatTalkAdapter = new ChatTalkAdapter(ChatActivity.this, chatData, chatTalkAdapterClick, voicePlayClick, headImageClick);
            chatListView.setAdapter(chatTalkAdapter);
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    chatTalkAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Queues a picture or video for upload and shows it in the list. path is the local file (it
     * becomes StrUpPath and the clear path), and mid the message id. For video (iUpType 4) the id
     * gets ".mp4", e.g. "abc" becomes "abc.mp4", path is the first-frame picture and midUrl the
     * video. A paid picture arrives in two calls with the same
     * id: the first queues the clear image, the second finds that entry and adds the blurred path
     * and id.
     */
    @Override
    public void picUpload(String path, String mid, int iUpPrice, boolean isUpDestory, boolean isUpload, String picMid, String picSize, int iUpType, String midUrl) {
        // The latest call's path, price, id, size, burn flag and kind are kept in fields, which
        // the chatSendMessage call at the end reads.
        StrUpPath = path;
        this.iUpPrice = iUpPrice;  //价格
        String strMidS = mid;
        if (iUpType == 4) {
            strMidS = mid + ".mp4";
        }
        this.strUpMid = strMidS;
        this.strUpPicSize = picSize;
        this.isUpDestory = isUpDestory;

        this.iUpType = iUpType;

        if (this.listUpload == null) {
            this.listUpload = new ArrayList<>();
        }

        ByPricePicModel model = new ByPricePicModel();
        PicUploadModel upDateModel = new PicUploadModel();

        // Kind: a price above 0 gives 1, otherwise 0; a video (iUpType 4) becomes 4 whatever its
        // price.
        if (this.iUpPrice > 0) {
            //清晰图收费
            upDateModel.setType(1);
        } else {
            upDateModel.setType(0);
        }

        if (iUpType == 4) {
            //视频文件
            upDateModel.setType(iUpType);
        }

        upDateModel.setPrice(this.iUpPrice);
        String mFirstPic = "";
        //listUpload赋值数据
        if (listUpload.size() > 0) {
            // With a non-empty queue, a paid picture may be the second call for an entry already
            // queued.
            if (upDateModel.getType() == 1) {
                //收费图片数据处理,根据当前状态决定是否加入列表,是否插入对应字段
                boolean isExist = false;
                // Searched from the newest entry. A match means this is the second call for a paid
                // picture, with the blurred copy in path and its id in picMid; both are saved to
                // the database.
                for (int j = listUpload.size() - 1; j >= 0; j--) {
                    PicUploadModel singleModel = listUpload.get(j);
                    if (singleModel != null && strMidS.equals(singleModel.getMid())) {
                        //表示已经存在,此时放置模糊图
                        model = singleModel.getByPricePicModel();
                        model.setBlurPath(path);
                        model.setStrBlurMid(picMid);
                        singleModel.setByPricePicModel(model); //模糊图路径
                        updatePicData(model.getStrMid(), model.getBlurPath(), model.getStrBlurMid());
                        isExist = true;
                        break;
                    }
                }

                // This is the first call for this paid picture. The entry is queued with only the
                // clear file, so the start test below waits for its blurred copy.
                if (!isExist) {
                    //不存在则加入ListUpload
                    upDateModel = new PicUploadModel();
                    model = new ByPricePicModel();
                    if (this.iUpPrice > 0) {
                        //清晰图收费
                        upDateModel.setType(1);
                    } else {
                        upDateModel.setType(0);
                    }
                    upDateModel.setPrice(this.iUpPrice);
                    model.setStrMid(strMidS);
                    model.setLimpidPath(path);
                    upDateModel.setByPricePicModel(model);
                    upDateModel.setMid(strMidS);
                    upDateModel.setUrl(path);
                    upDateModel.setStatus(0);
                    upDateModel.setSize(strUpPicSize);
                    listUpload.add(upDateModel);
                }

            } else if (upDateModel.getType() == 0) {
                //普通图片
                model.setStrMid(strMidS);
                // A free picture is queued as a single file under its own id.
                model.setLimpidPath(path);
                upDateModel.setByPricePicModel(model);
                upDateModel.setMid(strMidS);
                upDateModel.setUrl(path);
                upDateModel.setStatus(0);
                upDateModel.setSize(strUpPicSize);
                listUpload.add(upDateModel);
            } else if (upDateModel.getType() == 4) {
                //视频文件
                String picMidFirst = UUID.randomUUID().toString();
                // The first-frame picture gets a new random id; it uploads first under path and
                // the video follows under strBlurMid.
                mFirstPic = picMidFirst;
                // The first-frame picture is the first file, and mFirstPic keeps its id for the
                // row's filename.
                model.setStrMid(picMidFirst);
                model.setLimpidPath(path);
                model.setStrBlurMid(strMidS);
                model.setBlurPath(midUrl);
                upDateModel.setByPricePicModel(model);
                upDateModel.setMid(strMidS);
                upDateModel.setUrl(midUrl);
                upDateModel.setStatus(0);
                upDateModel.setSize(strUpPicSize);
                listUpload.add(upDateModel);
            }
        } else {
            //上传文件
            if (upDateModel.getType() == 4) {
                //视频文件
                String picMidFirst = UUID.randomUUID().toString();
                // An empty queue takes the same video layout as the branch above.
                mFirstPic = picMidFirst;
                model.setStrMid(picMidFirst);
                model.setLimpidPath(path);
                model.setStrBlurMid(strMidS);
                model.setBlurPath(midUrl);
                upDateModel.setByPricePicModel(model);
                upDateModel.setMid(strMidS);
                upDateModel.setUrl(midUrl);
                upDateModel.setStatus(0);
                upDateModel.setSize(strUpPicSize);
                listUpload.add(upDateModel);
            } else {
                // A picture arriving at an empty queue, paid or free, is queued with only its own
                // file; for a paid picture this is the first call.
                model.setStrMid(strMidS);
                model.setLimpidPath(path);
                upDateModel.setByPricePicModel(model);
                upDateModel.setMid(strMidS);
                upDateModel.setUrl(path);
                upDateModel.setStatus(0);
                upDateModel.setSize(strUpPicSize);
                listUpload.add(upDateModel);
            }
        }

        // Starts the head item only when nothing is uploading; otherwise the running upload's
        // completion picks up the next item. A paid picture waits for its blurred copy, which
        // the chain uploads right after the clear one.
        if (!isPicUpload) {
            //进行上传
            if (listUpload != null && listUpload.size() > 0 && (listUpload.get(0).getType() == 0 || listUpload.get(0).getType() == 1 && listUpload.get(0).getByPricePicModel().getBlurPath() != null) && listUpload.get(0).getStatus() == 0) {
                model = listUpload.get(0).getByPricePicModel();
                upLoadFile(model.getLimpidPath(), model.getStrMid());
                listUpload.get(0).setStatus(3);
                isPicUpload = true;
            } else if (listUpload.get(0).getType() == 4 && listUpload.get(0).getStatus() == 0) {
                model = listUpload.get(0).getByPricePicModel();
                upLoadFile(model.getLimpidPath(), model.getStrMid());
                listUpload.get(0).setStatus(3);
                isPicUpload = true;
            }
        }

        // The row is created with a status-check delay of 30000 ms for a video, 5000 ms for a free
        // picture and 10000 ms for a paid one. For a paid picture only the first call creates the
        // row, since its entry has no blurred path yet; the second call finds the path set and
        // skips it.
        if (iUpType == 4) {
            chatSendMessage(strUpMid, StrUpPath, iUpPrice, iUpType, strUpPicSize, isUpDestory, 30000, midUrl, mFirstPic);
        } else {
            if (iUpPrice == 0) {
                chatSendMessage(strUpMid, StrUpPath, iUpPrice, iUpType, strUpPicSize, isUpDestory, 5000, midUrl, "");
            } else {
                if (model.getBlurPath() == null || model.getBlurPath().length() == 0) {
                    chatSendMessage(model.getStrMid(), model.getLimpidPath(), iUpPrice, iUpType, strUpPicSize, isUpDestory, 10000, midUrl, "");
                }
            }
        }
    }

    /**
     * Handles the upload-token reply. Two arguments mean an error: the second's text after its
     * first four characters goes out as message 22 (for example "xxxxmessage" gives "message"),
     * and the queue is cleared. A first argument with "token" turns the message into 21, which
     * resumes uploading. No arguments at all also clear the queue and the busy flag.
     */
    @Override
    public void getUploadToken(Object... args) {
        if (args != null && args.length > 0) {
            Message message = Message.obtain();
            if (args.length == 2) {
                message.obj = args[1].toString().substring(4, args[1].toString().length());
                message.what = 22;
                if (listUpload != null) {
                    listUpload.clear();
                }
                isPicUpload = false;
            }
            if (args[0] != null && args[0].toString().trim().length() > 0) {
                try {
                    JSONObject obj = new JSONObject(args[0].toString());
                    if (obj.has("token")) {
                        message.obj = obj.getString("token");
                        message.what = 21;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            dealMsgHandler.sendMessage(message);
        } else {
            if (listUpload != null) {
                listUpload.clear();
            }
            isPicUpload = false;
        }
    }

    /**
     * Handles the price-list reply. On an error it shows the text as message 22 and gives the
     * emotion fragment the list cached by MyShareperference; a "prices" array is passed on and
     * cached. The message is sent in every case, so with neither it rebinds as what 0.
     */
    @Override
    public void getSendPriceList(Object... args) {
        if (args != null && args.length > 0) {
            Message message = Message.obtain();
            if (args.length == 2) {
                message.obj = args[1].toString().substring(4, args[1].toString().length());
                message.what = 22;
                try {
                    JSONArray array = new JSONArray(MyShareperference.getChatPrice(DBApplication.getInstance()));
                    if (emotionMainFragment != null && array.length() > 0) {
                        emotionMainFragment.getPriceList(array);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (args[0] != null && args[0].toString().trim().length() > 0) {
                try {
                    JSONObject obj = new JSONObject(args[0].toString());
                    if (obj.has("prices")) {
                        JSONArray array = obj.getJSONArray("prices");
                        if (emotionMainFragment != null && array != null && array.length() > 0) {
                            emotionMainFragment.getPriceList(array);
                            MyShareperference.saveChatPrice(DBApplication.getInstance(), array.toString());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            dealMsgHandler.sendMessage(message);
        }
    }

    @Override
    public void payForLook(Object... args) {
    }

    /**
     * Handles a refreshed download URL for a failed picture. An error text goes out as 22. A "url"
     * marks the old download finished, stores the URL in the database and the model, updates the
     * matching rows' cover or url, and counts the refresh per mid. A new download starts only
     * while the count is below 5, so a file is fetched again at most four times.
     */
    @Override
    public void reGeturl(DownloadModel model, Object... args) {
        if (args != null && args.length > 0) {
            Message message = Message.obtain();
            if (args.length == 2) {
                message.obj = args[1].toString().substring(4, args[1].toString().length());
                message.what = 22;
                dealMsgHandler.sendMessage(message);
            }
            if (args[0] != null && args[0].toString().trim().length() > 0) {
                try {
                    JSONObject obj = new JSONObject(args[0].toString());
                    if (obj.has("url") && model != null) {
                        Message message1 = new Message();
                        Bundle bundle1 = new Bundle();

                        bundle1.putInt("type", model.getType());
                        bundle1.putString("key", model.getMid());
                        bundle1.putInt("percent", 99);
                        bundle1.putBoolean("finish", true);
                        message1.setData(bundle1);
                        message1.what = 36;
                        dealMsgHandler.sendMessage(message1);

                        updateCPPicPath(model.getMid(), obj.getString("url"), model.getType());
                        model.setUrl(obj.getString("url"));
                        for (int i = 0; i < chatData.size(); i++) {
                            CPListModel updateModel = chatData.get(i);
                            if (updateModel.getMid() != null && updateModel.getMid().equals(model.getMid())) {
                                if (model.getType() == 0) {
                                    //模糊图
                                    updateModel.setCover(obj.getString("url"));
                                } else if (model.getType() == 4) {
                                    updateModel.setCover(obj.getString("url"));
                                } else {
                                    updateModel.setUrl(obj.getString("url"));
                                }

                                if (listDownRecord == null) {
                                    listDownRecord = new ArrayList<>();
                                }
                                DownRecordBean recordBean = null;
                                // The loop stops at the first record for this mid and increments
                                // it; a new mid starts at 1.
                                for (int j = 0; j < listDownRecord.size() && recordBean == null; j++) {
                                    if (listDownRecord.get(j) != null && listDownRecord.get(j).getMid() != null && listDownRecord.get(j).getMid().equals(model.getMid())) {
                                        recordBean = listDownRecord.get(j);
                                        recordBean.setCount(recordBean.getCount() + 1);
                                    }
                                }
                                if (recordBean == null) {
                                    recordBean = new DownRecordBean();
                                    recordBean.setMid(updateModel.getMid());
                                    recordBean.setCount(1);
                                    listDownRecord.add(recordBean);
                                }

                                if (recordBean != null && recordBean.getCount() < 5) {
                                    iDownload++;
                                    model.setWhat(iDownload);
                                    listDownload.add(model);
                                    downloadPic(model.getUrl(), model.getType(), model.getMid(), iDownload);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Reloads the whole conversation from the database without touching the badge or the status-99
     * check.
     */
    @Override
    public void getOfflinToUpdate() {
        Log.e("数据加载", "更新离线消息");
        initChatData(false);
    }

    /**
     * Tears down so late callbacks do no harm. Playback stops and audio routing returns to the
     * speaker, both handler queues are emptied so delayed messages never reach the finished
     * screen, the database closes and the static listeners are released. The three claimed in
     * onResume are cleared only while they still point here, so a listener set since by another
     * screen is kept.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (voicePlayer != null) {
            voicePlayer.stop();
        }

        if (mAudioManager != null) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            mAudioManager.setSpeakerphoneOn(true);
        }

        if (DBApplication.getInstance() != null) {
            Glide.get(DBApplication.getInstance()).clearMemory();
        }

        StaticConstantClass.chatIsShow = false;
        timerHandler.removeCallbacksAndMessages(null);
        if (dealMsgHandler != null) {
            dealMsgHandler.removeCallbacksAndMessages(null);
        }

        if (mGiftDBManger != null) {
            mGiftDBManger.closeDatabase();
        }

        StaticConstantClass.sendMessageSuccessListener = null;
        StaticConstantClass.keyboardOpenStatusListener = null;
        StaticConstantClass.chatUpdateListener = null;
        StaticConstantClass.inputStatusListener = null;
        StaticConstantClass.updateChatViewListene = null;
        StaticConstantClass.updateMsgReadStatusListener = null;
        if (ChatSocketCommon.chatRequestListener == this) {
            ChatSocketCommon.chatRequestListener = null;
        }
        if (ChatSocketCommon.picUploadRequestListener == this) {
            ChatSocketCommon.picUploadRequestListener = null;
        }
        if (StaticConstantClass.updateChatListener == this) {
            StaticConstantClass.updateChatListener = null;
        }
        if (hashMap != null) {
            hashMap.clear();
        }

        if (manager != null) {
            manager.stopListen();
        }

        if (emotionMainFragment.getTimer() != null) {
            emotionMainFragment.getTimer().cancel();
            emotionMainFragment.clearTimer();
        }
    }

    /**
     * Claims the three request and update listeners and sets chatIsShow before super.onResume. It
     * then checks the chat socket when logged in, registers the proximity sensor for the visible
     * period, and stops and releases StaticConstantClass.mMediaPlayer if it is playing.
     */
    @Override
    protected void onResume() {
        StaticConstantClass.chatIsShow = true;
        ChatSocketCommon.chatRequestListener = this;
        ChatSocketCommon.picUploadRequestListener = this;
        StaticConstantClass.updateChatListener = this;
        if (StaticConstantClass.userInfoBean != null) {
            //检测心跳连接
            StaticConstantClass.checkChatSocket(this);
        }

        mSensorManager.registerListener(ChatActivity.this, mProximiny, SensorManager.SENSOR_DELAY_NORMAL);

        if (StaticConstantClass.mMediaPlayer != null && StaticConstantClass.mMediaPlayer.isPlaying()) {
            StaticConstantClass.mMediaPlayer.stop();
            StaticConstantClass.mMediaPlayer.release();
            StaticConstantClass.mMediaPlayer = null;
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The sensor is unregistered whenever the screen leaves the foreground, matching the
        // registration in onResume.
        mSensorManager.unregisterListener(ChatActivity.this);
        super.onPause();
    }

    /**
     * A reading equal to the sensor's maximum range sends sound to the speaker, and any smaller
     * reading routes it to the earpiece. For example, with a maximum of 5.0, a reading of 0.0
     * switches to the earpiece and 5.0 switches back. This overrides the manual choice made on the
     * audio bar.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        f_proximiny = event.values[0];
        if (f_proximiny == mProximiny.getMaximumRange()) {
            Log.e("tag1", "--> " + f_proximiny + " | " + mProximiny.getMaximumRange());
            //正常状态

            if (mAudioManager != null) {
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
                mAudioManager.setSpeakerphoneOn(true);
                audioImage.setImageResource(R.drawable.loudspeaker);
                audioInfo.setText("当前模式为扬声器模式(点击切换听筒)");
                mSpeakAudio = true;
            }
        } else {
            //关闭扬声器恢复到听筒的设置
            Log.e("tag2", "--> " + f_proximiny + " | " + mProximiny.getMaximumRange());
            if (mAudioManager != null) {
                mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                mAudioManager.setSpeakerphoneOn(false);
                audioImage.setImageResource(R.drawable.telep_rec);
                audioInfo.setText("当前模式为听筒模式(点击切换扬声器)");
                mSpeakAudio = false;
            }
        }
    }

    /**
     * Handles the result from OPEN_IMAGE_VIEW. Code 0 with extras passes them to the emotion
     * fragment's updateUIShow. Code 0 without extras, and codes 1 and 2, reset the fragment's
     * input state; other codes and a null intent are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == StaticConstantClass.OPEN_IMAGE_VIEW && data != null) {
            if (resultCode == 0) {
                Bundle extras = data.getExtras();
                if (extras != null && emotionMainFragment != null) {
                    emotionMainFragment.updateUIShow(extras);
                    return;
                }
                if (emotionMainFragment != null) {
                    emotionMainFragment.RestoreDefaults();
                    emotionMainFragment.isInterceptBackPress();
                    emotionMainFragment.clearSelectedStatus();
                }
            } else if (resultCode == 1 || resultCode == 2) {
                if (emotionMainFragment != null) {
                    emotionMainFragment.RestoreDefaults();
                    emotionMainFragment.isInterceptBackPress();
                    emotionMainFragment.clearSelectedStatus();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Only a row on screen is redrawn, at child index minus the first visible position; for
     * example, row 25 with 20 first visible is child 5. Off-screen rows pick up the new cover or
     * url from chatData when the adapter next draws them.
     */
    private void updateSinglePic(int index, String filePath) {
        if (chatListView != null && chatData.size() > index) {
            int firstVisiblePosition = chatListView.getFirstVisiblePosition();
            int lastVisiblePosition = chatListView.getLastVisiblePosition();
            if (index >= firstVisiblePosition && index <= lastVisiblePosition) {
                View view = chatListView.getChildAt(index - firstVisiblePosition);
                if (view != null) {
                    ImageView picImageView = (ImageView) view.findViewById(R.id.iv_chat_user_talk_me_pic);
                    if (picImageView != null) {
                        Glide.with(DBApplication.getInstance()).load(filePath).into(picImageView);
                    }
                }
            }
        }
    }

    /**
     * Finds the newest row with this mid and updates its upload ring. result false shows the error
     * icon and hides the ring. Otherwise isVisible true shows the ring at range percent and hides
     * the error icon, and false hides the ring. A mid that is not found leaves index −1, which no
     * visible position matches.
     */
    private void updateSingleProgress(String mid, int range, boolean isVisible, boolean result) {
        int index = -1;
        for (int j = chatData.size() - 1; j >= 0; j--) {
            CPListModel model = chatData.get(j);
            if (model != null && model.getMid() != null && mid != null && mid.equals(model.getMid())) {
                index = j;
                break;
            }
        }

        if (chatListView != null && chatData.size() > index) {
            int firstVisiblePosition = chatListView.getFirstVisiblePosition();
            int lastVisiblePosition = chatListView.getLastVisiblePosition();
            if (index >= firstVisiblePosition && index <= lastVisiblePosition) {
                View view = chatListView.getChildAt(index - firstVisiblePosition);
                if (view != null) {
                    CirclePercentView circleView = (CirclePercentView) view.findViewById(R.id.circleView);
                    ImageView iv_upload_err = (ImageView) view.findViewById(R.id.iv_upload_err);

                    if (result) {
                        //没有发生错误
                        if (circleView != null && isVisible) {
                            if (circleView.getVisibility() != View.VISIBLE) {
                                circleView.setVisibility(View.VISIBLE);
                            }
                            if (iv_upload_err != null) {
                                iv_upload_err.setVisibility(View.GONE);
                            }
                            circleView.setPercent(range);
                        } else if (circleView != null && !isVisible) {
                            circleView.setVisibility(View.GONE);
                        }
                    } else {
                        if (iv_upload_err != null) {
                            iv_upload_err.setVisibility(View.VISIBLE);
                        }

                        if (circleView != null) {
                            circleView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same lookup for downloads, with isVisible meaning finished. false shows the ring at range
     * percent; true hides it and, for a video (type 4), shows the play icon.
     */
    private void updateDownProgress(String mid, int range, boolean isVisible, int type) {
        int index = -1;
        for (int j = chatData.size() - 1; j >= 0; j--) {
            CPListModel model = chatData.get(j);
            if (model != null && model.getMid() != null && mid != null && mid.equals(model.getMid())) {
                index = j;
                break;
            }
        }

        if (chatListView != null && chatData.size() > index) {
            int firstVisiblePosition = chatListView.getFirstVisiblePosition();
            int lastVisiblePosition = chatListView.getLastVisiblePosition();
            if (index >= firstVisiblePosition && index <= lastVisiblePosition) {
                View view = chatListView.getChildAt(index - firstVisiblePosition);
                if (view != null) {
                    CirclePercentView circleView = (CirclePercentView) view.findViewById(R.id.circleView);
                    if (circleView != null && !isVisible) {
                        if (circleView.getVisibility() != View.VISIBLE) {
                            circleView.setVisibility(View.VISIBLE);
                        }
                        circleView.setPercent(range);
                    } else if (circleView != null && isVisible) {
                        circleView.setVisibility(View.GONE);
                        if (type == 4) {
                            //多媒体文件,增加显示播放图标
                            ImageView iv_upload_play = (ImageView) view.findViewById(R.id.iv_upload_play);
                            if (iv_upload_play != null) {
                                iv_upload_play.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Gallery rows and start index, built by lookViewOnClick for goToLookView.
     */
    private List<CPListModel> lookPhotoList;
    private int selectPhotoIndex;

    /**
     * Opens LookImageActivity over lookPhotoList at selectPhotoIndex; flag tells it whether
     * viewing is paid.
     */
    private void goToLookView(boolean flag) {
        NewGPreviewBuilder.from(ChatActivity.this).to(LookImageActivity.class).setData(lookPhotoList).setIsPay(flag).setCurrentIndex(selectPhotoIndex).setType(NewGPreviewBuilder.IndicatorType.Number).start();
    }

    /**
     * Shows the paid-view prompt with sMsg. The dialog and its buttons are built once, 270 dp
     * wide, and reused. Confirming opens the gallery as paid; cancelling only dismisses.
     */
    private void showLookFile(String sMsg) {
        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if (fileView == null) {
                fileView = getLayoutInflater().inflate(R.layout.look_file_tips, null);
                tvLookFileCancel = (TextView) fileView.findViewById(R.id.tv_look_file_cancel);
                tvLookFileSubmit = (TextView) fileView.findViewById(R.id.tv_look_file_submit);
                tvLookFileContent = (TextView) fileView.findViewById(R.id.tv_look_file_content);
            }
            builder.setView(fileView);
            builder.setCancelable(true);
            alertDialog = builder.create();
            alertDialog.show();
            WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
            layoutParams.width = DensityUtil.dip2px(DBApplication.getInstance(), 270);
            alertDialog.getWindow().setAttributes(layoutParams);

            tvLookFileCancel.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                }
            });

            tvLookFileSubmit.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    goToLookView(true); //点击确定后,查看大图(付费), 确定按钮的事件
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                }
            });
        } else {
            alertDialog.show();
        }
        tvLookFileContent.setText(sMsg);
    }

    /**
     * Replaces each row with this mid by its stored copy from the database, setting the picture
     * URL to one's own or to the partner's from the intent, and rebinds for each match. Nothing
     * happens unless StaticConstantClass.isLayoutExist is set.
     */
    @Override
    public void updateChatListener(String midId, int first, int status) {
        if (!StaticConstantClass.isLayoutExist) {
            return;
        }
        for (int j = 0; j < chatData.size(); j++) {
            CPListModel model = chatData.get(j);
            if (model != null && model.getMid() != null && model.getMid().equals(midId)) {
                CPListModel modelDB = getCPListByMid(midId);
                if (StaticConstantClass.userInfoBean != null && StaticConstantClass.userInfoBean.getUser_id() == modelDB.getFid()) {
                    //我发送的
                    modelDB.setHeadimg(StaticConstantClass.userInfoBean.getHead_img());
                } else {
                    modelDB.setHeadimg(headImage);
                }
                chatData.remove(j);
                chatData.add(j, modelDB);
                Message message = Message.obtain();
                dealMsgHandler.sendMessage(message);
            }
        }
    }

    /**
     * Only the partner's avatar reacts. From the profile page the chat just closes; otherwise the
     * profile opens with chat_in set and the chat closes.
     */
    private ChatTalkAdapter.HeadImageClick headImageClick = new ChatTalkAdapter.HeadImageClick() {
        @Override
        public void click(View view, int index) {
            if (chatData.get(index).getFid() != StaticConstantClass.userInfoBean.getUser_id()) {
                if (fromPersonPage) {
                    ChatActivity.this.finish();
                } else {
                    Intent intent = new Intent(ChatActivity.this, NewPersonalActivity.class);
                    intent.putExtra("isclose", true);
                    intent.putExtra("user_id", StaticConstantClass.strChatId);
                    intent.putExtra("chat_in", true);
                    startActivity(intent);
                    ChatActivity.this.finish();
                }
            }
        }
    };

    /**
     * Handles a tap on a voice row. Tapping the file in prevFileName toggles pause and play, and
     * on API 19 and up it also pauses or resumes the animator, since Animator gained pause and
     * resume there. Tapping another row cancels the current clip first. One's own clips play from
     * the local file named by content. A partner's clip plays by filename, downloading when the
     * file or name is missing, and its first play sets voice_is_play in memory and in the
     * database.
     */
    private ChatTalkAdapter.VoicePlayClick voicePlayClick = new ChatTalkAdapter.VoicePlayClick() {
        @Override
        public void click(View view, int index) {
            if (hashMap == null) {
                hashMap = new HashMap<>();
            }

            if (viewHashMap == null) {
                viewHashMap = new HashMap<>();
            }
            final CPListModel model = chatData.get(index);
            if (voicePlayer != null && prevFileName != null && prevFileName.equalsIgnoreCase(model.getFilename())) {
                if (voicePlayer.playStatus()) {
                    voicePlayer.pause();
                    if (Build.VERSION.SDK_INT >= 19) {
                        if (valueAnimator != null) {
                            valueAnimator.pause();
                        }
                    }
                } else {
                    voicePlayer.play();
                    if (Build.VERSION.SDK_INT >= 19) {
                        if (valueAnimator != null) {
                            valueAnimator.resume();
                        }
                    }
                }
                prevFileName = model.getFilename();
            } else {
                //切换到其他语音
                if (valueAnimator != null) {
                    valueAnimator.cancel();
                }
                prevFileName = model.getFilename();
                if (model.getFid() == StaticConstantClass.userInfoBean.getUser_id()) {
                    //本地文件播放
                    valueAnimator = getVoiceFileDataByLocal(model, model.getContent());
                    if (valueAnimator != null) {
                        playVoiceAnim(valueAnimator, true, view);
                    }
                } else {
                    if (model.getFilename() != null && !model.getFilename().trim().equalsIgnoreCase("")) {
                        valueAnimator = getVoiceFileData(model, model.getFilename());
                        if (valueAnimator != null) {
                            playVoiceAnim(valueAnimator, false, view);
                        } else {
                            // A null animator means a download started, so the view is stored for
                            // downloadListener to animate when the file arrives.
                            viewHashMap.put(model.getMid(), view);
                        }
                    } else {
                        //下载文件
                        viewHashMap.put(model.getMid(), view);
                        String fileUrl = model.getUrl();
                        // With no stored name, the clip is fetched under a new random name.
                        final String fileMid = UUID.randomUUID().toString();
                        downloadVoiceFile(fileUrl, model, fileMid);
                    }

                    if (!model.isVoice_is_play()) {
                        model.setVoice_is_play(true);
                        dealMsgHandler.sendMessage(Message.obtain());
                        initGiftDBManger();
                        mGiftDBManger.updateVoicePlayStatus(chatData.get(index).getMid());
                    }
                }
            }
        }
    };

}
