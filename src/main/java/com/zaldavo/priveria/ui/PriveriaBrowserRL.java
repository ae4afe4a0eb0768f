package com.zaldavo.priveria.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

/**
 * An in-app browser: a web view that opens links in itself. The page answers the app through the
 * script object "priveria" (priveria.back(json)); closing the browser answers with the reason
 * given to doBack. Either answer goes to the BrowserBackListener once.
 */
public class PriveriaBrowserRL extends RelativeLayout {

	public interface BrowserBackListener {
		void onBrowserBack(String jsonStr);
	}

	private final WebView webView;
	private BrowserBackListener backListener;

	public PriveriaBrowserRL(Context context, AttributeSet attrs) {
		super(context, attrs);
		webView = new WebView(context);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setBrowserBackListener(BrowserBackListener listener) {
		backListener = listener;
	}

	public void initPriveriaBrowser(String url) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void back(final String json) {
				post(new Runnable() {
					@Override
					public void run() {
						doBack(json);
					}
				});
			}
		}, "priveria");
		webView.loadUrl(url);
	}

	/** Ends the browsing with the answer jsonStr. */
	public void doBack(String jsonStr) {
		BrowserBackListener listener = backListener;
		backListener = null;
		if (listener != null) {
			listener.onBrowserBack(jsonStr);
		}
	}
}
