/*
 * Previews a freshly captured photo or video and lets the user pick a price and send it. onCreate
 * builds a price list from the stored chat price JSON, with "0" added first. It posts that list to
 * mHandler, which attaches the adapter once the views exist. It then reads the intent extras and
 * shows either the image through Glide or the video through the shared
 * StaticConstantClass.mMediaPlayer. Sending passes the paths, uuid, checkbox state, chosen price
 * and file type to StaticConstantClass.pictureCompress and returns result 1, while closing only
 * finishes. Both exits stop, release and null the shared player, so the next playVideo builds a
 * new one.
 */
package com.zaldavo.priveria.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.widget.WrapContentLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;
import com.calrilia.emotionkeyboard.adapter.ImagesPriceAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class TakePictureViewActivity extends Activity {
    private Context context;
    private View icImageViewPrice;
    private ImageView ivImageViewClose;//关闭按钮
    private RecyclerView rvFragmentImagePrice;
    private CheckBox cbFragmentImage;//多选框
    private TextView tvFragmentImageSend;//发送按钮
    private ImagesPriceAdapter imagesPriceAdapter;//定价等级
    private List<String> listPrice = null;//定价list 从聊天公用配置里获取
    /**
     * Starts at 1, the first configured price after the leading "0"; mHandler drops it to 0 when
     * the list holds only "0".
     */
    private int selectedPriceIndex = 1;
    private ImageView ivTakePictureView;
    private VideoView videoTakepicturePreview;
    private Bitmap mBitmap;
    private boolean isPicture = false;
    /**
     * Both stay empty when no extras arrive; strVideoPath is only filled for video, but the send
     * call always passes both paths.
     */
    private String strVideoPath = "", strPicturePath = "";
    private String strMid = "";
    private boolean isCbSelect = true;
    private int iPrice = 0;
    /**
     * 2 marks a picture and 4 a video; it stays 2 when the intent has no extras.
     */
    private int fileType = 2;
    private ImagesPriceAdapter.PriceAdapterClick priceAdapterClick = new ImagesPriceAdapter.PriceAdapterClick() {
        @Override
        public void onSelectClick(int position) {
        }
    };
    /**
     * Created while the activity is built on the main thread, so messages run on the main looper
     * after onCreate returns, by which time initViews has assigned rvFragmentImagePrice.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://价格初始化
                    // With stored prices ["10","20"] the list is ["0","10","20"] and index 1
                    // preselects "10"; an empty stored array leaves ["0"], so the index falls back
                    // to 0 to stay in range.
                    if (listPrice.size() <= 1)
                        selectedPriceIndex = 0;

                    imagesPriceAdapter = new ImagesPriceAdapter(DBApplication.getInstance(), selectedPriceIndex, priceAdapterClick, 0);
                    imagesPriceAdapter.setDataSource(listPrice);
                    rvFragmentImagePrice.setAdapter(imagesPriceAdapter);
                    imagesPriceAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    // Shows msg.obj as text, so a what of 2 needs a non-null obj.
                    T.show(DBApplication.getInstance(), msg.obj.toString(), 0);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takepictures_view);
        context = this;
        try {
            Message msg = Message.obtain();
            // If the stored value does not parse as a JSON array, the catch below skips the
            // message and no adapter is ever attached to the price list.
            JSONArray jaPrice = new JSONArray(MyShareperference.getChatPrice(DBApplication.getInstance()));
            if (listPrice == null)
                listPrice = new ArrayList<String>();
            // The leading "0" keeps a free choice at position 0, ahead of every configured price.
            listPrice.add("0");
            for (int i = 0; i < jaPrice.length(); i++) {
                // Each element is turned into a string with + "", so numeric and string entries
                // both end up as text for Integer.parseInt at send time.
                listPrice.add(jaPrice.get(i) + "");
            }
            msg.what = 1;
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Views are looked up after the message is queued; this is fine only because the handler
        // runs later, not during this call.
        initViews();
        initEvents();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isPicture = bundle.getBoolean("isPicture");
            strMid = bundle.getString("uuid");
            if (isPicture) {
                ivTakePictureView.setVisibility(View.VISIBLE);
                videoTakepicturePreview.setVisibility(View.GONE);
                strPicturePath = bundle.getString("picturePath");
                Glide.with(DBApplication.getInstance())
                        .load(strPicturePath)
                        .into(ivTakePictureView);
                fileType = 2;
            } else {
                ivTakePictureView.setVisibility(View.GONE);
                videoTakepicturePreview.setVisibility(View.VISIBLE);
                // The video branch also reads picturePath, which is passed on at send time
                // together with the video path.
                strPicturePath = bundle.getString("picturePath");
                strVideoPath = bundle.getString("videoPath");
                playVideo(strVideoPath);
                fileType = 4;
            }
        }
    }

    private void initViews() {
        ivTakePictureView = (ImageView) findViewById(R.id.iv_takepicture_view);
        videoTakepicturePreview = (VideoView) findViewById(R.id.video_takepicture_preview);

        ivImageViewClose = (ImageView) findViewById(R.id.iv_takepicture_view_close);
        icImageViewPrice = findViewById(R.id.ic_takepicture_view_price);
        rvFragmentImagePrice = (RecyclerView) icImageViewPrice.findViewById(R.id.rv_fragment_image_price);
        cbFragmentImage = (CheckBox) icImageViewPrice.findViewById(R.id.cb_fragment_image);
        tvFragmentImageSend = (TextView) icImageViewPrice.findViewById(R.id.tv_fragment_image_send);
        // Horizontal layout so the price options sit in one scrolling row.
        rvFragmentImagePrice.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    private void initEvents() {
        ivImageViewClose.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // No setResult is made here, so the caller gets the default canceled result rather
                // than the 1 that sending returns.
                finish();
                if (StaticConstantClass.mMediaPlayer != null) {
                    StaticConstantClass.mMediaPlayer.stop();
                    StaticConstantClass.mMediaPlayer.release();
                    StaticConstantClass.mMediaPlayer = null;
                }
            }
        });
        tvFragmentImageSend.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (fileType == 4) {
                    // The two event ids tell video sends apart from picture sends; any other
                    // fileType logs nothing.
                    MobclickAgent.onEvent(TakePictureViewActivity.this, "100168");
                } else if (fileType == 2) {
                    MobclickAgent.onEvent(TakePictureViewActivity.this, "100165");
                }
                if (listPrice == null || listPrice.size() < 1)
                    iPrice = 0;
                else
                    iPrice = Integer.parseInt(listPrice.get(imagesPriceAdapter.getSelectedPos()));

                // isCbSelect is the checkbox state at the moment of sending, and 0L and true are
                // passed as fixed values.
                StaticConstantClass.pictureCompress(strPicturePath, strMid, isCbSelect, iPrice, true, fileType, strVideoPath, 0L);
                closeTakePicture();
            }
        });
        cbFragmentImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the box itself rather than isChecked; the two agree inside this callback,
                // and isCbSelect stays true until the first change.
                if (cbFragmentImage.isChecked()) {
                    //选中
                    isCbSelect = true;
                } else {
                    //未选中
                    isCbSelect = false;

                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Clears Glide's memory cache, dropping the preview image loaded in onCreate.
        if (context != null)
            Glide.get(context).clearMemory();
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        if (mBitmap != null && !mBitmap.isRecycled())
            mBitmap.recycle();
        super.onDestroy();
    }

    /**
     * Setup runs on a worker thread because prepare() blocks until the source is ready. An
     * existing shared player is reset, not recreated. A close or send meanwhile releases and
     * clears the shared player; the worker's next call on it then throws, and setup stops there.
     */
    private void playVideo(String strUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reuses the player left by an earlier preview if one exists, resetting it to
                    // the idle state that setDataSource requires.
                    if (StaticConstantClass.mMediaPlayer == null)
                        StaticConstantClass.mMediaPlayer = new MediaPlayer();
                    else
                        StaticConstantClass.mMediaPlayer.reset();
                    StaticConstantClass.mMediaPlayer.setDataSource(strUrl);
                    StaticConstantClass.mMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                    StaticConstantClass.mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // Resizes the view whenever the player reports the video's dimensions.
                    StaticConstantClass.mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                            updateVideoViewSize(StaticConstantClass.mMediaPlayer.getVideoWidth(), StaticConstantClass.mMediaPlayer.getVideoHeight());
                        }
                    });
                    // prepare() below is synchronous, so this listener fires once it finishes. It
                    // then draws into the VideoView's surface and starts playback.
                    StaticConstantClass.mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            StaticConstantClass.mMediaPlayer.setSurface(videoTakepicturePreview.getHolder().getSurface());
                            StaticConstantClass.mMediaPlayer.start();
                        }
                    });
                    // Looping makes the preview repeat until the activity closes.
                    StaticConstantClass.mMediaPlayer.setLooping(true);
                    try {
                        StaticConstantClass.mMediaPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (IOException | RuntimeException e1) {
                    e1.printStackTrace();
                }
            }
        }).start();
    }

    // 横向视频按屏幕宽度等比计算VideoView高度
    private void updateVideoViewSize(float videoWidth, float videoHeight) {
        // Only landscape video is resized. For 1920x1080 on a screenWidth of 1080, the height is
        // 1080/1920*1080 = 607.5, cast to 607. Portrait or square video keeps its existing layout.
        if (videoWidth > videoHeight) {
            int height = (int) ((videoHeight / videoWidth) * StaticConstantClass.screenWidth);
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
            // Centering keeps the shorter view in the middle of the FrameLayout.
            fl.gravity = Gravity.CENTER;
            videoTakepicturePreview.setLayoutParams(fl);
        }
    }

    private Bitmap sdImgConvertBitmap(String path) {
        // Keeps the decoded bitmap in mBitmap so onDestroy can recycle it.
        mBitmap = BitmapFactory.decodeFile(path);
        return mBitmap;
    }

    private void closeTakePicture() {
        Intent intent = new Intent(this, ShootingActivity.class);
        // Result code 1 tells the caller the media was sent, unlike the close button, which sets
        // no result.
        setResult(1, intent);
        // Releases the shared player before finishing, so a later playVideo creates a new one
        // instead of resetting a released player.
        if (StaticConstantClass.mMediaPlayer != null) {
            StaticConstantClass.mMediaPlayer.stop();
            StaticConstantClass.mMediaPlayer.release();
            StaticConstantClass.mMediaPlayer = null;
        }
        finish();
    }
}
