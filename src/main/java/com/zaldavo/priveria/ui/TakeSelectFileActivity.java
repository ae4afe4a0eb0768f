/*
 * Shows one photo or video that was taken or picked earlier, then hands it to the news publish
 * page. onCreate reads the intent extras and shows a photo through Glide. For a video it may first
 * move a file whose path holds special or CJK characters, then starts looping playback on a worker
 * thread through the player held in StaticConstantClass. The finish button sends the file on at
 * once for photos, for videos in edit mode, and on Android 7.0 and later; below 7.0 it first
 * compresses the video on a worker thread while a progress panel is shown. The shared player and
 * isCompressCancel tie playback and compression to back, close and destroy, which release the
 * player or abandon a running compression.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.ScreenManager;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.yixia.videoeditor.adapter.UtilityAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mabeijianxi.camera.LocalMediaCompress;
import mabeijianxi.camera.VCamera;
import mabeijianxi.camera.model.AutoVBRMode;
import mabeijianxi.camera.model.LocalMediaConfig;
import mabeijianxi.camera.model.OnlyCompressOverBean;

/**
 * 拍照、录制视频、选择图片和视频，统一的预览页面
 */

public class TakeSelectFileActivity extends BaseActivity {

    /**
     * Set to this activity in onCreate; used by the Glide cleanup in onDestroy and by
     * VCamera.initialize.
     */
    private Context context;
    private ImageView ivSelectFileView;
    private VideoView videoSelectFilePreview;

    private ImageView ivSelectFileBack;//返回

    private ImageView ivSelectFileFinish;

    private RelativeLayout rlPublishProgress;
    private View icPublishProgress;
    private ImageView ivPublishProgressClose;

    private boolean isPicture = false;//是否是图片
    private String strVideoPath = "";//视频播放地址
    private String strPicturePath = "";//图片或视频封面地址
    /**
     * Chooses the finish button's route and becomes the "type" extra; it stays 1 when the intent
     * carries no extras.
     */
    private int fileType = 1;//1：图片；2：视频
    /**
     * Filled only from the player's size callback, so for photos, or before that callback fires,
     * both stay 0 and the size sent on is "{0,0}".
     */
    private int videoWidth = 0;//视频的原始宽度
    private int videoHeight = 0;//视频的原始高度
    /**
     * Read only in the video branch of onCreate. When true, back and finish stay hidden and a tap
     * on the preview closes the page.
     */
    private boolean isLook = false;//预览模式，点击视频返回
    /**
     * True only from the start of compressVideo until back, close, destroy or a failed compression
     * clears it. It is volatile because the compress worker reads it after the UI thread writes
     * it.
     */
    private volatile boolean isCompressCancel = false;//视频压缩取消
    /**
     * Edit mode, like API level 24 and above, skips compression and sends the video as it is.
     */
    private boolean isEdit = false;//编辑模式

    /**
     * Shows msg.obj as a toast when what is 2; any other code is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                T.show(DBApplication.getInstance(), msg.obj.toString(), 0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_select_file);
        context = this;
        initViews();
        initEvents();
        // With no extras nothing is shown and fileType stays 1, so finish would send the empty
        // picture path.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isPicture = bundle.getBoolean("isPicture");
            if (isPicture) {
                ivSelectFileView.setVisibility(View.VISIBLE);
                videoSelectFilePreview.setVisibility(View.GONE);
                strPicturePath = bundle.getString("picturePath");
                Glide.with(DBApplication.getInstance()).load(strPicturePath).into(ivSelectFileView);
                fileType = 1;
            } else {
                ivSelectFileView.setVisibility(View.GONE);
                videoSelectFilePreview.setVisibility(View.VISIBLE);
                // For a video this value is read but not sent on; the cover that finish sends is a
                // frame saved later or the one produced by compression.
                strPicturePath = bundle.getString("picturePath");
                strVideoPath = bundle.getString("videoPath");
                isLook = bundle.getBoolean("look");
                isEdit = bundle.getBoolean("edit");
                if (strVideoPath != null && strVideoPath.trim().length() > 0) {
                    // Splits at the last slash: "/sdcard/DCIM/clip#1.mp4" gives the folder
                    // "/sdcard/DCIM" and the name "clip#1.mp4". A path with no slash leaves both
                    // empty, so no dot is found and nothing is moved.
                    int idx = strVideoPath.lastIndexOf("/");
                    String filePersistDir = "";
                    String fileName = "";
                    if (idx != -1) {
                        fileName = strVideoPath.substring(idx + 1, strVideoPath.length());
                        filePersistDir = strVideoPath.substring(0, idx);
                    }
                    if (strVideoPath.trim().length() > 0) {
                        // The character class is tested against the whole path, not just the name,
                        // so one matching character in any folder name is enough. For
                        // "clip#1.mp4", '#' matches, dotIdx is 6 and the extension is "mp4".
                        String all = "[`~!@#$%^&*()+=|{}':;',\\\\[\\\\]<>?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？[\\u4e00-\\u9fa5]]";
                        Pattern p = Pattern.compile(all);//过滤特殊字符
                        Matcher m = p.matcher(strVideoPath);
                        if (m.find()) {
                            int dotIdx = fileName.lastIndexOf(".");
                            if (dotIdx != -1) {
                                // Copies go to an app folder on external storage, named by the
                                // current millis plus the original extension, for example
                                // ".../shooting/<millis>.mp4".
                                String tempFilePath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getPackageName() + "/shooting";
                                File file = new File(tempFilePath);
                                if (!file.exists()) {//判断文件夹是否存在
                                    file.mkdirs();//如果文件夹不存在，则创建文件夹
                                }
                                long actFileName = System.currentTimeMillis();
                                String tempTargetPath = tempFilePath + "/" + actFileName + "." + fileName.substring(dotIdx + 1, fileName.length());
                                // A copy is tried first so the source file is left untouched. If
                                // it fails, the file is renamed in its own directory to a
                                // millis-based name, and strVideoPath follows whichever new name
                                // succeeds.
                                if (copyFile(strVideoPath, tempTargetPath)) {
                                    strVideoPath = tempTargetPath;
                                } else {
                                    File file1 = new File(strVideoPath);
                                    File file2 = new File(filePersistDir + "/" + System.currentTimeMillis() + "." + fileName.substring(dotIdx + 1, fileName.length()));
                                    // If the rename fails as well, strVideoPath keeps the original
                                    // path and playback uses it.
                                    if (file1.renameTo(file2)) {
                                        strVideoPath = file2.getPath();
                                    }
                                }
                            }
                        }
                    }
                }
                playVideo(strVideoPath);
                fileType = 2;
            }
        }
        // Look mode hides both buttons and makes the preview itself the way out. finish comes
        // before the shared player is released, as with the back button.
        if (isLook) {//预览模式，点击视频返回
            ivSelectFileBack.setVisibility(View.GONE);
            ivSelectFileFinish.setVisibility(View.GONE);
            videoSelectFilePreview.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    finish();
                    if (StaticConstantClass.mMediaPlayer != null) {
                        // Stop, release and then null, so that a later playVideo builds a new
                        // player instead of resetting a released one.
                        StaticConstantClass.mMediaPlayer.stop();
                        StaticConstantClass.mMediaPlayer.release();
                        StaticConstantClass.mMediaPlayer = null;
                    }
                }
            });
        } else {
            ivSelectFileBack.setVisibility(View.VISIBLE);
            ivSelectFileFinish.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        ivSelectFileView = (ImageView) findViewById(R.id.iv_select_file_view);
        videoSelectFilePreview = (VideoView) findViewById(R.id.video_select_file_preview);
        ivSelectFileBack = (ImageView) findViewById(R.id.iv_select_file_back);
        ivSelectFileFinish = (ImageView) findViewById(R.id.iv_select_file_finish);
        rlPublishProgress = (RelativeLayout) findViewById(R.id.rl_publish_progress);
        icPublishProgress = findViewById(R.id.ic_publish_progress);
        // The close button is looked up inside the included progress layout, not the activity
        // root.
        ivPublishProgressClose = (ImageView) icPublishProgress.findViewById(R.id.iv_publish_progress_close);
    }

    private void initEvents() {
        ivSelectFileBack.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Back closes the page and releases the shared player so the looping audio stops
                // with it.
                finish();
                if (StaticConstantClass.mMediaPlayer != null) {
                    StaticConstantClass.mMediaPlayer.stop();
                    StaticConstantClass.mMediaPlayer.release();
                    StaticConstantClass.mMediaPlayer = null;
                }
            }
        });
        ivSelectFileFinish.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Videos may need compression before handoff; photos are sent on directly in the
                // else branch.
                if (fileType == 2) {
                    if (StaticConstantClass.mMediaPlayer != null && StaticConstantClass.mMediaPlayer.isPlaying()) {
                        StaticConstantClass.mMediaPlayer.pause();
                    }
                    // In edit mode or on API 24 and later, one frame of the video is saved as a
                    // JPEG cover, named by millis, in the app's compress folder. The uncompressed
                    // video path is then sent.
                    if (isEdit || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        MediaMetadataRetriever media = new MediaMetadataRetriever();
                        media.setDataSource(strVideoPath);
                        String picPath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getPackageName() + "/compress/" + System.currentTimeMillis() + ".jpg";
                        StaticConstantClass.tinyVideoPicCompress(media.getFrameAtTime(), picPath);
                        // Here release is declared to throw IOException; a failure becomes an
                        // unchecked exception on the UI thread.
                        try {
                            media.release();
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                        // If a NewsPublishActivity is in ScreenManager's list, the file goes to it
                        // through the shared listener, and nothing happens when no listener is
                        // set. Otherwise a new page is started with extras in which "path" carries
                        // the cover and "videoPic" carries the video path.
                        if (ScreenManager.getScreenManager().findActivityByName(NewsPublishActivity.class)) {
                            if (StaticConstantClass.addPublishFileListener != null) {
                                StaticConstantClass.addPublishFileListener.AddPublishFile(fileType, "{" + videoWidth + "," + videoHeight + "}", picPath, strVideoPath, 0);
                            }
                        } else {
                            Intent intent = new Intent(TakeSelectFileActivity.this, NewsPublishActivity.class);
                            intent.putExtra("type", fileType);
                            // The size is sent as "{width,height}", for example "{1920,1080}".
                            intent.putExtra("size", "{" + videoWidth + "," + videoHeight + "}");
                            intent.putExtra("path", picPath);
                            intent.putExtra("videoPic", strVideoPath);
                            startActivity(intent);
                        }
                        closeTakePicture();
                    } else {
                        compressVideo(strVideoPath);
                    }
                } else {
                    // Photos take the same two routes with the picture path and an empty video
                    // path.
                    if (ScreenManager.getScreenManager().findActivityByName(NewsPublishActivity.class)) {
                        if (StaticConstantClass.addPublishFileListener != null) {
                            StaticConstantClass.addPublishFileListener.AddPublishFile(fileType, "{" + videoWidth + "," + videoHeight + "}", strPicturePath, "", 0);
                        }
                    } else {
                        Intent intent = new Intent(TakeSelectFileActivity.this, NewsPublishActivity.class);
                        intent.putExtra("type", fileType);
                        intent.putExtra("size", "{" + videoWidth + "," + videoHeight + "}");
                        intent.putExtra("path", strPicturePath);
                        intent.putExtra("videoPic", "");
                        startActivity(intent);
                    }
                    closeTakePicture();
                }
            }
        });
        // Closing during compression clears the flag, so the worker drops its result. The buttons
        // return unless in look mode, and the page finishes either way.
        ivPublishProgressClose.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (rlPublishProgress != null) {
                    rlPublishProgress.setVisibility(View.GONE);
                }
                isCompressCancel = false;
                if (ivSelectFileBack != null) {
                    if (!isLook) {
                        ivSelectFileBack.setVisibility(View.VISIBLE);
                    }
                }
                if (ivSelectFileFinish != null) {
                    if (!isLook) {
                        ivSelectFileFinish.setVisibility(View.VISIBLE);
                    }
                }
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // isCompressCancel is true only while a compressVideo run is in progress. Clearing
        // it here makes that thread discard the result and not open the publish page.
        if (isCompressCancel) {
            // The same reset as the close button: progress hides and the buttons return only
            // outside look mode.
            if (rlPublishProgress != null) {
                rlPublishProgress.setVisibility(View.GONE);
            }
            if (ivSelectFileBack != null) {
                if (!isLook) {
                    ivSelectFileBack.setVisibility(View.VISIBLE);
                }
            }
            if (ivSelectFileFinish != null) {
                if (!isLook) {
                    ivSelectFileFinish.setVisibility(View.VISIBLE);
                }
            }
            isCompressCancel = false;
        }
    }

    @Override
    protected void onDestroy() {
        if (context != null) {
            // Frees Glide's memory cache of the images this page loaded.
            Glide.get(context).clearMemory();
        }
        if (mHandler != null) {
            // Drops queued toast messages so none appear after the page is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
        // A compression still running sees the cleared flag and discards its result instead of
        // opening the publish page.
        isCompressCancel = false;
        if (StaticConstantClass.mMediaPlayer != null) {
            StaticConstantClass.mMediaPlayer.stop();
            StaticConstantClass.mMediaPlayer.release();
            StaticConstantClass.mMediaPlayer = null;
        }
        // Only the path below 7.0 without edit mode starts FFmpeg, so only then is a job tied to
        // strVideoPath looked up and killed.
        if (!(isEdit || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {//删除FFMPEG任务
            if (strVideoPath != null && strVideoPath.trim().length() > 0) {
                if (UtilityAdapter.FFmpegIsRunning(strVideoPath)) {
                    UtilityAdapter.FFmpegKill(strVideoPath);
                }
            }
        }
        super.onDestroy();
    }

    /**
     * 播放视频
     *
     * @param videoPath
     */
    private void playVideo(final String videoPath) {
        // Setup and the blocking prepare() run off the UI thread. The shared player is reused
        // through reset() if one is still alive. Back, a tap on the preview or the page's end
        // meanwhile releases and clears the shared player; the worker's next call on it then
        // throws, and setup stops there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A surviving player from an earlier page is reset and reused rather than
                    // created again.
                    if (StaticConstantClass.mMediaPlayer == null) {
                        StaticConstantClass.mMediaPlayer = new MediaPlayer();
                    } else {
                        StaticConstantClass.mMediaPlayer.reset();
                    }
                    StaticConstantClass.mMediaPlayer.setDataSource(videoPath);
                    StaticConstantClass.mMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                    StaticConstantClass.mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // 监听视频尺寸变化
                    StaticConstantClass.mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(MediaPlayer mp, int arg1, int arg2) {
                            // The dimensions are stored for the "size" string sent on finish, and
                            // the preview is resized to match.
                            videoWidth = StaticConstantClass.mMediaPlayer.getVideoWidth();
                            videoHeight = StaticConstantClass.mMediaPlayer.getVideoHeight();
                            updateVideoViewSize(videoWidth, videoHeight);
                        }
                    });
                    StaticConstantClass.mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            // The surface is attached only once the player is prepared, and
                            // playback starts right after.
                            StaticConstantClass.mMediaPlayer.setSurface(videoSelectFilePreview.getHolder().getSurface());
                            StaticConstantClass.mMediaPlayer.start();
                        }
                    });
                    // Looping makes the preview repeat until the page is left.
                    StaticConstantClass.mMediaPlayer.setLooping(true);
                    try {
                        // prepare blocks this worker until the player is ready; on failure the
                        // error is logged and nothing plays.
                        StaticConstantClass.mMediaPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 动态设置VideoView大小
     *
     * @param videoChatWidth  宽度
     * @param videoChatHeight 高度
     */
    private void updateVideoViewSize(float videoChatWidth, float videoChatHeight) {
        // Only landscape videos change the layout. The height is the aspect ratio times the screen
        // width: 1920x1080 on a 1080-wide screen gives (1080/1920)*1080 = 607. Portrait and square
        // videos keep the layout's own size. FrameLayout params are used, so the preview's parent
        // is expected to be a FrameLayout.
        if (videoChatWidth > videoChatHeight) {
            int height = (int) ((videoChatHeight / videoChatWidth) * StaticConstantClass.screenWidth);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
            layoutParams.gravity = Gravity.CENTER;
            videoSelectFilePreview.setLayoutParams(layoutParams);
        }
    }

    /**
     * 关闭拍照/选择文件
     */
    private void closeTakePicture() {
        // Result code 1 is set before finishing, so the page that opened this one can tell that a
        // file was sent on.
        Intent data = new Intent(TakeSelectFileActivity.this, SelectFileActivity.class);
        setResult(1, data);
        finish();
    }

    /**
     * 视频压缩(7.0以下系统)
     */
    private void compressVideo(String videoPath) {
        // VCamera gets the same compress folder that holds the covers, and it is initialized
        // before the config is built.
        initSmallVideo();
        // H.264 with the given rate mode at 15 frames per second, scale 1.0 keeping the frame
        // size, and a thumbnail taken at time 1.
        AutoVBRMode mode = new AutoVBRMode(Integer.valueOf("35"));
        LocalMediaConfig config = new LocalMediaConfig.Buidler()
                .setVideoPath(Uri.fromFile(new File(videoPath)).toString())
                        .captureThumbnailsTime(1)
                .doH264Compress(mode)
                .setFramerate(15)
                .setScale(1.0f)
                .build();
        // The flag is set on the UI thread before the worker starts, so any back press from here
        // on counts as a cancel.
        isCompressCancel = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Shows progress for videos and hides both buttons, so finish cannot start a
                    // second compression.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (rlPublishProgress != null) {
                                if (fileType == 2) {
                                    rlPublishProgress.setVisibility(View.VISIBLE);
                                }
                            }
                            if (ivSelectFileBack != null) {
                                ivSelectFileBack.setVisibility(View.GONE);
                            }
                            if (ivSelectFileFinish != null) {
                                ivSelectFileFinish.setVisibility(View.GONE);
                            }
                        }
                    });
                    // The flag is set before this thread starts. Back or close may
                    // clear it meanwhile, and then everything below is skipped.
                    final OnlyCompressOverBean onlyCompressOverBean = new LocalMediaCompress(config).startCompress(strVideoPath);
                    if (isCompressCancel) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (rlPublishProgress != null) {
                                    rlPublishProgress.setVisibility(View.GONE);
                                }
                                // On failure, any FFmpeg job still tied to this path is killed.
                                // Nothing is handed on after a failure; back and finish show
                                // again so the page can be left or the video sent once more.
                                if (!onlyCompressOverBean.isSucceed()) {
                                    if (!(isEdit || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {//删除FFMPEG任务
                                        if (strVideoPath != null && strVideoPath.trim().length() > 0) {
                                            if (UtilityAdapter.FFmpegIsRunning(strVideoPath)) {
                                                UtilityAdapter.FFmpegKill(strVideoPath);
                                            }
                                        }
                                    }
                                    // Cleared so that a later back press does not repeat the
                                    // reset.
                                    isCompressCancel = false;
                                    if (!isLook) {
                                        ivSelectFileBack.setVisibility(View.VISIBLE);
                                        ivSelectFileFinish.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        });
                        // The worker checks success itself as well, because the UI post above runs
                        // asynchronously.
                        if (!onlyCompressOverBean.isSucceed()) {
                            return;
                        }
                        String videoPicPath = onlyCompressOverBean.getPicPath();
                        // If the compressor gives no cover, a frame of the source video is saved
                        // instead as a millis-named JPEG in the compress folder.
                        if (videoPicPath == null) {
                            MediaMetadataRetriever media = new MediaMetadataRetriever();
                            media.setDataSource(strVideoPath);
                            videoPicPath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getPackageName() + "/compress/" + System.currentTimeMillis() + ".jpg";
                            StaticConstantClass.tinyVideoPicCompress(media.getFrameAtTime(), videoPicPath);
                            media.release();
                        }
                        // Same handoff as the uncompressed route, but it sends the compressed
                        // video's path.
                        if (ScreenManager.getScreenManager().findActivityByName(NewsPublishActivity.class)) {
                            if (StaticConstantClass.addPublishFileListener != null) {
                                StaticConstantClass.addPublishFileListener.AddPublishFile(fileType, "{" + videoWidth + "," + videoHeight + "}", videoPicPath, onlyCompressOverBean.getVideoPath(), 0);
                            }
                        } else {
                            Intent intent = new Intent(TakeSelectFileActivity.this, NewsPublishActivity.class);
                            intent.putExtra("type", fileType);
                            intent.putExtra("size", "{" + videoWidth + "," + videoHeight + "}");
                            intent.putExtra("path", videoPicPath);
                            intent.putExtra("videoPic", onlyCompressOverBean.getVideoPath());
                            startActivity(intent);
                        }
                        closeTakePicture();
                    }
                } catch (IOException e) {
                    // An IOException from release is rethrown unchecked on the worker thread.
                    throw new RuntimeException(e);
                }
            }
        }).start();
    }

    /**
     * 视频录制参数设置
     */
    public void initSmallVideo() {
        // 设置拍摄视频缓存路径
        VCamera.setVideoCachePath(Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getPackageName() + "/compress/");
        // 开启log输出
        VCamera.setDebugMode(true);
        // 初始化拍摄SDK
        VCamera.initialize(context);
    }

    /**
     * Copies in 1444-byte chunks and returns true only after both streams close. A missing source
     * returns false without creating the target. Any exception while opening, reading, writing or
     * closing is logged and returns false, which makes onCreate fall back to renaming. Each
     * running byte total is printed.
     */
    public boolean copyFile(String oldPath, String newPath) {
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) {
                InputStream inStream = new FileInputStream(oldPath);
                try {
                    FileOutputStream fs = new FileOutputStream(newPath);
                    try {
                        byte[] buffer = new byte[1444];
                        while ((byteread = inStream.read(buffer)) != -1) {
                            bytesum += byteread;
                            System.out.println(bytesum);
                            fs.write(buffer, 0, byteread);
                        }
                    } finally {
                        fs.close();
                    }
                } finally {
                    inStream.close();
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }

}
