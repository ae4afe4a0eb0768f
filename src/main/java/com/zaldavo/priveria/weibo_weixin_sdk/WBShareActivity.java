/*
 * Shares a live broadcast to Weibo. wbShare starts this activity with the share details as intent
 * extras; onCreate registers with the Weibo SDK and then either handles a returning response or
 * starts a new share. For a new share the picture is settled first, either downloaded and scaled
 * down or taken from a bundled fallback. sentWebPageMessage then packs a webpage, text and image
 * into one request and sends it with any stored Weibo token. Results come back through onNewIntent
 * or the SDK action intent, and onResponse shows the outcome and closes the activity, as the auth
 * listener's branches also do.
 */
package com.zaldavo.priveria.weibo_weixin_sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.text.TextUtils;

import com.img.loader.ImageWorker;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.RootActivity;
import com.zaldavo.priveria.utils.data.UserInfo;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.VoiceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tool.utils.SYSTools;

public class WBShareActivity extends RootActivity implements IWeiboHandler.Response {
    private static final String TAG = "WBShareActivity";
    /**
     * Created in onCreate before anything else; onNewIntent and the share path both use it without
     * a null check.
     */
    private IWeiboShareAPI mWeiboShareAPI = null;
    /**
     * Set before sentWebPageMessage runs, either directly or in the download callback, and read by
     * both the image and the webpage builders.
     */
    private Bitmap shareBitmap;
    private String url;
    private String name;
    private String location;
    private String videoTit;
    private String picUrl;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();

        // 创建微博 SDK 接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");

        // 注册第三方应用到微博客户端中
        mWeiboShareAPI.registerApp();

        // A saved state means the activity is being recreated, so the current intent is handled as
        // a Weibo response and not as a new share request.
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        } else {
            doWBShare();
        }
    }

    private void doWBShare() {
        // An intent with this action is handled as a Weibo response; the share extras are not read
        // on this path.
        if ("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY".equals(this.getIntent().getAction())) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        } else {

            Intent intent = getIntent();
            url = intent.getStringExtra("url");
            name = intent.getStringExtra("name");
            location = intent.getStringExtra("location");
            videoTit = intent.getStringExtra("videoTit");
            picUrl = intent.getStringExtra("picUrl");

            // With no picture URL (null or empty) the bundled default image is used and the
            // message is sent at once.
            if (TextUtils.isEmpty(picUrl)) {
                shareBitmap = BitmapFactory.decodeResource(WBShareActivity.this.getResources(), R.drawable.user_face);
                sentWebPageMessage();
            } else {
                // The message is sent from the download callback; if the load is canceled, nothing
                // is sent.
                DBApplication.downloadBitmap(picUrl, new ImageWorker.ImgLoadListener() {
                    @Override
                    public void progress(int per) {

                    }

                    @Override
                    public void finished(Bitmap bmp, int errorCode) {
                        // Any result other than code 200 with a bitmap falls back to the default
                        // image, so a failed download still shares.
                        if (errorCode == 200 && bmp != null) {
                            // Only an image larger than 150 in both dimensions is cropped and
                            // scaled to 150x150; a 300x100 image is used as is.
                            if (bmp.getWidth() > 150 && bmp.getHeight() > 150) {
                                shareBitmap = ThumbnailUtils.extractThumbnail(bmp, 150, 150);
                            } else {
                                shareBitmap = bmp;
                            }
                        } else {
                            shareBitmap = BitmapFactory.decodeResource(WBShareActivity.this.getResources(), R.drawable.user_face);
                        }
                        sentWebPageMessage();
                    }

                    @Override
                    public void canceled() {
                    }
                });
            }
        }
    }

    /**
     * The extra keys written here must match the ones doWBShare reads.
     */
    public static void wbShare(Context ctx, String url, String name, String location, String videoTit, String picUrl) {
        Intent intent = new Intent(ctx, WBShareActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("name", name);
        intent.putExtra("location", location);
        intent.putExtra("videoTit", videoTit);
        intent.putExtra("picUrl", picUrl);
        ctx.startActivity(intent);
    }

    /**
     * A response that arrives while this activity instance already exists comes through here
     * instead of onCreate.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 接收微博客户端回调的数据
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    /**
     * Code 0 shows a success notice, 1 a canceled notice and 2 a failure notice with the SDK's
     * message; any other code shows nothing, but the activity finishes in every case.
     */
    public void onResponse(BaseResponse baseResp) {
        switch (baseResp.errCode) {
            case 0:
                SYSTools.showInfoBox("微博分享成功!", this);
                break;
            case 1:
                SYSTools.showInfoBox("您取消了微博分享!", this);
                break;
            case 2:
                SYSTools.showInfoBox("微博分享失败!" + "Error Message: " + baseResp.errMsg, this);
                break;
        }
        finish();
    }

    private void initViews() {

    }


    /**
     * 发送网页分享消息到微博。
     */
    private void sentWebPageMessage() {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        weiboMessage.mediaObject = getWebpageObj();
        weiboMessage.textObject = getTextObj();
        weiboMessage.imageObject = getImageObj();

        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the request's transaction ID.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "");
        // The token stays empty when no Weibo user has been stored.
        UserInfo mUserInfo = UserInfo.getUserInfo(this);
        String mToken = "";
        if (null != mUserInfo.wbUser) {
            mToken = mUserInfo.wbUser.getToken();
        }

        mWeiboShareAPI.sendRequest(this, request, authInfo, mToken, new WeiboAuthListener() {
            @Override
            public void onWeiboException(WeiboException arg0) {
                finish();
            }

            @Override
            public void onComplete(Bundle bundle) {
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                if (newToken.isSessionValid()) {
                    UserInfo mNewUserInfo = UserInfo.getUserInfo(WBShareActivity.this.getActivity());
                    mNewUserInfo.wbUser = newToken;
                    mNewUserInfo.saveSetting(WBShareActivity.this.getActivity());
                } else {
                    // When the token is invalid, any returned code is appended to the failure
                    // notice; the log line prints *** whenever a code is present.
                    String code = bundle.getString("code");
                    String message = "failed";
                    printf("code:" + (TextUtils.isEmpty(code) ? code : "***"));
                    if (!TextUtils.isEmpty(code)) {
                        message = message + "\nObtained the code: " + code;
                    }

                    SYSTools.showInfoBox("微博登录失败！" + message, WBShareActivity.this.getActivity());
                }
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });

    }

    private String getSharedText() {
        return "分享你眼中的世界";
    }

    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        // Joins the name, then 正在, then the location unless it equals 火星, then the title inside
        // 《》; a null field is concatenated as the text null.
        textObject.text = name + "正在" + ("火星".equals(location) ? "" : location) + "直播《" + videoTit + "》。";
        return textObject;
    }

    /**
     * 创建图片消息对象。
     *
     * @return 图片消息对象。
     */
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        // Uses the same bitmap as the webpage thumbnail, so both show the downloaded picture or
        // the default one.
        imageObject.setImageObject(shareBitmap);
        return imageObject;
    }

    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID on each call identifies this webpage object, and actionUrl is the url extra
        // passed to wbShare.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = "";
        mediaObject.description = "逗播 分享你眼中的世界" ;
        // 设置 Bitmap 类型的缩略图
        mediaObject.setThumbImage(shareBitmap);
        mediaObject.actionUrl = url;
        mediaObject.defaultText = "Webpage 默认文案";
        return mediaObject;
    }

    /**
     * 创建多媒体（音乐）消息对象。
     *
     * @return 多媒体（音乐）消息对象。
     */
    private MusicObject getMusicObj() {
        // 创建媒体消息
        return new MusicObject();
    }

    /**
     * 创建多媒体（视频）消息对象。
     *
     * @return 多媒体（视频）消息对象。
     */
    private VideoObject getVideoObj() {
        return new VideoObject();
    }

    /**
     * 创建多媒体（语音）消息对象。
     *
     * @return 多媒体（语音）消息对象。
     */
    private VoiceObject getVoiceObj() {
        return new VoiceObject();
    }


}
