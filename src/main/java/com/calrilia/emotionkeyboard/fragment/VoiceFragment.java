/*
 * Implements a hold-to-talk voice input panel: pressing the record area starts a recording,
 * sliding up by at least 100 pixels marks it for cancellation, and releasing either stops or
 * cancels it. Recorder callbacks drive the elapsed-time text, the round progress bar and a pulsing
 * scale animation of the voice view. A stopped recording of at least 500 ms becomes a type-3 chat
 * message: its conversation summary row is written to the local database and its .aac file is
 * uploaded. When no upload token is held, the message waits in a map keyed by file name until
 * getNewUpToken uploads it; the shared fileKey ties the recording, the map entry and the upload
 * key together.
 */
package com.calrilia.emotionkeyboard.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.model.CPListModel;
import com.zaldavo.priveria.model.CPListUserModel;
import com.zaldavo.priveria.model.ChatSendModel;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.sql.GiftDBManger;
import com.zaldavo.priveria.utils.ChatSocketCommon;
import com.zaldavo.priveria.utils.QiniuFileUpload;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.umeng.analytics.MobclickAgent;
import com.calrilia.emotionkeyboard.utils.AudioRecoderUtils;
import com.calrilia.emotionkeyboard.view.RoundProgressBar;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 语音输入界面
 */
public class VoiceFragment extends Fragment{

    /**
     * Root of the inflated layout; initViews looks up every child view in it, so it must be
     * assigned first.
     */
    private View view;

    private View voiceView;

    private TextView txtInfo;

    private TextView txtTime;

    private RoundProgressBar percentBar;

    private LinearLayout recordVoice;

    private ImageView image;

    /**
     * Y of the ACTION_DOWN touch, compared with later move events to detect the slide-up cancel
     * gesture.
     */
    private float downY;
    private AudioRecoderUtils audioRecoderUtils;


    /**
     * Folder for recordings; the upload path is built as filePath + fileKey + ".aac".
     */
    private String filePath; //录音保存的临时文件夹
    private UserInfoBean userInfoBean; //用户信息

    private Context mContext = DBApplication.getInstance();

    /**
     * Set by ACTION_MOVE when the finger is 100 pixels or more above downY; ACTION_UP uses it to
     * choose cancelRecord over stopRecord.
     */
    private boolean canCancel; //上滑是否取消

    private UploadOptions uploadOptions;
    /**
     * Random UUID created per recording; it serves as the file name, the message content, the key
     * in hashMap and the upload key.
     */
    private String fileKey; //录音保存的文件名
    private UpCompletionHandler upCompletionHandler; //上传结果监听

    /**
     * Messages waiting for upload, keyed by file name; the upload completion handler finds its
     * message here by the key it receives.
     */
    private HashMap<String, CPListModel> hashMap = new HashMap<>(); //存入消息模型集合
    /**
     * Count of onUpdate callbacks since the last press; the seconds display treats ten callbacks
     * as one second.
     */
    private int timeCount; //录音时间

    /**
     * Previous decibel reading; each update shifts percent by parameter * (db - dbValue) / 60,
     * e.g. 60 to 75 dB with parameter 4 adds 1.0.
     */
    private double dbValue = 60.0;
    /**
     * Counts updates in groups of five: four adjust percent and the fifth plays the pulse and
     * resets the count to 0.
     */
    private int count = 0;
    /**
     * Peak scale of the pulse animation and the starting scale when shrinking back to 1.0; no code
     * here resets it between recordings.
     */
    private float percent = 2.5f;
    private float parameter = 4.0f;

    /**
     * Progress in degrees, raised by 0.6 per update, so 600 updates reach 360 degrees, which is
     * 100 percent on the bar.
     */
    private float angel; //进度

    private GiftDBManger mGiftDBManger; //数据操作

    private ObjectAnimator objectAnimatorX;
    private ObjectAnimator objectAnimatorY;

    /**
     * Arguments are an empty Bundle; the fragment reads nothing from them.
     */
    public static VoiceFragment newInstance() {
        VoiceFragment voiceFragment = new VoiceFragment ();
        Bundle bundle = new Bundle();
        voiceFragment.setArguments(bundle);
        return voiceFragment;
    }

    public VoiceFragment() {
        super();
        // Built from the application context held in mContext, so it does not need the fragment to
        // be attached.
        filePath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + mContext.getPackageName() + "/voices/";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_voice,container,false);
        // Sender fields in sendVoiceInfo come from this user info, so it must be loaded before any
        // recording can be sent.
        userInfoBean = MyShareperference.getUserInfo(DBApplication.getInstance());
        initViews();
        return view;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        voiceView = view.findViewById(R.id.voiceView);
        txtInfo = (TextView)view.findViewById(R.id.txtInfo);
        txtTime = (TextView)view.findViewById(R.id.txtTime);
        percentBar = (RoundProgressBar) view.findViewById(R.id.percentBar);
        recordVoice = (LinearLayout) view.findViewById(R.id.recordVoice);
        image = (ImageView) view.findViewById(com.faceunity.R.id.image);
        audioRecoderUtils = new AudioRecoderUtils();
        //录音回调
        audioRecoderUtils.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {
            // Runs repeatedly while recording and updates the time text, the progress ring and the
            // loudness pulse.
            @Override
            public void onUpdate(double db, long time) {
                timeCount++;
                txtInfo.setText("上滑取消");
                // Rounds up to whole seconds: timeCount 10 gives 1, 11 gives 2, 20 gives 2.
                int seconds = (timeCount % 10 == 0) ? (timeCount / 10) : ((timeCount / 10) + 1);
                txtTime.setText(String.valueOf(seconds) + "''");
                angel = angel + 0.6f;
                float progress = angel / 360 * 100;
                percentBar.setProgress((int) progress);

                Log.e("value**",String.valueOf(db));
                count ++;
                if (count <= 4){
                    if (db  > dbValue){
                        percent = percent + parameter * (float) (db - dbValue) / 60;
                    }else {
                        percent = percent + parameter * (float) (db - dbValue) / 60;
                    }
                    Log.e("value--",String.valueOf((float) (db - dbValue) / 60));
                    // Stores this reading so the next change is measured from it rather than from
                    // the start value.
                    dbValue = db;
                }else {
                    count = 0;
                    Log.e("value<<",String.valueOf(percent));
                    // Pulses both axes from 2.0 to percent and back to 2.0 over 500 ms, so louder
                    // speech since the last pulse makes a bigger swing.
                    objectAnimatorX = ObjectAnimator.ofFloat(voiceView, "scaleX", 2.0f, percent,2.0f);
                    objectAnimatorX.setDuration(500);
                    objectAnimatorX.start();
                    objectAnimatorY = ObjectAnimator.ofFloat(voiceView, "scaleY", 2.0f, percent,2.0f);
                    objectAnimatorY.setDuration(500);
                    objectAnimatorY.start();
                }
            }

            // Called when a recording ends normally; resets the gesture and progress state before
            // deciding whether to send.
            @Override
            public void onStop(String filePath, long time) {
                canCancel = false;
                angel = 0;
                txtInfo.setText("按住说话");
                txtTime.setText("");
                clearView();
                // Recordings shorter than 500 ms are not sent and their file is deleted.
                if (time >= 500){
                    sendVoiceInfo(time);//发送消息
                }else {
                    deleteFile(filePath + fileKey + ".aac");
                }
                // Shrinks the voice view from the last pulse scale back to its normal size over
                // 600 ms.
                objectAnimatorX = ObjectAnimator.ofFloat(voiceView, "scaleX", percent, 1.0f);
                objectAnimatorX.setDuration(600);
                objectAnimatorX.start();
                objectAnimatorY = ObjectAnimator.ofFloat(voiceView, "scaleY", percent, 1.0f);
                objectAnimatorY.setDuration(600);
                objectAnimatorY.start();
            }

            // Same reset as onStop, but nothing is sent.
            @Override
            public void onCancel(String filePath) {
                canCancel = false;
                angel = 0;
                txtInfo.setText("按住说话");
                txtTime.setText("");
                clearView();
                objectAnimatorX = ObjectAnimator.ofFloat(voiceView, "scaleX", percent, 1.0f);
                objectAnimatorX.setDuration(600);
                objectAnimatorX.start();
                objectAnimatorY = ObjectAnimator.ofFloat(voiceView, "scaleY", percent, 1.0f);
                objectAnimatorY.setDuration(600);
                objectAnimatorY.start();
            }
        });
        // Creates the upload handler and options up front; later calls from sendAudio and
        // getNewUpToken only create whichever is still null.
        initUploadHandler();

        // Returning false leaves this image's touches to its normal handling.
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        recordVoice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // A press starts nothing while the recorder reports a timeout; that flag
                        // is cleared on ACTION_UP.
                        if (audioRecoderUtils != null && !audioRecoderUtils.getTimeOutStatus()){
                            timeCount = 0;
                            downY = event.getY();
                            boolean voiceStatus = audioRecoderUtils.getVoiceStatus();
                            // A new recording starts only when getVoiceStatus returns false.
                            if (!voiceStatus){
                                // The microphone probe runs only while supportVoice is false; once
                                // a probe succeeds the flag stays true and later presses skip it.
                                if (!StaticConstantClass.supportVoice){
                                    isVoicePermission();
                                }
                                if (StaticConstantClass.supportVoice){
                                    startRecordFile();//开始录音
                                }else{
                                    Toast.makeText(mContext,"获取麦克风失败,请前往设置开启!",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float moveY = event.getY();
                        // Y shrinks upward: with downY 800 and moveY 690 the gap is 110, so the
                        // recording is marked for cancellation.
                        if (downY - moveY >= 100){
                            canCancel = true;
                            txtInfo.setText("松开取消");
                        }else{
                            canCancel = false;
                            txtInfo.setText("上滑取消");
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (audioRecoderUtils != null) {
                            audioRecoderUtils.setTimeOutSttaus(false);
                        }
                        // Releasing inside the threshold stops and keeps the recording; releasing
                        // above it cancels.
                        if (!canCancel){
                            if (audioRecoderUtils != null) {
                                audioRecoderUtils.stopRecord();
                            }
                            txtInfo.setText("按住说话");
                        }else{
                            if (audioRecoderUtils != null) {
                                audioRecoderUtils.cancelRecord();
                            }
                            txtInfo.setText("按住说话");
                        }
                        break;
                    // A gesture taken away by the system always cancels, whatever canCancel holds.
                    case MotionEvent.ACTION_CANCEL:
                        Log.e("cancel","ACTION_CANCEL");
                        if (audioRecoderUtils != null) {
                            audioRecoderUtils.cancelRecord();
                        }
                        break;
                }
                // Returning false lets the layout's own touch handling run as well.
                return false;
            }
        });
    }

    /**
     * 判断麦克风是否可用
     * @return 麦克风可用
     */
    public synchronized static boolean isVoicePermission() {
        // Probes the microphone by starting a 22050 Hz mono 16-bit recorder with the minimum
        // buffer size. A STOPPED state after start returns false without changing supportVoice; an
        // exception sets it false; success sets it true. The finally block releases whichever
        // recorder is held at return.
        AudioRecord recorder = null;
        boolean isSupport;
        try {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    22050, // 采样频率
                    AudioFormat.CHANNEL_CONFIGURATION_MONO, // 接受的是单声道
                    AudioFormat.ENCODING_PCM_16BIT,// 录音格式
                    AudioRecord.getMinBufferSize(22050,
                            AudioFormat.CHANNEL_CONFIGURATION_MONO,
                            AudioFormat.ENCODING_PCM_16BIT));
            recorder.startRecording();
            if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                // 释放在finally中进行
                return false;
            } else {

                // The first recorder is released here because the variable is then reassigned;
                // only the second one is released in finally.
                recorder.release();
                recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                        22050, // 采样频率
                        AudioFormat.CHANNEL_CONFIGURATION_MONO, // 接受的是单声道
                        AudioFormat.ENCODING_PCM_16BIT,// 录音格式
                        AudioRecord.getMinBufferSize(22050,
                                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                                AudioFormat.ENCODING_PCM_16BIT));
                recorder.startRecording();

                recorder.getRecordingState();

                StaticConstantClass.supportVoice = true;
                return true;
            }
        } catch (Exception e) {
            StaticConstantClass.supportVoice = false;
            return false;
        }finally {
            if (recorder != null) {
                recorder.release();
            }
        }
    }

    /**
     * 初始化进度条
     */
    private void clearView(){
        // Only the progress ring is reset; the text fields are cleared by the callers.
        percentBar.setProgress(0);
    }

    /**
     * 删除录音文件
     * @param filePath
     */
    private void deleteFile(String filePath) {
        // A missing file is skipped; the result of delete is not checked.
        File file = new File(filePath);
        if (file.exists())
            file.delete();
    }

    /**
     * 初始化写入数据库管理实例
     */
    private void initGiftDBManger() {
        // The database singleton is set up once per fragment, but openDatabase runs on every call.
        if (mGiftDBManger == null) {
            GiftDBManger.initializeInstance(DBApplication.getInstance());
            mGiftDBManger = GiftDBManger.getInstance();
        }
        mGiftDBManger.openDatabase();
    }

    /**
     * 开始录音
     */
    private void startRecordFile(){
        if (audioRecoderUtils != null){
            // A new name per recording, so earlier files are never overwritten.
            fileKey = UUID.randomUUID().toString(); //生成文件名
            audioRecoderUtils.startRecord(fileKey); //开始录音
        }
    }

    /**
     * 消息模型
     * @param recordTime 录音时间
     */
    private void sendVoiceInfo(long recordTime) {
        // The message id is a separate UUID from fileKey, so mid and filename differ.
        String randomUUID = UUID.randomUUID().toString(); //生成消息模型uuid
        CPListModel cpListModel = new CPListModel();
        cpListModel.setMid(randomUUID);
        cpListModel.setFid(userInfoBean.getUser_id());
        // strChatId must parse as a long here, or NumberFormatException is thrown.
        cpListModel.setTid(Long.parseLong(StaticConstantClass.strChatId));
        cpListModel.setRank(userInfoBean.getMember());
        cpListModel.setNickname(userInfoBean.getUser_name());
        cpListModel.setHeadimg(userInfoBean.getHead_img());
        cpListModel.setContent(fileKey);
        cpListModel.setTime(System.currentTimeMillis());
        cpListModel.setType(3);
        cpListModel.setUserId(userInfoBean.getUser_id());
        cpListModel.setFilename(fileKey);

        // Duration is at least 1 second, rounded up and capped at 60: 400 ms gives 1, 2300 ms
        // gives 3, 61000 ms gives 60.
        if (recordTime < 1000){
            recordTime = 1000;
        }

        int remainder = (int) (recordTime % 1000);
        int dur = (remainder == 0) ? (int) (recordTime / 1000) : ((int) (recordTime / 1000) + 1);
        if (dur > 60){
            dur = 60;
        }
        cpListModel.setDur(dur);

        //最后一条聊天信息
        CPListUserModel userModel = new CPListUserModel();
        userModel.setNum(0);
        userModel.setFid(Long.parseLong(StaticConstantClass.strChatId));
        userModel.setTid(userInfoBean.getUser_id());
        userModel.setContent("语音");
        userModel.setEnd(System.currentTimeMillis());
        userModel.setType(3);

        //写入数据库
        initGiftDBManger();
        // A count of zero or more updates the existing summary row for this user and chat; any
        // other value inserts a new one.
        if (mGiftDBManger.getCPUserlistNum(userInfoBean.getUser_id(),Long.parseLong(StaticConstantClass.strChatId)) >= 0){
            mGiftDBManger.updateCPUserModel(userInfoBean.getUser_id(),Long.parseLong(StaticConstantClass.strChatId) , userModel);
        }else{
            mGiftDBManger.saveCPUserModel(userModel);
        }

        sendAudio(cpListModel); //再上传
    }

    /**
     * 发语音
     * @param listModel
     */
    public void sendAudio(CPListModel listModel){
        //友盟统计
        MobclickAgent.onEvent(DBApplication.getInstance(), "100164");
        // With no token held, nothing uploads now: the message is stored under its file name,
        // fileKey is set to it and a token is requested with type 2 marking an upload.
        if (ChatSocketCommon.loseToken == null || ChatSocketCommon.loseToken.trim().equalsIgnoreCase("")){
            ChatSocketCommon.iReUpDownType = 2; //上传
            fileKey = listModel.getFilename(); //文件名
            hashMap.put(listModel.getFilename(),listModel);
            ChatSocketCommon.getUploadToken(getActivity()); //获取七牛上传所需token
        }else{
            // With a token held, the message is shown in the chat view as type 3 and the file is
            // uploaded at once.
            hashMap.put(listModel.getFilename(),listModel);

            if (StaticConstantClass.updateChatViewListene != null) {
                StaticConstantClass.updateChatViewListene.addData(listModel,3);
            }

            initUploadHandler();
            QiniuFileUpload.fileUpload(listModel.getFilename() , filePath + listModel.getFilename() + ".aac"
                    , ChatSocketCommon.loseToken, upCompletionHandler, uploadOptions);//上传
        }
    }

    /**
     * 用当前token重新上传等待中的语音
     */
    public void getNewUpToken(){
        // Only the entry under the current fileKey is uploaded, so just the most recent pending
        // recording is sent.
        CPListModel listModel = hashMap.get(fileKey);

        if (listModel != null) {
            if (StaticConstantClass.updateChatViewListene != null) {
                StaticConstantClass.updateChatViewListene.addData(listModel, 3);
            }

            initUploadHandler();
            QiniuFileUpload.fileUpload(listModel.getFilename(), filePath + listModel.getFilename() + ".aac", ChatSocketCommon.loseToken, upCompletionHandler, uploadOptions);//上传
        }
    }

    /**
     * 上传结果监听
     */
    private void initUploadHandler(){
        if (upCompletionHandler == null){
            // On success the stored message is sent as a chat message; on failure its status is
            // set to 0, and a 401 requests a fresh token with type 2. In both outcomes the message
            // is saved to the database.
            upCompletionHandler = new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject res) {
                    CPListModel listModel = hashMap.get(key);

                    // The message for this key must be in hashMap, since its fields are read
                    // without a null check.
                    if(info.isOK()) { //上传成功
                        //发社交聊天
                        ChatSendModel sendModel = new ChatSendModel();
                        sendModel.mid = listModel.getMid();
                        sendModel.content = listModel.getContent();
                        sendModel.tid = StaticConstantClass.strChatId;
                        sendModel.type = listModel.getType();
                        sendModel.dur = listModel.getDur();
                        StaticConstantClass.allSendMessage(sendModel, getActivity());  //发送消息
                    }else {
                        if (listModel != null) {
                            listModel.setStatus(0); //更新状态
                        }

                        if(info.isNetworkBroken()) { //网路异常
                            Log.e("qiniuupload","isNetworkBroke");
                        } else if(info.isServerError()) { //服务异常
                            Log.e("qiniuupload","isServerError");
                        } else if(info.needSwitchServer()) { //切换服务器
                            Log.e("qiniuupload","needSwitchServer");
                        } else if(info.statusCode == 401) { // token过期
                            Log.e("qiniuupload","401getnewtoken");
                            ChatSocketCommon.getUploadToken(getActivity());
                            ChatSocketCommon.iReUpDownType = 2;
                        }  else if(info.needRetry()) {
                            Log.e("qiniuupload","needRetry");
                        }
                    }

                    //写入数据库
                    initGiftDBManger();
                    if (mGiftDBManger != null) {
                        mGiftDBManger.saveCPModel(listModel);
                    }
                }
            };
        }

        if (uploadOptions == null) {
            // The progress callback does nothing and the cancellation signal always reports false,
            // so an upload runs until it finishes.
            uploadOptions = new UploadOptions(null, null, false,
                    new UpProgressHandler() {
                        public void progress(String key, double percent) {

                        }
                    }, new UpCancellationSignal() {
                @Override
                public boolean isCancelled() {
                    return false;
                }
            });
        }
    }
}
