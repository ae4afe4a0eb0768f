/*
 * Shows a video from a URL in a full-screen, bottom-anchored dialog that the user can drag down to
 * close. getInstance puts the URL and a Rect into the arguments, and onCreateDialog reads them
 * back. onCreateDialog also sizes the window to the display, starts playback on a background
 * thread and registers the fragment as the drag and scroll listener. Playback uses the MediaPlayer
 * held in the static StaticConstantClass.mMediaPlayer: an existing one is reset and reused, and
 * onDestroy releases it and clears the field. Drag callbacks fade the background and shrink the
 * scroll view. Closing to the bottom or tapping the video frame dismisses the dialog.
 */
package com.zaldavo.priveria.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.videoplayview.DraggableListener;
import com.zaldavo.priveria.videoplayview.DraggableScrollView;
import com.zaldavo.priveria.videoplayview.DraggableView;

import java.io.IOException;

public class VideoViewFragment extends DialogFragment implements DraggableListener, DraggableScrollView.ScrollListener{
    private Display display;
    private FrameLayout flVideoView;
    private Dialog dialog;
    private View view;
    private DraggableScrollView scrollView;
    private DraggableView dragView;
    private Rect rect;
    private VideoView publishVideoView;

    /**
     * Values go into the arguments Bundle so that they survive re-creation of the fragment;
     * onCreateDialog reads them back under the same keys.
     */
    public static VideoViewFragment getInstance(String url, Rect rect){
        VideoViewFragment videoViewFragment = new VideoViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putParcelable("rect", rect);
        videoViewFragment.setArguments(bundle);
        return videoViewFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The default display gives the full-screen width and height used for the dialog window
        // below.
        WindowManager wm = (WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_video_view, null);
        publishVideoView = (VideoView) view.findViewById(R.id.publish_videoView);
        dragView = (DraggableView) view.findViewById(R.id.drag_view);
        scrollView = (DraggableScrollView) view.findViewById(R.id.scroll_view);
        flVideoView = (FrameLayout) view.findViewById(R.id.fl_videoView);
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The window sits at the bottom with zero offsets and no dimming, and is sized to the
            // whole display, so the dialog covers the screen.
            dialogWindow.setGravity(Gravity.BOTTOM);
            lp.x = 0;
            lp.y = 0;
            lp.dimAmount = 0.0f;
            // 设置显示位置
            lp.width = display.getWidth();
            lp.height = display.getHeight();
            dialogWindow.setAttributes(lp);
        }
        // The cast in updateLayoutSize needs the parent of fl_videoView in activity_video_view to
        // be a LinearLayout.
        updateLayoutSize(StaticConstantClass.screenHeight);
        Bundle bundle = getArguments();
        // Without arguments no video is played and rect stays null.
        if (bundle != null) {
            playVideo(bundle.getString("url"));
            rect = bundle.getParcelable("rect");
        }

        dragView.setDraggableListener(this);
        scrollView.setOnScrollListener(this);
        // A tap anywhere on the video frame closes the dialog.
        flVideoView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        return dialog;
    }

    /**
     * prepare() blocks until the source is ready, so setup runs on a new thread. reset() returns a
     * reused player to the idle state, where setDataSource is allowed again. IOException and
     * IllegalStateException are only printed, and then nothing plays.
     */
    private void playVideo(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MediaPlayer player = StaticConstantClass.mMediaPlayer;
                    if(player==null){
                        player = new MediaPlayer();
                        StaticConstantClass.mMediaPlayer = player;
                    }else{
                        player.reset();
                    }
                    player.setDataSource(path);
                    player.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);//设置播放时视屏的缩放模式
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);//设置音频的播放的流模式
                    //视屏大小改变的监听事件
                    player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                            updateVideoViewSize(mp.getVideoWidth(),
                                    mp.getVideoHeight());

                        }
                    });
                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // The VideoView surface is attached only once the player is prepared,
                            // and playback starts right away.
                            mp.setSurface(publishVideoView.getHolder().getSurface());
                            mp.start();
                        }
                    });
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                        }
                    });
                    // With looping on, playback restarts at the end instead of stopping.
                    player.setLooping(true);
                    try {
                        player.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Only landscape videos are resized: the height is scaled so that the width fills the screen.
     * For example, 1920x1080 with screenWidth 1080 gives 1080/1920*1080 = 607.5, cast to 607.
     * Portrait and square videos keep the layout params from the XML.
     */
    private void updateVideoViewSize(float videoWidth, float videoHeight) {
        if(videoWidth>videoHeight){
            int _height = (int)(videoHeight / videoWidth * StaticConstantClass.screenWidth);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,_height) ;
            params.gravity = Gravity.CENTER;
            publishVideoView.setLayoutParams(params);
        }
    }

    /**
     * Width always becomes MATCH_PARENT; only the height comes from the caller.
     */
    private void updateLayoutSize(int height){
        LinearLayout.LayoutParams _params= (LinearLayout.LayoutParams) flVideoView.getLayoutParams ();
        _params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        _params.height = height;
        flVideoView.setLayoutParams (_params);
    }

    @Override
    public boolean isForbidden() {
        return false;
    }

    @Override
    public void onClosedToBottom() {
        // new Handler() binds to the calling thread's Looper, and the dismiss runs 100 ms later on
        // that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog != null)
                    dialog.dismiss();
            }
        }, 100);
    }

    @Override
    public void onClosedToLeft() {

    }

    @Override
    public void onClosedToRight() {

    }

    @Override
    public void onBackgroundChanged(int top) {
        // Alpha falls linearly from 255 at top 0 to 0 when top equals the root view height. With
        // root height 2000 and top 300: 300/2000*255 = 38.25, cast to 38, so alpha is 217 and the
        // scale is 1-38/255, about 0.851. Below 216 the scale is held at 0.85.
        int alphaInt = 255 - (int) ((float) top / dragView.getRootView().getHeight() * 255f);
        dragView.getBackground().setAlpha(alphaInt);
        if (alphaInt < 216) {
            scrollView.setScaleX(0.85f);
            scrollView.setScaleY(0.85f);
        } else {
            scrollView.setScaleX(1 - (255f - alphaInt) / 255f);
            scrollView.setScaleY(1 - (255f - alphaInt) / 255f);
        }
    }

    @Override
    public void onScrollChanged(int top) {

    }

    @Override
    public void isOnTop(boolean isTop) {
        // Passes the scroll view's at-top state to dragView.
        dragView.setScrollToTop(isTop);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // seekTo, pause and stop can throw IllegalStateException in states such as idle or error,
        // so they are wrapped in a try. release() runs either way, and the field is nulled so that
        // the next playVideo creates a fresh player.
        if(StaticConstantClass.mMediaPlayer!=null){
            try {
                StaticConstantClass.mMediaPlayer.seekTo(0);
                StaticConstantClass.mMediaPlayer.pause();
                StaticConstantClass.mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            StaticConstantClass.mMediaPlayer.release();
            StaticConstantClass.mMediaPlayer=null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }
}
