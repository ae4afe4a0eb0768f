/*
 * Shows a full-width browser view, anchored to the bottom of the screen, that loads the URL passed
 * to the constructor. The view is sized, given its back listener and started in onCreate, and
 * onStop calls doBack on it whenever the dialog stops.
 */
package com.zaldavo.priveria.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.ui.PriveriaBrowserRL;
import com.tool.utils.DConst;

/**
 * 底部弹出的浏览器对话框
 */
public class PriveriaBrowserDialog extends BaseDialog {
    private PriveriaBrowserRL priveriaBrowserRL;

    private String visitUul = "http://baidu.com";

    public PriveriaBrowserRL.BrowserBackListener backListener = new PriveriaBrowserRL.BrowserBackListener() {
        @Override
        public void onBrowserBack(String jsonStr) {
        }
    };

    public PriveriaBrowserDialog(Context context, String visit_url) {
        super(context, getThemeStyle(DiaStyle.WithoutBG), true);
        visitUul = visit_url;
        // The window gravity is set in the constructor, before onCreate runs.
        setGravity(Gravity.BOTTOM);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dia_browser);
        priveriaBrowserRL = (PriveriaBrowserRL) findViewById(R.id.common_root);

        ViewGroup.LayoutParams vlp = priveriaBrowserRL.getLayoutParams();
        // Uses the full screen width from DConst.dm rather than the seven-eighths width used by
        // the other dialogs.
        vlp.width = DConst.dm.widthPixels;
        priveriaBrowserRL.setLayoutParams(vlp);
        // The listener is attached before initPriveriaBrowser, so it is already in place when
        // loading starts.
        priveriaBrowserRL.setBrowserBackListener(backListener);
        priveriaBrowserRL.initPriveriaBrowser(visitUul);
    }


    @Override
    protected void onStop() {
        super.onStop();
        priveriaBrowserRL.doBack("uc");
    }

}
