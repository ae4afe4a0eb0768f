/*
 * Only sets the activity_my_living layout; it loads no data and registers no listeners.
 */
package com.zaldavo.priveria.ui;

import android.os.Bundle;

import com.zaldavo.priveria.R;

public class MyLivingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_living);
    }
}
