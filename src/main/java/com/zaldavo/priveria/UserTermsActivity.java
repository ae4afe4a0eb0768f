/*
 * Shows a text screen titled with the user-terms string. After the views are bound, it sets up the
 * toolbar with a back arrow and fills user_terms_tv with the full text of a bundled asset file.
 * Both the toolbar arrow and the home menu item close the screen.
 */
package com.zaldavo.priveria;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.tool.utils.Utils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_user_terms)
public class UserTermsActivity extends RootActivity {

    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView user_terms_tv;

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
        toolbar.setTitle(getString(R.string.user_terms));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The asset is read on the main thread and shown as plain text; its content is not parsed
        // in any way.
        user_terms_tv.setText(Utils.readAssetString(this, "jianlilist.json"));

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
