/*
 * Records microphone audio as AAC into a per-package "voices" folder on external storage, one file
 * per id. startRecord builds the file and starts the recorder, then begins a poll that re-posts
 * itself on mHandler every SPACE ms. Each poll reports loudness to the listener and stops the
 * recording once MAX_LENGTH has passed. stopRecord and cancelRecord release the recorder, clear
 * pending polls and call the listener, so setOnAudioStatusUpdateListener must be called before
 * either. cancelRecord also deletes the file, and so does a failed stop.
 */
package com.calrilia.emotionkeyboard.utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.zaldavo.priveria.DBApplication;

import java.io.File;

/**
 * Describe: 语音录入实现工具类
 */
public class AudioRecoderUtils {

    /**
     * 60 000 ms. It is the recorder's own limit through setMaxDuration and also the elapsed-time
     * check in updateMicStatus.
     */
    public static final int MAX_LENGTH = 1 * 60 * 1000;// 最大录音时长

    // 文件路径
    private String FolderPath ;


    private String filePath;
    private Context mContext;

    private final String TAG = "voice";

    private boolean isRecording;
    private MediaRecorder mMediaRecorder;

    private long startTime;
    private long endTime;

    private String fileName;
    // 音频状态回调接口
    private OnAudioStatusUpdateListener audioStatusUpdateListener;

    /**
     * With BASE at 1 the ratio in updateMicStatus is the raw amplitude. SPACE is the poll delay in
     * milliseconds.
     */
    private int BASE = 1;
    private int SPACE = 100;// 间隔取样时间

    /**
     * The Handler binds to the Looper of the thread that constructs this object, so polls run on
     * that thread and it needs a Looper.
     */
    private final Handler mHandler = new Handler();

    private boolean isTimeOut;

    public AudioRecoderUtils() {
        mContext = DBApplication.getInstance();

        //内存卡绝对路径
        FolderPath = Environment.getExternalStorageDirectory().getPath()+"/Android/data/"+mContext.getPackageName()+"/voices/";

        File path = new File(FolderPath);
        if (!path.exists()) {// 不存在路径时创建文件夹

            path.mkdirs();

        }
    }

    public interface OnAudioStatusUpdateListener {
        /**
         * 录音中...
         *
         * @param db   当前声音分贝
         * @param time 录音时长
         */
        void onUpdate(double db, long time);

        /**
         * 停止录音
         *
         * @param filePath    保存路径
         * @param recordTime 录制时长
         */
        void onStop(String filePath, long recordTime);

        /**
         * 取消录音
         * @param filePath
         */
        void onCancel(String filePath);
    }

    /**
     * A single Runnable instance is posted each time, so removeCallbacksAndMessages(null) cancels
     * the pending poll.
     */
    private Runnable mUpdateMicStatusTimer = new Runnable() {
        public void run() {
            updateMicStatus();
        }
    };

    /**
     * 开始录音
     */
    public void startRecord(String id) {
        // 开始录音
        /* ①Initial：实例化MediaRecorder对象 */
        isRecording = true;
        Log.e("status:", "init");

        // stopRecord and cancelRecord null the recorder after release, so a fresh MediaRecorder is
        // made for each new recording.
        if (mMediaRecorder == null)
            mMediaRecorder = new MediaRecorder();

        try {
            /* ②setAudioSource/setVedioSource */
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置麦克风
            /* ②设置音频文件的编码：AAC/AMR_NB/AMR_MB/Default 声音的（波形）的采样 */
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);

            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);// 设置编码格式

            fileName = id;
            // For example, the id "abc" gives FolderPath + "abc.aac". Reusing an id replaces the
            // earlier recording.
            filePath = FolderPath + fileName + ".aac";
            File file = new File(filePath);

            if (file.exists()) {
                Log.e("status:", "delete");
                file.delete();
            }
            file.createNewFile();

            mMediaRecorder.setOutputFile(file.getAbsolutePath());
            mMediaRecorder.setMaxDuration(MAX_LENGTH);

            mMediaRecorder.prepare();
            mMediaRecorder.start();
            /* 获取开始时间* */
            startTime = System.currentTimeMillis();

            // The first poll runs at once and then schedules the rest.
            updateMicStatus();
            Log.e("voice", "startTime" + startTime);
        } catch (Exception e) {

            // On any failure, pending polls are cleared and the recorder is released. isRecording
            // is reset so getVoiceStatus reports false.
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }

            if (mMediaRecorder != null) {
                mMediaRecorder.release();
                mMediaRecorder = null;
            }

            isRecording = false;

            Toast.makeText(mContext, "获取麦克风失败,请前往设置开启!", Toast.LENGTH_SHORT).show();

        }
    }

    public boolean getVoiceStatus() {
        return isRecording;

    }

    public boolean getTimeOutStatus() {
        return isTimeOut;
    }

    public void setTimeOutSttaus(boolean timeOutSttaus) {
        isTimeOut = timeOutSttaus;
    }

    /**
     * 停止录音
     */
    public void stopRecord() {

        // This does nothing when no recorder exists, for example after a failed start or a cancel.
        if (mMediaRecorder == null)
            return;

        endTime = System.currentTimeMillis();

        try {
            Log.e("status:", "stop");
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
            // example when stop comes right after start. That case takes the catch branch, which
            // discards the file.
            mMediaRecorder.stop();
            mMediaRecorder.release();
            mMediaRecorder = null;

            //音频录制完成回调
            audioStatusUpdateListener.onStop(filePath, endTime - startTime);
            isRecording = false;
        } catch (RuntimeException e) {
            Log.e("status:", "stop-exception");
            if (mMediaRecorder != null) {
                mMediaRecorder.release();
            }

            mMediaRecorder = null;

            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }

            // After a failed stop filePath is emptied, and onStop is not called.
            filePath = "";
            isRecording = false;
            Log.e("status:", "stop-file-path" + filePath);

        } finally {
            // This runs on every path, so no poll fires after stop.
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }

    }

    /**
     * 取消录音
     */
    public void cancelRecord() {
        // 停止录音

        if (mMediaRecorder == null)
            return;

        try {
            Log.e("status:", "cancel");
            mMediaRecorder.stop();
            mMediaRecorder.release();
            mMediaRecorder = null;

            // The file named here is deleted in the finally block as soon as onCancel returns.
            audioStatusUpdateListener.onCancel(filePath);
        } catch (RuntimeException e) {
            Log.e("status:", "cancel-exception");
            if (mMediaRecorder != null) {
                mMediaRecorder.release();
            }

            mMediaRecorder = null;

        } finally {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }

            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }


            filePath = "";
            isRecording = false;

        }

    }

    /**
     * 设置音频录制状态更新监听
     *
     * @param listener
     */
    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener listener) {
        this.audioStatusUpdateListener = listener;
    }

    /**
     * 更新麦克状态
     */
    private void updateMicStatus() {
        if (mMediaRecorder != null) {
            // getMaxAmplitude returns the peak since its previous call. For example, a peak of
            // 1000 gives 20 * log10(1000) = 60 dB.
            double ratio = (double) mMediaRecorder.getMaxAmplitude() / BASE;
            double db = 0;// 分贝
            // Once MAX_LENGTH has elapsed, recording stops and isTimeOut is set instead of
            // sending an update. Silent polls (ratio at most 1) send no update.
            if (System.currentTimeMillis() - startTime >= MAX_LENGTH) {
                stopRecord();
                isTimeOut = true;
            } else if (ratio > 1) {
                db = 20 * Math.log10(ratio);

                if (null != audioStatusUpdateListener) {
                    audioStatusUpdateListener.onUpdate(db, System.currentTimeMillis() - startTime);
                }
            }

            // After a timeout, stopRecord has already nulled the recorder. The poll posted here
            // then finds null and ends the loop.
            mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
        }


    }

}
