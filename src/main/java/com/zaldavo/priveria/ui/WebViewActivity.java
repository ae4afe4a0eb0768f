/*
 * Shows a web page in a WebView and connects it to native screens of the app. The launch URL
 * arrives in the "weburl" extra. onCreate only wires up views, clients and three JavaScript bridge
 * objects; the first load happens in onResume (or on a RefreshMyEvent), after syncCookie has set
 * the user token cookie. Pages call the bridge objects on a WebView background thread, and each
 * call packs its arguments into a Message for updateUIHandler, whose switch on msg.what does the
 * native work on the main thread. Link clicks are sent either to other apps or back into the view
 * with an added Referer header, and injected script reports the page's share meta tags back
 * through the same handler.
 */
package com.zaldavo.priveria.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.event.LoginResultEvent;
import com.zaldavo.priveria.event.RefreshMyEvent;
import com.zaldavo.priveria.fragment.livefragment.WebShareFragment;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.ScreenManager;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.widget.TitleLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.ParserConfigurationException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xml.sax.SAXException;

public class WebViewActivity extends BaseActivity {
    /**
     * Root folder for saved images: the external storage directory when its state is
     * MEDIA_MOUNTED, otherwise a fixed fallback path. It is worked out once, when the class loads.
     */
    private static final String SAVE_PIC_PATH = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard"; // 保存到SD卡
    /**
     * saveFile writes every picture into this folder and creates the folder when it is missing.
     */
    private static final String SAVE_REAL_PATH = SAVE_PIC_PATH + "/pics/";
    private WebView webView;
    private TitleLayout headTitle;
    private String fromWhere = "";
    /**
     * Launch URL from the "weburl" extra. onResume and onMessageEvent reload it, and its host
     * decides which links stay in the WebView and whether syncCookie sets the token cookie.
     */
    private String url = "";
    /**
     * Share data for the title bar's share button: elemUrl is the last finished page, and the next
     * three come from the page's meta tags through handler case 1.
     */
    private String elemUrl = "";
    private String elemTitle = "";
    private String elemDesc = "";
    private String elemImage = "";
    /**
     * Refreshed on every syncCookie call; it stays empty while no user is logged in.
     */
    private String userToken = "";
    private Context context;
    /**
     * Last URL passed to the bridge method showInfo.
     */
    private String strNewUrl = "";
    private ProgressBar progressbar;
    private ImageView ivBack;

    /**
     * Returns true when at least one network of type WIFI or MOBILE reports itself connected;
     * networks of other types are not counted. Example: with Wi-Fi disconnected and mobile
     * connected, only haveConnectedMobile is set, and the result is still true.
     */
    private boolean haveNetworkConnection() {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;
        ConnectivityManager cm = (ConnectivityManager)
                this.getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
                if (ni.isConnected()) {
                    haveConnectedWifi = true;
                }
            }
            if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (ni.isConnected()) {
                    haveConnectedMobile = true;
                }
            }
        }
        return haveConnectedWifi || haveConnectedMobile;
    }

    /**
     * The new intent is not read here, so url and the other extras keep the values onCreate took
     * from the first intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_web_view);
        // Registered here and unregistered in onDestroy. Because onMessageEvent takes Object, this
        // activity receives every event posted to the default bus.
        EventBus.getDefault().register(this);
        PushAgent.getInstance(this).onAppStart();

        context = this;
        headTitle = (TitleLayout) findViewById(R.id.headTitle);
        webView = (WebView) findViewById(R.id.webView);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        webView.setWebChromeClient(new WebChromeClient());
        // JavaScript must be enabled for both the meta-tag script injected in onPageFinished and
        // the bridge objects added below.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setSavePassword(false);
        // On API levels below 19, these three interface names are removed from the WebView, so
        // pages there see only the objects added below.
        if (Build.VERSION.SDK_INT < 19) {
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        webView.getSettings().setDomStorageEnabled(true);
        // Pages reach these objects as window.local_obj, window.priveria and window.call_phone.
        // local_obj is the one the script injected in onPageFinished calls.
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        webView.addJavascriptInterface(new InJavaScriptLocalLive(), "priveria");
        webView.addJavascriptInterface(new InJavaScriptCallPhone(WebViewActivity.this), "call_phone");


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links go to the phone app; every other URL is loaded back into the same
                // view.
                if (url.startsWith("tel:")) {

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getStringExtra("weburl") != null) {
                url = intent.getStringExtra("weburl");
                fromWhere = intent.getStringExtra("type");
                // generate reads one fixed query parameter of the launch URL. Any non-empty value
                // switches the window to fullscreen and shows the floating back icon instead of
                // the title bar.
                String param = generate(url);
                if (param != null && param.length() > 0) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    headTitle.setVisibility(View.GONE);
                    ivBack.setVisibility(View.VISIBLE);
                }
            }
            // This runs after the fullscreen branch, so this extra decides the title bar's final
            // visibility; it defaults to shown.
            boolean isShowTitle = intent.getBooleanExtra("isShowTitle", true);
            headTitle.setVisibility(isShowTitle ? View.VISIBLE : View.GONE);
        }


        headTitle.getCloseText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The title bar's back icon first steps back through page history and closes the screen
        // only when no history is left, while the close text always closes it.
        headTitle.getBackImage().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (webView.canGoBack()) {
                    webView.goBack();

                } else {
                    finish();
                }
            }
        });

        headTitle.getRightImage().setImageResource(R.drawable.share);
        headTitle.getCloseText().setVisibility(View.VISIBLE);
        headTitle.getRightImage().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Title, description and image must all be non-empty. Until handler case 1 has
                // filled them from the page's meta tags, the button only shows a toast. elemUrl is
                // not checked and may still be empty.
                if (elemTitle != null && elemTitle.length() > 0 && elemDesc != null && elemDesc.length() > 0 && elemImage != null && elemImage.length() > 0) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    // Any share dialog still attached under the same tag is removed in the same
                    // transaction, so only one is on screen at a time.
                    Fragment prev = getSupportFragmentManager().findFragmentByTag("WebShareFragment");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    WebShareFragment.newInstance(elemTitle, elemDesc, elemImage, elemUrl).show(ft, "WebShareFragment");
                } else {
                    T.show(WebViewActivity.this, "请稍后点击", 1);
                }
            }
        });


        // Downloads are handed to another app through ACTION_VIEW in MyWebViewDownLoadListener.
        webView.setDownloadListener(new MyWebViewDownLoadListener());
        webView.setWebViewClient(new WebViewClient() {
            // One dialog per activity: onLoadResource creates and shows it on the first resource,
            // and onPageFinished dismisses it. The field is never cleared, so the dialog appears
            // only once in the activity's lifetime.
            ProgressDialog progressDialog;

            // After each load, the title text takes the page title and elemUrl takes the loaded
            // URL. The injected script then joins the content of the meta tags named sharetitle,
            // sharedesc and shareimage, each followed by '&', in document order, and hands that
            // string to local_obj.showSource, which forwards it to handler case 1.
            public void onPageFinished(WebView view, String url) {
                headTitle.getTitleText().setText(view.getTitle());
                elemUrl = url;
                //下面的目的是要获取h5传过来的值
                view.loadUrl("javascript:window.local_obj.showSource(" + "(function getValue() {\n" +
                        "\t\tvar value='';\n" +
                        "\t\tvar head = document.getElementsByTagName('head')[0];\n" +
                        "\t\tvar metas = head.getElementsByTagName('meta');\n" +
                        "\t\tfor(var i=0;i<metas.length;i++){\n" +
                        "\t\t\tvar obj=metas[i];\n" +
                        "\t\t\tif(obj.name==='sharetitle' \n" +
                        "\t\t\t\t|| obj.name==='sharedesc' \n" +
                        "\t\t\t\t|| obj.name==='shareimage' ){\n" +
                        "\t\t\t\t\tvalue+=obj.content+\"&\";\n" +
                        "\t\t\t\t}\n" +
                        "\t\t}\n" +
                        "\t\treturn value;\n" +
                        "\t})()" +
                        ")");
                // An exception from dismissing is only printed, so finishing the page is not
                // interrupted.
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The checks run in order and the first match wins: app-launch links, .apk files,
                // the two scheme prefixes, links to other hosts, and finally in-place loading.
                // Above API 23, "platformapi" and "startApp" may appear anywhere in the URL; below
                // that, only the joined form matches.
                if (url.contains("platformapi/startApp")) {
                    startAlipayActivity(url);
                    return true;
                } else if (android.os.Build.VERSION.SDK_INT > 23 && url.contains
                        ("platformapi") && url.contains("startApp")) {
                    startAlipayActivity(url);
                    return true;
                } else if (url.endsWith(".apk")) {

                    // URLs ending in ".apk" are opened by whichever app handles ACTION_VIEW
                    // instead of being loaded in the view.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return true;
                }

                // URLs with these two prefixes are passed to whichever app handles them, and the
                // WebView does not load them.
                if (url.startsWith("weixin://wap/pay?") || url.startsWith("tel:")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                }

                // Uri.getHost is null for URLs with no authority, such as "tel:" or "javascript:",
                // so those skip this branch and load in the view. Example: if
                // CallServerUtil.SandBox and the launch URL are both on host a, a link to host b
                // opens in an external app, while any link on host a stays in the view.
                String host = Uri.parse(url).getHost();
                if (host != null && !host.equalsIgnoreCase(Uri.parse(CallServerUtil.SandBox).getHost())
                        && !host.equalsIgnoreCase(Uri.parse(WebViewActivity.this.url).getHost())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }

                // Every in-place navigation is reloaded by hand with a fixed Referer header.
                // Returning true stops the WebView from also loading the URL itself.
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", "http://m.videosite.example");
                view.loadUrl(url, extraHeaders);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // The dialog is created and shown only for the first resource; later resources
                // find it already set.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(WebViewActivity.this);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                }
            }
        });
        // Same history-first behaviour as the title bar's back icon, for the floating icon shown
        // in fullscreen mode.
        ivBack.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });


    }


    /**
     * Only RefreshMyEvent does anything here. It resets the token cookie, then reloads the launch
     * URL, or the bundled error page when neither a Wi-Fi nor a mobile network is connected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
        if (event instanceof RefreshMyEvent) {
            syncCookie();
            if (haveNetworkConnection()) {
                startWebView(url);
            } else {
                webView.loadUrl("file:///android_asset/error.html");
            }

        }
    }

    /**
     * Turns an intent-scheme URL into an Intent, adds the BROWSABLE category and clears any
     * explicit component, so the system picks the target from the rest of the intent. Parse or
     * launch failures are only printed.
     */
    private void startAlipayActivity(String url) {
        try {

            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            startActivity(intent);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Every result, whatever its request code, is wrapped in a LoginResultEvent and posted on the
     * default bus. onMessageEvent in this class ignores that event type.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LoginResultEvent loginResultEvent = new LoginResultEvent();
        loginResultEvent.requestCode = requestCode;
        loginResultEvent.resultCode = resultCode;
        loginResultEvent.data = data;
        EventBus.getDefault().post(loginResultEvent);
    }


    /**
     * The token comes from StaticConstantClass.userInfoBean and is empty when no user is set. The
     * cookie "user_token=<token>;path=/" is set only when the launch URL's host equals
     * CallServerUtil.SandBox's host, so pages on other hosts do not get it.
     */
    public void syncCookie() {

        CookieManager cookieManager = CookieManager.getInstance();
        if (StaticConstantClass.userInfoBean == null) {
            userToken = "";
        } else {
            userToken = StaticConstantClass.userInfoBean.getUser_token();
        }

        if (Uri.parse(CallServerUtil.SandBox).getHost().equalsIgnoreCase(Uri.parse(url).getHost())) {
            cookieManager.setCookie(url, "user_token=" + userToken + ";path=/");
        }
        // Below API 21, cookies set through CookieManager are pushed to storage with
        // CookieSyncManager.sync.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(this).sync();
        }

    }

    /**
     * Returns the value of one fixed query parameter of url, or null when the parameter is absent.
     * onCreate treats any non-empty result as the fullscreen signal.
     */
    public String generate(String url) {

        Uri uri = Uri.parse(url);
        return uri.getQueryParameter("b97d6c30az");
    }

    private void startWebView(String url) {
        //设置WebView属性，能够执行Javascript脚本
        webView.getSettings().setJavaScriptEnabled(true);
        //加载需要显示的网页
        webView.loadUrl(url);

    }

    /**
     * Mirrors load progress on progressbar: any value below 100 makes it visible and sets that
     * progress, and 100 hides it. Example: 35 shows the bar at 35, and 100 hides it until the next
     * load reports less.
     */
    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                progressbar.setVisibility(View.GONE);
            } else {
                if (progressbar != null) {
                    if (progressbar.getVisibility() == View.GONE)
                        progressbar.setVisibility(View.VISIBLE);
                }
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * The back key steps back through page history while it can. With no history left, it finishes
     * the screen, and when the screen was launched with type "adv" it also starts MainActivity.
     * The goBack branch returns before the "adv" check, so MainActivity is started only when the
     * screen closes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { //2.接管返回操作
            if (webView.canGoBack()) {
                //3.如果webview可以是否网页历史则像上滑动,重新刷新历史网页列表
                webView.goBack();
                return true;
            } else {
                //4.如果无历史记录,则finish.回退历史栈,再回退用户就退出的应用了
                super.onBackPressed();

                finish();
            }
            if (fromWhere != null && fromWhere.equals("adv")) {
                startActivity(new Intent(this, MainActivity.class));
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        syncCookie();
        // onCreate never loads a page, so the first load happens here. When the view has no URL
        // yet or still shows the error page, it loads the launch URL, or the error page when
        // offline. Later resumes on a real page leave the page as it is.
        if (webView.getUrl() == null || webView.getUrl().equals("file:///android_asset/error.html")) {
            if (haveNetworkConnection()) {
                startWebView(url);
            } else {
                webView.loadUrl("file:///android_asset/error.html");
            }
        }

        // The WebView's own pause and resume follow the activity's, and MobclickAgent calls are
        // paired the same way in onPause.
        if (webView != null) {
            webView.onResume();
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        MobclickAgent.onPause(this);
    }

    /**
     * Bridge methods run on a WebView background thread, so they only pack their arguments into a
     * Message. updateUIHandler does the UI work on the main thread, with msg.what choosing the
     * case.
     */
    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html) throws ParserConfigurationException, IOException, SAXException {
            Message msg = Message.obtain();
            msg.what = 1;
            Bundle bundle = new Bundle();
            bundle.putString("html", html);
            msg.setData(bundle);
            updateUIHandler.sendMessage(msg);

        }
    }

    /**
     * Exposed to pages as window.priveria. Its methods post these handler cases: live room 2,
     * profile 3, wallet 4, share 5, save image 6, close 7, open URL 8, game info 9, game list 10,
     * private chat 11.
     */
    final class InJavaScriptLocalLive {
        // 打开直播间

        @JavascriptInterface
        public void loginLiveInApp(String liveid, String title, String imageUrl) throws ParserConfigurationException, IOException, SAXException {
            Message msg = Message.obtain();
            msg.what = 2;
            Bundle bundle = new Bundle();
            bundle.putString("liveid", liveid);
            bundle.putString("imageUrl", imageUrl);
            msg.setData(bundle);
            updateUIHandler.sendMessage(msg);

        }

        @JavascriptInterface
        public void AccountCenterInApp(String userId) throws ParserConfigurationException, IOException, SAXException {
            Message msg = Message.obtain();
            msg.what = 3;
            Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            msg.setData(bundle);
            updateUIHandler.sendMessage(msg);
        }

        /**
         * The login check runs on the bridge thread before posting. When
         * StaticConstantClass.needShowLoginDialog returns true, no message is sent and case 4
         * never runs.
         */
        @JavascriptInterface
        public void AccountWalletInApp() throws ParserConfigurationException, IOException, SAXException {
            if (StaticConstantClass.needShowLoginDialog(WebViewActivity.this)) {
                return;
            }
            Message msg = Message.obtain();
            msg.what = 4;
            updateUIHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void linePkGuestAnchor(String userId) {
        }

        @JavascriptInterface
        public void goBack() {
            Message msg = Message.obtain();
            msg.what = 7;
            updateUIHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void showInfo(String url) {
            strNewUrl = url;
            Message msg = Message.obtain();
            msg.what = 8;
            msg.obj = url;
            updateUIHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void GameInfoInApp(long gameid, String game_class_room_id) {
            Message msg = Message.obtain();
            msg.what = 9;
            Bundle bundle = new Bundle();
            bundle.putString("crid", game_class_room_id);
            bundle.putLong("gid", gameid);
            msg.setData(bundle);
            updateUIHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void GameListInApp() {
            Message msg = Message.obtain();
            msg.what = 10;
            updateUIHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void PrivateChatInApp(String userId, String userName, String headimg, String rank) {
            Message msg = Message.obtain();
            msg.what = 11;
            Bundle bundle = new Bundle();
            bundle.putString("user_id", userId);
            bundle.putString("user_name", userName);
            bundle.putString("headimg", headimg);
            bundle.putString("rank", rank);
            msg.setData(bundle);
            updateUIHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void shareInfo(String shareUrl, String shareTitle, String shareImage, String shareDesc) {
            Message msg = Message.obtain();
            msg.what = 5;
            Bundle bundle = new Bundle();
            bundle.putString("shareUrl", shareUrl);
            bundle.putString("shareTitle", shareTitle);
            bundle.putString("shareImage", shareImage);
            bundle.putString("shareDesc", shareDesc);
            msg.setData(bundle);
            updateUIHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void saveImageInAlbum(String url) {
            Message msg = Message.obtain();
            msg.what = 6;
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            msg.setData(bundle);
            updateUIHandler.sendMessage(msg);
        }
    }

    /**
     * The handler is created while the activity is constructed on the main thread, so
     * handleMessage runs there. onDestroy removes its pending messages.
     */
    private Handler updateUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 1:
                    // header
                    String params = bundle.getString("html");
                    //data 类型 sharetitle&sharedesc&shareimage& 最后携带&
                    if (params != null && params.length() > 0) {
                        String[] listInfo = params.split("&");
                        if (listInfo.length > 2) {
                            headTitle.getRightImage().setVisibility(View.VISIBLE);
                            elemTitle = listInfo[0];
                            elemDesc = listInfo[1];
                            elemImage = listInfo[2];
                        } else {
                            headTitle.getRightImage().setVisibility(View.GONE);
                        }
                    } else {
                        headTitle.getRightImage().setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    // 直播间
                    if (bundle != null) {
                        String liveid = bundle.getString("liveid");
                        String imageUrl = bundle.getString("imageUrl");

                        // Only a non-empty liveid starts StreamLookActivity. It first calls
                        // popPointActivity with StreamLookActivity through ScreenManager; numtype
                        // 7 and type 1 are fixed extras.
                        if (liveid != null && liveid.length() > 0) {
                            if (ScreenManager.getScreenManager() != null) {
                                ScreenManager.getScreenManager().popPointActivity(StreamLookActivity.class);
                            }
                            Intent intent = new Intent(WebViewActivity.this, StreamLookActivity.class);
                            intent.putExtra("numtype", 7);
                            intent.putExtra("type", 1);
                            intent.putExtra("live_id", liveid);
                            intent.putExtra("cover", imageUrl);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }

                    }
                    break;
                case 3:
                    if (bundle != null) {
                        String userId = bundle.getString("userId");
                        // Nothing happens when no user is logged in. Another user's id opens
                        // NewPersonalActivity. The logged-in user's own id, compared
                        // case-insensitively as text, brings up MainActivity with
                        // to_target_fragment 100 after popping the existing one.
                        if (userId != null && userId.length() > 0) {
                            if(StaticConstantClass.userInfoBean != null){
                                if(!userId.equalsIgnoreCase(StaticConstantClass.userInfoBean.getUser_id() + "")){
                                    Intent intent = new Intent(WebViewActivity.this, NewPersonalActivity.class);
                                    intent.putExtra("isclose", true);
                                    intent.putExtra("user_id", userId);
                                    startActivity(intent);
                                }else {
                                    if (ScreenManager.getScreenManager() != null) {
                                        ScreenManager.getScreenManager().popPointActivity(MainActivity.class);
                                    }
                                    Intent intent = new Intent(WebViewActivity.this, MainActivity.class);
                                    intent.putExtra("to_target_fragment", 100);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                    break;
                case 4:
                    // 钱包
                    Intent intent = new Intent(WebViewActivity.this, MyNewALiCoinsActivity.class);
                    startActivity(intent);
                    break;
                case 5:
                    // 分享
                    if (bundle != null) {
                        String shareUrl = bundle.getString("shareUrl");
                        String shareTitle = bundle.getString("shareTitle");
                        String shareImage = bundle.getString("shareImage");
                        String shareDesc = bundle.getString("shareDesc");

                        if ((shareTitle != null && shareTitle.length() > 0) && (shareDesc != null && shareDesc.length() > 0) && (shareImage != null && shareImage.length() > 0)) {
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            Fragment prev = getSupportFragmentManager().findFragmentByTag("WebShareFragment");
                            if (prev != null) {
                                ft.remove(prev);
                            }
                            WebShareFragment.newInstance(shareTitle, shareDesc, shareImage, shareUrl).show(ft, "WebShareFragment");
                        } else {
                            T.show(DBApplication.getInstance(), "分享失败,请稍后重试!", 1);
                        }
                    }
                    break;

                case 6:
                    // getBitmap blocks on the network, so it runs on a new thread. Only a non-null
                    // bitmap is posted back, and saveFile then runs on the main thread with a
                    // random UUID file name ending in ".jpg".
                    final String url = msg.getData().getString("url");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final Bitmap bitmap = getBitmap(url);//根据Url从网络上获取Bitmap图像对象
                            if (bitmap != null) {
                                updateUIHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            saveFile(bitmap, UUID.randomUUID().toString() + ".jpg");
                                        } catch (IOException e) {

                                        }
                                    }
                                });
                            }
                        }
                    }).start();
                    break;
                case 7:
                    // back
                    finish();
                    break;
                case 8:
                    // Opens the URL in a new WebViewActivity without a "type" extra. That
                    // instance's fromWhere is therefore null, and its back key never starts
                    // MainActivity.
                    String strOpenUrl = (String) msg.obj;
                    if (strOpenUrl != null && strOpenUrl.length() > 0) {
                        Intent intent02 = new Intent(context, WebViewActivity.class);
                        intent02.putExtra("weburl", strOpenUrl);
                        startActivity(intent02);
                    }
                    break;
                case 9:
                    if (bundle != null) {
                        String crid = bundle.getString("crid");
                        long g_id = bundle.getLong("gid");
                    }
                    break;

                case 10:
                    // MainActivity is popped first. A new one is started with to_target_fragment
                    // 100 after 1000 ms, using a handler bound to the main thread that the
                    // runnable clears once it has run.
                    if (ScreenManager.getScreenManager() != null) {
                        ScreenManager.getScreenManager().popPointActivity(MainActivity.class);
                    }
                    final Handler handlerPlay = new Handler();
                    handlerPlay.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent mIntent = new Intent(context, MainActivity.class);
                            mIntent.putExtra("to_target_fragment", 100);
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(mIntent);
                            handlerPlay.removeCallbacksAndMessages(null);
                        }
                    }, 1000);
                    break;
                case 11:
                    if (bundle != null) {
                        String user_id = bundle.getString("user_id");
                        String user_name = bundle.getString("user_name");
                        String headimg = bundle.getString("headimg");
                        String rank = bundle.getString("rank");

                        //私信
                        Intent privateChatIntent = new Intent(context, ChatActivity.class);
                        privateChatIntent.putExtra("chatName", user_name);
                        privateChatIntent.putExtra("chatId", user_id);
                        privateChatIntent.putExtra("fromPersonPage", false);
                        privateChatIntent.putExtra("headimg", headimg);
                        // Integer.valueOf throws on a null or non-numeric rank, which leaves 0.
                        // For example, "12" gives 12 and "vip" gives 0.
                        int tempRank = 0;
                        try {
                            tempRank = Integer.valueOf(rank);
                        } catch (Exception e) {
                        }
                        privateChatIntent.putExtra("rank", tempRank);
                        startActivity(privateChatIntent);
                    }
                    break;
            }
        }
    };

    /**
     * Downloads path and decodes it into a Bitmap. It returns null when decoding fails or any
     * exception occurs, and failures post a toast to the main thread because this runs on a worker
     * thread. The cast to HttpURLConnection means a non-HTTP URL throws and takes that failure
     * path.
     */
    public Bitmap getBitmap(String path) {
        Bitmap bitmap = null;
        URLConnection urlConnection = null;
        InputStream in = null;
        try {
            //1.创建一个URL对象
            URL url = new URL(path);
            //2.获取URLConnection对象
            urlConnection = url.openConnection();

            // getContentLength returns -1 when the server sends no length. The buffer below then
            // uses its default size; otherwise it is sized to the whole body.
            int length = ((HttpURLConnection) urlConnection).getContentLength();
            //3.配置幷连接
            urlConnection.connect();

            //4.获取网络输入流
            in = urlConnection.getInputStream();
            // 长度未知时使用默认缓冲区大小
            BufferedInputStream bis = length > 0 ? new BufferedInputStream(in, length) : new BufferedInputStream(in);
            //5.将输入流解析成Bitmap对象
            bitmap = BitmapFactory.decodeStream(bis);

            bis.close();
            in.close();
        } catch (Exception e) {
            updateUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    T.show(DBApplication.getInstance(), "图片保存失败!", 0);
                }
            });
        } finally {
            // The finally block closes the stream and disconnects on both the success and failure
            // paths.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (urlConnection instanceof HttpURLConnection) {
                ((HttpURLConnection) urlConnection).disconnect();
            }
        }
        return bitmap;
    }


    /**
     * Writes bm as a JPEG at quality 80 into SAVE_REAL_PATH, creating the folder and file when
     * missing. It then broadcasts MEDIA_SCANNER_SCAN_FILE for the file's Uri so media apps index
     * the picture. Any exception inside is turned into a failure toast instead of reaching the
     * caller.
     */
    public void saveFile(Bitmap bm, String fileName) throws IOException {
        try {
            String dirPath = SAVE_REAL_PATH;
            File dirFile = new File(dirPath);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }


            File myCaptureFile = new File(dirPath, fileName);
            if (!myCaptureFile.exists()) {
                myCaptureFile.createNewFile();
            }


            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.flush();
            } finally {
                bos.close();
            }



            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri uri = Uri.fromFile(myCaptureFile);
            intent.setData(uri);
            sendBroadcast(intent);

            T.show(DBApplication.getInstance(), "图片保存成功!", 0);
        } catch (Exception e) {
            T.show(DBApplication.getInstance(), "图片保存失败!", 0);
        }
    }

    /**
     * Every download request is logged and handed to whichever app handles ACTION_VIEW for its
     * URL; the WebView itself stores nothing.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Log.i("tag", "url=" + url);
            Log.i("tag", "userAgent=" + userAgent);
            Log.i("tag", "contentDisposition=" + contentDisposition);
            Log.i("tag", "mimetype=" + mimetype);
            Log.i("tag", "contentLength=" + contentLength);
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    }

    /**
     * Unregisters from the bus and drops pending handler messages and runnables, so no bridge
     * action runs after the screen is gone. It then clears history and cache, loads a blank page
     * and destroys the view.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (updateUIHandler != null) {
            updateUIHandler.removeCallbacksAndMessages(null);
        }
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView.freeMemory();

        }

        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * Static and holding only a WeakReference, so the WebView's reference to this object does not
     * keep the activity strongly reachable. callPhone opens the dialer prefilled with "tel:" plus
     * the given number through ACTION_DIAL, which does not place the call.
     */
    static class InJavaScriptCallPhone {
        private WeakReference<Activity> activityWeakReference;

        public InJavaScriptCallPhone(Activity activity) {
            activityWeakReference = new WeakReference<Activity>(activity);
        }

        @JavascriptInterface
        public void callPhone(String phone) throws ParserConfigurationException, IOException, SAXException {
            Activity activity = activityWeakReference.get();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phone));
            activity.startActivity(intent);
        }

    }


}
