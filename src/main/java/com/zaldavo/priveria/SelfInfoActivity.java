/*
 * Shows the signed-in user's profile fields, opens an editor for each one, and replaces the avatar
 * through a pick-or-shoot, crop, save and upload chain. Fields are refilled from
 * UserInfo.getUserBaseInfoDT() in every onResume, so edits made in other screens appear on return.
 * For the avatar, a face click opens PhotoSelectDialog, and barListener then launches the gallery
 * or the camera. onActivityResult hands the image to the crop intent, stores the cropped bitmap as
 * a JPEG and uploads that file. The camera's output file is kept in outfile and survives
 * recreation through the saved instance state.
 */
package com.zaldavo.priveria;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.zaldavo.priveria.ModifyUserInfoActivity.ModifyType;
import com.zaldavo.priveria.dialog.PhotoSelectDialog;
import com.zaldavo.priveria.ui.PopuAdpter;
import com.zaldavo.priveria.ui.SelfInfoItem;
import com.zaldavo.priveria.utils.APIManager;
import com.zaldavo.priveria.utils.APIType;
import com.zaldavo.priveria.utils.PageLoader;
import com.zaldavo.priveria.utils.Utils;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.utils.data.FaceUploadPostDT;
import com.zaldavo.priveria.utils.data.UserBaseInfoDT;
import com.zaldavo.priveria.utils.data.UserInfo;
import com.tool.utils.SYSTools;
import com.ui.titbar.TitBarAction;
import com.ui.titbar.TitBarListener;

import java.io.File;
import java.util.HashMap;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;

@EActivity(R.layout.activity_self_info)
public class SelfInfoActivity extends RootActivity
{
	@ViewById
	Toolbar			toolbar;

	@ViewById
	SelfInfoItem	face, name, sex, location, sign_name, product, secret;

	/**
	 * Request codes tell onActivityResult which of the three launched activities a result belongs
	 * to, so each one must stay distinct.
	 */
	public static final int	requestCode_ResizePic		= 200;
	public static final int	requestCode_FromCamara	= 400;
	public static final int	requestCode_FromSDcardPic	= 500;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Restores the camera output path so a camera result delivered to a recreated activity can
		// still find the photo.
		if (savedInstanceState != null && savedInstanceState.getString("outfile") != null)
		{
			outfile = new File(savedInstanceState.getString("outfile"));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (outfile != null)
		{
			// Saved under the same "outfile" key that onCreate reads back.
			outState.putString("outfile", outfile.getAbsolutePath());
		}
	}

	@AfterInject
	void initAfterInject()
	{
		printf("AfterInject");
	}

	@AfterViews
	void initAfterViews()
	{
		printf("AfterViews");

		toolbar.setTitle(getString(R.string.self_info_tit));
		setSupportActionBar(toolbar);// 自定义标题
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
				printf("click view " + v);
			}
		});

	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Reads the cached profile on each resume; if it is null, the items keep whatever they
		// showed before.
		UserBaseInfoDT userBaseInfoDT = UserInfo.getUserBaseInfoDT();

		if (userBaseInfoDT != null)
		{
			face.initContentWithFace(getString(R.string.self_info_face), userBaseInfoDT.headimg);
			name.initContent(getString(R.string.self_info_name), userBaseInfoDT.username);
			sign_name.initContent(getString(R.string.self_info_sign), userBaseInfoDT.user_sign);
			// Gender codes 1 and 2 map to the two labels, and any other value shows the unknown
			// label.
			sex.initContent(getString(R.string.self_info_sex), userBaseInfoDT.gender == 1 ? "男" : userBaseInfoDT.gender == 2 ? "女" : "未知");
			product.initContent("我的展柜", "");

			// Parses the province and city list from assets on every resume to turn the stored
			// city code into a name.
			ModifyUserInfoActivity.Proviences allProviences = new Gson().fromJson(Utils.readAssetString(this, "proviences.json"), ModifyUserInfoActivity.Proviences.class);
			location.initContent(getString(R.string.self_info_location), allProviences.getCityName(userBaseInfoDT.city));

			secret.initContent(getString(R.string.self_info_secret), "");
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean isChanged = false;
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			isChanged = true;
		}
		else
		{
			isChanged = super.onOptionsItemSelected(item);
		}

		return isChanged;
	}

	/**
	 * Target file handed to the camera app. It is set in barListener just before the capture
	 * intent and read when that result returns.
	 */
	private File	outfile;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any exception while handling a result is caught and logged, and the remaining steps of
		// that chain are skipped.
		try
		{
			if (requestCode == requestCode_FromCamara)
			{
				if (resultCode == RESULT_OK)
				{
					// The camera writes into outfile instead of returning data, so the photo is
					// found through that saved path.
					Uri uri = Uri.fromFile(outfile);
					resizeFacePic(uri);
				}
				else if (resultCode == RESULT_CANCELED)
				{
					SYSTools.showInfoBox("取消拍照！", this);
				}
				else
				{
					SYSTools.showInfoBox("拍照出错！", this);
				}
			}
			else if (requestCode == requestCode_FromSDcardPic)
			{
				if (resultCode == RESULT_OK)// 获取图库图片成功
				{
					if (data != null)
					{
						// A gallery pick returns the chosen image's URI in the result intent.
						resizeFacePic(data.getData());
					}
					else
					{
						SYSTools.showInfoBox("获取照片路径失败！", this);
					}
				}
				else if (resultCode == RESULT_CANCELED)// 返回
				{
					SYSTools.showInfoBox("您取消了本次操作！", this);
				}
				else
				{
					SYSTools.showInfoBox("照片导入出错！", this);
				}
			}
			else if (requestCode == requestCode_ResizePic)
			{
				if (resultCode == RESULT_OK)
				{
					if (data != null)
					{
						// The crop activity returns the bitmap itself under "data" because
						// resizeFacePic requested return-data.
						Bitmap bitmap = data.getParcelableExtra("data");
						face.updateFace(bitmap);
						// The bitmap is written as JPEG at quality 80 to the face photo file,
						// which uploadFace then reads back, so the save must happen before the
						// upload.
						com.tool.utils.Utils.saveBitMapToFile(bitmap, this, Utils.getFacePhotoFile(this), Bitmap.CompressFormat.JPEG, 80);
						uploadFace();
					}
					else
					{
						SYSTools.showInfoBox("剪裁失败！", this);
					}
				}
				else if (resultCode == RESULT_CANCELED)
				{
					SYSTools.showInfoBox("您取消了本次操作！", this);
				}
				else
				{
					SYSTools.showInfoBox("剪裁失败！", this);
				}
			}
		}
		catch (Exception e)
		{
			printf("onActivityResult Error");
			e.printStackTrace();
		}
	}

	/**
	 * Sends the image to the crop action and asks for a square 1:1 selection scaled to 180 by 180
	 * pixels, returned inline. The result comes back under requestCode_ResizePic.
	 */
	private void resizeFacePic(Uri uri)
	{
		Intent intent = new Intent();
		intent.setAction("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode_ResizePic);
	}

	@Click
	void face()
	{
		PhotoSelectDialog photoSelectDialog = new PhotoSelectDialog(this, barListener);
		photoSelectDialog.show();
	}

	/**
	 * Receives the choice made in PhotoSelectDialog; any action other than the gallery or camera
	 * choice starts nothing.
	 */
	private TitBarListener	barListener	= new TitBarListener()
										{

											@Override
											public boolean titBarSelect(TitBarAction action)
											{

												if (action == TitBarAction.getpic_SD)
												{
													Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
													intent.setType("image/*");
													startActivityForResult(intent, requestCode_FromSDcardPic);
												}
												else if (action == TitBarAction.getpic_photo)
												{
													Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
													// The output file is chosen before launching so that
													// onActivityResult and onSaveInstanceState can both
													// reach it.
													outfile = Utils.getPhotoFile(SelfInfoActivity.this);
													intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outfile));

													startActivityForResult(intent, requestCode_FromCamara);
												}
												return false;
											}
										};

	/**
	 * Each field click opens ModifyUserInfoActivity_ with a ModifyType in the intent that selects
	 * the field to edit.
	 */
	@Click
	void name()
	{
		Intent intent = new Intent(this, ModifyUserInfoActivity_.class);
		ModifyType.putIntent(intent, ModifyType.username);
		startActivity(intent);
	}

	@Click
	void sign_name()
	{
		Intent intent = new Intent(this, ModifyUserInfoActivity_.class);
		ModifyType.putIntent(intent, ModifyType.user_sign);
		startActivity(intent);
	}

	@Click
	void phone_no()
	{
		Intent intent = new Intent(this, ModifyUserInfoActivity_.class);
		ModifyType.putIntent(intent, ModifyType.user_phone);
		startActivity(intent);
	}

	@Click
	void sex()
	{
		Intent intent = new Intent(this, ModifyUserInfoActivity_.class);
		ModifyType.putIntent(intent, ModifyType.gender);
		startActivity(intent);
	}

	@Click
	void product()
	{
		Intent intent = new Intent(this, ExhibitListActivity_.class);
		ModifyType.putIntent(intent, ModifyType.gender);
		startActivity(intent);
	}

	@Click
	void location()
	{
		Intent intent = new Intent(this, ModifyUserInfoActivity_.class);
		ModifyType.putIntent(intent, ModifyType.city);
		startActivity(intent);
	}

	@Click
	void secret()
	{
		Intent intent = new Intent(this, ModifyPasswordActivity_.class);
		startActivity(intent);
	}

	/**
	 * Sends the saved face file as the multipart part "headFace" along with the user token map. A
	 * success dialog appears only when checkComError passes.
	 */
	private void uploadFace()
	{
		MultipartEntity entity = new MultipartEntity();
		File faceFile = Utils.getFacePhotoFile(this);
		FileBody file = new FileBody(faceFile, "image/jpg");
		entity.addPart("headFace", file);

		HashMap<String, String> requestMap = APIManager.getUserTokenMap(UserInfo.getUserToken(getActivity()));
		PageLoader pageLoader = new PageLoader(getActivity(), APIType.UploadFace, requestMap, BaseDT.class, new FaceUploadPostDT(entity), new PageLoader.PageLoadListener()
		{
			@Override
			public void networkCallback(int errorCode, BaseDT resp)
			{
				if (PageLoader.checkComError(errorCode, resp, getActivity()))
				{
					SYSTools.showInfoDia(getString(R.string.dialog_common_tit), "头像上传成功！", getActivity());
				}
			}
		});
		pageLoader.startLoad();
	}

	/**
	 * Shows labs as a drop-down list under view at the same width, and tapping any row just
	 * dismisses the popup.
	 */
	public static void showWindow(View view, Context context, String[] labs)
	{
		@SuppressWarnings ("deprecation")
		ListView listView = (ListView) LayoutInflater.from(context).inflate(R.layout.dropdown_menu, null); // 初始化PopupWindow布局

		listView.setAdapter(new PopuAdpter(labs, context)); // 设置适配器

		final PopupWindow popupWindow = new PopupWindow(view); // 生产一个PopupWindow对象

		popupWindow.setWidth(view.getWidth()); // 设置宽高
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);

		// Together with setOutsideTouchable, a background drawable lets a touch outside the popup
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置弹出窗口背景

		popupWindow.setOutsideTouchable(true); // 设置外部可触摸

		popupWindow.setFocusable(true); // 设置可获取焦点

		popupWindow.setContentView(listView); // 绑定List视图在PopupWindow上显示

		popupWindow.showAsDropDown(view, 0, 0); // 设置要显示PopupWindow

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			public void onItemClick(AdapterView<?> arg0, View view, int position, long id)
			{
				popupWindow.dismiss(); // 隐藏
			}
		});

	}
}
