/*
 * Shows the real-name verification status passed in the "authCode" extra, with its own text and
 * picture for each case: -1 means rejected, 0 means under review and any other value means
 * success. Only the rejected state shows the retry button, which opens
 * VideoAuthenticationNextActivity with "userAuth" set to true and closes this screen.
 */
package com.zaldavo.priveria.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavo.priveria.R;

/**
 * 实名认证状态页
 */

public class VideoAuthenticationActivity extends BaseActivity implements View.OnClickListener {

    private TextView txtAuth, txtInfo, txtMsg;
    private ImageView statusImage;
    private int authCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_authentication);

        initView();
    }

    private void initView() {
        txtAuth = (TextView) findViewById(R.id.txtAuth);
        txtInfo = (TextView) findViewById(R.id.txtInfo);
        statusImage = (ImageView) findViewById(R.id.statusImage);
        txtMsg = (TextView) findViewById(R.id.txtMsg);

        txtAuth.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra reads as 0, so the screen then shows the under-review state.
            authCode = intent.getIntExtra("authCode", 0);
        }

        if (authCode == -1) {
            txtInfo.setText("实名认证未通过");
            txtAuth.setText("重新认证");
            txtMsg.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.drawable.not_pass);
        } else if (authCode == 0) {
            txtInfo.setText("实名认证审核中");
            txtAuth.setVisibility(View.GONE);
            txtMsg.setVisibility(View.GONE);
            statusImage.setImageResource(R.drawable.under_review);
        } else {
            txtInfo.setText("实名认证成功");
            txtAuth.setVisibility(View.GONE);
            txtMsg.setVisibility(View.GONE);
            statusImage.setImageResource(R.drawable.suc_identity);
        }
    }

    @Override
    public void onClick(View v) {
        // txtAuth is the only view given this listener, and it is hidden in every state except
        // rejected.
        switch (v.getId()) {
            case R.id.txtAuth:
                Intent intent = new Intent(VideoAuthenticationActivity.this, VideoAuthenticationNextActivity.class);
                intent.putExtra("userAuth", true);
                startActivity(intent);
                finish();
                break;
        }
    }
}
