/*
 * Shows a text page read from a bundled asset and rendered as HTML in a TextView, with a back
 * button that closes the page. It also reports app start to the push agent and each resume and
 * pause to analytics.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class TermActivity extends BaseActivity {

    private TextView textView;
    private ImageView backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term);

        PushAgent.getInstance(this).onAppStart();

        textView = (TextView) findViewById(R.id.user_terms_tv);
        backBtn = (ImageView) findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initData();
    }

    private void initData() {

        // readAssetString gives null when the asset cannot be opened or read.
        String s = readAssetString(TermActivity.this, "jianlilist.json");
        textView.setText(Html.fromHtml(s));
    }

    /**
     * Any exception while opening or reading is swallowed and returned as null.
     */
    public String readAssetString(Context context, String file) {
        String result;
        try {
            result = readString(context.getAssets().open(file));
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    public String readString(InputStream in) throws Exception {
        return readString(in, "UTF-8");
    }

    /**
     * Reads the whole stream into memory in 1 KB chunks, closes both streams, then decodes all the
     * bytes at once, so a multibyte character split across chunks still decodes correctly.
     */
    public String readString(InputStream in, String encode) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        out.close();
        in.close();
        return out.toString(encode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the MobclickAgent.onPause call below; both run after the super call.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
