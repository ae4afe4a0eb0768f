/*
 * Hosts a full-screen JCameraView for taking pictures or recording video, and saves videos to a
 * shooting folder under the app's external data directory. onCreate wires up the view and asks for
 * storage, audio and camera permission. The granted flag keeps the camera from resuming in
 * onResume until onRequestPermissionsResult sees all three permissions granted; if any is refused,
 * the screen finishes. Every way out (the view's left button, back, or a child result with request
 * 0 and code 1) goes through closeShootActivity, which sets result 2 with a ChatActivity intent
 * and then finishes.
 */
package com.zaldavo.priveria.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.calrilia.emotionkeyboard.cameralibrary.JCameraView;
import com.calrilia.emotionkeyboard.cameralibrary.listener.ClickListener;

public class ShootingActivity extends Activity {

    private final int GET_PERMISSION_REQUEST = 100; //权限申请自定义码
    /**
     * Starts true, so devices below API 23 resume the camera at once. getPermissions sets it false
     * while a request is pending, and onRequestPermissionsResult sets it back to true once
     * everything is granted.
     */
    private boolean granted = true;
    private Activity activity;
    private Handler mhandler;
    private Runnable mRunnable;
    private JCameraView jCameraView;
    private boolean isFromImages=true;//用于区分是否是图谱过来的，默认是

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shooting);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isFromImages = bundle.getBoolean("fromimages",true);
        }

        activity = this;

        jCameraView = (JCameraView) findViewById(R.id.jcameraview);
        // Videos are written to <external storage>/Android/data/<package>/shooting.
        jCameraView.setSaveVideoPath(Environment.getExternalStorageDirectory().getPath() + "/Android/data/"
                + this.getPackageName() + "/shooting");
        //设置用于录像的的Activity
        jCameraView.getActivity(activity, 1);
        // The handler runs clearImageBg once, half a second after creation; onDestroy removes the
        // runnable so it cannot fire after the screen is gone.
        mhandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                jCameraView.clearImageBg();
            }
        };
        mhandler.postDelayed(mRunnable, 500);
        //设置录像或者摄像
        jCameraView.setOperateType(true);
        //设置左边按钮的响应事件
        jCameraView.setLeftClickListener(new ClickListener() {
            @Override
            public void onClick() {
                closeShootActivity();
            }
        });
        getPermissions();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped while permissions are pending, so the camera is not opened before access is
        // given; onRequestPermissionsResult makes this same call itself once all three are
        // granted.
        if (granted) {
            jCameraView.onResume();
        }
        // A shared player that is still playing is stopped, released and set to null, so other
        // code sees no player; one that exists but is not playing is left untouched.
        if (StaticConstantClass.mMediaPlayer != null && StaticConstantClass.mMediaPlayer.isPlaying()) {
            StaticConstantClass.mMediaPlayer.stop();
            StaticConstantClass.mMediaPlayer.release();
            StaticConstantClass.mMediaPlayer = null;
        }

        // From API 20 up, the status and navigation bars are hidden in sticky immersive mode and
        // the layout is drawn behind them; older versions only hide the status bar.
        if (Build.VERSION.SDK_INT > 19) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Called whether or not granted is set.
        jCameraView.onPause();
    }

    @Override
    public void onBackPressed() {
        // The result is set first: what finish() hands the caller is fixed when it is called.
        closeShootActivity();
        super.onBackPressed();
    }

    /**
     * 获取权限
     */
    private void getPermissions() {
        // Runtime permissions exist from API 23; below that, install-time permission is enough and
        // granted is true. If any one of the three is missing, all three are requested together
        // under GET_PERMISSION_REQUEST.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                            != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                //申请读写、录音、相机权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
                        GET_PERMISSION_REQUEST);
                granted = false;
            } else {
                granted = true;
            }
        } else {
            granted = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 0 and result code 1 closes this screen the same way as the
        // left button does.
        if (requestCode == 0 && resultCode == 1) {
            closeShootActivity();
        }
    }

    /**
     * Both branches set result 2 with an intent naming ChatActivity, so the caller gets the same
     * result whether or not the screen came from images; finish follows.
     */
    private void closeShootActivity(){
        Intent intent = new Intent(this, ChatActivity.class);
        if (isFromImages){
            setResult(2, intent);
        }else {
            setResult(2, intent);
        }

        finish();


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are read in the order requested: write storage, record audio, camera. size
        // counts the denials. With zero denials the camera is resumed; otherwise the message goes
        // to T.show and the screen finishes. For example, grant, deny, grant gives size 1 and the
        // screen closes.
        if (requestCode == GET_PERMISSION_REQUEST) {
            int size = 0;
            if (grantResults.length >= 1) {
                int writeResult = grantResults[0];
                //读写内存权限
                boolean writeGranted = writeResult == PackageManager.PERMISSION_GRANTED;
                if (!writeGranted) {
                    size++;
                }
                //录音权限
                int recordPermissionResult = grantResults[1];
                boolean recordPermissionGranted = recordPermissionResult == PackageManager.PERMISSION_GRANTED;
                if (!recordPermissionGranted) {
                    size++;
                }
                //相机权限
                int cameraPermissionResult = grantResults[2];
                boolean cameraPermissionGranted = cameraPermissionResult == PackageManager.PERMISSION_GRANTED;
                if (!cameraPermissionGranted) {
                    size++;
                }
                if (size == 0) {
                    granted = true;
                    jCameraView.onResume();
                } else {
                    //提示用户开启权限
                    T.show(this, "请到设置-权限管理中开启", 0);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mhandler != null && mRunnable != null) {
            //主要取消Runnable,可避免Handler的内存泄漏
            mhandler.removeCallbacks(mRunnable);
        }

        super.onDestroy();
    }
}
