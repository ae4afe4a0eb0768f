/*
 * A login form field that wraps one EditText with an optional leading icon, a clear button shown
 * only while there is text, and an optional button that requests a verification code. The
 * @AfterViews hook installs the text watcher once the views are bound. Callers then call
 * initContent to set the hint, icon and input type, and may call setInputDownListener and
 * showSendSMSCode after it. Each check method sets an inline error on the EditText and returns
 * false, so a form can run them in order and stop at the first failure. Another instance can serve
 * as the phone-number source for the code request.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.APIManager;
import com.zaldavo.priveria.utils.APIType;
import com.zaldavo.priveria.utils.PageLoader;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.utils.data.UserInfo;
import com.tool.utils.SYSTools;
import com.tool.utils.Utils;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.login_input_item)
public class LoginInputItem extends FrameLayout
{
	/**
	 * These view fields stay null until the layout is inflated and bound, so every method below
	 * that touches them must run after binding.
	 */
	@ViewById
	ImageView clear_input_iv;
	@ViewById
	TextView identification_code;
	@ViewById
	ImageView input_icon_iv;
	@ViewById
	ImageView v_div_iv;
	@ViewById
	View h_div;

	@ViewById
	EditText input_et;

	public LoginInputItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	private InputDownListener inputDownListener;

	/**
	 * The listener is stored, but the IME option and the editor-action hook are installed only
	 * when it is non-null.
	 */
	public void setInputDownListener(InputDownListener inputDownListener, int option)
	{
		this.inputDownListener = inputDownListener;
		if (inputDownListener != null)
		{
			input_et.setImeOptions(option);
			input_et.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				{
					// Send, Done and Go all count as finishing the field; the option passed in
					// decides which one the keyboard shows. Returning true consumes the action, so
					// the keyboard's default handling does not also run.
					if (actionId == EditorInfo.IME_ACTION_SEND
							|| actionId == EditorInfo.IME_ACTION_DONE
							|| actionId == EditorInfo.IME_ACTION_GO)
					{
						LoginInputItem.this.inputDownListener.inputDown();
						return true;
					}
					// Enter can arrive as a KeyEvent instead of an IME action. Only the key-down
					// counts, so one press calls inputDown once and not again on key-up.
					if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
					{
						LoginInputItem.this.inputDownListener.inputDown();
						return true;
					}
					return false;
				}
			});
		}
	}

	/**
	 * Runs after the views are bound. The clear button starts hidden, and from then on its
	 * visibility follows whether the field holds any text.
	 */
	@AfterViews
	public void setTextChangeListener()
	{
		clear_input_iv.setVisibility(View.INVISIBLE);
		input_et.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// All three callbacks apply the same rule to the current EditText text, not to the
				// callback arguments. Empty means INVISIBLE, which keeps the button's layout space
				// so the field does not shift, and non-empty means VISIBLE.
				if (input_et.getText().length() == 0)
				{
					clear_input_iv.setVisibility(View.INVISIBLE);
				}
				else
				{
					clear_input_iv.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				// Here the text is still the value before the edit, so this reflects the old
				// state; onTextChanged and afterTextChanged then bring it up to date.
				if (input_et.getText().length() == 0)
				{
					clear_input_iv.setVisibility(View.INVISIBLE);
				}
				else
				{
					clear_input_iv.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				if (input_et.getText().length() == 0)
				{
					clear_input_iv.setVisibility(View.INVISIBLE);
				}
				else
				{
					clear_input_iv.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * An icon_res of 0 means no icon, and GONE frees its space. A null default_con keeps the
	 * existing text, while setting text fires the watcher, which shows the clear button. The IME
	 * action is reset to Next here, so setInputDownListener must be called after initContent for
	 * its option to last.
	 */
	public void initContent(String hint, int icon_res, int inputType, String default_con)
	{
		input_et.setHint(hint);
		if (icon_res == 0)
		{
			input_icon_iv.setVisibility(View.GONE);
		}
		else
		{
			input_icon_iv.setImageResource(icon_res);
		}
		if (default_con != null)
		{
			input_et.setText(default_con);
		}
		input_et.setInputType(inputType);
		input_et.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		
		h_div.setLayerType(1, null);
	}

	/**
	 * setSelection throws when position is past the text length (for example 5 on a 3-character
	 * field). The exception is swallowed, so the cursor simply stays where it was.
	 */
	public void setPosition(int position)
	{
		try
		{
			input_et.setSelection(position);
		}
		catch (Exception e)
		{
		}
	}

	public void setInputText(String tel)
	{
		input_et.setText(tel);
	}

	private int smsCodeType;
	private LoginInputItem telInputItem;

	/**
	 * Turns this item into a code field. telInputItem is the other item that holds the phone
	 * number, and smsCodeType is passed unchanged to the request builder. Until this is called,
	 * telInputItem is null and a click on the code button does nothing.
	 */
	public void showSendSMSCode(LoginInputItem telInputItem, int smsCodeType)
	{
		this.telInputItem = telInputItem;
		this.smsCodeType = smsCodeType;
		v_div_iv.setVisibility(View.VISIBLE);
		identification_code.setVisibility(View.VISIBLE);
	}

	/**
	 * The phone field is checked first. Only a non-empty number of at least 11 characters sends
	 * the request; otherwise the error appears on the phone field, not on this one.
	 */
	@Click
	void identification_code()
	{
		if (telInputItem != null)
		{
			if (telInputItem.checkTelInput())
			{
				HashMap<String, String> sendSMSMap = APIManager.getSendSMSCodeMap(telInputItem.getInputContent(), smsCodeType, UserInfo.getUserToken(getContext()));
				new PageLoader(getContext(), APIType.GetSMSVerifyCode, sendSMSMap, BaseDT.class, new PageLoader.PageLoadListener()
				{
					@Override
					public void networkCallback(int errorCode, BaseDT resp)
					{
						// checkComErrorWithBaseDT handles common network errors first, and resp is
						// read only when it returns true. Code 0 means sent, 20001 gets its own
						// message, and any other code gets a generic failure message.
						if (PageLoader.checkComErrorWithBaseDT(errorCode, getContext()))
						{
							if (resp.code == 0)
							{
								SYSTools.showInfoBox(getContext().getString(R.string.rsp_alert_sms_sended), getContext());
							}else if(resp.code == 20001){
								SYSTools.showInfoBox(getContext().getString(R.string.rsp_alert_tel_available), getContext());
							}
							else
							{
								SYSTools.showInfoBox(getContext().getString(R.string.rsp_alert_sms_apply_failed), getContext());
							}
						}
					}
				}).startLoad();
			}
		}
	}

	/**
	 * An empty field still yields a digest, so run checkPasswordInput before this.
	 */
	public String getInputMD5Password()
	{
		return Utils.md5(getInputContent());
	}
	
	/**
	 * HMAC-SHA1 with a fixed key over the MD5 digest of the text, so it shares the MD5 step with
	 * getInputMD5Password.
	 */
	public String getInputSHA1Password()
	{
		return APIManager.getHmacSHA1("HMAC_KEY_PLACEHOLDER", Utils.md5(getInputContent()));
	}

	public String getInputContent()
	{
		return input_et.getText().toString();
	}

	/**
	 * Only two things are checked: that the field is not empty and that it has at least 11
	 * characters. Content and upper length are not checked, so "123456789012" passes, and what can
	 * be typed depends on inputType.
	 */
	public boolean checkTelInput()
	{
		String str = input_et.getText().toString();
		if (TextUtils.isEmpty(str))
		{
			LoginInputItem.this.input_et.setError(getContext().getString(R.string.input_error_tel_need));
		}
		else if (str.length() < 11)
		{
			LoginInputItem.this.input_et.setError(getContext().getString(R.string.input_error_tel_error));
		}
		else
		{
			return true;
		}
		return false;
	}

	public boolean checkPasswordInput()
	{
		String str = input_et.getText().toString();
		if (TextUtils.isEmpty(str))
		{
			LoginInputItem.this.input_et.setError(getContext().getString(R.string.input_error_need_password));
			return false;
		}
		return true;
	}

	/**
	 * Confirm check: empty gives the "confirm needed" error, and an exact equals match returns
	 * true. Any other value, including a comparison against a null password, gives the mismatch
	 * error.
	 */
	public boolean checkPasswordInput(String password)
	{
		String str = input_et.getText().toString();
		if (TextUtils.isEmpty(str))
		{
			LoginInputItem.this.input_et.setError(getContext().getString(R.string.input_error_need_confirm_password));
		}
		else if (str.equals(password))
		{
			return true;
		}
		else
		{
			LoginInputItem.this.input_et.setError(getContext().getString(R.string.input_error_confirm_password_error));
		}
		return false;
	}

	public boolean checkIDCodeInput()
	{
		String str = input_et.getText().toString();
		if (TextUtils.isEmpty(str))
		{
			LoginInputItem.this.input_et.setError(getContext().getString(R.string.input_error_need_id_code));
			return false;
		}
		return true;
	}

	public void setInputAlertMes(String str)
	{
		LoginInputItem.this.input_et.setError(str);
	}

	/**
	 * Focus moves here first, then setText(null) empties the field, and the watcher hides the
	 * button again.
	 */
	@Click
	void clear_input_iv()
	{
		input_et.requestFocus();
		input_et.setText(null);
	}

	/**
	 * Called when the user finishes the field from the keyboard, so the owning form can submit or
	 * move on.
	 */
	public interface InputDownListener
	{
		public void inputDown();
	}
}
