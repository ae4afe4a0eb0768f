/*
 * Shows a warning with a title and body text and, when a link is supplied, a button that opens
 * that link in the in-app web page screen. The constructor that takes title, content and url
 * stores them, and onCreate then inflates the layout and binds them in initView. Both the button
 * and the close icon dismiss the dialog.
 */
package com.zaldavo.priveria.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.ui.WebViewActivity;

/**
 * 主播警告信息提示框
 */

public class AnchorWarnDialog extends Dialog{
    
    private TextView title_txt, content_txt;
    private Button button;
    private ImageView close_img;

    private String mTitle;
	private String mContent;
    private String mUrl;
    
	/**
	 * These values are only held here. They reach the views when onCreate runs, so changing the
	 * fields after the dialog is first shown does not change its text.
	 */
	public AnchorWarnDialog(Context context, String mTitle, String mContent, String url) {
        super(context, R.style.SignInDialogStyle);
        this.mTitle = mTitle;
        this.mContent = mContent;
		this.mUrl = url;
    }

    public AnchorWarnDialog(Context context, int themeResId) {
        super(context, R.style.SignInDialogStyle);
    }

    protected AnchorWarnDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_anchor_warn);
        initView();
    }
    
    private void initView(){
        title_txt = (TextView) findViewById(R.id.title_txt);
        content_txt = (TextView) findViewById(R.id.content_txt);
        button = (Button) findViewById(R.id.button);
        close_img = (ImageView) findViewById(R.id.close_img);

        title_txt.setText(mTitle);
        content_txt.setText(mContent);

        // An empty or null url hides the button, so the click handler below can only fire when
        // there is a link to pass on.
        if(!TextUtils.isEmpty(mUrl)){
            button.setVisibility(View.VISIBLE);
        }else{
            button.setVisibility(View.GONE);
        }
        
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The url is passed under the "weburl" extra key, and the receiving screen must
                // read that same key.
                Intent intent = new Intent(getContext(),WebViewActivity.class);
                intent.putExtra("weburl",mUrl);
                getContext().startActivity(intent);

                // Dismissing after starting the activity closes the warning so it does not stay
                // behind the web page.
                dismiss();
            }
        });
        
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
