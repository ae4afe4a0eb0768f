/*
 * Builds a full-screen overlay shown before a live broadcast starts. It inflates the creation
 * layout and shows a cover image: Glide loads it when the cover string contains "http", and a
 * blurred local drawable is used otherwise. Clicks on close, camera, beauty, cover and start are
 * forwarded to a CreateLiveListern that the host sets. At construction, and again after every new
 * cover, it requests share details for live_id. The success callback overwrites username, cover,
 * strMsg and shareUrl, which showShare later reads. Starting is blocked until isUploadCover is
 * true, which comes from live_cover == 1 or from updateCover.
 */
package com.zaldavo.priveria.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.fragment.ShareFragment;
import com.zaldavo.priveria.listern.CreateLiveListern;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.DensityUtil;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.ShareUtils;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateLiveUI extends RelativeLayout {

    private Context context;

    private RelativeLayout action;
    private TextView close;
    private ImageView fillCamera, updateBeautiful;
    private TextView liveStart;
    private TextView share_test;
    private ImageView coverImg;
    private EditText edtLiveName;
    private RelativeLayout uploadImage;
    /**
     * Starting cover string. It is replaced by the user's head image when it is too short,
     * replaced by the server's "img" on a share-info reply, and returned by getCover.
     */
    private String cover = null;
    /**
     * Gates the start button, so no start event is sent while this is false.
     */
    private boolean isUploadCover = false;
    /**
     * Only the value 1 marks the cover as already uploaded; any other value leaves the start
     * button blocked.
     */
    private int live_cover = 0;
    private TextView tips;
    private LinearLayout live_ui_layout;
    private UserInfoBean userInfoBean;
    private ShareUtils shareUtils;
    private Activity activity;
    private String username;
    /**
     * Share body text taken from the reply's "body" key. It stays empty until a share-info request
     * succeeds.
     */
    private String strMsg = "";
    private String live_id;
    private String shareUrl;
    private boolean isCanClick = false;

    /**
     * Every field is stored before init() runs, because init reads cover, live_cover, activity and
     * live_id.
     */
    public CreateLiveUI(Context context, Activity activity, String cover, String username, String live_id, int live_cover) {
        super(context);
        this.cover = cover;
        this.username = username;
        this.live_id = live_id;
        this.context = context;
        this.activity = activity;
        this.live_cover = live_cover;
        // For example, live_id "42" with anchor id 7 gives SandBox_Share + "onlive/42?origin=7".
        // When no global user info exists, origin is 0.
        this.shareUrl = CallServerUtil.SandBox_Share + "onlive"
                + "/" + live_id + "?origin=" + (StaticConstantClass.userInfoBean == null ? 0 : StaticConstantClass.userInfoBean.getAnchorId());
        init();
        initEvent();
    }

    /**
     * This constructor and the next one leave activity, username and live_id unset and live_cover
     * at 0. The start button therefore stays blocked until updateCover is called.
     */
    public CreateLiveUI(Context context, AttributeSet attrs, int defStyleAttr, String cover) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.cover = cover;
        init();
        initEvent();
    }

    public CreateLiveUI(Context context, AttributeSet attrs, String cover) {
        super(context, attrs);
        this.context = context;
        this.cover = cover;
        init();
        initEvent();
    }

    /**
     * Must run before initEvent, which attaches listeners to the views looked up here.
     */
    private void init() {
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View view = inflate(getContext(), R.layout.create_live_ui, null);

        userInfoBean = MyShareperference.getUserInfo(context);

        action = (RelativeLayout) view.findViewById(R.id.action);
        close = (TextView) view.findViewById(R.id.close_iv);
        fillCamera = (ImageView) view.findViewById(R.id.create_switch_cam_iv);
        updateBeautiful = (ImageView) view.findViewById(R.id.update_beautiful);
        liveStart = (TextView) view.findViewById(R.id.start_iv);
        share_test = (TextView) view.findViewById(R.id.share_test);
        coverImg = (ImageView) view.findViewById(R.id.cover);
        edtLiveName = (EditText) view.findViewById(R.id.info);
        tips = (TextView) view.findViewById(R.id.tips);
        live_ui_layout = (LinearLayout) view.findViewById(R.id.live_ui_layout);
        uploadImage = (RelativeLayout) view.findViewById(R.id.uploadImage);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) uploadImage.getLayoutParams();
        // The cover area's height is set to the screen width stored in StaticConstantClass.
        layoutParams.height = StaticConstantClass.screenWidth;
        uploadImage.setLayoutParams(layoutParams);
        if (live_cover == 1) {
            isUploadCover = true;
        } else {
            isUploadCover = false;
        }

        // A cover shorter than 4 characters after trimming, such as "" or " ab ", counts as
        // missing. It is swapped for the user's head image, which may itself be null.
        if (cover == null || cover.trim().length() < 4) {
            cover = userInfoBean == null ? null : userInfoBean.getHead_img();
        }
        // Any cover without "http", including null, shows the local background blurred at radius
        // 25. Exceptions while drawing or blurring are swallowed, so the unblurred resource
        // remains visible.
        if (cover == null || !cover.contains("http")) {
            try {
                coverImg.setImageResource(R.drawable.start_live_bg_style);
                Drawable drawable = coverImg.getDrawable();
                if (drawable != null) {
                    Bitmap rawBitmap = drawableToBitmap(drawable);
                    if (rawBitmap != null) {
                        Bitmap bitmapSource = blur(rawBitmap, 25f);
                        coverImg.setImageBitmap(bitmapSource);
                    }
                }
            } catch (Exception ie) {

            }
        } else {
            Glide.with(DBApplication.getInstance()).load(cover).dontAnimate().centerCrop().into(coverImg);
        }
        // The inflated tree is attached at match_parent only after the cover image has been
        // chosen.
        addView(view, relativeParams);

        shareUtils = new ShareUtils(activity);

        // User info is read a second time when the first read returned null, because the
        // share-info request below needs it.
        if (userInfoBean == null) {
            userInfoBean = MyShareperference.getUserInfo(context);
        }

        // The reply goes to objectHttpListener, which acts only on request code 181.
        CallServerUtil.shareLiveInfo(activity, userInfoBean, live_id, objectHttpListener);
    }

    /**
     * Draws the drawable into a new bitmap at its intrinsic size. An intrinsic size of -1 falls
     * back to the display width and a height of 240dp.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (width == -1) {
            width = display.getWidth();
        }
        if (height == -1) {
            height = DensityUtil.dip2px(context, 240);
        }

        // Translucent drawables get 4 bytes per pixel (ARGB_8888); opaque ones use RGB_565 at 2
        // bytes per pixel.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ?
                Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;

        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must match the bitmap, or draw would paint at the drawable's own bounds and leave
        // the rest empty.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    private Bitmap blur(Bitmap bitmap, float radius) {  //radius的取值范围为0.0f ~ 25.0f
        // The blur writes into a copy, so the input bitmap is never changed. The RenderScript
        // context is created and destroyed on every call.
        Bitmap outputBitmap = Bitmap.createBitmap(bitmap);
        RenderScript rs = RenderScript.create(DBApplication.getInstance());
        ScriptIntrinsicBlur er = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation alloIn = Allocation.createFromBitmap(rs, bitmap);
        Allocation alloOut = Allocation.createFromBitmap(rs, outputBitmap);
        er.setRadius(radius);
        er.setInput(alloIn);
        er.forEach(alloOut);
        alloOut.copyTo(outputBitmap);
        rs.destroy();
        return outputBitmap;
    }

    /**
     * Must be set through setCreateLiveListern before the buttons are used, because every click
     * handler calls it directly.
     */
    private CreateLiveListern createLiveListern;

    /**
     * Hides the info layout and the action bar together; showViews restores both.
     */
    public void hiddenViews() {
        live_ui_layout.setVisibility(View.GONE);
        action.setVisibility(GONE);
    }

    public void showViews() {
        live_ui_layout.setVisibility(View.VISIBLE);
        action.setVisibility(VISIBLE);
    }

    private void initEvent() {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close, camera and cover taps each log a MobclickAgent event before delegating;
                // the beauty tap only delegates.
                MobclickAgent.onEvent(context, "100052");
                createLiveListern.onClose();
            }
        });

        fillCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context, "100054");
                createLiveListern.onFillCarema();
            }
        });

        updateBeautiful.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createLiveListern.updateBeautifulSetting();
            }
        });

        coverImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "100053");
                createLiveListern.onUpdateCover();
            }
        });

        share_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });

        liveStart.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // The title is trimmed and sent as "" when empty. Without a cover, only a toast is
                // shown and the listener is not called.
                if (isUploadCover) {
                    String liveName = edtLiveName.getText().toString().trim();
                    if (liveName == null || liveName.length() <= 0) {
                        liveName = "";
                    }
                    createLiveListern.onStartLive(liveName);
                } else {
                    T.show(context, "请先上传封面", 1000);
                    return;
                }

            }
        });
    }

    /**
     * Any dialog already tagged "ShareFragment" is removed in the same transaction that shows the
     * new one, so the tag refers to a single dialog. Username, cover and strMsg hold the server's
     * values once share info has arrived.
     */
    private void showShare() {
        FragmentTransaction ft = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
        Fragment prev = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("ShareFragment");
        if (prev != null) {
            ft.remove(prev);
        }

        ShareFragment shareFragment = ShareFragment.newInstance(username, live_id, cover, true, strMsg, 0L);
        shareFragment.setIsShowScr(false);
        shareFragment.show(ft, "ShareFragment");
    }

    /**
     * Fields change only when status is "success", code is 0 and data is present. Each absent key
     * keeps its previous value. A JSONException leaves any fields already assigned with their new
     * values. Failures are ignored, so the constructor values remain.
     */
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject object = response.get();
            switch (what) {
                case 181:
                    try {
                        if (object.getString("status").equals("success")
                                && object.getInt("code") == 0 && object.has("data")) {
                            JSONObject dataObject = object.optJSONObject("data");
                            if (dataObject != null) {
                                if (dataObject.has("title")) {
                                    username = dataObject.getString("title");
                                }

                                if (dataObject.has("img")) {
                                    cover = dataObject.getString("img");
                                }

                                if (dataObject.has("body")) {
                                    strMsg = dataObject.getString("body");
                                }
                                // shareUrl is rebuilt with the current global anchor id, which may
                                // differ from the one used at construction.
                                shareUrl = CallServerUtil.SandBox_Share + "onlive"
                                        + "/" + live_id + "?origin=" + (StaticConstantClass.userInfoBean == null ? 0 : StaticConstantClass.userInfoBean.getAnchorId());
                            }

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
     * A null bitmap is ignored. Otherwise the image is shown, start is unlocked and share info is
     * requested again. The cover string, and so getCover, changes only when that reply arrives.
     */
    public void updateCover(Bitmap bitmap) {
        if (bitmap != null) {
            coverImg.setImageBitmap(bitmap);
            isUploadCover = true;
            CallServerUtil.shareLiveInfo(activity, userInfoBean, live_id, objectHttpListener);
        }
    }

    public void setCreateLiveListern(CreateLiveListern createLiveListern) {
        this.createLiveListern = createLiveListern;
    }

    /**
     * Returns the constructor value, the head-image fallback, or the server's "img", depending on
     * which was set last.
     */
    public String getCover() {
        return this.cover;
    }
}
