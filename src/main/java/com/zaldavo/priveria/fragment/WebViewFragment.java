/*
 * Hosts a WebView that loads the URL passed in the fragment arguments, after setting a user_token
 * cookie for it, and exposes a JavaScript bridge to the page under the name "priveria". Bridge
 * methods are called on a WebView background thread, so each one packs its arguments into a
 * Message with a numeric what code and posts it to updateUIHandler. That handler starts
 * activities, shows a share dialog or saves an image. A custom WebViewClient keeps most
 * navigations inside the view with an added Referer header, and hands app-launch, .apk and
 * payment-scheme links to the system. onCreateView sets the url and webView fields that syncCookie
 * and initData read, so it has to run before them.
 */
package com.zaldavo.priveria.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.fragment.livefragment.WebShareFragment;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.ChatActivity;
import com.zaldavo.priveria.ui.MainActivity;
import com.zaldavo.priveria.ui.MyNewALiCoinsActivity;
import com.zaldavo.priveria.ui.NewPersonalActivity;
import com.zaldavo.priveria.ui.StreamLookActivity;
import com.zaldavo.priveria.ui.WebViewActivity;
import com.zaldavo.priveria.utils.ScreenManager;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.ToastUtil;
import com.yolanda.nohttp.tools.NetUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class WebViewFragment extends Fragment {
    private View view;
    private WebView webView;
    private String fromWhere = "";
    private String url = "";
    private UserInfoBean userInfoBean;
    private String userToken = "";
    private Context context;
    /**
     * Holds the last URL passed to showInfo by the page.
     */
    private String strNewUrl = "";

    /**
     * Evaluated once when the class loads; if external storage is not mounted at that moment, the
     * path falls back to "/mnt/sdcard".
     */
    private static final String SAVE_PIC_PATH = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";//保存到SD卡
    /**
     * Directory that saveFile writes images into; saveFile creates it on demand.
     */
    private static final String SAVE_REAL_PATH = SAVE_PIC_PATH + "/pics/";//保存的确切位置
    private ProgressBar progressbar;

    public WebViewFragment() {

    }

    /**
     * Stores the URL under the key "weburl", which onCreateView reads back through getArguments;
     * arguments survive recreation of the fragment by the system.
     */
    public static WebViewFragment newInstance(String weburl) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("weburl", weburl);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * JS调用android的方法
     */
    final class InJavaScriptLocalLive {
        /**
         * Page script calls these methods through window.priveria. Each method only builds a
         * Message and posts it, and its what code selects the branch in updateUIHandler: 1 live
         * room, 2 profile, 3 wallet, 4 share, 5 save image, 8 open URL, 9 game info, 10 game list,
         * 11 chat.
         */
        @JavascriptInterface
        public void loginLiveInApp(String liveid, String userId, String imageUrl) throws ParserConfigurationException, IOException, SAXException {

            // Message.obtain takes a message from the global pool instead of allocating a new one
            // on each call.
            Message message = Message.obtain();
            message.what = 1;
            Bundle bundle = new Bundle();
            bundle.putString("liveid", liveid);
            bundle.putString("imageUrl", imageUrl);
            message.setData(bundle);
            updateUIHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void PrivateChatInApp(String user_id, String user_name,String headimg,String rank) {

            Message message = Message.obtain();
            message.what = 11;
            Bundle bundle = new Bundle();
            bundle.putString("user_id", user_id);
            bundle.putString("user_name", user_name);
            bundle.putString("headimg", headimg);
            bundle.putString("rank", rank);
            message.setData(bundle);
            updateUIHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void AccountCenterInApp(String userId) throws ParserConfigurationException, IOException, SAXException {

            Message message = Message.obtain();
            message.what = 2;
            Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            message.setData(bundle);
            updateUIHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void AccountWalletInApp() throws ParserConfigurationException, IOException, SAXException {

            Message message = Message.obtain();
            message.what = 3;
            updateUIHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void showInfo(String strUrl) {
            strNewUrl = strUrl;
            Message message = Message.obtain();
            message.what = 8;
            // The URL travels in obj rather than in a Bundle, so case 8 reads it back with a cast
            // of msg.obj.
            message.obj = strUrl;
            updateUIHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void shareInfo(String shareUrl, String shareTitle, String shareImage, String shareDesc) {

            Message message = Message.obtain();
            message.what = 4;
            Bundle bundle = new Bundle();
            bundle.putString("shareUrl", shareUrl);
            bundle.putString("shareTitle", shareTitle);
            bundle.putString("shareImage", shareImage);
            bundle.putString("shareDesc", shareDesc);
            message.setData(bundle);
            updateUIHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void saveImageInAlbum(String imageUrl) {
            Bitmap bitmap = null;

            // The download runs synchronously on the bridge thread, not on the UI thread; a failed
            // download gives null, and case 5 reports that as a failed save.
            bitmap = getBitmap(imageUrl);

            Message message = Message.obtain();
            message.what = 5;
            message.obj = bitmap;
            updateUIHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void GameListInApp() {
            Message message = Message.obtain();
            message.what = 10;
            updateUIHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void GameInfoInApp(long gid, String crid) {
            Message message = Message.obtain();
            message.what = 9;
            Bundle bundle = new Bundle();
            bundle.putString("crid", crid);
            // gid is stored as a long to keep the full range of the JavaScript number passed in.
            bundle.putLong("gid", gid);
            message.setData(bundle);
            updateUIHandler.sendMessage(message);
        }
    }


    /**
     * The order of the steps matters: user info is loaded before syncCookie reads it, and url is
     * read from the arguments before syncCookie sets the cookie for it; initData runs last, once
     * the clients are attached.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.userInfoBean = MyShareperference.getUserInfo(DBApplication.getInstance());
        view = inflater.inflate(R.layout.fragment_web_view, container, false);
        context = DBApplication.getInstance();
        webView = (WebView) view.findViewById(R.id.webView);
        this.progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        // The inner WebChromeClient drives the progressbar from the page load progress.
        webView.setWebChromeClient(new WebChromeClient());

        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings settings = webView.getSettings();
        settings.setSavePassword(false);
        //移除JS接口, 防止对老版本webkit的远程代码执行漏洞 , 在JS回调中,必须由 @JavascriptInterface注解的方法才能被使用
        if (Build.VERSION.SDK_INT < 19) {
            //移除远程JS漏洞
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        webView.getSettings().setDomStorageEnabled(true); //设置适应Html5 的一些方法
        // Only methods marked @JavascriptInterface are reachable from script on API 17 and above;
        // the name given here is the global object the page calls.
        webView.addJavascriptInterface(new InJavaScriptLocalLive(), "priveria");
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("weburl");
        }

        // The cookie has to be in place before the first loadUrl so that the first request already
        // carries user_token.
        syncCookie();
        webView.setDownloadListener(new MyWebViewDownLoadListener());
        webView.setWebViewClient(new WebViewClient() {
                                     // Shared by onLoadResource, which creates and shows the
                                     // dialog while it is null, and onPageFinished, which
                                     // dismisses it. The field is never reset to null, so this
                                     // client shows the dialog only once.
                                     ProgressDialog progressDialog = null;

                                     // Injects a script that collects the content of the meta tags
                                     // named sharetitle, sharedesc and shareimage, each followed
                                     // by "&" (for example "T&D&I&"), and passes the joined string
                                     // to window.local_obj.showSource.
                                     @Override
                                     public void onPageFinished(WebView view, String url) {
                                         //调用local_obj.showSource，遍历meta中属性
                                         view.loadUrl("javascript:window.local_obj.showSource("
                                                 + "(function getValue() {\n" +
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
                                                 "\t})()"
                                                 + ")");

                                         try {
                                             // The dismiss is wrapped in a try so that an
                                             // exception from the dialog cannot break page
                                             // completion.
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
                                         // Checks run in this order: app-launch URLs, .apk files,
                                         // the weixin pay scheme, then everything else. The second
                                         // branch, on API above 23 only, also matches when the two
                                         // parts are not adjacent, as in "platformapi/x?startApp".
                                         if (url.contains("platformapi/startApp")) {
                                             startAlipayActivity(url);
                                             return true;
                                         } else if (Build.VERSION.SDK_INT > 23 && url.contains("platformapi") && url.contains("startApp")) {
                                             startAlipayActivity(url);
                                             return true;
                                         }

                                         //的后缀名为.apk 调到系统中
                                         if (url.endsWith(".apk")) {
                                             // The .apk link is handed to whatever app handles
                                             // ACTION_VIEW for it; returning true stops the
                                             // WebView from loading it itself.
                                             Uri uri = Uri.parse(url);
                                             //跳转到系统的默认浏览器
                                             Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                             startActivity(intent);
                                             return true;
                                         }

                                         // When no app can handle the scheme, startActivity
                                         // throws, and the catch shows a toast asking the user to
                                         // install the app.
                                         if (url.startsWith("weixin://wap/pay?")) {
                                             try {
                                                 Intent intent = new Intent();
                                                 intent.setAction(Intent.ACTION_VIEW);
                                                 intent.setData(Uri.parse(url));
                                                 startActivity(intent);
                                             } catch (Exception e) {
                                                 ToastUtil.showShort("请安装微信最新版！");
                                             }
                                             return true;
                                         }

                                         try {
                                             // Any other URL is reloaded by hand with a Referer
                                             // header added. Returning true tells the WebView not
                                             // to load the original request as well, so the page
                                             // does not load twice.
                                             Map<String, String> extraHeaders = new HashMap<>();
                                             extraHeaders.put("Referer", "http://m.site.example");
                                             view.loadUrl(url, extraHeaders);
                                         } catch (Exception E) {
                                         }
                                         return true;
                                     }

                                     @Override
                                     public void onLoadResource(WebView view, String url) {                        //创建加载提示框
                                         // Exceptions while building or showing the dialog are
                                         // swallowed, so resource loading continues without it.
                                         try {
                                             if (progressDialog == null) {
                                                 progressDialog = new ProgressDialog(getActivity());
                                                 progressDialog.setMessage("Loading...");
                                                 progressDialog.show();
                                             }
                                         } catch (Exception ex) {
                                         }
                                     }

                                     @Override
                                     public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                                         super.onReceivedSslError(view, handler, error);
                                         // Cancelling the handler refuses the connection, so a
                                         // page with a certificate error never loads.
                                         handler.cancel();//拒绝无效证书
                                     }
                                 }
        );
        initData(url);
        return view;
    }

    /**
     * 跳转到支付宝页面
     *
     * @param url
     */
    private void startAlipayActivity(String url) {
        // parseUri with URI_INTENT_SCHEME turns an intent-style URL into an Intent. Adding
        // CATEGORY_BROWSABLE and clearing the component means only activities that accept
        // browsable links can match, and the URL cannot target a named component. Parse errors and
        // missing handlers are only logged.
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 给H5 添加cookie
     */
    public void syncCookie() {
        // Without user info the cookie is still written, with an empty value
        // ("user_token=;path=/").
        if (userInfoBean == null) {
            userToken = "";
        } else {
            userToken = userInfoBean.getUser_token();
        }

        CookieManager cmCookieManager = CookieManager.getInstance();
        // With token "abc" this sets "user_token=abc;path=/" for the host of url, covering every
        // path under it.
        cmCookieManager.setCookie(url, "user_token=" + userToken + ";path=/");
        // Below API 21, CookieSyncManager has to be created and synced for the cookie to be
        // persisted; from API 21 on, CookieManager does this itself.
        if (Build.VERSION.SDK_INT < 21)

        {
            CookieSyncManager.createInstance(getActivity()).sync();
        }
    }


    /**
     * 根据网络情况加载界面
     */
    public void initData(String loadUrl) {
        //网络不为连接的时候加载本地提示界面
        if (NetUtil.isNetworkAvailable()) {
            // When offline, the bundled asset error.html is shown instead of the remote page.
            startWebView(loadUrl);
        } else {
            if (webView != null) {
                webView.loadUrl("file:///android_asset/error.html");
            }
        }
    }

    /* 加载指定地址 */
    private void startWebView(String startJsonUrl) {
        // initData is public, so this null check covers a call made before onCreateView has
        // created the view.
        if (webView != null) {
            webView.loadUrl(startJsonUrl);
        }

    }

    /**
     * Shares its name with the framework class, so the superclass is written fully qualified.
     */
    public class WebChromeClient extends android.webkit.WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any lower value makes it visible again and updates it, so
            // each new load brings the bar back.
            if (newProgress == 100) {
                progressbar.setVisibility(View.GONE);
            } else {
                if (progressbar != null && progressbar.getVisibility() == View.GONE) {
                    progressbar.setVisibility(View.VISIBLE);
                }
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Bound to the Looper of the thread that constructs the fragment, so handleMessage runs there;
     * this is why the bridge methods post here rather than touching views or starting activities
     * themselves.
     */
    private Handler updateUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            int msgID = msg.what;

            switch (msgID) {
                case 1: {
                    if (bundle != null) {
                        String strLiveId = bundle.getString("liveid");
                        String imageUrl = bundle.getString("imageUrl");
                        // Any StreamLookActivity already on the stack is popped first, so only one
                        // live room stays open; FLAG_ACTIVITY_NEW_TASK is added to the launch
                        // intent.
                        if (strLiveId != null && strLiveId.length() > 0) {
                            if (ScreenManager.getScreenManager() != null) {
                                ScreenManager.getScreenManager().popPointActivity(StreamLookActivity.class);
                            }
                            Intent intent = new Intent(getActivity(), StreamLookActivity.class);
                            intent.putExtra("numtype", 7);
                            intent.putExtra("type", 1);
                            intent.putExtra("live_id", strLiveId);
                            intent.putExtra("cover", imageUrl);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                }
                break;
                case 2: {
                    if (bundle != null) {
                        String strUserId = bundle.getString("userId");
                        if (strUserId != null && strUserId.length() > 0) {
                            // This return leaves handleMessage entirely when no user info was
                            // loaded, so nothing opens.
                            if (userInfoBean == null) {
                                return;
                            }
                            // Ids are compared as strings, ignoring case. Another user's id opens
                            // their profile page; the user's own id pops any existing MainActivity
                            // and reopens it on item 1.
                            if (!strUserId.equalsIgnoreCase("" + userInfoBean.getUser_id())) {
                                Intent intent = new Intent(getActivity(), NewPersonalActivity.class);
                                intent.putExtra("isclose", true);
                                intent.putExtra("user_id", strUserId);
                                startActivity(intent);
                            } else {
                                if (ScreenManager.getScreenManager() != null) {
                                    ScreenManager.getScreenManager().popPointActivity(MainActivity.class);
                                }
                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                intent.putExtra("item", 1);
                                startActivity(intent);
                            }
                        }
                    }
                }
                break;
                case 3: {
                    Intent intent = new Intent(getActivity(), MyNewALiCoinsActivity.class);
                    startActivity(intent);
                }
                break;
                case 4: {
                    if (bundle != null) {
                        String shareUrl = bundle.getString("shareUrl");
                        String strSubject = bundle.getString("shareTitle");
                        String strImgUrl = bundle.getString("shareImage");
                        String strDesc = bundle.getString("shareDesc");
                        // Title, description and image must all be non-empty, while shareUrl is
                        // not checked. Any earlier dialog with the same tag is removed in the same
                        // transaction, so two share dialogs never stack.
                        if (strSubject != null && strSubject.length() > 0 && strDesc != null && strDesc.length() > 0
                                && strImgUrl != null && strImgUrl.length() > 0) {
                            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                            Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("WebShareFragment");
                            if (prev != null) {
                                ft.remove(prev);
                            }
                            WebShareFragment ccd = WebShareFragment.newInstance(strSubject, strDesc, strImgUrl,shareUrl);
                            ccd.show(ft, "WebShareFragment");
                        } else {
                            T.show(DBApplication.getInstance(), "分享失败,请稍后重试!", 1);
                        }
                    }
                }
                break;
                case 5: {
                    Bitmap bitmap = (Bitmap) msg.obj;
                    try {
                        if (bitmap != null) {
                            // A random UUID file name keeps each save from overwriting an earlier
                            // one.
                            saveFile(bitmap, UUID.randomUUID().toString() + ".jpg");
                        } else {
                            T.show(DBApplication.getInstance(), "图片保存失败!", 0);
                        }
                    } catch (IOException e) {
                        T.show(DBApplication.getInstance(), "图片保存失败!", 0);
                    }
                }
                break;
                case 8: {
                    String strOpenUrl = (String) msg.obj;
                    if (strOpenUrl != null && strOpenUrl.length() > 0) {
                        // Opens the URL in a new WebViewActivity under the same "weburl" key that
                        // newInstance uses.
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("weburl", strOpenUrl);
                        startActivity(intent);
                    }
                }
                break;
                case 9: {
                    if (bundle != null) {
                        String crid = bundle.getString("crid");
                        long gid = bundle.getLong("gid");

                    }
                }
                break;
                case 10: {
                    // Pops the existing MainActivity, then starts a fresh one on item 1 after 1000
                    // ms. It launches through the application context, which requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (ScreenManager.getScreenManager() != null) {
                        ScreenManager.getScreenManager().popPointActivity(MainActivity.class);
                    }
                    final Handler handlerPlay = new Handler();
                    handlerPlay.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            Intent intent = new Intent(context, MainActivity.class);
                            intent.putExtra("item", 1);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            // Clears anything still queued on this one-off handler once the launch
                            // has run.
                            handlerPlay.removeCallbacksAndMessages(null);
                        }
                    }, 1 * 1000);
                }
                break;
                case 11: {
                    if (bundle != null) {
                        String user_id = bundle.getString("user_id");
                        String user_name = bundle.getString("user_name");
                        String headimg=bundle.getString("headimg");
                        String rank=bundle.getString("rank");
                        Intent intent=new Intent(context, ChatActivity.class);
                        intent.putExtra("chatName", user_name);
                        intent.putExtra("chatId", user_id);
                        intent.putExtra("fromPersonPage", false);
                        intent.putExtra("headimg", headimg);
                        // The rank stays 0 when the string is null or not numeric: "5" gives 5,
                        // while "abc" makes valueOf throw and is caught.
                        int rank_int=0;
                        try {
                            rank_int=Integer.valueOf(rank);
                        }catch (Exception e){
                        }
                        intent.putExtra("rank", rank_int);
                        startActivity(intent);

                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Downloads and decodes an image synchronously and returns null on any failure, after showing
     * a toast. When Content-Length is known the buffer is sized to the whole body (for example
     * 204800 bytes), and -1 falls back to the default buffer. getContentLength connects
     * implicitly, so the later connect call changes nothing. The finally block closes the stream
     * and disconnects on every path.
     */
    public Bitmap getBitmap(String url) {
        URL myFileUrL = null;
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            myFileUrL = new URL(url);
            conn = (HttpURLConnection) myFileUrL.openConnection();
            int length = conn.getContentLength();
            conn.connect();
            is = conn.getInputStream();

            // 长度未知时使用默认缓冲区大小
            BufferedInputStream bis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
            bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();
        } catch (Exception e) {
            T.show(DBApplication.getInstance(), "图片保存失败!", 0);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * 保存文件
     *
     * @param bm       要保存的图片
     * @param fileName 接收文件名
     * @throws IOException
     */
    public void saveFile(Bitmap bm, String fileName) throws IOException {
        // Writes the bitmap as a JPEG at quality 80 into SAVE_REAL_PATH, then broadcasts a
        // media-scanner request so the image shows up in the gallery. Every exception is caught
        // inside, so the declared IOException never leaves this method.
        try {
            //判断文件夹是否存在,如果不存在则创建文件夹
            File dirPath = new File(SAVE_REAL_PATH);
            if (!dirPath.exists()) {//文件夹不存在,创建文件夹
                dirPath.mkdirs();
            }
            File pictureFile = new File(SAVE_REAL_PATH, fileName);
            if (!pictureFile.exists()) {
                pictureFile.createNewFile();
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(pictureFile));
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.flush();
            } finally {
                bos.close();
            }

            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(pictureFile);
            scanIntent.setData(contentUri);
            // The scan request is sent only while the fragment is attached, even though it goes
            // out through the application context.
            if (!(getActivity() == null)) {
                DBApplication.getInstance().sendBroadcast(scanIntent);
            }
            T.show(DBApplication.getInstance(), "图片保存成功!", 0);
        } catch (Exception e) {
            T.show(DBApplication.getInstance(), "图片保存失败!", 0);
        }
    }

    /**
     * Loads about:blank and frees memory after clearing history and cache; destroy comes last
     * because a destroyed WebView must not be used afterwards.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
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
     * Every download the page starts is logged and then handed to the system as an ACTION_VIEW of
     * its URL, so the WebView itself never saves files.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url,
                                    String userAgent,
                                    String contentDisposition,
                                    String mimetype,
                                    long contentLength) {
            Log.i("tag", "url=" + url);
            Log.i("tag", "userAgent=" + userAgent);
            Log.i("tag", "contentDisposition=" + contentDisposition);
            Log.i("tag", "mimetype=" + mimetype);
            Log.i("tag", "contentLength=" + contentLength);

            //跳转到系统的默认浏览器
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

}
