/*
 * Shows a web page of account details inside a WebView, using the "url", "token" and "type" extras
 * from the launching intent. The token is written as a "user_token" cookie for the URL before the
 * page loads. The title is chosen from type, and the back arrow walks the WebView history before
 * it closes the screen. A custom WebChromeClient drives the progress bar, and onDestroy clears and
 * destroys the WebView.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.widget.TitleLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class PayDetailsActivity extends BaseActivity {
    /**
     * Copied from the intent extras in onCreate; syncCookie reads url and token, so these are set
     * before it runs.
     */
    private String url, token, type;
    private WebView webView;
    private ProgressBar progressbar;

    private TitleLayout headTitle;

    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_details);
        headTitle = (TitleLayout) findViewById(R.id.titleHead);
        webView = (WebView) findViewById(R.id.showDetails);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        // Inner client defined below; it reports load progress to progressbar.
        webView.setWebChromeClient(new WebChromeClient());
        //支持JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        //不保存密码
        webView.getSettings().setSavePassword(false);
        // Below API 19, removes these three JavaScript interface names from the WebView.
        if (Build.VERSION.SDK_INT < 19) {
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        webView.getSettings().setDomStorageEnabled(true);
        headTitle.getCloseText().setVisibility(View.VISIBLE);
        // Loads every navigated link in this same WebView and returns true so no other app handles
        // it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Steps back through the page history first and leaves the activity only when there is
        // nothing left to go back to.
        headTitle.getBackImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        headTitle.getCloseText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            token = intent.getStringExtra("token");
            type = intent.getStringExtra("type");
        }
        // "money" and "income" (case-insensitive) pick their own titles; any other value uses the
        // live-stream title.
        if (type.equalsIgnoreCase("money")) {
            headTitle.getTitleText().setText("钱包明细");
        } else if (type.equalsIgnoreCase("income")) {
            headTitle.getTitleText().setText("收益明细");
        } else {
            headTitle.getTitleText().setText("我的直播");
        }

        // Runs before loadUrl so the first request already carries the token cookie.
        syncCookie();
        webView.loadUrl(url);
        PushAgent.getInstance(context).onAppStart();
    }

    //同步一下cookie
    public void syncCookie() {
        CookieManager cookieManager = CookieManager.getInstance();

        // Writes "user_token=<token>;path=/" for the page URL only when both url and token are
        // non-empty.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(token)) {
            String cookieStr = "user_token=" + token + ";path=/";
            cookieManager.setCookie(url, cookieStr);
        }
        // Below API 21 the cookie store is flushed through CookieSyncManager.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(this).sync();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears history and cache and loads about:blank before destroy, so the old page is
        // released first.
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView.freeMemory();
        }
        if (webView != null)
            webView.destroy();
    }

    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any lower value shows it again if hidden and updates its
            // progress.
            if (newProgress == 100) {
                progressbar.setVisibility(View.GONE);
            } else {
                if (progressbar != null && progressbar.getVisibility() == View.GONE)
                    progressbar.setVisibility(View.VISIBLE);
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
