/*
 * Collects a phone number, password and SMS code, checks them and submits a register-by-phone
 * request. initAfterViews sets up the toolbar and the three LoginInputItem fields. Pressing done
 * on the code field and tapping register_tv both run the same submission. On success it opens
 * RegisterSuccessActivity_ with the phone number as userId and closes itself.
 */
package com.zaldavo.priveria;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.zaldavo.priveria.ui.LoginInputItem;
import com.zaldavo.priveria.utils.APIManager;
import com.zaldavo.priveria.utils.APIType;
import com.zaldavo.priveria.utils.PageLoader;
import com.zaldavo.priveria.utils.data.BaseDT;

import java.util.HashMap;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_register)
public class RegisterActivity extends RootActivity {

	@ViewById
	LoginInputItem phone_no_et, password_et, identification_code_et;
	@ViewById
	Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@AfterInject
	void initAfterInject() {
		printf("AfterInject");

	}

	@AfterViews
	void initAfterViews() {
		printf("AfterViews");
		toolbar.setTitle(getString(R.string.login_register));
		// The toolbar must be installed as the support action bar before getSupportActionBar
		// returns it for enabling the up arrow.
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				printf("click view " + v);
			}
		});
		phone_no_et.initContent(getString(R.string.login_phone_hint), R.drawable.login_phone_icon, InputType.TYPE_CLASS_PHONE, null);
		password_et.initContent(getString(R.string.login_password_hint), R.drawable.login_password_icon, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, null);
		// The code field also uses the password variation, so the typed code is masked like the
		// password.
		identification_code_et.initContent(getString(R.string.login_identification_code), R.drawable.login_yanzhengma_icon, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, null);
		identification_code_et.showSendSMSCode(phone_no_et, 1);
		// The IME done action on the last field submits, giving the same path as tapping
		// register_tv.
		identification_code_et.setInputDownListener(new LoginInputItem.InputDownListener() {
			@Override
			public void inputDown() {
				register_tv();

			}
		}, EditorInfo.IME_ACTION_DONE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}

		// Handle your other action bar items...
		return super.onOptionsItemSelected(item);
	}

	@Click
	void register_tv() {
		// The && chain short-circuits, so the checks run in order (phone, password, code) and stop
		// at the first failure; nothing is sent unless all three pass.
		if (phone_no_et.checkTelInput() && password_et.checkPasswordInput() && identification_code_et.checkIDCodeInput()) {
			// The password goes out in the MD5 form from getInputMD5Password, not as typed text.
			HashMap<String, String> requestMap = APIManager.getTELRegisterMap(phone_no_et.getInputContent(), password_et.getInputMD5Password(), identification_code_et.getInputContent());
			new PageLoader(getActivity(), APIType.RegisterByTEL, requestMap, BaseDT.class, new PageLoader.PageLoadListener() {
				@Override
				public void networkCallback(int responseCode, BaseDT dt) {
					// checkComError is given the register-failed message resource, and only a true
					// result leads on to the success screen.
					if (PageLoader.checkComError(responseCode, dt, getActivity(), R.string.rsp_alert_register_failed)) {
						Intent i = new Intent(getActivity(), RegisterSuccessActivity_.class);
						// The userId extra carries the phone number, which RegisterSuccessActivity
						// displays as the account.
						i.putExtra("userId", phone_no_et.getInputContent());
						startActivity(i);
						// Finishing removes the registration form, so back from the success screen
						// does not return to it.
						finish();
					}
				}
			}).startLoad();
		}
	}

}
