/*
 * Lets a logged-in user bind a phone number by requesting an SMS code and then submitting the
 * number with that code. Both buttons validate input, then send requests through CallServer;
 * replies come back to objectHttpListener with what 0 (code request), 1 (bind) or 1111. A
 * TimeCount countdown locks the send-code button for one minute, and the isTimeend flag records
 * whether it is running so each exit path can cancel it. On a successful bind the new number is
 * returned to the caller as the "phone" extra with result code 1.
 */
package com.zaldavo.priveria.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.nohttp.CallServer;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.ToastUtil;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.widget.TitleLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BundPhoneActivity extends BaseActivity{
	private Context context=this;
	private TextView sendCodeBtn,bundBtn;
	private EditText numberEdit,codeEdit;
	private TitleLayout headTitle;
	private TimeCount time;
	/**
	 * True when no countdown is running; set false when the timer starts and back to true by
	 * onFinish and by every cancel path.
	 */
	private boolean isTimeend=true;
	private Activity activity;
	private InputMethodManager imm;
	private UserInfoBean userInfoBean;
	/**
	 * The number already bound, taken from the launching intent; submitting the same number again
	 * is refused by both buttons.
	 */
	private String prePhoneNumber=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bund_phone);
		activity=this;
		PushAgent.getInstance(context).onAppStart();
		// 60000 ms in 1000 ms steps gives a one-minute lock on the send-code button.
		time = new TimeCount(60000, 1000);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		Intent intent=getIntent();
		if(intent!=null&&intent.getStringExtra("phone")!=null)
		{
			prePhoneNumber=intent.getStringExtra("phone");
		}
		// Supplies user_token for both requests; it is reloaded after a successful re-login reply.
		userInfoBean = MyShareperference.getUserInfo(context);
		initViews();
		initEvent();
	}

	private void initViews()
	{
		headTitle=(TitleLayout)findViewById(R.id.headTitle);
		numberEdit=(EditText)findViewById(R.id.editPhone);
		codeEdit=(EditText)findViewById(R.id.editCode);
		sendCodeBtn=(TextView)findViewById(R.id.send_code);
		bundBtn=(TextView)findViewById(R.id.bund_phone);
	}
	private void initEvent()
	{
		headTitle.getBackImage().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (imm.isActive()){
					hideShowInput();
				}
				// Cancelling before finish() keeps onTick and onFinish from updating views after
				// the screen has closed.
				if(!isTimeend)
				{
					time.cancel();
					isTimeend=true;
				}
				finish();
			}
		});
		numberEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				numberEdit.setCursorVisible(true);
			}
		});
		codeEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				codeEdit.setCursorVisible(true);
			}
		});
		sendCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (imm.isActive()){
					hideShowInput();
				}
				// The already-bound check runs before the empty and length checks; when
				// prePhoneNumber is null this check always falls through.
				if(prePhoneNumber!=null&&prePhoneNumber.equals(numberEdit.getText().toString().trim()))
				{
					T.show(context,"该号码已绑定！",0);
				}else{
				if(numberEdit.getText().toString().trim().length()==0)
				{
					T.show(context,"请输入手机号码！",0);
					return;
				}
				// After trimming, the number must be exactly 11 characters; checkPhoneNumner then
				// checks which digits are allowed.
				if(numberEdit.getText().toString().trim().length()>11||numberEdit.getText().toString().trim().length()<11)
				{
					T.show(context,"请输入正确的手机号！",0);
					return;
				}
				if(!checkPhoneNumner(numberEdit.getText().toString().trim()))
				{
					T.show(context,"请输入正确的手机号！",0);
					return;
				}
					// The countdown starts before the request is sent, so the button is locked
					// even if sending fails.
					time.start();
					isTimeend=false;
					T.show(context,"验证码获取中！",0);
					sendCode();
				}
			}
		});
		bundBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (imm.isActive()){
					hideShowInput();
				}
				if(prePhoneNumber!=null&&prePhoneNumber.equals(numberEdit.getText().toString().trim()))
				{
					T.show(context,"该号码已绑定！",0);
				}else{
				if(numberEdit.getText().toString().trim().length()<=0)
				{
					T.show(context,"请输入手机号码！",0);
					return;
				}
				if(codeEdit.getText().toString().trim().length()<=0)
				{
					T.show(context,"请输入验证码！",0);
					return;
				}
				// Stopping the countdown here lets the user ask for a new code straight away if
				// the bind is rejected.
				if(!isTimeend)
				{
					time.cancel();
					sendCodeBtn.setText("获取验证码");
					sendCodeBtn.setClickable(true);
					isTimeend=true;
				}

				bundPhoneNumber();
			}}
		});
	}

	/*绑定手机号码*/


	private void bundPhoneNumber()
	{
		// Each parameter is added both to the request body and to headMap, which is then passed
		// with the request to StaticConstantClass.serverhead.
		Request request = NoHttp.createJsonObjectRequest(CallServerUtil.SandBox + CallServerUtil.BindingTEL);
		Map<String,String> headMap=new HashMap<String,String>();
		headMap.put("user_token",userInfoBean.getUser_token());
		request.add("user_token",userInfoBean.getUser_token());
		headMap.put("user_phone",numberEdit.getText().toString().trim());
		request.add("user_phone",numberEdit.getText().toString().trim());
		headMap.put("code",codeEdit.getText().toString().trim());
		request.add("code",codeEdit.getText().toString().trim());
		StaticConstantClass.serverhead(request,headMap);
		// what = 1 sends the reply to case 1 in objectHttpListener.
		CallServer.getRequestInstance().add(this, 1, request, objectHttpListener, true, false);
	}
	/*向服务器发送验证码请求*/

	private void sendCode()
	{
		Request request = NoHttp.createJsonObjectRequest(CallServerUtil.SandBox + CallServerUtil.GetSMSVerifyCode);
		Map<String,String> headMap=new HashMap<String,String>();
		headMap.put("user_token",userInfoBean.getUser_token());
		request.add("user_token",userInfoBean.getUser_token());
		headMap.put("user_phone",numberEdit.getText().toString().trim());
		request.add("user_phone",numberEdit.getText().toString().trim());
		// The fixed type value is added to both the body and headMap, like the other parameters.
		headMap.put("type","2");
		request.add("type","2");
		StaticConstantClass.serverhead(request,headMap);
		// what = 0 sends the reply to case 0, and a failure under 0 is logged in onFailed.
		CallServer.getRequestInstance().add(this, 0, request, objectHttpListener, true, false);
	}

	private boolean checkPhoneNumner(String phoneNumber)
	{
		// Exactly 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more; "13912345678"
		// matches, while "12912345678" fails on its second digit.
		String check="^[1][34578][0-9]{9}$";
		Pattern pattern= Pattern.compile(check);
		return pattern.matcher(phoneNumber).matches();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touching outside the input fields hides the soft keyboard.
		hideShowInput();
		return super.onTouchEvent(event);
	}


	private void hideShowInput()
	{
		// Only the focused field's window token is used, so nothing is hidden when neither field
		// has focus.
		if(codeEdit.hasFocus())
		{
			imm.hideSoftInputFromWindow(codeEdit.getWindowToken(), 0);
		}else if(numberEdit.hasFocus()){
			imm.hideSoftInputFromWindow(numberEdit.getWindowToken(), 0);
		}
	}
	/*手机短信倒计时部分*/
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {//计时完毕时触发
			sendCodeBtn.setText("获取验证码");
			sendCodeBtn.setClickable(true);
			isTimeend=true;
		}

		@Override
		public void onTick(long millisUntilFinished){//计时过程显示
			sendCodeBtn.setClickable(false);
			// Integer division truncates, e.g. 45300 ms left shows as "45秒".
			sendCodeBtn.setText(millisUntilFinished /1000+"秒");
		}
	}
	/**
	 * Built on the thread that creates the activity, so handleMessage runs there; message 1 means
	 * the server reported the number as already bound, and any running countdown is reset so the
	 * button is usable again.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				T.show(context, "该号码已绑定！", 0);
				if(!isTimeend)
				{
					time.cancel();
					sendCodeBtn.setText("获取验证码");
					sendCodeBtn.setClickable(true);
					isTimeend=true;
				}
			}
		}
	};
	private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {

		@Override
		public void onSucceed(int what, Response<JSONObject> response) {
			JSONObject jsonObject = response.get();
			switch (what) {
				case 0://发送验证码请求成功
					try {
						// A "fail" status with code 1 and a msg field counts as an already-bound
						// number, which is passed to mHandler instead of being handled here.
						if(jsonObject.has("status")&&jsonObject.getString("status").equals("fail")&&jsonObject.has("msg")
								&&jsonObject.has("code")&&jsonObject.getInt("code")==1) {
							Message message = mHandler.obtainMessage();
							message.what = 1;
							mHandler.sendMessage(message);
						}
						else if(jsonObject.has("status")&&jsonObject.getString("status").equals("success"))
						{
							// 成功时无需处理
						}else if(jsonObject.has("code")&&jsonObject.getInt("code")==0)
						{
							// 成功时无需处理
						}
                        else if(jsonObject.has("code")&&jsonObject.getInt("code")==BaseDT.Code_Login_Status_Invalid)
						{
							// loginAgain is given this same listener, so its reply comes back into
							// onSucceed.
							MyShareperference.loginAgain(activity,userInfoBean,objectHttpListener);
						}
					}catch (Exception e){

					}
				break;
				case 1:/*绑定手机号请求成功*/
					try{
						// Because && binds tighter than ||, either a "success" status or a code of
						// 0 counts as a successful bind.
						if(jsonObject.has("status")&&jsonObject.getString("status").equals("success")||jsonObject.has("code") && jsonObject.getInt("code") == 0)
						{
							Intent intent=new Intent();
							intent.putExtra("phone",numberEdit.getText().toString().trim());
							// Result code 1 plus the "phone" extra hands the newly bound number
							// back to the activity that started this one.
							setResult(1, intent);
							finish();
						}
						if(jsonObject.has("code")&&jsonObject.getInt("code")==BaseDT.Code_Login_Status_Invalid)
						{
							MyShareperference.loginAgain(activity,userInfoBean,objectHttpListener);
						}else{
							String message = jsonObject.optString("msg");
							if(!TextUtils.isEmpty(message)){
								ToastUtil.showShort(message);
							}
						}

					}catch (Exception e)
					{

					}
					break;
				case 1111://重新登录请求
					try {
						// The new token is stored first and userInfoBean is then reloaded, so
						// later requests from this screen use the new token.
						if (jsonObject.getString("status").equals("success") && jsonObject.getInt("code") == 0) {
							MyShareperference.updateUserToken(BundPhoneActivity.this,jsonObject.getString("user_token"),jsonObject.getString("chat_key"));
							userInfoBean = MyShareperference.getUserInfo(BundPhoneActivity.this);
						}else if(jsonObject.has("code") && jsonObject.getInt("code") == 1)
						{
							T.show(context,jsonObject.getString("msg"),1);
						}else if(jsonObject.has("code") && (jsonObject.getInt("code")==BaseDT.Code_TEL_Not_Available || jsonObject.getInt("code")==BaseDT.Code_Password_Invalid))
						{
							// A reply whose code is Code_TEL_Not_Available or
							// Code_Password_Invalid goes to StaticConstantClass.clearLoginToLogin.
							StaticConstantClass.clearLoginToLogin(activity,userInfoBean,jsonObject);
						}

					}catch (JSONException e)
					{
						e.printStackTrace();
					}
					break;

			}
		}
		@Override
		public void onFailed(int what, Response<JSONObject> response) {
			JSONObject jsonObject = response.get();
			// Only failures of the code request (what 0) are reported as an analytics event; bind
			// failures are not reported.
			if(what==0)
				MobclickAgent.onEvent(context, "100118");
		}
	};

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
		// Cancelling the timer stops any later ticks from touching this activity's views once it
		// is destroyed.
		time.cancel();
		isTimeend=true;
		super.onDestroy();
	}
}
