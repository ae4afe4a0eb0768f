/*
 * Shows a privacy text. onCreate sets the layout and wires the back button, then initData reads
 * the asset privacy.json as UTF-8 through readAssetString and readString and renders it as HTML in
 * the text view.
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

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class PrivacyActivity extends BaseActivity {
  private TextView textView;
  private ImageView backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy);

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

         // Although the asset is named .json, its content is passed to Html.fromHtml and treated
         // as HTML markup.
         textView.setText(Html.fromHtml(readAssetString(this, "privacy.json")));

    }

    /**
     * 读取asset目录下文本文件，并转换成字符串输出
     */
    public String readAssetString(Context context, String fileName) {
        // Any failure while opening or reading the asset, such as a missing file, is caught here,
        // and the method returns null instead of throwing.
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            return readString(inputStream);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 将从输入流中读取字符串并转换成字符串输出
     */
    public String readString(InputStream inputStream) throws Exception {
        // Uses UTF-8 as the default charset.
        return readString(inputStream, "UTF-8");
    }

    /**
     * 将从输入流中读取字符串并转换成字符串输出
     */
    public String readString(InputStream inputStream, String charsetName) throws Exception {
        // Copies the stream into memory in 1024-byte chunks until read returns -1. Decoding
        // happens only once, at the end, so a multibyte character split across two chunks still
        // decodes correctly. For example, a 2500-byte file takes reads of 1024, 1024 and 452
        // bytes.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length = 0;
        while ((length = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, length);
        }
        outputStream.close();
        // The input stream is closed here, so callers must not read from it afterwards.
        inputStream.close();
        return outputStream.toString(charsetName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
