/*
 * Fills a two-field form from the intent, checks both fields on the OK tap, and sends an add or
 * edit request through PageLoader. A positive e_id is what picks edit. The picture address rides
 * along untouched, as the screen has no field for it.
 */
package com.zaldavo.priveria;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zaldavo.priveria.utils.APIManager;
import com.zaldavo.priveria.utils.APIType;
import com.zaldavo.priveria.utils.PageLoader;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.utils.data.ExhibitListDT;
import com.zaldavo.priveria.utils.data.UserInfo;
import com.tool.utils.SYSTools;

import java.util.HashMap;

/**
 * Adds an exhibit (title and link), or edits the one it is started with (ExhibitEdit with its id).
 * The screen closes once the server has taken it, with RESULT_OK for the list that started it.
 */
public class ExhibitAddActivity extends RootActivity {

	/**
	 * Id of the exhibit being edited; 0, the default when no extra is given, means a new one.
	 */
	private long e_id;
	/**
	 * Picture address taken from the item and sent back as is; null when adding.
	 */
	private String img;
	private EditText title_et;
	private EditText link_et;

	public static void startExhibitAddActivity(Activity activity, ExhibitListDT.DataItem item) {
		Intent intent = new Intent(activity, ExhibitAddActivity.class);
		if (item != null) {
			intent.putExtra("e_id", item.id);
			intent.putExtra("title", item.title);
			intent.putExtra("link", item.linkUrl);
			intent.putExtra("img", item.imgUrl);
		}
		// The caller gets RESULT_OK in onActivityResult with request code 0 after the exhibit is
		// saved.
		activity.startActivityForResult(intent, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exhibit_add);
		title_et = (EditText) findViewById(R.id.title_et);
		link_et = (EditText) findViewById(R.id.link_et);
		e_id = getIntent().getLongExtra("e_id", 0);
		img = getIntent().getStringExtra("img");
		title_et.setText(getIntent().getStringExtra("title"));
		link_et.setText(getIntent().getStringExtra("link"));
		findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		String title = title_et.getText().toString().trim();
		String link = link_et.getText().toString().trim();
		// Both fields are required after trimming, so spaces alone count as empty and no request
		// goes out.
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(link)) {
			SYSTools.showInfoBox(getString(R.string.exhibit_add_need), this);
			return;
		}
		String token = UserInfo.getUserToken(this);
		// Edit passes the id and goes to ExhibitEdit; add leaves it out and goes to ExhibitAdd.
		HashMap<String, String> requestMap = e_id > 0 ? APIManager.getExhibitEditMap(title, e_id, link, img, token)
				: APIManager.getExhibitAddMap(title, link, img, token);
		new PageLoader(this, e_id > 0 ? APIType.ExhibitEdit : APIType.ExhibitAdd, requestMap, BaseDT.class,
				new PageLoader.PageLoadListener() {
					@Override
					public void networkCallback(int responseCode, BaseDT resp) {
						// The screen closes only when checkComError passes; otherwise it stays
						// open with the typed text, so the user can try again.
						if (PageLoader.checkComError(responseCode, resp, getActivity())) {
							setResult(RESULT_OK);
							finish();
						}
					}
				}).startLoad();
	}
}
