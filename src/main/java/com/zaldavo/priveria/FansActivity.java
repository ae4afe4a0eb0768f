/*
 * Shows a FansFragment for one user profile. startFansActivity passes the profile as a JSON string
 * extra keyed by UserProfileDT's simple class name. onCreate parses it with Gson, or closes the
 * screen when the extra is empty. Once views are injected, the fragment receives the profile with
 * flag true and is told to load.
 */
package com.zaldavo.priveria;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;
import com.zaldavo.priveria.fragment.FansFragment;
import com.zaldavo.priveria.utils.data.UserProfileDT;
import com.tool.utils.Utils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.ViewById;

/**
 * 粉丝
 */
@EActivity(R.layout.activity_fans)
public class FansActivity extends RootActivity {

    @ViewById
    Toolbar toolbar;

    @FragmentById
    FansFragment fansFragment;

    private UserProfileDT userProfileDT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHandler();

        String profileStr = getIntent().getStringExtra(UserProfileDT.class.getSimpleName());
        // An empty or missing extra closes the screen without parsing anything.
        if (Utils.isNotEmpty(profileStr)) {
            userProfileDT = new Gson().fromJson(profileStr, UserProfileDT.class);
        } else {
            finish();
        }
    }

    @AfterInject
    void initAfterInject() {
        printf("AfterInject");
    }

    @AfterViews
    void initAfterViews() {

        printf("AfterViews");

        toolbar.setTitle(getString(R.string.home_self_center_flower));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                printf("click view " + view);
            }
        });
        // true is the same flag FansAndFollowActivity passes for its fans tab.
        fansFragment.updateInfo(userProfileDT , true);
        fansFragment.reLoadingPage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        if (item.getItemId() == android.R.id.home) {
            finish();
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    /**
     * userProfile must be UserProfileDT JSON, because onCreate parses it with Gson. The intent
     * targets the generated FansActivity_ subclass.
     */
    public static void startFansActivity(Context fromActivity , String userProfile) {
        Intent i = new Intent(fromActivity, FansActivity_.class);
        i.putExtra(UserProfileDT.class.getSimpleName(), userProfile);

        fromActivity.startActivity(i);

    }

}
