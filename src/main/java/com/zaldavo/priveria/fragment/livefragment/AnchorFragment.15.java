package com.zaldavo.priveria.fragment.livefragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.danmuview.DimensionUtil;
import com.zaldavo.priveria.data.LuckGiftMessageBean;
import com.zaldavo.priveria.listern.DialogOPenListener;
import com.zaldavo.priveria.listern.GiftTipsListener;
import com.zaldavo.priveria.listern.LiveingUpdateVipInfoListener;
import com.zaldavo.priveria.listern.LivingRoomOpenTaskDialogListener;
import com.zaldavo.priveria.listern.LoadHeadUserListListener;
import com.zaldavo.priveria.listern.SaveUserInfoListener;
import com.zaldavo.priveria.listern.SocketRefreshListern;
import com.zaldavo.priveria.listern.StartScreenShotListener;
import com.zaldavo.priveria.screenshot.QRCode;
import com.zaldavo.priveria.screenshot.ScreenShotListenManager;
import com.zaldavo.priveria.sql.GiftDBManger;
import com.zaldavo.priveria.utils.AboutLiveMethod;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.DensityUtil;
import com.zaldavo.priveria.utils.KeyboardHeightObserver;
import com.zaldavo.priveria.utils.StaticConstantClass;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 
 * 主播端
 * */
public class AnchorFragment extends Fragment implements SocketRefreshListern, LiveingUpdateVipInfoListener, DialogOPenListener, LivingRoomOpenTaskDialogListener,
	LoadHeadUserListListener, GiftTipsListener, StartScreenShotListener,SaveUserInfoListener,
           KeyboardHeightObserver{
	private View rootView;
	private Context context;
	private String live_id=null;

	private GiftDBManger giftDBManger = null;  //本地数据库管理

	private RelativeLayout chat_lay,headRelative;

	/*走马灯*/
	private ImageView ivStationBg;
	private RelativeLayout rlStationInfo;
	private ImageView ivStationLight;
	/*新奖池走马灯*/
	private TextView tvLuckGift;
	private int luckGiftWidth = 0;
	private RelativeLayout rlLuckGift;
	/*榜单*/
	private RelativeLayout rlListInfo;
	/* 新手引导部分礼物提示 */
	private LinearLayout quickGift;
	/* 全局走马灯视图显示 */
	private RelativeLayout rlAllGiftTips;
	private TranslateAnimation translateAnimation;

	private ScreenShotListenManager manager = null;
	private Bitmap bitmapQRCode = null;

	private Handler handlerStation;
	private Runnable runnableStation;

	/*录屏部分*/
	private MediaProjectionManager mediaProjectionManager = null;

	private boolean isBtnShare = true;
	private ScreenShareFragment screenShareFragment;
	private MyTaskFragment myTaskFragment;
	private String strRoomId = "";
	private String strGameName;
	private long gameId;
	private int forward;
	private boolean isFromTask = false;
	private boolean isOpenTask = false;
	private boolean isSendRain;
	private int topY, bottomY;
	private boolean isHorizontalScreen;
	private boolean isHorizontalVisiable;

	private boolean isRealWidth; //是否为真实滚动宽度
	private int realWidth;  //真实宽度
	private void luckGiftRoad(LuckGiftMessageBean luckGiftMessageBean,boolean isWin){
		if(rlStationInfo != null && rlStationInfo.getVisibility() == View.VISIBLE){
			rlStationInfo.setVisibility(View.GONE);
		}
		if(rlListInfo != null && rlListInfo.getVisibility() == View.VISIBLE){
			rlListInfo.setVisibility(View.GONE);
		}
		if(rlAllGiftTips != null && rlAllGiftTips.getVisibility() == View.GONE){
			rlAllGiftTips.setVisibility(View.VISIBLE);
		}
		if(rlLuckGift != null && rlLuckGift.getVisibility() == View.GONE){
			rlLuckGift.setVisibility(View.VISIBLE);
		}
		if(tvLuckGift != null && tvLuckGift.getVisibility() == View.GONE){
			tvLuckGift.setVisibility(View.VISIBLE);
		}
		if(tvLuckGift != null){
			// The text stays fully transparent until the delayed runnable turns it white, so it is
			// not seen at its resting position before the scroll starts.
			tvLuckGift.setTextColor(Color.parseColor("#00000000"));
		}
		if(ivStationBg != null && ivStationBg.getVisibility() == View.VISIBLE){
			ivStationBg.setVisibility(View.GONE);
		}
		if(ivStationLight != null && ivStationLight.getVisibility() == View.VISIBLE){
			ivStationLight.setVisibility(View.GONE);
		}
		// The cast requires tvLuckGift to sit in a LinearLayout. The width is reset to
		// WRAP_CONTENT so a width widened for an earlier message does not carry over.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvLuckGift.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		tvLuckGift.setLayoutParams(lp);
		initRoadPosition();
		strRoomId = luckGiftMessageBean.getRoom_id();
		strGameName =   luckGiftMessageBean.getChat_room();
		gameId = luckGiftMessageBean.getGame_id();
		forward = luckGiftMessageBean.getForward();
		if(isWin) {
			// The winning text is written twice with a 20-space gap. realWidth is cleared so the
			// scroll uses luckGiftWidth or its fallback instead of a measured width.
			tvLuckGift.setText(luckGiftMessageBean.getF_content()+giftDBManger
					.getOneTitle(luckGiftMessageBean.getGift_id())
					+luckGiftMessageBean.getT_content()
					+"                    "+
					luckGiftMessageBean.getF_content()
					+giftDBManger
					.getOneTitle(luckGiftMessageBean.getGift_id())
					+luckGiftMessageBean.getT_content());
			isRealWidth = false;
			realWidth = 0;
		}else{
			tvLuckGift.setText(luckGiftMessageBean.getContent());
			// UNSPECIFIED specs measure the natural text width regardless of the space the parent
			// allows.
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			tvLuckGift.measure(w, h);
			realWidth = tvLuckGift.getMeasuredWidth();
			// A text narrower than the screen minus 68dp is widened to that width and scrolls out
			// only by its own measured width. For example, with a 1080px screen at density 3 the
			// limit is 1080-204=876px, so a 500px text gets width 876 and ends at -500.
			if(realWidth<StaticConstantClass.screenWidth-DensityUtil.dip2px(context,68)){
				isRealWidth = true;
				lp.width = StaticConstantClass.screenWidth-DensityUtil.dip2px(context,68);
				tvLuckGift.setLayoutParams(lp);
			}else{
				isRealWidth = false;
			}
		}
		if (handlerStation == null) {
			handlerStation = new Handler();
		}
		runnableStation = new Runnable() {
			@Override
			public void run() {
				if(tvLuckGift != null) {
					tvLuckGift.setTextColor(Color.parseColor("#FFFFFF"));
				}
				if(isWin) {
					// Winning messages scroll for 20 seconds and other lucky messages for 10.
					allRoadScroll(tvLuckGift, 20000, luckGiftWidth, true);
				}else{
					allRoadScroll(tvLuckGift, 10000, luckGiftWidth, true);
				}
			}
		};
		handlerStation.postDelayed(runnableStation,100);
	}
	private void hotListRoad(String msg){
		if(rlStationInfo != null && rlStationInfo.getVisibility() == View.VISIBLE){
			rlStationInfo.setVisibility(View.GONE);
		}
		if(rlListInfo != null && rlListInfo.getVisibility() == View.VISIBLE){
			rlListInfo.setVisibility(View.GONE);
		}
		if(rlAllGiftTips != null && rlAllGiftTips.getVisibility() == View.GONE){
			rlAllGiftTips.setVisibility(View.VISIBLE);
		}
		if(rlLuckGift != null && rlLuckGift.getVisibility() == View.GONE){
			rlLuckGift.setVisibility(View.VISIBLE);
		}
		if(tvLuckGift != null && tvLuckGift.getVisibility() == View.GONE){
			tvLuckGift.setVisibility(View.VISIBLE);
		}
		if(tvLuckGift != null){
			tvLuckGift.setTextColor(Color.parseColor("#00000000"));
		}
		if(ivStationBg != null && ivStationBg.getVisibility() == View.VISIBLE){
			ivStationBg.setVisibility(View.GONE);
		}
		if(ivStationLight != null && ivStationLight.getVisibility() == View.VISIBLE){
			ivStationLight.setVisibility(View.GONE);
		}
		initRoadPosition();
		tvLuckGift.setText(msg);
		if (handlerStation == null) {
			handlerStation = new Handler();
		}
		runnableStation = new Runnable() {
			@Override
			public void run() {
				// The hot-list scroll always clears realWidth, so it never uses a width measured
				// for an earlier lucky message.
				isRealWidth = false;
				realWidth = 0;
				if(tvLuckGift != null) {
					tvLuckGift.setTextColor(Color.parseColor("#FFFFFF"));
				}
				allRoadScroll(tvLuckGift, 20000, luckGiftWidth, true);

			}
		};
		handlerStation.postDelayed(runnableStation,100);
	}

	/**
	 *全局走马灯滚动
	 * target 要操作的视图
	 * rate 执行的时长
	 * w 实际滚动的宽度
	 * isLuck 是否是幸运礼物（幸运礼物设置动画初始化时跟其他的不一样，需要单独设置）
	 * */
	private void allRoadScroll(final View target, final long rate,int w,final boolean isLuck){
		AnimationSet animationSet = new AnimationSet(true);
		int width = w;
		// A width of 0 becomes twice the screen width. For lucky messages that value then becomes
		// 258dp, so a caller passing exactly twice the screen width also gets 258dp.
		if(width == 0){
			width = StaticConstantClass.screenWidth *2;
		}
		if(isLuck){

			if(width == StaticConstantClass.screenWidth *2){
				width = DimensionUtil.dpToPx(context,258);
			}
			if(isRealWidth){
				// Lucky messages start 60dp inside the right edge, e.g. 1080-180=900px at density
				// 3, rather than at the screen edge.
				translateAnimation = new TranslateAnimation(StaticConstantClass.screenWidth-DimensionUtil.dpToPx(context,60), -realWidth, 0,
						0);
			}else {
				translateAnimation = new TranslateAnimation(StaticConstantClass.screenWidth-DimensionUtil.dpToPx(context,60), -width, 0,
						0);
			}
		}else {
			translateAnimation = new TranslateAnimation(StaticConstantClass.screenWidth, -width, 0,
					0);
		}
		translateAnimation.setDuration(rate);
		// Without fill-after the view snaps back to its layout position, so onAnimationEnd hides
		// it.
		translateAnimation.setFillAfter(false);
		animationSet.addAnimation(translateAnimation);
		animationSet.setInterpolator(new LinearInterpolator());
		target.startAnimation(animationSet);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				if (target != null && target.getVisibility() == View.VISIBLE) {
					target.setVisibility(View.GONE);
				}
				if (ivStationLight != null && ivStationLight.getVisibility() == View.VISIBLE) {
					ivStationLight.setVisibility(View.GONE);
				}
				if(isLuck){
					if (rlLuckGift != null && rlLuckGift.getVisibility() == View.VISIBLE){
						rlLuckGift.setVisibility(View.GONE);
					}
				}
				// The shared container is hidden only when all three banners are gone. If any
				// banner is null, the container stays visible.
				if(rlAllGiftTips != null && rlAllGiftTips.getVisibility() == View.VISIBLE
						&& rlLuckGift != null && rlStationInfo != null && rlListInfo != null
						&& rlLuckGift.getVisibility()== View.GONE
						&& rlStationInfo.getVisibility() == View.GONE
						&& rlListInfo.getVisibility()== View.GONE){
					rlAllGiftTips.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	/*
	 * 开始动画跑马灯
	 * */
	private void allRoadLightShow() {
		if (ivStationLight != null && ivStationLight.getVisibility() == View.GONE) {
			ivStationLight.setVisibility(View.VISIBLE);
		}
		/* 通过延时实现 */
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				int w1 = 0, mScreen = 0;
				AnimationSet animationSet = new AnimationSet(true);

				/* 特殊情况 */
				if (ivStationLight.getWidth() == 0) {
					w1 = StaticConstantClass.screenWidth;
					mScreen = StaticConstantClass.screenWidth / 4;
				} else {
					w1 = ivStationLight.getWidth();
					mScreen = StaticConstantClass.screenWidth;
				}
				TranslateAnimation translateAnimation = new TranslateAnimation(0,
						w1 + mScreen, 0, 0);
				translateAnimation.setDuration(2000);
				translateAnimation.setFillAfter(false);
				animationSet.addAnimation(translateAnimation);
				ivStationLight.startAnimation(animationSet);
				animationSet.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (ivStationLight != null && ivStationLight.getVisibility() == View.VISIBLE) {
							ivStationLight.setVisibility(View.GONE);
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
			}
		}, 100);
	}

	/*
	 * 截屏通知
	 * */
	private void screenShotShare() {
		/* 截屏通知 */
		manager = ScreenShotListenManager.newInstance(DBApplication
				.getInstance());
		if (null != manager) {
			/* 开始监听 */
			manager.startListen();
			/* 回调 */
			manager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
				@Override
				public void onShot(String imagePath) {
					// Sharing is skipped while bitmapQRCode is still null, for instance before the
					// code has been generated.
					goToImgShare(imagePath, bitmapQRCode);
				}
			});
		}
	}

	/*
	 * 生成二维码
	 *
	 */
	private Handler animHandler;// 动画效果数据刷新
	private void createQRCode() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This runs off the main thread and hands the bitmap to animHandler as message
				// 1000, so animHandler must be set before this is called. The code is sized to a
				// third of the screen, e.g. 360px on a 1080px screen.
				Bitmap bitmap = QRCode.createQRCodeWithLogo6(
						CallServerUtil.SandBox_Share+live_id,
						StaticConstantClass.screenWidth / 3,
						drawableToBitmap(getResources().getDrawable(R.drawable.ic_launcher)));
				Bitmap bitmap1 = AboutLiveMethod.dealToImage(context, bitmap);
				Message msg = Message.obtain();
				msg.what = 1000;
				msg.obj = bitmap1;
				animHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * A BitmapDrawable returns its own bitmap. Other drawables need a positive intrinsic size,
	 * because createBitmap throws on 0 or negative sizes.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// 取 drawable 的长宽
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();

		// 取 drawable 的颜色格式
		Bitmap.Config config = Bitmap.Config.ARGB_8888;
		// 建立对应 bitmap
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
		// 建立对应 bitmap 的画布
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		// 把 drawable 内容画到画布中
		drawable.draw(canvas);
		return bitmap;
	}

	// 释放内存
	private void tryRecycleAnimationDrawable(AnimationDrawable drawable) {
		if (drawable == null)
			return;
		// Any failure while stopping or recycling frames is caught and printed, so callers never
		// see it.
		try {
			drawable.stop();
			for (int i = 0; i < drawable.getNumberOfFrames(); i++) {
				Drawable d = drawable.getFrame(i);
				if (d instanceof BitmapDrawable && null != d) {
					BitmapDrawable bmpDraw = (BitmapDrawable) d;
					Bitmap bmp = bmpDraw.getBitmap();
					bmp.recycle();
				}
				d.setCallback(null);
			}
			drawable.setCallback(null);
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clickLocation(int x, int y) {
		/*横屏时点击中间区域切换界面的显示与隐藏*/
		if(isHorizontalScreen && bottomY>0 && topY>0 && y>topY && y<bottomY){
			if(isHorizontalVisiable){
				isHorizontalVisiable = false;
				if(headRelative != null){
					headRelative.setVisibility(View.GONE);
				}
				if(chat_lay != null){
					chat_lay.setVisibility(View.GONE);
				}
				if(quickGift != null){
					quickGift.setVisibility(View.GONE);
				}
			}else {
				isHorizontalVisiable = true;
				if(headRelative != null){
					headRelative.setVisibility(View.VISIBLE);
				}
				if(chat_lay != null){
					chat_lay.setVisibility(View.VISIBLE);
				}
				if(quickGift != null){
					quickGift.setVisibility(View.VISIBLE);
				}
			}
		}else if(bottomY>0 && topY >0 && y>topY && y<bottomY){
			if(!isSendRain){
				addPraise();
			}
		}
	}
	/***
	 * 保存一个图片到本地
	 * @param mBitmap
	 * @param strFileName
	 * @param name
	 */
	private void saveBitmap(Bitmap mBitmap, String strFileName, String name) {
		String path = null;
		// The path is plain concatenation, so strFileName must end with a separator, e.g.
		// "/sdcard/shot/" + "a.jpg".
		if (strFileName != null && strFileName.length() > 0 && name != null && name.length() > 0) {
			path = strFileName + name;
			writeBitmap(path, name, mBitmap);
		}
	}

	/**
	 * 是否有已挂载的SD卡
	 * @return
	 */
	private boolean isHaveSDCard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	/**
	 * @param myCaptureFile
	 * @param strName
	 * @param bitmap
	 */
	private void writeBitmap(String myCaptureFile,String strName, Bitmap bitmap) {
		// strName 文件名，其前面的部分作为目录
		if (strName != null && strName.length() > 0) {
			/* 以path作为目录名来创建文件夹 */
			File myPath;
			// The part before the file name is taken as the directory, e.g. "/sdcard/shot/a.jpg"
			// split on "a.jpg" gives "/sdcard/shot/".
			String[] s = myCaptureFile.split(strName);
			if (s != null && s.length > 0) {
				myPath = new File(s[0] + "");
				/* 若上述目录不存在，创建之 */
				if (!myPath.exists()) {
					myPath.mkdirs();
				}
			}
			FileOutputStream fos = null;
			File myCaptureFile2 = new File(myCaptureFile);
			try {
				fos = new FileOutputStream(myCaptureFile2);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// The drawing cache is released and sharing is attempted even when writing the file
			// failed.
			rootView.setDrawingCacheEnabled(false);
			rootView.destroyDrawingCache();
			goToImgShare(myCaptureFile, bitmapQRCode);
		}
	}
	/**
	 *绘制分享对话框
	 * strFileName 绘制的图片名称
	 * bitmap 二维码图片
	 * **/
	private void goToImgShare(String strFileName,Bitmap bitmap){
		// An empty path or a null bitmap leaves isBtnShare unchanged and shows nothing.
		if(strFileName != null && strFileName.length() >0 && bitmap != null){
			if(getFragmentManager() != null){
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				Fragment prev = getFragmentManager()
						.findFragmentByTag("ScreenShareFragment");
				// Removing any existing dialog with this tag keeps at most one share dialog.
				if (prev != null) {
					ft.remove(prev);
				}
				/* 生成对象 */
				screenShareFragment = ScreenShareFragment
						.newInstance(bitmap,strFileName);
				screenShareFragment.show(ft, "ScreenShareFragment");
			}
			isBtnShare = true;
		}
	}

	/**
	 * 请求截屏权限
	 */
	public void requestCapturePermission() {
		// Below API 22 no capture permission is requested. The request code 0 comes back through
		// onActivityResult.
		if (Build.VERSION.SDK_INT < 22) {
			return;
		}
		mediaProjectionManager = (MediaProjectionManager) context
				.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
		startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(),
				0);
	}
	private void goToTask(){
		if(getFragmentManager() != null){
			isFromTask = false;
			// The flags are set before the dialog is shown. TASK_VIEW as the target request code
			// routes the result back to this fragment.
			isOpenTask = true;
			FragmentTransaction ft = getFragmentManager()
					.beginTransaction();
			Fragment prev = getFragmentManager()
					.findFragmentByTag("MyTaskFragment");
			if (prev != null) {
				ft.remove(prev);
			}
			myTaskFragment = MyTaskFragment.newInstance();
			myTaskFragment.setTargetFragment(this, StaticConstantClass.TASK_VIEW);
			myTaskFragment.show(ft, "MyTaskFragment");
			myTaskFragment.setDialogOpenListener(this);
		}
	}
}
