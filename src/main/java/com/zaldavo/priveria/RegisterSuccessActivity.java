/*
 * Confirms a finished registration by showing the account passed in the userId extra, and sends
 * the user on to login when ok_tv is tapped.
 */
package com.zaldavo.priveria;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.zaldavo.priveria.login.LoginActivity;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_register_success)
public class RegisterSuccessActivity extends RootActivity {

	@ViewById
	TextView account_tv;
	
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
		// The extra is the phone number that RegisterActivity put under userId.
		account_tv.setText(getIntent().getStringExtra("userId"));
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
	void share_iv(){
		
	}

	@Click
	void ok_tv() {
		// Finishing here means back from the login screen does not come back to this confirmation.
		startActivity(LoginActivity.getLoginIntent(getActivity()));
		finish();
	}
}
