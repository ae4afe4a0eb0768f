/*
 * Shows a web game page in a bottom-anchored dialog and connects that page to the app's native
 * screens. The page reaches Java through two JavaScript bridge objects, whose methods run off the
 * main thread. Each bridge method packs its arguments into a Message and sends it to
 * updateUIHandler. The handler drops the message unless the WebView is still on the game's scheme,
 * host and port. It then opens a screen, shows a share sheet, saves an image or closes the dialog,
 * chosen by the message's what code. Navigation that the WebView should not load itself is routed
 * to external intents by the WebViewClient.
 */
package com.zaldavo.priveria.fragment.livefragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.ChatActivity;
import com.zaldavo.priveria.ui.MainActivity;
import com.zaldavo.priveria.ui.MyNewALiCoinsActivity;
import com.zaldavo.priveria.ui.NewPersonalActivity;
import com.zaldavo.priveria.ui.StreamLookActivity;
import com.zaldavo.priveria.ui.WebViewActivity;
import com.zaldavo.priveria.utils.DensityUtil;
import com.zaldavo.priveria.utils.ScreenManager;
import com.zaldavo.priveria.utils.StaticConstantClass;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class GameFragment extends DialogFragment {
	private View view;
	private Dialog dialog;
	private WebView webView;
	private Display display;
	private ImageView close_img;
	/**
	 * Taken from the fragment arguments. It is the first URL loaded, the URL the login cookie is
	 * set for, and the origin that isGameOrigin compares against.
	 */
	private String game_url;
	/**
	 * Dialog height in dp; it stays 0 when no arguments were set.
	 */
	private int game_height;
	private String userToken = "";
	/**
	 * Set by showInfo on the bridge thread and read later by handler case 8, so the URL travels
	 * through this field rather than through the message.
	 */
	private String strNewUrl = "";
	/**
	 * Snapshot of the global user taken when the dialog is built; case 3 compares against it.
	 */
	private UserInfoBean userInfoBean;
	/**
	 * Evaluated once, when the class loads; if external storage is not mounted at that moment, the
	 * fixed fallback directory is used.
	 */
	private static final String SAVE_PIC_PATH = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard"; //保存到SD卡
	private static final String SAVE_REAL_PATH = SAVE_PIC_PATH + "/pics/"; //保存的确切位置


	/**
	 * Arguments go through a Bundle so that game_url and game_height are read back in
	 * onCreateDialog.
	 */
	public static GameFragment newInstance(String game_url, int game_height) {
		GameFragment frag = new GameFragment();
		Bundle args = new Bundle();
		args.putString("game_url", game_url);
		args.putInt("game_height", game_height);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		userInfoBean = StaticConstantClass.userInfoBean;

		Bundle arguments = getArguments();
		if (arguments != null) {
			game_url = arguments.getString("game_url");
			game_height = arguments.getInt("game_height");
		}

		// The default display's width makes the dialog span the full screen width.
		WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_game, null);
		dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
		// Touching outside the dialog's area dismisses it.
		dialog.setCanceledOnTouchOutside(true); //设置透明的范围是否可以取消
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		LayoutParams lp = dialogWindow.getAttributes();
		// Gravity BOTTOM with x and y set to 0 pins the dialog flush to the bottom edge; a
		// dimAmount of 0 leaves the content behind fully visible.
		dialogWindow.setGravity(Gravity.BOTTOM); //给Window赋值一个重力属性
		lp.x = 0;
		lp.y = 0;
		lp.dimAmount = 0.0f; //黑暗度
		lp.width = display.getWidth();
		// The height in pixels comes from game_height converted by DensityUtil.dip2px.
		lp.height = DensityUtil.dip2px(getActivity(), game_height);
		dialogWindow.setAttributes(lp);
		// initViews looks up child views inside view, so it must run after the layout has been
		// inflated.
		initViews();

		return dialog;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Loading about:blank and clearing history and cache stops the page's scripts and media
		// before destroy() releases the WebView.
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

	@Override
	public void onResume() {
		super.onResume();
	}


	private void initViews() {
		webView = (WebView) view.findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);

		// The cookie must already be set before loadUrl so that the very first request carries the
		// user token.
		syncCookie();

		// Refers to the inner WebChromeClient class declared at the end of this file, which
		// shadows the framework class of the same name.
		WebChromeClient webChromeClient = new WebChromeClient();
		webView.setWebChromeClient(webChromeClient);
		//解决安全隐患的软件漏洞
		webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
		// Pages call these methods as window.local_obj.* and window.priveria.*; each call lands on
		// a background thread and is forwarded to updateUIHandler.
		webView.addJavascriptInterface(new InJavaScriptLocalLive(), "priveria");
		// Below API 19 the system WebView registers these three interfaces on its own; removing
		// them leaves only the two bridges added here.
		if (Build.VERSION.SDK_INT < 19) {
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
		}
		webView.setDownloadListener(new MyWebViewDownLoadListener());
		webSettings.setSavePassword(false);
		webView.loadUrl(game_url);
		close_img = (ImageView) view.findViewById(R.id.close_img);
		close_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			// A single field shared by onLoadResource and onPageFinished, so at most one progress
			// dialog is ever created for this WebView.
			ProgressDialog progressDialog = null;

			// When a page finishes, its share metadata is collected and the loading dialog is
			// closed.
			@Override
			public void onPageFinished(WebView view, String url) {
				// 收集页面中分享相关的 meta 内容并回传给 local_obj
				String shareJsMethod = "(function getValue() {\n" +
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
						"\t})()";

				// The injected function joins the content of each meta tag named sharetitle,
				// sharedesc or shareimage, in document order, each followed by an ampersand. With
				// title A and description B the page passes "A&B&" to showSource.
				view.loadUrl("javascript:window.local_obj.showSource(" + shareJsMethod + ")");
				try {
					if (progressDialog != null) {
						// Kept after dismissing, so resources loaded after the page bring no new one.
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			// The checks run in order and the first match wins; returning true keeps the WebView
			// from loading the URL itself.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Payment links with this scheme prefix are handed to whichever app handles the
				// scheme via ACTION_VIEW.
				if (url.startsWith("weixin://wap/pay?")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
					return true;
				} else if (url.contains("platformapi/startApp")) {
					startAlipayActivity(url);
					return true;
				} else if (Build.VERSION.SDK_INT > 23 && url.contains("platformapi") && url.contains("startApp")) {
					startAlipayActivity(url);
					return true;
				} else if (url.endsWith(".apk")) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					return true;
				}
				// Everything else falls through to the default, so the WebView loads it.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				// Only the first resource load creates and shows the dialog.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(getActivity());
					progressDialog.setMessage("Loading...");
					progressDialog.show();
				}
			}

		});

	}

	/**
	 * Parses an intent: URI into an Intent. The component is cleared and CATEGORY_BROWSABLE is
	 * added, so the target is resolved only through activities that accept browsable intents.
	 * Parse failures and a missing handler are caught and logged.
	 */
	private void startAlipayActivity(String url) {
		Intent intent;
		try {
			intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isGameOrigin(String pageUrl) {
		if (pageUrl == null || game_url == null) {
			return false;
		}
		Uri page = Uri.parse(pageUrl);
		Uri game = Uri.parse(game_url);
		return page.getHost() != null && page.getHost().equalsIgnoreCase(game.getHost())
				&& page.getScheme() != null && page.getScheme().equalsIgnoreCase(game.getScheme())
				&& page.getPort() == game.getPort();
	}

	/**
	 * Created with the no-argument Handler constructor, so messages run on the looper of the
	 * thread that created the fragment; the bridge threads reach UI work only through it.
	 */
	private Handler updateUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message is dropped once the WebView has left the game origin, or after the
			// WebView is gone.
			if (!isGameOrigin(webView == null ? null : webView.getUrl())) {
				return;
			}
			Intent intent;
			Bundle bundle = msg.getData();
			switch (msg.what) {
				// Any existing StreamLookActivity is popped first, so the requested room replaces
				// the open one instead of stacking on top of it.
				case 2:
					if (bundle != null) {
						String live_id = bundle.getString("liveid");
						String imgUrl = bundle.getString("imageUrl");
						if (live_id != null && live_id.length() > 0) {
							if (ScreenManager.getScreenManager() != null) {
								ScreenManager.getScreenManager().popPointActivity(StreamLookActivity.class);
							}
							intent = new Intent(GameFragment.this.getActivity(), StreamLookActivity.class);
							intent.putExtra("numtype", 7);
							intent.putExtra("type", 1);
							intent.putExtra("live_id", live_id);
							intent.putExtra("cover", imgUrl);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					}
					break;
				case 3:
					if (bundle != null) {
						String user_id = bundle.getString("userId");
						// The id is compared as text against the current user's id; the user's own
						// id leads to MainActivity tab 1, any other id to that person's profile.
						if (user_id != null && user_id.length() > 0 && userInfoBean != null) {
							if (!user_id.equalsIgnoreCase(String.valueOf(userInfoBean.getUser_id()))) {
								intent = new Intent(GameFragment.this.getActivity(), NewPersonalActivity.class);
								intent.putExtra("isclose", true);
								intent.putExtra("user_id", user_id);
								startActivity(intent);
							} else {
								if (ScreenManager.getScreenManager() != null) {
									ScreenManager.getScreenManager().popPointActivity(MainActivity.class);
								}
								intent = new Intent(GameFragment.this.getActivity(), MainActivity.class);
								intent.putExtra("item", 1);
								startActivity(intent);
							}
						}
					}
					break;
				case 4:
					intent = new Intent(GameFragment.this.getActivity(), MyNewALiCoinsActivity.class);
					startActivity(intent);
					break;
				case 5:
					if (bundle != null) {
						String shareUrl = bundle.getString("shareUrl");
						String title = bundle.getString("shareTitle");
						String shareImage = bundle.getString("shareImage");
						String content = bundle.getString("shareDesc");
						// Title, description and image must all be non-empty; the share URL may be
						// empty or null.
						if (title != null && title.length() > 0 && content != null && content.length() > 0 && shareImage != null && shareImage.length() > 0) {
							FragmentTransaction transaction = GameFragment.this.getChildFragmentManager().beginTransaction();
							// An earlier share sheet is removed in the same transaction that shows
							// the new one, so at most one stays attached under this tag.
							Fragment prev = GameFragment.this.getChildFragmentManager().findFragmentByTag("WebShareFragment");
							if (prev != null) {
								transaction.remove(prev);
							}
							WebShareFragment.newInstance(title, content, shareImage, shareUrl).show(transaction, "WebShareFragment");
						} else {
							com.zaldavo.priveria.utils.T.show(DBApplication.getInstance(), "分享失败,请稍后重试!", Toast.LENGTH_LONG);
						}
					}
					break;
				case 6:
					Bundle bd = msg.getData();
					final String url = bd.getString("url");
					// The image is downloaded on a new thread; only a non-null Bitmap is handed
					// back to the handler thread, where saveFile writes it under a random UUID
					// file name.
					new Thread(new Runnable() {
						@Override
						public void run() {
							final Bitmap bitmap = getBitmap(url);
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
					GameFragment.this.dismiss();
					break;
				case 8:
					// Reads the URL that showInfo stored in strNewUrl just before sending this
					// message.
					if (strNewUrl != null && strNewUrl.length() > 0) {
						intent = new Intent(GameFragment.this.getActivity(), WebViewActivity.class);
						intent.putExtra("weburl", strNewUrl);
						startActivity(intent);
					}
					break;
				case 9:
					if (bundle != null) {
						long anchorId = bundle.getLong("gid");
						String strRoomId = bundle.getString("crid");
					}
					break;

				case 10:

					if (ScreenManager.getScreenManager() != null) {
						ScreenManager.getScreenManager().popPointActivity(MainActivity.class);
					}

					// MainActivity is popped first, and after 1000 ms a new one is started on tab
					// 1; the runnable then clears this one-shot handler.
					final Handler handlerPlay = new Handler();
					handlerPlay.postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent in = new Intent(GameFragment.this.getActivity(), MainActivity.class);
							in.putExtra("item", 1);
							in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							GameFragment.this.getActivity().startActivity(in);
							handlerPlay.removeCallbacksAndMessages(null);
						}
					}, 1000);

					break;

				case 11:
					if (bundle != null) {
						String user_id = bundle.getString("user_id");
						String name = bundle.getString("user_name");
						String headimg = bundle.getString("headimg");
						String rank = bundle.getString("rank");

						Intent inten = new Intent(GameFragment.this.getActivity(), ChatActivity.class);
						inten.putExtra("chatName", name);
						inten.putExtra("chatId", user_id);
						inten.putExtra("fromPersonPage", false);
						inten.putExtra("headimg", headimg);

						// A rank that is null or not numeric throws and leaves chatrank at 0; "5"
						// gives 5 and "abc" gives 0.
						int chatrank = 0;
						try {
							chatrank = Integer.valueOf(rank);
						} catch (Exception e) {
						}
						inten.putExtra("rank", chatrank);

						startActivity(inten);
					}
					break;
				default:
					break;
			}
		}
	};


	/**
	 * Receives the joined share metadata from the script injected in onPageFinished and forwards
	 * it as a message with what 1.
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
	 * Methods exposed to pages as window.priveria. Each one only fills a Bundle and sends a
	 * message, so its code matches a case in updateUIHandler: 11 chat, 10 game list, 9 game info,
	 * 7 close, 2 live room, 3 account, 4 wallet, 8 info page, 5 share, 6 save image.
	 */
	final class InJavaScriptLocalLive {
		/**
		 * 私聊
		 *
		 * @param anchor_id
		 * @param nick_name
		 */
		@JavascriptInterface
		public void PrivateChatInApp(String anchor_id, String nick_name, String headImg, String rank) {
			Message msg = Message.obtain();
			msg.what = 11;
			Bundle bundle = new Bundle();
			bundle.putString("user_id", anchor_id);
			bundle.putString("user_name", nick_name);
			bundle.putString("headimg", headImg);
			bundle.putString("rank", rank);
			msg.setData(bundle);
			updateUIHandler.sendMessage(msg);
		}

		/**
		 * 跳转到本地游戏列表
		 */
		@JavascriptInterface
		public void GameListInApp() {
			Message msg = Message.obtain();
			msg.what = 10;
			updateUIHandler.sendMessage(msg);
		}

		/**
		 * 在直播间中加载游戏
		 *
		 * @param gid   游戏ID
		 * @param crids 游戏直播间ID
		 */
		@JavascriptInterface
		public void GameInfoInApp(long gid, String crids) {
			Message msg = Message.obtain();
			msg.what = 9;
			Bundle bundle = new Bundle();
			bundle.putString("crid", crids);
			bundle.putLong("gid", gid);
			msg.setData(bundle);
			updateUIHandler.sendMessage(msg);
		}

		/**
		 * 主播PK对抗
		 *
		 * @param guestAnchorIdList
		 */
		@JavascriptInterface
		public void linePkGuestAnchor(String guestAnchorIdList) {

		}

		/**
		 * 退出游戏
		 */
		@JavascriptInterface
		public void goBack() {
			Message msg = Message.obtain();
			msg.what = 7;
			updateUIHandler.sendMessage(msg);
		}

		/**
		 * 直播间
		 *
		 * @param username
		 * @param user_photo
		 * @param stream_addr
		 */

		@JavascriptInterface
		public void loginLiveInApp(String username, String user_photo, String stream_addr) throws ParserConfigurationException, IOException, SAXException {
			Message msg = Message.obtain();
			msg.what = 2;
			// The username is sent as the live room id and stream_addr as the cover image URL.
			Bundle bundle = new Bundle();
			bundle.putString("liveid", username);
			bundle.putString("imageUrl", stream_addr);
			msg.setData(bundle);
			updateUIHandler.sendMessage(msg);

		}

		@JavascriptInterface
		public void AccountCenterInApp(String user_id) throws ParserConfigurationException, IOException, SAXException {
			Message msg = Message.obtain();
			msg.what = 3;
			Bundle bundle = new Bundle();
			bundle.putString("userId", user_id);
			msg.setData(bundle);
			updateUIHandler.sendMessage(msg);
		}

		@JavascriptInterface
		public void AccountWalletInApp() throws ParserConfigurationException, IOException, SAXException {
			// The wallet message is sent only when StaticConstantClass.needShowLoginDialog returns
			// false.
			if (!StaticConstantClass.needShowLoginDialog(getActivity())) {
				Message msg = Message.obtain();
				msg.what = 4;
				updateUIHandler.sendMessage(msg);
			}
		}

		@JavascriptInterface
		public void showInfo(String weburl) {
			// Written before the message is sent, so case 8 reads this value when it runs.
			strNewUrl = weburl;
			Message msg = Message.obtain();
			msg.what = 8;
			updateUIHandler.sendMessage(msg);
		}

		@JavascriptInterface
		public void shareInfo(String weburl, String title, String imageUrl, String description) {
			Message msg = Message.obtain();
			msg.what = 5;
			Bundle bundle = new Bundle();
			bundle.putString("shareUrl", weburl);
			bundle.putString("shareTitle", title);
			bundle.putString("shareImage", imageUrl);
			bundle.putString("shareDesc", description);
			msg.setData(bundle);
			updateUIHandler.sendMessage(msg);
		}

		@JavascriptInterface
		public void saveImageInAlbum(String image_url) {
			Message msg = Message.obtain();
			msg.what = 6;
			Bundle bundle = new Bundle();
			bundle.putString("url", image_url);
			msg.setData(bundle);
			updateUIHandler.sendMessage(msg);

		}

	}


	/**
	 * Takes the token from the stored user, or an empty string when no user is stored. It sets the
	 * cookie user_token=<token> with path / for game_url, so the cookie covers every path on that
	 * host.
	 */
	public void syncCookie() {
		UserInfoBean local_user = MyShareperference.getUserInfo(getActivity());
		if (local_user != null) {
			userToken = local_user.getUser_token();
		} else {
			userToken = "";
		}

		CookieManager cookieManager = CookieManager.getInstance();
		String CookieStr = "user_token=" + userToken + ";path=/";
		cookieManager.setCookie(game_url, CookieStr);
		// Before API 21, the CookieSyncManager sync writes the cookie to the store that the
		// WebView uses.
		if (Build.VERSION.SDK_INT < 21) {
			CookieSyncManager.createInstance(getActivity()).sync();
		}
	}

	/**
	 * Runs on the worker thread started by case 6. It returns the decoded Bitmap, or null when the
	 * download or decode fails, in which case a failure toast is posted to the handler thread.
	 */
	public Bitmap getBitmap(String path) {
		Bitmap bitmap = null;
		URLConnection conn = null;
		InputStream inputStream = null;
		try {
			URL url = new URL(path);
			conn = url.openConnection();
			// getContentLength() returns -1 when the server sends no length. A positive length
			// sizes the read buffer exactly (2048 bytes gives a 2048-byte buffer); otherwise the
			// default buffer size is used.
			int length = ((HttpURLConnection) conn).getContentLength();
			conn.connect();
			inputStream = conn.getInputStream();
			// 长度未知时使用默认缓冲区大小
			BufferedInputStream bis = length > 0 ? new BufferedInputStream(inputStream, length) : new BufferedInputStream(inputStream);
			bitmap = BitmapFactory.decodeStream(bis);
			bis.close();
			inputStream.close();
		} catch (Exception e) {
			updateUIHandler.post(new Runnable() {
				@Override
				public void run() {
					com.zaldavo.priveria.utils.T.show(DBApplication.getInstance(), "图片保存失败!", Toast.LENGTH_SHORT);
				}
			});
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
			// The finally block closes the stream and disconnects on both the success and the
			// failure path.
			if (conn instanceof HttpURLConnection) {
				((HttpURLConnection) conn).disconnect();
			}
		}
		return bitmap;
	}

	/**
	 * The directory is created if it is missing, and the Bitmap is written as JPEG at quality 80.
	 * A media-scanner broadcast makes the file visible in the gallery. Any exception is caught
	 * inside and turned into a failure toast.
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		try {
			String path = SAVE_REAL_PATH; //保存的路径
			File filePathUrl = new File(path);
			if (!filePathUrl.exists()) {
				filePathUrl.mkdirs();
			}
			File myCaptureFile = new File(path, fileName);
			if (!myCaptureFile.exists()) {
				myCaptureFile.createNewFile();
			}
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();

			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(myCaptureFile);
			intent.setData(uri);
			getActivity().sendBroadcast(intent);//这个广播的目的就是更新图库，发了这个广播进入相册就可以找到你保存的图片了
			com.zaldavo.priveria.utils.T.show(DBApplication.getInstance(), "图片保存成功!", Toast.LENGTH_SHORT);
		} catch (Exception e) {
			com.zaldavo.priveria.utils.T.show(DBApplication.getInstance(), "图片保存失败!", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Every download the page starts is logged and handed to an ACTION_VIEW intent rather than
	 * fetched by the WebView.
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
	 * It defers to the framework's progress handling; initViews installs it because the name
	 * resolves to this inner class.
	 */
	public class WebChromeClient extends android.webkit.WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	}
}
