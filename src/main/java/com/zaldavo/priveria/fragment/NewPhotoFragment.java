/*
 * Shows one chat media item, either a picture or a type 4 video, in a LookImageActivity viewer
 * page. From the CPListModel's price, sender and play status it either shows a pay prompt over the
 * cover, loads the content directly, or downloads it first. Payment and URL refreshes go out
 * through ChatSocketCommon and come back through the ChatRequestListener callbacks, payForLook and
 * reGeturl. NoHttp download events arrive through downloadPicListener. All of these post numbered
 * messages to dealMsgHandler, which updates the views, the GiftDBManger records and the shared
 * listeners in StaticConstantClass. Glide feeds imgUrl into simpleTarget, which also marks
 * pictures as watched, and videos play through the static MediaPlayer onto videoView.
 */
package com.zaldavo.priveria.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.listern.ChatRequestListener;
import com.zaldavo.priveria.model.CPListModel;
import com.zaldavo.priveria.model.DownloadModel;
import com.zaldavo.priveria.nohttp.CallServer;
import com.zaldavo.priveria.sql.GiftDBManger;
import com.zaldavo.priveria.ui.LookImageActivity;
import com.zaldavo.priveria.ui.MyNewALiCoinsActivity;
import com.zaldavo.priveria.utils.ChatSocketCommon;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.view.CirclePercentView;
import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.wight.SmoothImageView;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

public class NewPhotoFragment extends Fragment implements ChatRequestListener {

    /**
     * Package-private so NewPhotoFragmentPhotoTapListener can test its scale; release() sets it to
     * null, after which the tap and transform helpers must not be called.
     */
    SmoothImageView photoView;

    /**
     * When false, initData paints the root black; when true it instead pins the photo's minimum
     * zoom to 1.0.
     */
    private boolean isTransPhoto = false;
    private CirclePercentView loading;
    private View rootView;
    private TextView  tvItemLookTip;
    private ImageView ivVideoPlay;
    private ImageView ivItemLookTip;
    private RelativeLayout rlItemLookTip;
    private RelativeLayout rlBurnBg;
    private VideoView videoView;

    /**
     * Page position, passed back unchanged to updateLookPicListener so the list can update the
     * matching entry.
     */
    private int iSelect = 0;
    /**
     * NoHttp queue id; it is incremented before every download, so the first request uses 11 and
     * each later one gets a new id.
     */
    private int what = 10;//下载的标识

    /**
     * When true, dealUIView requests payment at once and then clears the flag, so this happens
     * only once per argument set.
     */
    private boolean isFirstPay ;//第一次进入是否是付费项目，
    /**
     * Set only when payForLook gets a URL for this item's mid, and reset by getUpdate; the Glide
     * callback needs it before marking a paid picture watched.
     */
    private boolean isPay = false ;
    private long userId ;
    /**
     * Shows the burn overlay only together with an item whose burn flag is 1.
     */
    private boolean isVisBurn;
    /**
     * Set by setUserVisibleHint and getUpdate; the Glide callback marks own or free pictures
     * watched only while this is true.
     */
    private boolean isVisible;
    private CPListModel cpListModel;
   //缓存下载的记录
    private HashMap<String,Object> mapRecord = new HashMap<String, Object>();

    private GiftDBManger mGiftDBManger ;

    /**
     * Chooses the file name in downloadPic (0, 1, 3 or 4), and in reGeturl whether the cover or
     * the url field is refreshed.
     */
    private int downLoadType = 0;// 要下载的的文件类型
    /**
     * Whatever Glide shows now: a remote URL, or a local file path once a download has finished.
     */
    private String imgUrl ;
    /**
     * A single shared description of the latest download; case 7 of dealMsgHandler hands it to
     * reGetUrl, and the answer comes back in reGeturl.
     */
    private DownloadModel downloadModel = new DownloadModel();//下载使用
    /**
     * Counts re-gets that succeeded; case 3 downloads again only while the count stays below 5, so
     * four re-downloads at most over the fragment's life.
     */
    private int downLoadCount = 0;
    /**
     * Created in initView; dealUIView and the download handlers load into it, so initView must run
     * before any of them. release() sets it to null.
     */
    private SimpleTarget<Bitmap> simpleTarget ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_image_view, container, false);
    }

    /**
     * Stores the arguments under the keys that initData reads back; isFirstPay travels under "pay"
     * and isVisBurn under "burn".
     */
    public static NewPhotoFragment getInstance(long userId, CPListModel cpListModel, int iSelect, boolean isFirstPay,boolean isVisBurn) {
        NewPhotoFragment fragment = new NewPhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("userid",userId);
        bundle.putSerializable("model",cpListModel);
        bundle.putInt("select",iSelect);
        bundle.putBoolean("pay",isFirstPay);
        bundle.putBoolean("burn",isVisBurn);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initData reads the views that initView binds, and its dealUIView needs
        // the simpleTarget created there.
        initView(view);
        initData();
    }

    @Override
    public void onStop() {
        super.onStop();
        ZoomMediaLoader.getInstance().getLoader().onStop(this);
    }

    @Override
    public void onDestroyView() {
        // Frees the preview loader's memory and detaches listeners from the photo before the view
        // hierarchy goes away.
        ZoomMediaLoader.getInstance().getLoader().clearMemory(getActivity());
        release();
        super.onDestroyView();
    }

    /**
     * 目的是销毁工作。
     */
    public void release() {
        simpleTarget = null ;
        // Everything here depends on photoView being non-null, so a second call does nothing.
        if (photoView != null) {
            photoView.setImageBitmap(null);
            photoView.setOnViewTapListener(null);
            photoView.setOnPhotoTapListener(null);
            photoView.setAlphaChangeListener(null);
            photoView.setTransformOutListener(null);

            photoView.transformIn(null);
            photoView.transformOut(null);
            photoView = null;
            rootView = null;
            isTransPhoto = false;
        }
    }

    /**
     * Rebinds this page to another item without recreating it. It resets isPay, hides the burn
     * overlay, sets the play button by type, stops the shared player and reruns dealUIView.
     * isFirstPay is not reset, so it keeps whatever initData left.
     */
    public void getUpdate(long userId ,CPListModel cpListModel, int iSelect){
        this.userId = userId;
        this.cpListModel = cpListModel ;
        this.iSelect = iSelect;
        isPay = false ;
        if(rlBurnBg != null){
            rlBurnBg.setVisibility(View.GONE);
        }

        // Types other than 2 and 4 leave the play button as it was.
        if(cpListModel != null && cpListModel.getType() == 4){
            if(ivVideoPlay != null){
                ivVideoPlay.setVisibility(View.VISIBLE);
            }
        }else if(cpListModel != null && cpListModel.getType() == 2){
            //其他的不需要显示播放按钮，避免遮挡
            if(ivVideoPlay != null){
                ivVideoPlay.setVisibility(View.GONE);
            }
        }
        // The player is shared by all pages, so a video still playing from another item is stopped
        // and released here. A paused player is left alone.
        if(StaticConstantClass.mMediaPlayer != null){
            if(StaticConstantClass.mMediaPlayer.isPlaying()){
                StaticConstantClass.mMediaPlayer.pause();
                StaticConstantClass.mMediaPlayer.seekTo(0);
                StaticConstantClass.mMediaPlayer.stop();
                StaticConstantClass.mMediaPlayer.release();
                StaticConstantClass.mMediaPlayer = null;
                if(videoView != null){
                    videoView.setVisibility(View.GONE);
                }
            }
        }
        // Set before dealUIView so the Glide callback for this load may mark an own or free
        // picture watched.
        isVisible = true ;
        dealUIView();
    }
    private void initView(View view) {
        loading = (CirclePercentView) view.findViewById(R.id.loading);
        photoView = (SmoothImageView) view.findViewById(R.id.photoView);
        rootView = view.findViewById(R.id.rootView);
        rlItemLookTip = (RelativeLayout) view.findViewById(R.id.rl_item_look_tip);
        tvItemLookTip = (TextView) view.findViewById(R.id.tv_item_look_tip);
        ivItemLookTip = (ImageView) view.findViewById(R.id.iv_item_look_tip);

        rlBurnBg = (RelativeLayout) view.findViewById(R.id.rl_burn_bg);
        videoView = (VideoView) view.findViewById(R.id.videoView);
        ivVideoPlay = (ImageView) view.findViewById(R.id.iv_video_play);

        // Drawing caches are disabled so large bitmaps are not duplicated into a cache.
        rootView.setDrawingCacheEnabled(false);
        photoView.setDrawingCacheEnabled(false);

        loading.setVisibility(View.VISIBLE);
        simpleTarget = new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // Bitmaps that arrive while StaticConstantClass.isLayoutExist is false are
                // dropped, and the spinner stays as it was.
                if(!StaticConstantClass.isLayoutExist){
                    return;
                }
                if(photoView != null){
                    photoView.setImageBitmap(resource);
                    photoView.postInvalidate();
                }
                if(mapRecord != null && mapRecord.size() >0){
                    if(mapRecord.get(imgUrl) != null && !(boolean) mapRecord.get(imgUrl)){
                        loading.setVisibility(View.GONE);
                    }else if(mapRecord.get(imgUrl) != null && (boolean) mapRecord.get(imgUrl)){
                        mapRecord.clear();
                    }else{
                        loading.setVisibility(View.GONE);
                    }
                }else{
                    loading.setVisibility(View.GONE);
                }
                //付费图片加载完成后标记为已观看
                if(cpListModel.getPrice() >0 && isPay && cpListModel.getPlay_status() != 1 && cpListModel.getType() == 2){
                    if(rlItemLookTip != null){
                        rlItemLookTip.setVisibility(View.GONE);
                    }
                    cpListModel.setPlay_status(1);
                    // The new status is written to the database first, so the list sees it when
                    // the listeners below fire.
                    updatePlayStatus(cpListModel.getMid(),cpListModel.getPlay_status());
                    if(cpListModel.getBurn() == 1){
                        // A burn item is marked in the database and queued for file deletion as
                        // soon as it has been seen once.
                        delDBAndData(cpListModel.getMid());
                    }
                    if(StaticConstantClass.updateChatListener != null){
                        StaticConstantClass.updateChatListener.updateChatListener(cpListModel.getMid(),cpListModel.getBurn(),cpListModel.getPrice());
                    }
                    if(StaticConstantClass.updateLookPicListener != null){
                        StaticConstantClass.updateLookPicListener.updateLookPic(cpListModel,iSelect);
                    }
                }

                //自己发布的图片加载完成后标记为已观看
                if(cpListModel.getFid() == userId && isVisible && cpListModel.getPlay_status() != 1 && cpListModel.getType() == 2){
                    if(rlItemLookTip != null){
                        rlItemLookTip.setVisibility(View.GONE);
                    }
                    cpListModel.setPlay_status(1);
                    updatePlayStatus(cpListModel.getMid(),cpListModel.getPlay_status());
                    if(cpListModel.getBurn() == 1){
                        delDBAndData(cpListModel.getMid());
                    }
                    if(StaticConstantClass.updateChatListener != null){
                        StaticConstantClass.updateChatListener.updateChatListener(cpListModel.getMid(),cpListModel.getBurn(),cpListModel.getPrice());
                    }

                    if(StaticConstantClass.updateLookPicListener != null){
                        StaticConstantClass.updateLookPicListener.updateLookPic(cpListModel,iSelect);
                    }
                }
                //免费图片加载完成后标记为已观看
                if(cpListModel.getPrice() == 0  && isVisible && cpListModel.getPlay_status() != 1 && cpListModel.getType() == 2){

                    cpListModel.setPlay_status(1);
                    updatePlayStatus(cpListModel.getMid(),cpListModel.getPlay_status());
                    if(cpListModel.getBurn() == 1){
                        delDBAndData(cpListModel.getMid());
                    }
                    if(StaticConstantClass.updateChatListener != null){
                        StaticConstantClass.updateChatListener.updateChatListener(cpListModel.getMid(),cpListModel.getBurn(),cpListModel.getPrice());
                    }
                    if(StaticConstantClass.updateLookPicListener != null){
                        StaticConstantClass.updateLookPicListener.updateLookPic(cpListModel,iSelect);
                    }
                }

            }
        };
        //点击付费观看
        rlItemLookTip.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ChatSocketCommon.payForByLook(getActivity(), cpListModel.getMid());
                if(loading != null){ loading.setVisibility(View.VISIBLE);}
                if(rlItemLookTip != null){rlItemLookTip.setVisibility(View.GONE); }
                if(ivVideoPlay != null){ ivVideoPlay.setVisibility(View.GONE);}
            }
        });
    }

    private void initData() {
        Bundle bundle = getArguments();
        isTransPhoto = false;
        // Without arguments nothing is bound and no content is loaded; the listeners below are
        // still attached.
        if(bundle != null){
            userId = bundle.getLong("userid");
            cpListModel = (CPListModel) bundle.getSerializable("model");
            iSelect = bundle.getInt("select");
            isFirstPay = bundle.getBoolean("pay");
            isVisBurn = bundle.getBoolean("burn");
            // The burn overlay needs three things: a burn item, the caller's isVisBurn flag and a
            // bound view.
            if(cpListModel != null && cpListModel.getBurn() == 1 && rlBurnBg != null && isVisBurn){
                rlBurnBg.setVisibility(View.VISIBLE);
            }else{
                if(rlBurnBg != null){ rlBurnBg.setVisibility(View.GONE);}
            }
            if(cpListModel != null && cpListModel.getType() == 4){
                ivVideoPlay.setVisibility(View.VISIBLE);
            }else if(cpListModel != null && cpListModel.getType() == 2 ){
                ivVideoPlay.setVisibility(View.GONE);
            }
            dealUIView();
        }
        // A remote video URL is downloaded as type 4, an .mp4 that case 6 plays. A non-empty local
        // path plays directly. An empty URL asks the server through payForByLook, which answers in
        // payForLook.
        ivVideoPlay.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                String url = cpListModel.getUrl();
                if(url != null && url.length() >= 1){//视频播放地址有值，就播放
                    if(url != null && (url.contains("http://") || url.contains("https://"))) {
                        if(rlItemLookTip != null){rlItemLookTip.setVisibility(View.GONE); }
                        if(ivVideoPlay != null){ ivVideoPlay.setVisibility(View.GONE);}
                        if(loading != null){ loading.setVisibility(View.VISIBLE);}

                        // A fresh id and a refreshed downloadModel let case 7 re-get exactly this
                        // URL if the download fails.
                        what ++;
                        downLoadType = 4;
                        downloadModel.setMid(cpListModel.getMid());
                        downloadModel.setType(downLoadType);
                        downloadModel.setUrl(url);
                        downloadModel.setWhat(what);
                        downloadPic(url,downLoadType,cpListModel.getMid(),what);
                    }
                    else{
                        if(url != null && url.length() > 0){
                            //非http
                            autoPlayVideo(url);
                        }else{
                            T.show(DBApplication.getInstance(), "未知原因，视频暂不能播放", 0);
                        }
                    }
                }else{
                    if(loading != null){ loading.setVisibility(View.VISIBLE);}
                    if(rlItemLookTip != null){rlItemLookTip.setVisibility(View.GONE); }
                    if(ivVideoPlay != null){ ivVideoPlay.setVisibility(View.GONE);}
                    //url为空，向服务器请求
                    ChatSocketCommon.payForByLook(getActivity(), cpListModel.getMid());
                }

            }
        });

        if(!isTransPhoto){
            rootView.setBackgroundColor(Color.BLACK);
        }else {
            photoView.setMinimumScale(1.0f);
        }
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float v, float v1) {
                // Taps only close the viewer when the image is not zoomed in. The cast requires
                // the host activity to be LookImageActivity.
                if (photoView.checkMinScale()) {
                    ((LookImageActivity)getActivity()).transformOut();
                }
            }
        });
        photoView.setAlphaChangeListener(new SmoothImageView.OnAlphaChangeListener() {
            @Override
            public void onAlphaChange(int alpha) {
                // Drag fading reports alpha from 0 to 255; it is scaled to 0..1 and turned back
                // into a black of that opacity.
                rootView.setBackgroundColor(getColorWithAlpha(alpha / 255f, Color.BLACK));
            }
        });
        photoView.setTransformOutListener(new SmoothImageView.OnTransformOutListener() {
            @Override
            public void onTransformOut() {
                if (photoView.checkMinScale()) {
                    ((LookImageActivity)getActivity()).transformOut();
                }
            }
        });
    }
    /**
     * Replaces baseColor's alpha with alpha*255, truncated and clamped to 0..255. For example, 0.5
     * gives 127, so black becomes 0x7F000000, and 1.2 clamps to 0xFF000000. Adding works like OR
     * here because the rgb part has no alpha bits.
     */
    public static int getColorWithAlpha(float alpha, int baseColor) {
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 0x00ffffff & baseColor;
        return a + rgb;
    }

    public void transformIn() {
        // After the enter animation the background goes fully opaque, undoing any fade from the
        // alpha listener.
        photoView.transformIn(new SmoothImageView.onTransformListener() {
            @Override
            public void onTransformCompleted(SmoothImageView.Status status) {
                rootView.setBackgroundColor(Color.BLACK);
            }
        });
    }


    public void transformOut(SmoothImageView.onTransformListener listener) {
        photoView.transformOut(listener);
    }

    /**
     * Lets the host activity set the page background, for example during its own fade.
     */
    public void changeBg(int color) {
        rootView.setBackgroundColor(color);
    }

    //更新付费图片信息
    private void updatePayPicInfo(String mid, int status, String content,int type) {
        // Every write first makes sure the singleton manager exists and its database is open.
        initGiftDBManger();
        if(mGiftDBManger != null){
            mGiftDBManger.updatePayPicInfo(mid, status, content,type);
        }
    }

    //更新观看状态
    private void updatePlayStatus(String mid,int type) {
        initGiftDBManger();
        if(mGiftDBManger != null){
            mGiftDBManger.updateCPPlayStatus(mid, type);
        }
    }
    /**
     * The singleton is initialised only on first use, but openDatabase is called on every write.
     */
    private void initGiftDBManger() {
        if (mGiftDBManger == null) {
            GiftDBManger
                    .initializeInstance(DBApplication.getInstance());
            mGiftDBManger = GiftDBManger.getInstance();
        }
        mGiftDBManger.openDatabase();
    }

    @Override
    public void payForLook(Object... obj) {
        if(obj != null && obj.length > 0){
            Message message = Message.obtain();
            if(obj.length == 2){
                message.obj = obj[1].toString().substring(4,obj[1].toString().length());
                message.what = 22;
                dealMsgHandler.sendMessage(message);
            }
            if(obj[0] != null && obj[0].toString().trim().length() > 0){
                try {
                    JSONObject jsonObject = new JSONObject(obj[0].toString());
                    if(jsonObject.has("code")) {
                        if (jsonObject.getInt("code") == 0) {
                            if (jsonObject.has("url")) {
                                String mid = jsonObject.getString("mid");
                                imgUrl = jsonObject.getString("url");
                                // Pictures are stored with status 1 and type 1; videos with status
                                // 0 and type 4 until they are played.
                                if(cpListModel != null && cpListModel.getType() == 2){
                                    updatePayPicInfo(mid,1,imgUrl,1);
                                }else if(cpListModel != null && cpListModel.getType() == 4){
                                    //视频播放
                                    updatePayPicInfo(mid,0,imgUrl,4);
                                }

                                // Only one fragment is registered as
                                // ChatSocketCommon.chatRequestListener at a time, so the mid check
                                // keeps a reply for another item from changing this page.
                                if(cpListModel.getMid().equals(mid)){
                                    cpListModel.setUrl(imgUrl);
                                    isPay = true ;
                                    if (StaticConstantClass.updateLookPicListener != null) {
                                        StaticConstantClass.updateLookPicListener.updateLookPic(cpListModel, iSelect);
                                    }
                                    message.obj = imgUrl;
                                    message.what = 1;
                                    dealMsgHandler.sendMessage(message);
                                }

                            }
                        } else if(jsonObject.getInt("code") == 10091){
                            message.what = 2;
                            dealMsgHandler.sendMessage(message);
                            Intent intent = new Intent(getActivity(), MyNewALiCoinsActivity.class);
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void reGeturl(DownloadModel downloadModel , Object... obj) {
        if(obj != null && obj.length > 0){
            Message message = Message.obtain();
            if(obj.length == 2){
                message.obj = obj[1].toString().substring(4,obj[1].toString().length());
                message.what = 22;
                dealMsgHandler.sendMessage(message);
            }
            if(obj[0] != null && obj[0].toString().trim().length() > 0){
                try {
                    JSONObject jsonObject = new JSONObject(obj[0].toString());
                    if(jsonObject.has("url")) {
                        if (downloadModel != null) {
                            updateCPPicPath(downloadModel.getMid(), jsonObject.getString("url"), downloadModel.getType());
                            if (cpListModel.getMid() != null && cpListModel.getMid().equals(downloadModel.getMid())) {
                                if (downloadModel.getType() == 0 || downloadModel.getType() == 3) {
                                    cpListModel.setCover(jsonObject.getString("url"));//更新缓存
                                } else if (downloadModel.getType() == 1 || downloadModel.getType() == 4) {
                                    cpListModel.setUrl(jsonObject.getString("url"));
                                }
                                imgUrl = jsonObject.getString("url");
                                message.what = 3;
                                dealMsgHandler.sendMessage(message);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    //更新本地文件路径
    private void updateCPPicPath(String mid,String content,int type) {
        initGiftDBManger();
        if(mGiftDBManger != null){
            mGiftDBManger.updateCPPicPath(mid, content, type);
        }
    }

    /**
     * Records the burn in the database and queues the mid in StaticConstantClass.listDelFile for
     * file removal; it always returns false.
     */
    private boolean delDBAndData(String mid) {
        initGiftDBManger();
        if(mGiftDBManger != null){
            mGiftDBManger.updateBurnStatus(mid);
            StaticConstantClass.listDelFile.add(mid);
        }
        return false;
    }

    /**
     * Required by ChatRequestListener; this page ignores offline, upload-token and price-list
     * events.
     */
    @Override
    public void getOfflinToUpdate() {

    }

    @Override
    public void getUploadToken(Object... obj) {

    }

    @Override
    public void getSendPriceList(Object... obj) {

    }

    /**
     * Picks imgUrl and the prompt state along three paths: a first-pay item, an own item, or
     * anyone else's item. It then always hands imgUrl to Glide. cpListModel must be non-null,
     * since getFid and getPrice are called on it before any null check.
     */
    private void dealUIView(){
        if(loading != null){
            loading.setVisibility(View.VISIBLE);
        }
        // First-pay path: the cover shows while payment is requested at once. The cover goes into
        // mapRecord so its arrival keeps the spinner up. The tip text is set but the tip stays
        // hidden.
        if(isFirstPay ){//首次进入即付费观看
            imgUrl = cpListModel.getCover();
            rlItemLookTip.setVisibility(View.GONE);
            ChatSocketCommon.payForByLook(getActivity(), cpListModel.getMid());
            isFirstPay = false;
            mapRecord.put(imgUrl,true);
            if(cpListModel != null && cpListModel.getType() == 4){
                tvItemLookTip.setText("点击观看视频消耗"+cpListModel.getPrice()+"逗米");
            }else if(cpListModel != null && cpListModel.getType() == 2 ){
                tvItemLookTip.setText("点击观看图片消耗"+cpListModel.getPrice()+"逗米");
            }
            if(cpListModel != null ){
                if(rlItemLookTip != null){
                    rlItemLookTip.setVisibility(View.GONE);
                }
                if(ivVideoPlay != null){
                    ivVideoPlay.setVisibility(View.GONE);
                }
            }
        } else if(cpListModel.getFid() == userId ){//自己发布的
            if(cpListModel != null && cpListModel.getType() == 2 ){
                imgUrl = cpListModel.getContent();
            }else if(cpListModel != null && cpListModel.getType() == 4){
                imgUrl = cpListModel.getCover();
            }
            rlItemLookTip.setVisibility(View.GONE);
        }else{
            // Only play_status 0 counts as unwatched. A priced item in any other status takes the
            // free branch and shows its url directly.
            if(cpListModel.getPrice() > 0 && cpListModel.getPlay_status() == 0){//未观看的付费内容，显示付费提示
                imgUrl = cpListModel.getCover();
                rlItemLookTip.setVisibility(View.VISIBLE);
                if(cpListModel != null && cpListModel.getType() == 4){
                    downLoadType = 3;
                    tvItemLookTip.setText("点击观看视频消耗"+cpListModel.getPrice()+"逗米");
                }else if(cpListModel != null && cpListModel.getType() == 2){
                    tvItemLookTip.setText("点击观看图片消耗"+cpListModel.getPrice()+"逗米");
                    downLoadType = 0;
                }
                if(cpListModel.getBurn() == 1){
                    ivItemLookTip.setVisibility(View.VISIBLE);
                }else{
                    ivItemLookTip.setVisibility(View.GONE);
                }
            }else{
                //免费或已观看的视频或者图片
                if(cpListModel != null && cpListModel.getType() == 4){
                    downLoadType = 3;
                    imgUrl = cpListModel.getCover();
                }else if(cpListModel != null && cpListModel.getType() == 2){
                    imgUrl = cpListModel.getUrl();
                    downLoadType = 1;
                }
                rlItemLookTip.setVisibility(View.GONE);
            }
            //网络地址需要下载
            if(imgUrl != null && (imgUrl.contains("http://") || imgUrl.contains("https://"))){
                what ++;
                downloadModel.setMid(cpListModel.getMid());
                downloadModel.setType(downLoadType);
                downloadModel.setUrl(imgUrl);
                downloadModel.setWhat(what);
                downloadPic(imgUrl,downLoadType,cpListModel.getMid(),what);
            }
        }
        if(photoView != null){
            photoView.setImageResource(R.drawable.newpage_default);
        }
        // This load runs even while a download is in progress, so the page is not blank; case 6
        // reloads from the file when it finishes.
        Glide.with(DBApplication.getInstance()).load(imgUrl).asBitmap().placeholder(R.drawable.newpage_default).into(simpleTarget);
    }

    //type决定保存的文件名
    private void downloadPic(String imgUrl,int type,String mid,int what){
        // Files go under Android/data/<package>/shooting on external storage.
        String path = Environment.getExternalStorageDirectory().getPath()+"/Android/data/"+getActivity().getPackageName()+"/shooting/";
        String fileName = null;
        if(type == 0){
            // A cover of type 0 gets a random name, so each fetch writes a new file. Types 1, 3
            // and 4 are named by mid, so the same item always maps to one name.
            fileName = "blur_"+ UUID.randomUUID().toString() +".jpg";
        }else if (type == 1){
            fileName = "picture_"+mid+".jpg";
        }else if (type == 3){
            fileName = "first_"+mid+".jpg";
        }else if (type == 4){
            fileName = "video_"+mid+".mp4";
        }
        // Any other type leaves fileName null and no download is queued.
        if(fileName != null &&fileName.length() > 0){
            DownloadRequest downloadRequest = NoHttp.createDownloadRequest(imgUrl,path,fileName,false,false);
            CallServer.getDownloadInstance().add(what,downloadRequest,downloadPicListener);
        }
    }

    /**
     * Each download event except cancel becomes a dealMsgHandler message: 4 on start, 5 on
     * progress, 6 on finish and 7 on error. Cancel only reloads imgUrl directly.
     */
    private DownloadListener downloadPicListener = new DownloadListener() {
        @Override
        public void onDownloadError(int what, Exception exception) {
            //下载失败，重新获取url
            Message msg = Message.obtain();
            msg.what = 7;
            dealMsgHandler.sendMessage(msg);
        }

        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            Message message = Message.obtain();
            message.what = 4;
            dealMsgHandler.sendMessage(message);
        }

        @Override
        public void onProgress(int what, int progress, long fileCount) {
            Message message = Message.obtain();
            message.obj = progress;
            message.what = 5;
            dealMsgHandler.sendMessage(message);
        }

        @Override
        public void onFinish(int what, String filePath) {
            Message message = Message.obtain();
            message.obj = filePath;
            message.what = 6;
            dealMsgHandler.sendMessage(message);

        }

        @Override
        public void onCancel(int what) {
            if(photoView != null){
                if(photoView != null){
                    photoView.setImageResource(R.drawable.newpage_default);
                }
                Glide.with(DBApplication.getInstance()).load(imgUrl).asBitmap().placeholder(R.drawable.newpage_default).into(simpleTarget);
            }
        }
    };

    /**
     * Created with the default constructor, so it runs on the looper of the thread that built the
     * fragment; view changes from callbacks go through it.
     */
    private Handler dealMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Purchase succeeded: downloads the returned URL as type 4 for a video or type 1
                // for a picture.
                case 1://购买请求成功
                    if(msg.obj.toString() != null && msg.obj.toString().length() > 0){
                        loading.setVisibility(View.VISIBLE);
                        if(cpListModel != null && cpListModel.getType() == 4){
                            downLoadType = 4;
                        }else if(cpListModel != null && cpListModel.getType() == 2){
                            downLoadType = 1;
                        }

                        what ++;
                        downloadModel.setMid(cpListModel.getMid());
                        downloadModel.setType(downLoadType);
                        downloadModel.setUrl(imgUrl);
                        downloadModel.setWhat(what);
                        downloadPic(imgUrl,downLoadType,cpListModel.getMid(),what);
                    }
                    break;
                // Payment refused: the spinner hides and the pay prompt returns, with the play
                // button shown again only for videos.
                case 2://余额不足
                    loading.setVisibility(View.GONE);
                    if(cpListModel != null && cpListModel.getType() == 4 && ivVideoPlay != null){
                        ivVideoPlay.setVisibility(View.VISIBLE);
                    }else if(ivVideoPlay != null){
                        ivVideoPlay.setVisibility(View.GONE);
                    }
                    rlItemLookTip.setVisibility(View.VISIBLE);
                    break;
                // Error text from a callback's second argument is shown, and the page goes back to
                // the unpaid prompt.
                case 22:
                    T.show(getActivity(), msg.obj.toString(), 1000);
                    loading.setVisibility(View.GONE);
                    rlItemLookTip.setVisibility(View.VISIBLE);
                    if(cpListModel != null && cpListModel.getType() == 4 && ivVideoPlay != null){
                        ivVideoPlay.setVisibility(View.VISIBLE);
                    }else if(ivVideoPlay != null){
                        ivVideoPlay.setVisibility(View.GONE);
                    }
                    break;
                // Fresh URL received: pictures reload at once through Glide, but videos do not. A
                // new download starts only while downLoadCount is under 5.
                case 3://reget成功
                    if(photoView != null){
                        loading.setVisibility(View.VISIBLE);
                        if(downLoadType != 4){
                            if(photoView != null){
                                photoView.setImageResource(R.drawable.newpage_default);
                            }
                            Glide.with(DBApplication.getInstance()).load(imgUrl).asBitmap().placeholder(R.drawable.newpage_default).into(simpleTarget);
                        }
                        downLoadCount ++;
                        if(downLoadCount < 5){
                            what ++;
                            downloadModel.setMid(cpListModel.getMid());
                            downloadModel.setType(downLoadType);
                            downloadModel.setUrl(imgUrl);
                            downloadModel.setWhat(what);
                            downloadPic(imgUrl,downloadModel.getType(),downloadModel.getMid(),what);
                        }
                    }
                    break;
                case 4:
                    if(loading != null){
                        loading.setVisibility(View.VISIBLE);
                    }
                    if(ivVideoPlay != null){
                        ivVideoPlay.setVisibility(View.GONE);
                    }
                    if(rlItemLookTip != null){
                        rlItemLookTip.setVisibility(View.GONE);
                    }
                    break;
                case 5:
                    if(loading != null && loading.getVisibility() == View.GONE){
                        loading.setVisibility(View.VISIBLE);
                    }
                    // Progress is the NoHttp percentage, 0 to 100, boxed as an Integer by
                    // onProgress.
                    loading.setPercent((int)msg.obj);
                    break;
                // Download finished. A video file of type 4 becomes the url and plays; a type 3
                // file becomes the cover. The path is stored and the list is notified. A picture
                // file replaces imgUrl and url, is stored with status 0 and is reloaded from disk.
                case 6:
                    String filepath = msg.obj.toString();
                    if(filepath != null && filepath.length() > 0){
                        //视频播放
                        if(cpListModel != null && cpListModel.getType() == 4){
                            if(downloadModel.getType() == 4){
                                cpListModel.setUrl(filepath);
                                if(filepath != null && filepath.length() > 0){
                                    autoPlayVideo(filepath);
                                }
                            }else if(downloadModel.getType() == 3){
                                cpListModel.setCover(filepath);
                            }
                            if(rlItemLookTip != null){
                                rlItemLookTip.setVisibility(View.GONE);
                            }
                            if(loading != null){
                                loading.setVisibility(View.GONE);
                            }
                            if(ivVideoPlay != null){
                                ivVideoPlay.setVisibility(View.GONE);
                            }
                            updateCPPicPath(cpListModel.getMid(),filepath,downloadModel.getType());
                            if(StaticConstantClass.updateChatListener != null){
                                StaticConstantClass.updateChatListener.updateChatListener(cpListModel.getMid(),cpListModel.getBurn(),cpListModel.getPrice());
                            }

                            if(StaticConstantClass.updateLookPicListener != null){
                                StaticConstantClass.updateLookPicListener.updateLookPic(cpListModel,iSelect);
                            }
                        }else{
                            //图片
                            if(photoView != null){
                                imgUrl = filepath;
                                cpListModel.setUrl(imgUrl);
                                updatePayPicInfo(cpListModel.getMid(),0,imgUrl,downLoadType);
                                if(photoView != null){
                                    photoView.setImageResource(R.drawable.newpage_default);
                                }
                                Glide.with(DBApplication.getInstance()).load(imgUrl).asBitmap().placeholder(R.drawable.newpage_default).into(simpleTarget);
                            }
                        }
                    }
                    break;
                // Download failed: videos get their play button back, while pictures reload
                // imgUrl. Both then ask the server for a fresh URL, and the answer returns through
                // reGeturl.
                case 7://下载失败
                    if(cpListModel != null && cpListModel.getType() == 4){
                        if(rlItemLookTip != null){
                            rlItemLookTip.setVisibility(View.GONE);
                        }
                        if(loading != null){
                            loading.setVisibility(View.GONE);
                        }
                        if(ivVideoPlay != null){
                            ivVideoPlay.setVisibility(View.VISIBLE);
                        }
                    }else if(photoView != null){
                        if(photoView != null){
                            photoView.setImageResource(R.drawable.newpage_default);
                        }
                        Glide.with(DBApplication.getInstance()).load(imgUrl).asBitmap().placeholder(R.drawable.newpage_default).into(simpleTarget);
                    }
                    ChatSocketCommon.reGetUrl(downloadModel.getUrl(),downloadModel);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the visible page receives socket replies, since chatRequestListener is a single
        // static slot. If the layout is not ready, nothing changes, including isVisible.
        if(isVisibleToUser){
            //判读view是否初始化完毕
            if(!StaticConstantClass.isLayoutExist){
                return;
            }
            isVisible = true ;
            ChatSocketCommon.chatRequestListener = this;
        }else{
            isVisible = false ;
        }
    }

    /**
     * Runs on a new thread because prepare() blocks. The shared player is reset if it exists,
     * otherwise created. The videoView surface is attached only in onPrepared. Completion releases
     * the player and brings the play button back.
     */
    private void playVideo(final String path ) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(StaticConstantClass.mMediaPlayer == null){
                        StaticConstantClass.mMediaPlayer = new MediaPlayer();
                    }else{
                        StaticConstantClass.mMediaPlayer.reset();
                    }
                    StaticConstantClass.mMediaPlayer.setDataSource(path);
                    // 设置：视频的缩放模式有二种：VIDEO_SCALING_MODE_SCALE_TO_FIT时则 不保持纵横比，视频将会缩放至铺满Surface。
                    StaticConstantClass.mMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                    StaticConstantClass.mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//设置媒体流类型
                    StaticConstantClass.mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(MediaPlayer mp, int picWidth, int picHeight) {
                            // Size is read from the static player, not from mp, to fit videoView.
                            float videoWidth = StaticConstantClass.mMediaPlayer.getVideoWidth();
                            float videoHeight = StaticConstantClass.mMediaPlayer.getVideoHeight();
                            updateVideoViewSize(videoWidth, videoHeight);
                        }
                    });

                    StaticConstantClass.mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            StaticConstantClass.mMediaPlayer.setSurface(videoView.getHolder().getSurface());
                            StaticConstantClass.mMediaPlayer.start();
                        }
                    });

                    StaticConstantClass.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {//播放完成后释放播放器
                            if(StaticConstantClass.mMediaPlayer != null){
                                StaticConstantClass.mMediaPlayer.seekTo(0);
                                StaticConstantClass.mMediaPlayer.pause();
                                StaticConstantClass.mMediaPlayer.stop();
                                StaticConstantClass.mMediaPlayer.release();
                                StaticConstantClass.mMediaPlayer = null;
                            }
                            if(ivVideoPlay != null){
                                ivVideoPlay.setVisibility(View.VISIBLE);
                            }
                            if(videoView != null){
                                videoView.setVisibility(View.GONE);
                            }
                        }
                    });
                    StaticConstantClass.mMediaPlayer.setLooping(false);// 不循环播放
                    try {
                        // An IOException from setDataSource or prepare restores the play button
                        // through the handler.
                        StaticConstantClass.mMediaPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                        onVideoPrepareError();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    onVideoPrepareError();
                }

            }
        }).start();
    }

    /**
     * Called from the worker thread, so the view changes are posted to dealMsgHandler.
     */
    private void onVideoPrepareError() {
        dealMsgHandler.post(new Runnable() {
            @Override
            public void run() {
                if(ivVideoPlay != null){
                    ivVideoPlay.setVisibility(View.VISIBLE);
                }
                if(videoView != null){
                    videoView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Only landscape videos are resized, to full width with the height scaled to keep the aspect
     * ratio. For example, a 1920x1080 video on a 1080-wide screen gets (1080/1920)*1080 = 607 px.
     * Portrait or square videos keep their current layout.
     */
    private void updateVideoViewSize(float videoWidth, float videoHeight) {
        if (videoWidth > videoHeight) {
            int lifeVideoViewHeight = (int) ((videoHeight / videoWidth) * (StaticConstantClass.screenWidth));
            android.widget.FrameLayout.LayoutParams videoViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, lifeVideoViewHeight);
            videoViewLayoutParams.gravity = Gravity.CENTER;
            videoView.setLayoutParams(videoViewLayoutParams);
        }
    }
    /**
     * Starts playback and hides the controls. The first play also marks the item watched, deletes
     * a burn item's data and notifies the list, because videos are not marked by the Glide
     * callback.
     */
    private void autoPlayVideo(final String path) {
        if(videoView != null){
            videoView.setVisibility(View.VISIBLE);
        }
        playVideo(path);
        if(ivVideoPlay != null){
            ivVideoPlay.setVisibility(View.GONE);
        }
        if(rlItemLookTip != null){
            rlItemLookTip.setVisibility(View.GONE);
        }
        if(cpListModel != null && cpListModel.getPlay_status() != 1){
            cpListModel.setPlay_status(1);
            updatePlayStatus(cpListModel.getMid(),cpListModel.getPlay_status());
            if(cpListModel.getBurn() == 1){
                delDBAndData(cpListModel.getMid());
            }
            //item显示状态改变，更新数据集
            if(StaticConstantClass.updateChatListener != null){
                StaticConstantClass.updateChatListener.updateChatListener(cpListModel.getMid(),cpListModel.getBurn(),cpListModel.getPrice());
            }
            if(StaticConstantClass.updateLookPicListener != null){
                StaticConstantClass.updateLookPicListener.updateLookPic(cpListModel,iSelect);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Drops pending messages and posted runnables so none touch views after destruction.
        if(dealMsgHandler != null){
            dealMsgHandler.removeCallbacksAndMessages(null);
        }
        // The listener is cleared only if it is still this fragment, so a page that registered
        // since then keeps its registration.
        if (ChatSocketCommon.chatRequestListener == this) {
            ChatSocketCommon.chatRequestListener = null;
        }
        super.onDestroy();
    }
}
