/*
 * Collects a live-streaming verification: three photos uploaded one at a time, then name, ID
 * number and phone submitted together. Tapping an upload tile records its slot in index and opens
 * a camera/gallery sheet. SysPhotoCropper's callback previews and dims the cropped image, then
 * calls uploadFile, which compresses the image with Tiny and posts it under the form field for
 * that slot. A single objectHttpListener handles every response, branching on the request's what
 * value (0 for photo uploads, 2 for the final submit). It reads index again to pick which tile to
 * update, so the tiles stay unclickable from crop until a response or failure arrives. txtAuth
 * checks the form and the three upload flags before saveAuthInfo sends the details.
 */
package com.zaldavo.priveria.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.choose_photo.PhotoCropCallBack;
import com.zaldavo.priveria.choose_photo.SysPhotoCropper;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.nohttp.CallServer;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.DensityUtil;
import com.zaldavo.priveria.utils.SDCardUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.widget.ActionSheetDialog;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播认证
 */

public class VideoAuthenticationNextActivity extends BaseActivity implements View.OnClickListener {
    /**
     * activity and context both hold this instance; context is used for toasts and intents,
     * activity for clearing the login in the account-error branch.
     */
    private Activity activity;
    private Context context;
    private TextView txtAuth;
    private RelativeLayout upload1, upload2, upload3;
    private ImageView firstImage, addFirstImage, successImage1;
    private TextView addFirstInfo;
    private ImageView secondImage, addSecondImage, successImage2;
    private TextView addSecondInfo;
    private ImageView thirdImage, addThirdImage, successImage3;
    private TextView addThirdInfo;
    private ImageView agreeLaw;
    private TextView liveLaw;
    private SysPhotoCropper sysPhotoCropper;
    /**
     * Whether the convention checkbox is ticked; it starts true, so the agreement counts as
     * accepted until the user taps it off, and submit is refused while it is false.
     */
    private boolean selected = true; //是否选中
    /**
     * Slot being picked or uploaded: 0 first, 1 second, 2 third. It is set in onClick and later
     * read by the crop callback, by uploadFile's field choice and by both listener methods, so it
     * is state shared across asynchronous steps.
     */
    private int index = 0;
    /**
     * Minimum free external storage that showSelectMenu requires before opening the picker; 2048 *
     * 2048 * 2 gives 8,388,608, compared with SDCardUtil.getAvailableExternalMemorySize().
     */
    private static final long SIZE = 2048 * 2048 * 2;
    private EditText editName, editNumber, editPhone;
    /**
     * One flag per slot. Each is set true only by a code-0 upload response and cleared on tap, on
     * failure responses and on local failures. All three must be true before submit.
     */
    private boolean uploadFirstImageSuccess = false;
    private boolean uploadSecondImageSuccess = false;
    private boolean uploadThirdImageSuccess = false;
    private boolean userAuth;
    /**
     * Cached login info whose user_token goes into every request; it is reloaded after a token
     * refresh so later uploads use the new token.
     */
    private UserInfoBean userInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_authentication_next);
        activity = this;
        context = this;
        initView();
        userInfoBean = MyShareperference.getUserInfo(context);
        sysPhotoCropper = new SysPhotoCropper(this, new PhotoCropCallBack() {
            @Override
            public void onFailed(String reason) {
                T.show(context, reason, Toast.LENGTH_LONG);
            }

            @Override
            public void onPhotoCropped(Uri uri) {
                // Locking all three tiles stops another tap from changing index while this upload
                // runs; onFailed and the finally block of the what-0 success branch unlock them.
                upload1.setClickable(false);
                upload2.setClickable(false);
                upload3.setClickable(false);
                ImageView currentImage = null;   //正在上传的图像
                // Picks the tile for the current slot and switches its overlay to the uploading
                // icon and "上传中" label, hiding any earlier success mark.
                switch (index) {
                    case 0:
                        currentImage = firstImage;
                        addFirstImage.setImageResource(R.drawable.uploading);
                        addFirstImage.setVisibility(View.VISIBLE);
                        addFirstInfo.setVisibility(View.VISIBLE);
                        successImage1.setVisibility(View.GONE);
                        addFirstInfo.setText("上传中");
                        addFirstInfo.setTextColor(Color.parseColor("#ffffff"));
                        break;
                    case 1:
                        currentImage = secondImage;
                        addSecondImage.setImageResource(R.drawable.uploading);
                        addSecondImage.setVisibility(View.VISIBLE);
                        addSecondInfo.setVisibility(View.VISIBLE);
                        successImage2.setVisibility(View.GONE);
                        addSecondInfo.setText("上传中");
                        addSecondInfo.setTextColor(Color.parseColor("#ffffff"));
                        break;
                    case 2:
                        currentImage = thirdImage;
                        addThirdImage.setImageResource(R.drawable.uploading);
                        addThirdImage.setVisibility(View.VISIBLE);
                        addThirdInfo.setVisibility(View.VISIBLE);
                        successImage3.setVisibility(View.GONE);
                        addThirdInfo.setText("上传中");
                        addThirdInfo.setTextColor(Color.parseColor("#ffffff"));
                        break;
                }
                // Ten dp converted to pixels for the rounded corners of the preview.
                int radius = DensityUtil.dip2px(context, 10f);
                // Disk and memory caching are turned off, so the preview is decoded from the Uri
                // each time rather than taken from a cache; the image is center-cropped first and
                // then given rounded corners.
                Glide.with(DBApplication.getInstance())
                        .load(uri)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .bitmapTransform(new CenterCrop(DBApplication.getInstance()), new RoundedCornersTransformation(DBApplication.getInstance(), radius, 0, RoundedCornersTransformation.CornerType.ALL))
                        .into(currentImage);
                // Black at alpha 0x40 (about 25%) drawn over the preview to dim it while
                // uploading; the success branch swaps in a fully transparent filter to undo it.
                currentImage.setColorFilter(Color.parseColor("#40000000"), PorterDuff.Mode.SRC_ATOP);
                uploadFile(uri, index); //调用api上传
            }
        });
    }

    /**
     * Maps the slot to the form field front, back or user (front for any other value), checks that
     * the Uri decodes as an image, then compresses and posts it. Every local failure path calls
     * objectHttpListener.onFailed(0, null), so the tile shows failure and the tiles are unlocked
     * just as for a network failure.
     */
    private void uploadFile(Uri uri, int index) {
        String fieldName = "front";
        switch (index) {
            case 0:
                fieldName = "front";
                break;
            case 1:
                fieldName = "back";
                break;
            case 2:
                fieldName = "user";
                break;
        }
        try {
            InputStream is = getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds only the dimensions are read and no pixels are allocated;
            // outWidth and outHeight stay -1 when the stream is not a decodable image, which the
            // check below relies on.
            options.inJustDecodeBounds = true;
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            BitmapFactory.decodeStream(is, null, options);
            is.close();
            int bmpWidth = options.outWidth;
            int bmpHeight = options.outHeight;
            if (bmpWidth != -1 && bmpHeight != -1) {  //有效图片
                int width = 600;
                int height = 480;
                // The target box follows the image's orientation. For example, a 3000x4000
                // portrait gives 480x600, while a landscape or square image keeps 600x480.
                if (bmpHeight > bmpWidth) {
                    width = 480;
                    height = 600;
                }
                // Copied to a local for use inside the anonymous compress callback.
                String finalFieldName = fieldName;
                Tiny.FileCompressOptions compressOptions = new Tiny.FileCompressOptions();
                compressOptions.width = width;
                compressOptions.height = height;
                compressOptions.size = 80;
                compressOptions.quality = 60;
                Tiny.getInstance().source(uri).asFile().withOptions(compressOptions).compress(new FileCallback() {
                    @Override
                    public void callback(boolean isSuccess, String outfile) {
                        if (isSuccess) {
                            Map<String, String> paramMap = new HashMap<>();
                            // Sent with what 0 so the listener routes the reply to the tile-update
                            // branch; connect and read timeouts are 30 seconds each.
                            Request<JSONObject> request = NoHttp.createJsonObjectRequest(CallServerUtil.SandBox + CallServerUtil.UploadAuthImage, RequestMethod.POST);
                            request.setConnectTimeout(30 * 1000);
                            request.setReadTimeout(30 * 1000);
                            if (userInfoBean != null) {
                                request.add("user_token", userInfoBean.getUser_token());
                                paramMap.put("user_token", userInfoBean.getUser_token());
                            }
                            File file = new File(outfile);
                            // A Tiny output path that is not a regular file counts as a failed
                            // upload, the same as a failed compression.
                            if (file.isFile()) {
                                FileBinary fileBinary = new FileBinary(file);
                                request.add(finalFieldName, fileBinary);
                                // serverhead receives only the token parameters in paramMap; the
                                // image is added to the request alone.
                                request = StaticConstantClass.serverhead(request, paramMap);
                                CallServer.getRequestInstance().add(VideoAuthenticationNextActivity.this, 0, request, objectHttpListener, false, false);
                            } else {
                                T.show(context, "上传图片失败,请您重试!", 2000);
                                objectHttpListener.onFailed(0, null);
                            }
                        } else {
                            T.show(context, "上传图片失败,请您重试!", 2000);
                            objectHttpListener.onFailed(0, null);
                        }
                    }
                });
            } else {
                T.show(context, "上传图片失败,请您重试!", Toast.LENGTH_SHORT);
                objectHttpListener.onFailed(0, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            T.show(context, "上传图片失败,请您重试!", Toast.LENGTH_SHORT);
            objectHttpListener.onFailed(0, null);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the cropper, which reports back through onPhotoCropped or
        // onFailed.
        if (sysPhotoCropper != null) {
            sysPhotoCropper.handlerOnActivtyResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shared handler for uploads (what 0), the final submit (what 2) and the token-refresh reply
     * (1111); per-slot updates depend on index at reply time.
     */
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            switch (what) {
                // Submit reply: status "success" with code 0 finishes this screen; otherwise the
                // server's msg is shown and the form stays open.
                case 2:
                    try {
                        if (jsonObject.getString("status").equals("success") && jsonObject.has("code") && jsonObject.getInt("code") == 0) {   //申请成功
                            Intent intent1 = new Intent(context, VideoAuthenticationActivity.class);
                            intent1.putExtra("authCode", 0);
                            finish();
                        } else {
                            T.show(context, jsonObject.getString("msg"), 2000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 0:
                    try {
                        // Only status "success" with code 0 marks the slot uploaded; any other
                        // reply shows the failure overlay for that slot.
                        if (jsonObject.getString("status").equals("success") && jsonObject.has("code") && jsonObject.getInt("code") == 0) {   //请求成功
                            switch (index) {
                                case 0:
                                    // A fully transparent filter removes the dimming applied while
                                    // uploading.
                                    firstImage.setColorFilter(Color.parseColor("#00000000"), PorterDuff.Mode.SRC_ATOP);
                                    addFirstImage.setVisibility(View.GONE);
                                    addFirstInfo.setVisibility(View.GONE);
                                    uploadFirstImageSuccess = true;
                                    successImage1.setVisibility(View.VISIBLE);
                                    break;
                                case 1:
                                    secondImage.setColorFilter(Color.parseColor("#00000000"), PorterDuff.Mode.SRC_ATOP);
                                    addSecondImage.setVisibility(View.GONE);
                                    addSecondInfo.setVisibility(View.GONE);
                                    uploadSecondImageSuccess = true;
                                    successImage2.setVisibility(View.VISIBLE);
                                    break;
                                case 2:
                                    thirdImage.setColorFilter(Color.parseColor("#00000000"), PorterDuff.Mode.SRC_ATOP);
                                    addThirdImage.setVisibility(View.GONE);
                                    addThirdInfo.setVisibility(View.GONE);
                                    uploadThirdImageSuccess = true;
                                    successImage3.setVisibility(View.VISIBLE);
                                    break;
                            }
                        } else {
                            switch (index) {
                                case 0:
                                    addFirstImage.setImageResource(R.drawable.upload_fail);
                                    addFirstImage.setVisibility(View.VISIBLE);
                                    addFirstInfo.setVisibility(View.VISIBLE);
                                    addFirstInfo.setText("上传失败");
                                    addFirstInfo.setTextColor(Color.parseColor("#ffffff"));
                                    uploadFirstImageSuccess = false;
                                    break;
                                case 1:
                                    addSecondImage.setImageResource(R.drawable.upload_fail);
                                    addSecondImage.setVisibility(View.VISIBLE);
                                    addSecondInfo.setVisibility(View.VISIBLE);
                                    addSecondInfo.setText("上传失败");
                                    addSecondInfo.setTextColor(Color.parseColor("#ffffff"));
                                    uploadSecondImageSuccess = false;
                                    break;
                                case 2:
                                    addThirdImage.setImageResource(R.drawable.upload_fail);
                                    addThirdImage.setVisibility(View.VISIBLE);
                                    addThirdInfo.setVisibility(View.VISIBLE);
                                    addThirdInfo.setText("上传失败");
                                    addThirdInfo.setTextColor(Color.parseColor("#ffffff"));
                                    uploadThirdImageSuccess = false;
                                    break;
                            }
                            T.show(context, jsonObject.getString("msg"), 2000);
                            // On the token-expired code, loginAgain is given this same listener,
                            // so its reply comes back through onSucceed.
                            if (jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {  //token过期
                                MyShareperference.loginAgain(VideoAuthenticationNextActivity.this , userInfoBean, objectHttpListener);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        upload1.setClickable(true);
                        upload2.setClickable(true);
                        upload3.setClickable(true);
                    }
                    break;
                // Stores the returned user_token and chat_key and reloads userInfoBean. The failed
                // upload is not retried, so the user is told to pick the photo again. Code 1 only
                // shows msg, and the phone-unavailable or password-invalid codes clear the login
                // via clearLoginToLogin.
                case 1111:  //登录一次更新一次
                    try {
                        if (jsonObject.has("code") && jsonObject.optString("status").equals("success") && jsonObject.getInt("code") == 0) {
                            String user_token = jsonObject.getString("user_token");
                            String chat_key = jsonObject.getString("chat_key");
                            MyShareperference.updateUserToken(VideoAuthenticationNextActivity.this, user_token, chat_key);
                            userInfoBean = MyShareperference.getUserInfo(VideoAuthenticationNextActivity.this);
                            T.show(context, "您的登录信息过期导致上传失败,重新选择照片上传即可!", 5000);
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == 1) {
                            T.show(context, jsonObject.getString("msg"), 1);
                        } else if (jsonObject.has("code") && (jsonObject.getInt("code") == BaseDT.Code_TEL_Not_Available || jsonObject.getInt("code") == BaseDT.Code_Password_Invalid)) {  //账户异常,账号重新登录
                            StaticConstantClass.clearLoginToLogin(activity, userInfoBean, jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            switch (what) {
                case 0:
                    switch (index) {
                        case 0:
                            addFirstImage.setImageResource(R.drawable.upload_fail);
                            addFirstInfo.setText("上传失败");
                            addFirstInfo.setTextColor(Color.parseColor("#ffffff"));
                            uploadFirstImageSuccess = false;
                            break;
                        case 1:
                            addSecondImage.setImageResource(R.drawable.upload_fail);
                            addSecondInfo.setText("上传失败");
                            addSecondInfo.setTextColor(Color.parseColor("#ffffff"));
                            uploadSecondImageSuccess = false;
                            break;
                        case 2:
                            addThirdImage.setImageResource(R.drawable.upload_fail);
                            addThirdInfo.setText("上传失败");
                            addThirdInfo.setTextColor(Color.parseColor("#ffffff"));
                            uploadThirdImageSuccess = false;
                            break;
                    }
                    break;
            }
            upload1.setClickable(true);
            upload2.setClickable(true);
            upload3.setClickable(true);
        }
    };

    /**
     * Binds the views; the upload tiles, agreeLaw, liveLaw and txtAuth send their clicks to
     * onClick.
     */
    private void initView() {
        txtAuth = (TextView) findViewById(R.id.txtAuth);
        txtAuth.setOnClickListener(this);
        upload1 = (RelativeLayout) findViewById(R.id.upload1);
        firstImage = (ImageView) findViewById(R.id.firstImage);
        addFirstImage = (ImageView) findViewById(R.id.addFirstImage);
        addFirstInfo = (TextView) findViewById(R.id.addFirstInfo);
        successImage1 = (ImageView) findViewById(R.id.successImage1);
        upload1.setOnClickListener(this);
        upload2 = (RelativeLayout) findViewById(R.id.upload2);
        secondImage = (ImageView) findViewById(R.id.secondImage);
        addSecondImage = (ImageView) findViewById(R.id.addSecondImage);
        addSecondInfo = (TextView) findViewById(R.id.addSecondInfo);
        successImage2 = (ImageView) findViewById(R.id.successImage2);
        upload2.setOnClickListener(this);
        upload3 = (RelativeLayout) findViewById(R.id.upload3);
        thirdImage = (ImageView) findViewById(R.id.thirdImage);
        addThirdImage = (ImageView) findViewById(R.id.addThirdImage);
        addThirdInfo = (TextView) findViewById(R.id.addThirdInfo);
        successImage3 = (ImageView) findViewById(R.id.successImage3);
        upload3.setOnClickListener(this);
        agreeLaw = (ImageView) findViewById(R.id.agreeLaw);
        agreeLaw.setOnClickListener(this);
        editName = (EditText) findViewById(R.id.editName);
        editNumber = (EditText) findViewById(R.id.editNumber);
        editPhone = (EditText) findViewById(R.id.editPhone);
        liveLaw = (TextView) findViewById(R.id.liveLaw);
        liveLaw.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to false when the extra is absent.
            userAuth = intent.getBooleanExtra("userAuth", false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtTitle:
                finish();
                break;
            case R.id.upload1:
                // Tapping a tile clears that slot's flag first, so a replaced photo must upload
                // successfully again before submit.
                index = 0;
                uploadFirstImageSuccess = false;
                showSelectMenu();
                break;
            case R.id.upload2:
                index = 1;
                uploadSecondImageSuccess = false;
                showSelectMenu();
                break;
            case R.id.upload3:
                index = 2;
                uploadThirdImageSuccess = false;
                showSelectMenu();
                break;
            case R.id.agreeLaw:
                // Toggles agreement and its checkbox icon; the submit check reads selected.
                selected = !selected;
                if (selected) {
                    agreeLaw.setImageResource(R.drawable.pitch_on);
                } else {
                    agreeLaw.setImageResource(R.drawable.disagree);
                }
                break;
            case R.id.liveLaw:
                // Opens the convention page in WebViewActivity through the weburl extra.
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("weburl", "http://static.cdn.video-app.example/banner/live_convention.html");
                startActivity(intent);
                break;
            case R.id.txtAuth:
                // Checks run in this order: name, ID and phone non-empty, then ID length, then ID
                // pattern, then agreement, then all three uploads. The first failing check shows a
                // toast and returns without sending.
                String name = editName.getText().toString().trim();  //真实姓名
                if (name.equalsIgnoreCase("")) {
                    T.show(DBApplication.getInstance(), "请输入真实姓名", 1000);
                    return;
                }
                String idNumber = editNumber.getText().toString().trim();  //身份证号
                if (idNumber.equalsIgnoreCase("")) {
                    T.show(DBApplication.getInstance(), "请输入身份证号", 1000);
                    return;
                }
                String phone = editPhone.getText().toString().trim();  //手机号
                if (phone.equalsIgnoreCase("")) {
                    T.show(DBApplication.getInstance(), "请输入手机号", 1000);
                    return;
                } else if (idNumber.length() < 18) {   //证件号码不够18位
                    T.show(DBApplication.getInstance(), "请输入正确格式的身份证号", 1000);
                    return;
                } else if (!Pattern.compile("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([012]\\d)|3[0-1])\\d{3}([0-9]|X)$").matcher(idNumber).matches()) {  //证件号码不合法
                    T.show(DBApplication.getInstance(), "请输入正确格式的身份证号", 1000);
                    return;
                } else if (!selected) {  //未同意直播守则
                    T.show(context, "您需先同意直播守则", 2000);
                    return;
                } else if (!uploadFirstImageSuccess || !uploadSecondImageSuccess || !uploadThirdImageSuccess) {
                    T.show(context, "您需先上传图片", 2000);
                    return;
                }
                saveAuthInfo(name, idNumber, phone);
                break;
        }
    }

    /**
     * 提交验证信息
     *
     * @param name
     * @param idNumber
     */
    private void saveAuthInfo(String name, String idNumber, String phone) {
        // GET carrying token, name, idCard and phone in both the request and paramMap for
        // serverhead; what 2 routes the reply to the submit branch.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(CallServerUtil.SandBox + CallServerUtil.SaveAuthInfo, RequestMethod.GET);
        Map<String, String> paramMap = new HashMap<>();
        if (userInfoBean != null) {
            paramMap.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        paramMap.put("name", name);
        request.add("name", name);
        paramMap.put("idCard", idNumber);
        request.add("idCard", idNumber);
        paramMap.put("phone", phone);
        request.add("phone", phone);
        request = StaticConstantClass.serverhead(request, paramMap);
        CallServer.getRequestInstance().add(VideoAuthenticationNextActivity.this, 2, request, objectHttpListener, true, false);
    }

    /**
     * Requires external storage to be present and to have at least SIZE free before showing the
     * dialog; either choice starts a crop whose result arrives via onActivityResult and then
     * onPhotoCropped.
     */
    private void showSelectMenu() {
        if (!SDCardUtil.isSDCardExist()) {
            T.show(context, "SD卡加载失败!", Toast.LENGTH_SHORT);
            return;
        } else if (SDCardUtil.getAvailableExternalMemorySize() < SIZE) {
            T.show(context, "SD卡存储空间不足,请您先清理!", Toast.LENGTH_SHORT);
            return;
        }
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
        actionSheetDialog.builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("拍照上传图片", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                sysPhotoCropper.cropForCamera();
            }
        }).addSheetItem("相册选取图片", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                sysPhotoCropper.cropForGallery(false);
            }
        }).show();
    }

}
