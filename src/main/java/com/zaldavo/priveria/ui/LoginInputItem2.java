/*
 * A simpler login field: an EditText with a text label in place of an icon, plus the same clear
 * button, keyboard-finish hook and password helpers. It has no phone check and no code button. It
 * uses LoginInputItem's InputDownListener interface. The @AfterViews hook installs the
 * clear-button watcher, and initContent then sets the hint, input type and label.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.APIManager;
import com.tool.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.login_input_item2)
public class LoginInputItem2 extends FrameLayout
{
	@ViewById
	ImageView clear_input_iv;

	@ViewById
	EditText input_et;
	
	@ViewById
	TextView lab_tv;

	public LoginInputItem2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	private LoginInputItem.InputDownListener inputDownListener;

	@AfterViews
	public void setTextChangeListener()
	{
		clear_input_iv.setVisibility(View.INVISIBLE);
		// Same visibility rule as LoginInputItem: empty hides the clear button and any text shows
		// it. Each non-empty callback also writes an info log.
		input_et.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (input_et.getText().length() == 0)
				{
					clear_input_iv.setVisibility(View.INVISIBLE);
				}
				else
				{
					Log.i("i","onTextChanged");
					clear_input_iv.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				if (input_et.getText().length() == 0)
				{
					clear_input_iv.setVisibility(View.INVISIBLE);
				}
				else
				{
					Log.i("i","beforeTextChanged");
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
					Log.i("i","afterTextChanged");
					clear_input_iv.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	/**
	 * An empty or null lab hides the label with GONE, which frees its space. The IME action is not
	 * set here, so an option from setInputDownListener survives whichever of the two is called
	 * first.
	 */
	public void initContent(String hint,int inputType,String lab){
		input_et.setHint(hint);
		input_et.setInputType(inputType);
		if(TextUtils.isEmpty(lab)){
			lab_tv.setVisibility(View.GONE);
		}else{
			lab_tv.setText(lab);
		}
	}

	/**
	 * Works like LoginInputItem.setInputDownListener: Send, Done, Go or an Enter key-down calls
	 * inputDown and consumes the event.
	 */
	public void setInputDownListener(LoginInputItem.InputDownListener inputDownListener, int option)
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
					if (actionId == EditorInfo.IME_ACTION_SEND
							|| actionId == EditorInfo.IME_ACTION_DONE
							|| actionId == EditorInfo.IME_ACTION_GO)
					{
						LoginInputItem2.this.inputDownListener.inputDown();
						return true;
					}
					if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
					{
						LoginInputItem2.this.inputDownListener.inputDown();
						return true;
					}
					return false;
				}
			});
		}
	}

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

	/**
	 * Null or empty input becomes "", so length() is safe, and the cursor then moves to the end.
	 * For example, "13800000000" leaves the cursor at 11.
	 */
	public void setInputText(String tel)
	{
		if(TextUtils.isEmpty(tel)){
			tel = "";
		}
		input_et.setText(tel);
		setPosition(tel.length());
	}

	public String getInputMD5Password()
	{
		return Utils.md5(getInputContent());
	}
	
	/**
	 * Same HMAC-SHA1-over-MD5 as in LoginInputItem, so both field types give the same value for
	 * the same text.
	 */
	public String getInputSHA1Password()
	{
		return APIManager.getHmacSHA1("HMAC_KEY_PLACEHOLDER", Utils.md5(getInputContent()));
	}

	public String getInputContent()
	{
		return input_et.getText().toString();
	}

	public boolean checkPasswordInput()
	{
		String str = input_et.getText().toString();
		if (TextUtils.isEmpty(str))
		{
			LoginInputItem2.this.input_et.setError(getContext().getString(R.string.input_error_need_password));
			return false;
		}
		return true;
	}

	/**
	 * Empty gives the "confirm needed" error, an exact match returns true, and anything else gives
	 * the mismatch error.
	 */
	public boolean checkPasswordInput(String password)
	{
		String str = input_et.getText().toString();
		if (TextUtils.isEmpty(str))
		{
			LoginInputItem2.this.input_et.setError(getContext().getString(R.string.input_error_need_confirm_password));
		}
		else if (str.equals(password))
		{
			return true;
		}
		else
		{
			LoginInputItem2.this.input_et.setError(getContext().getString(R.string.input_error_confirm_password_error));
		}
		return false;
	}

	/**
	 * Focus moves here before the text is cleared, and the watcher then hides the clear button.
	 */
	@Click
	void clear_input_iv()
	{
		input_et.requestFocus();
		input_et.setText(null);
	}
}
