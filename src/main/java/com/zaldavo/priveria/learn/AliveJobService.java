/*
 * Each job start hands its JobParameters to a Handler on the thread that created the service. The
 * handler runs StaticConstantClass.umengKeepConnect and then finishes the job without
 * rescheduling. A static field records that a job has started, and isJobServiceAlive reports it.
 */
package com.zaldavo.priveria.learn;

import android.app.Service;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zaldavo.priveria.utils.Logger;
import com.zaldavo.priveria.utils.StaticConstantClass;

public class AliveJobService extends JobService {
    private static final String TAG = "KeepAliveService";
    private static final int MESSAGE_ID_TASK = 1;

    /**
     * Set in onStartJob and not reset in this class, so after the first job it stays non-null.
     */
    private static volatile Service mKeepAliveService;
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Logger.d("umengKeepConnect", "AliveJobService  ------>umengKeepConnect");
            StaticConstantClass.umengKeepConnect(getApplicationContext());
            if(msg != null){
                try {
                    jobFinished((JobParameters) msg.obj, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    });

    public static boolean isJobServiceAlive() {
        return mKeepAliveService != null;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG,"KeepAliveService----->JobService服务被启动...");
        mKeepAliveService = this;
        Message msg = Message.obtain(mHandler,MESSAGE_ID_TASK,params);
        mHandler.sendMessage(msg);
        // Returning true keeps the job running until the handler calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Drops the queued task if the job is stopped before it runs; returning false asks for no
        // reschedule.
        mHandler.removeMessages(MESSAGE_ID_TASK);
        Log.d(TAG,"KeepAliveService----->JobService服务被关闭");
        return false;
    }
}
