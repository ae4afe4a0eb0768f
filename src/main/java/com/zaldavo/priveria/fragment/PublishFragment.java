/*
 * Shows one image, given by URL, in a zoomable SketchImageView with a loading spinner over it.
 * getInstance packs the URL, start bounds, two flags and a size string into the arguments.
 * onViewCreated finds the views, then initData reads the arguments, wires the display and zoom
 * listeners and starts the load: GIFs go through Sketch with GIF decoding and other images through
 * displayImage. After a load completes, a delayed handler message records the zoom scale, and a
 * tap finishes the host activity only while the zoom is still near that recorded value. Resume,
 * pause and visible-hint changes pause or resume the zoomer's block displayer.
 */
package com.zaldavo.priveria.fragment;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.StaticConstantClass;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.decode.ImageAttrs;
import me.panpf.sketch.request.CancelCause;
import me.panpf.sketch.request.DisplayListener;
import me.panpf.sketch.request.DownloadProgressListener;
import me.panpf.sketch.request.ErrorCause;
import me.panpf.sketch.request.ImageFrom;
import me.panpf.sketch.zoom.ImageZoomer;

public class PublishFragment extends Fragment {


    /**
     * Argument keys written by getInstance; the size string goes under the literal key "size"
     * instead of a constant.
     */
    public static final String KEY_PATH = "key_path";
    public static final String KEY_TRANS_PHOTO = "is_trans_photo";
    public static final String KEY_SING_FILING = "isSingleFling";
    public static final String KEY_START_BOUND = "startBounds";
    private SketchImageView publishPhotoView;
    private ProgressBar publishLoading;
    private String imgUrl, strSize;
    private boolean isGifPic = false;
    private ImageZoomer imageZoomer;
    /**
     * Baseline zoom sampled after a load completes; it stays 0 until then, so an early tap closes
     * the page only if the current zoom is within 0.1 of 0.
     */
    private float zoomScale = 0;//图片的缩放大小

    /**
     * Created with no looper argument, so it runs on the thread that built the fragment; message 1
     * copies the zoomer's current scale into zoomScale, and onDestroy drops any pending message.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1){
                zoomScale = imageZoomer.getZoomScale();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_publish_view, container, false);
    }


    /**
     * The path is stored with putSerializable but read back with getString, which works because
     * the stored object is a String.
     */
    public static PublishFragment getInstance(String path, Rect rect, boolean isTransPhoto, boolean isSingleFling, String size) {

        PublishFragment fragment = new PublishFragment();
        final Bundle args = new Bundle();
        args.putSerializable(KEY_PATH, path);
        args.putParcelable(KEY_START_BOUND, rect);
        args.putBoolean(KEY_TRANS_PHOTO, isTransPhoto);
        args.putBoolean(KEY_SING_FILING, isSingleFling);
        args.putString("size",size);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because initData uses both views it assigns.
        initView(view);
        initData();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initView(View view) {
        publishLoading = view.findViewById(R.id.publish_loading);
        publishPhotoView = view.findViewById(R.id.publish_photoView);
        publishLoading.setVisibility(View.VISIBLE);
    }

    private void initData() {
        Bundle bundle = getArguments();
        // Without arguments nothing is loaded and the spinner from initView stays visible.
        if (bundle != null) {
            imgUrl = bundle.getString(KEY_PATH);
            strSize = bundle.getString("size");
            Rect mStartBounds = bundle.getParcelable(KEY_START_BOUND);
            publishPhotoView.setDisplayListener(new DisplayListener() {
                @Override
                public void onStarted() {
                    // Each new request shows the placeholder and the spinner again until it
                    // completes or fails.
                    publishPhotoView.setImageResource(R.drawable.newpage_default);
                    publishLoading.setVisibility(View.VISIBLE);
                }

                @Override
                public void onCompleted(@NonNull Drawable drawable, @NonNull ImageFrom imageFrom, @NonNull ImageAttrs imageAttrs) {
                    // The tag is set to imgUrl before the load starts, so only a completion for
                    // this fragment's URL hides the spinner and schedules the scale sample.
                    if (publishPhotoView.getTag(R.id.tag_first).toString().equals(imgUrl)){
                        publishLoading.setVisibility(View.GONE);
                        if (imageZoomer != null){
                            Message msg = new Message();
                            msg.what = 1;
                            // The scale is sampled 500 ms after completion, so the baseline is the
                            // zoom in effect half a second after the image appears.
                            mHandler.sendMessageDelayed(msg,500);
                        }
                    }
                }

                @Override
                public void onCanceled(@NonNull CancelCause cause) {

                }

                @Override
                public void onError(@NonNull ErrorCause errorCause) {
                    // On failure the spinner is hidden and the placeholder stays as the final
                    // image.
                    publishLoading.setVisibility(View.GONE);
                    publishPhotoView.setImageResource(R.drawable.newpage_default);
                }
            });
            publishPhotoView.setDownloadProgressListener(new DownloadProgressListener() {
                @Override
                public void onUpdateDownloadProgress(int i, int i1) {
                }
            });
            // This tag is the value onCompleted compares against imgUrl.
            publishPhotoView.setTag(R.id.tag_first, imgUrl);
            publishPhotoView.setZoomEnabled(true);
            publishPhotoView.getZoomer().setReadMode(true);

            // Assigned before any load starts, so onCompleted and the tap listener normally see a
            // non-null zoomer.
            imageZoomer = publishPhotoView.getZoomer();
            imageZoomer.setScaleType(ImageView.ScaleType.CENTER_CROP);
            //漂移的方向
            imageZoomer.setOnDragFlingListener(new ImageZoomer.OnDragFlingListener() {
                @Override
                public void onFling(float startX, float startY, float velocityX, float velocityY) {
                    Log.e("坐标startX",""+startX);
                    Log.e("坐标startY",""+startY);

                }
            });
            imageZoomer.addOnMatrixChangeListener(new ImageZoomer.OnMatrixChangeListener() {
                @Override
                public void onMatrixChanged(@NonNull ImageZoomer imageZoomer) {
                    Log.e("坐标", "" + publishPhotoView.getTop());

                }
            });

            imageZoomer.setOnScaleChangeListener(new ImageZoomer.OnScaleChangeListener() {
                @Override
                public void onScaleChanged(float v, float v1, float v2) {
                    Log.e("坐标scaleFactor", "" + v);

                }
            });
            imageZoomer.setOnViewTapListener(new ImageZoomer.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float v, float v1) {
                    // Example: baseline 1.0 and current 1.05 closes the activity; current 2.0
                    // after a pinch does nothing, so a tap on a zoomed image does not close it.
                    if (imageZoomer != null && zoomScale <= imageZoomer.getZoomScale() + 0.1f
                            && zoomScale >= imageZoomer.getZoomScale() - 0.1f) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }
            });
            publishPhotoView.getOptions().setLoadingImage(R.drawable.newpage_default);
            // A plain substring test, so a URL like "a.gif?x=1" also counts as a GIF; isGifPic is
            // what downIsGif reports.
            if (imgUrl.contains(".gif")) {
                isGifPic = true;
                publishPhotoView.getOptions().setDecodeGifImage(true);
                Sketch.with(DBApplication.getInstance())
                        .display(imgUrl, publishPhotoView)
                        .decodeGifImage()
                        .commit();
            } else {
                publishPhotoView.displayImage(imgUrl);
                // Block display starts paused unless the fragment is both resumed and
                // user-visible; onUserVisibleChanged toggles it later.
                publishPhotoView.getZoomer().getBlockDisplayer().setPause(!isVisibleToUser());
            }
        }
    }


    public static int getColorWithAlpha(float alpha, int baseColor) {
        // Alpha is scaled to 0..255 and clamped, then moved to the top byte; for example 0.5 gives
        // 127, and 1.5 gives 382, clamped to 255.
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 0x00ffffff & baseColor;
        // The low 24 bits of a are zero, so adding acts as OR: 0x7F000000 + 0xFF0000 gives
        // 0x7FFF0000.
        return a + rgb;
    }

    public boolean downIsGif(){
      return   isGifPic;
    }

    public Bitmap transmitInfo(){
        return null;
    }

    public void transformIn(){
    }

    /**
     * 根据屏幕宽度调整显示大小
     */
    private void setImageWidthHeight(String size){
        if (size != null && size.length()>0){
            // Expects two comma-separated parts with one wrapper character around the pair, e.g.
            // "(720, 1280)".
            String[] strings = size.split(",");
            if (strings != null && strings.length == 2){
                int width = 0, height = 0;
                String str_width = strings[0].toString();
                if (str_width != null && str_width.length()>0){
                    // Drops the first character of the width part, so "(720" becomes 720.
                    width = Integer.parseInt(str_width.substring(1).trim());
                }
                String str_height = strings[1].toString();
                if (str_height != null && str_height.length()>0){
                    // Drops the last character of the height part, so " 1280)" becomes 1280 after
                    // trimming.
                    height = Integer.parseInt(str_height.substring(0,str_height.length()-1).trim());
                }

                int coverW = StaticConstantClass.screenWidth;
                // Height the image would have when scaled to screen width; with screen width 1080
                // it gives 1080 / 720 × 1280 = 1920.
                int ratio = (int)((float) StaticConstantClass.screenWidth / width *height);
                int coverH;
                if (ratio<StaticConstantClass.screenHeight){
                    coverH = StaticConstantClass.screenHeight;
                }

            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a fragment the pager marks visible needs pausing; others are already paused.
        if (getUserVisibleHint()) {
            onUserVisibleChanged(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            onUserVisibleChanged(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the fragment is resumed the change is deferred, since onResume applies it.
        if(isResumed()) {
            onUserVisibleChanged(isVisibleToUser);
        }
    }

    public boolean isVisibleToUser() {
        return isResumed() && getUserVisibleHint();
    }

    protected void onUserVisibleChanged(boolean isVisibleToUser) {

        // Skips the call if the view is not created yet or zoom is off.
        if (publishPhotoView != null && publishPhotoView.isZoomEnabled()) {
            publishPhotoView.getZoomer().getBlockDisplayer().setPause(!isVisibleToUser);
        }
    }

    @Override
    public void onDestroy() {
        if (mHandler!=null){
            // Removes any pending scale-sample message so it cannot touch the zoomer after
            // destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
