/*
 * Builds share requests for one web link and hands them to the QQ, Weibo and WeChat SDKs. QQ and
 * QQ zone shares use one Tencent instance kept in StaticConstantClass.mTencent, which getTencent
 * creates on first use, and both report back through shareListener. WeChat uses
 * StaticConstantClass.api, created and registered on first use, while Weibo builds a new API
 * object on every call. Every result toast goes through mActivity, the activity given to the
 * constructor, even when a share method is passed a different activity.
 */
package com.zaldavo.priveria.utils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * Shares a room or a post as a web link (title, text, picture, address) to QQ, QQ zone, Weibo or
 * WeChat (friends or moments) through their SDKs. The outcome is shown as a toast.
 */
public class ShareUtils {

    /**
     * Given both to the share API object and to the AuthInfo in weibo_share_open.
     */
    private static final String WEIBO_APP_KEY = "WEIBO_APP_KEY_PLACEHOLDER";
    /**
     * Redirect address handed to AuthInfo for the Weibo authorisation step.
     */
    private static final String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

    /**
     * Context for every toast and for creating the Tencent and WeChat API objects; the activity
     * argument of each share method only goes to the SDK call itself.
     */
    private final Activity mActivity;

    public ShareUtils(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * A default-type QQ message shows title, summary and image, and opens url when tapped; the
     * result arrives at shareListener.
     */
    public void qq_share_open(Activity activity, String title, String url, String imageUrl, String summary) {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        getTencent().shareToQQ(activity, params, shareListener);
    }

    /**
     * QQ zone image-and-text shares take the picture as a list of addresses.
     */
    public void qq_share_zone_open(Activity activity, String title, String url, String imageUrl, String summary) {
        Bundle params = new Bundle();
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, summary);
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, url);
        ArrayList<String> images = new ArrayList<>();
        // A null or empty imageUrl leaves the list empty rather than putting a null or blank entry
        // in it.
        if (!TextUtils.isEmpty(imageUrl)) {
            images.add(imageUrl);
        }
        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
        getTencent().shareToQzone(activity, params, shareListener);
    }

    /**
     * The post text is the title, the summary and the address.
     */
    public void weibo_share_open(Activity activity, String url, String title, String imageUrl, String summary) {
        // registerApp runs before sendRequest on the newly created API object.
        IWeiboShareAPI weiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, WEIBO_APP_KEY);
        weiboShareAPI.registerApp();

        TextObject text = new TextObject();
        // Missing parts become empty but both spaces stay, e.g. title "Room", summary null, url
        // "u" gives "Room  u".
        text.text = (title == null ? "" : title) + " " + (summary == null ? "" : summary) + " " + url;

        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = text;

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds tells this request apart from earlier ones.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;

        AuthInfo authInfo = new AuthInfo(activity, WEIBO_APP_KEY, WEIBO_REDIRECT_URL, "");
        // onComplete is empty, so a successful Weibo share shows no toast, unlike the QQ shares.
        weiboShareAPI.sendRequest(activity, request, authInfo, "", new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle bundle) {
            }

            @Override
            public void onWeiboException(WeiboException e) {
                T.show(mActivity, "微博分享失败!", 0);
            }

            @Override
            public void onCancel() {
                T.show(mActivity, "您取消了微博分享!", 0);
            }
        });
    }

    /**
     * scene 0 sends to a friend, 1 to moments.
     */
    public void weixin_share_open(int scene, String url, String title, String imageUrl, String summary) {
        // The first WeChat share creates the API, registers WXAPP_ID and stores it in
        // StaticConstantClass.api; later calls reuse it.
        IWXAPI api = StaticConstantClass.api;
        if (api == null) {
            api = WXAPIFactory.createWXAPI(mActivity, StaticConstantClass.WXAPP_ID, true);
            api.registerApp(StaticConstantClass.WXAPP_ID);
            StaticConstantClass.api = api;
        }
        // Without the WeChat client only a toast is shown and no request is built or sent.
        if (!api.isWXAppInstalled()) {
            T.show(mActivity, "请先安装微信客户端！", 0);
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = summary;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // Only 1 selects moments; 0 or any other value goes to a chat session.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Creates the shared Tencent instance from the application context on first use and returns
     * the same one afterwards.
     */
    private Tencent getTencent() {
        if (StaticConstantClass.mTencent == null) {
            StaticConstantClass.mTencent = Tencent.createInstance(StaticConstantClass.QQAPP_ID, mActivity.getApplicationContext());
        }
        return StaticConstantClass.mTencent;
    }

    /**
     * Shared by the QQ and QQ zone shares, so both show the same success, error and cancel toasts.
     */
    private final IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            T.show(mActivity, "分享成功!", 0);
        }

        @Override
        public void onError(UiError uiError) {
            T.show(mActivity, "分享失败,请稍后重试!", 0);
        }

        @Override
        public void onCancel() {
            T.show(mActivity, "您取消了分享!", 0);
        }
    };
}
