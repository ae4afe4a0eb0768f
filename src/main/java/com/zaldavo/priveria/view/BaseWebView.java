/*
 * Wraps WebView with JavaScript and DOM storage turned on, keeps link navigation inside the same
 * view, and exposes a JavaScript object named priveria whose one method turns a page call into an
 * OtherAnchorIdEvent on the default EventBus. setLoadUrl is the loading path: it first writes the
 * stored user token as a cookie for the target URL, then loads that URL.
 */
package com.zaldavo.priveria.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.event.OtherAnchorIdEvent;
import com.zaldavo.priveria.shareference.MyShareperference;

import org.greenrobot.eventbus.EventBus;

public class BaseWebView extends WebView {
    private Context mContext;
    /**
     * Starts as about:blank, which setLoadUrl also falls back to for a null or empty URL; the URL
     * constructor stores its argument here but does not load it.
     */
    private String pk_url="about:blank";
    private String userToken="";

    public BaseWebView(Context context, String url) {
        super(context);
        this.mContext=context;
        this.pk_url = url;
        initViews();
    }
    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
        initViews();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext=context;
        initViews();
    }

    private void initViews() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        WebChromeClient webChromeClient = new WebChromeClient();
        setWebChromeClient(webChromeClient);
        addJavascriptInterface(new InJavaScriptLocalLive(), "priveria");
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
    }

    public void setLoadUrl(String url){
        if (TextUtils.isEmpty(url)){
            pk_url="about:blank";
        }else{
            pk_url = url;
        }
        syncCookie();
        loadUrl(pk_url);
    }



    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    public void syncCookie() {
        UserInfoBean userInfoBean = MyShareperference.getUserInfo(mContext);
        if(userInfoBean == null){
            userToken = "";
        }else{
            userToken = userInfoBean.getUser_token();
        }
        // A missing user gives an empty token: for example, token abc yields
        // user_token=abc;path=/, and no user yields user_token=;path=/. The cookie is set against
        // pk_url, so it applies to that URL's host.
        String cookie = "user_token="+userToken+";path=/";
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(pk_url, cookie);
        // Before API 21 the CookieManager change has to be pushed through CookieSyncManager to
        // take effect; later versions persist it on their own.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(mContext).sync();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        clearHistory();
        clearCache(true);
        loadUrl("about:blank");
        freeMemory();
    }

    final class InJavaScriptLocalLive {
        @JavascriptInterface
        public void linePkGuestAnchor(String id) {
            OtherAnchorIdEvent event = new OtherAnchorIdEvent();
            event.id = id;
            EventBus.getDefault().post(event);
        }

    }

}
