/*
 * Shows a translucent share overlay that holds the share data given through initData and, on each
 * button tap, hands it to the WeChat or Weibo share helpers before asking the registered listener
 * to close the page. AndroidAnnotations inflates video_share_page and binds each @Click method to
 * the view id matching its name. initData must run before any share tap, or the helpers get null
 * fields.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.weibo_weixin_sdk.WBShareActivity;
import com.zaldavo.priveria.wxapi.WXEntryActivity;
import com.tool.utils.LogUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.video_share_page)
public class VideoSharePage extends FrameLayout {
    private void printf(String info) {
        LogUtil.w(getClass(), info);
    }

    public VideoSharePage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 0xaa is 170 of 255, so the overlay is about two-thirds opaque black over whatever
        // lies behind it.
        setBackgroundColor(0xaa000000);
    }

    private String wx_url, wb_url, username, location, title, headerUrl;

    public void initData(String wx_url, String wb_url, String username, String location, String title, String headerUrl) {
        this.wx_url = wx_url;
        this.wb_url = wb_url;
        this.username = username;
        this.location = location;
        this.title = title;
        this.headerUrl = headerUrl;
    }

    @AfterViews
    void initViews() {
    }

    @Click
    void share_pengyouquan_iv() {
        // The only difference from share_weixin_iv is the final argument, 1 here and 0 there.
        WXEntryActivity.wxShare(getContext(), wx_url, username, location, title, headerUrl, 1);
        // The listener is optional, so with none set the share still runs but the page stays open.
        if (null != closeListener) {
            closeListener.doClosePage();
        }
    }

    @Click
    void share_weixin_iv() {
        WXEntryActivity.wxShare(getContext(), wx_url, username, location, title, headerUrl, 0);
        if (null != closeListener) {
            closeListener.doClosePage();
        }
    }

    @Click
    void share_sina_iv() {
        WBShareActivity.wbShare(getContext(), wb_url, username, location, title, headerUrl);
        if (null != closeListener) {
            closeListener.doClosePage();
        }
    }

    @Click
    void share_quxiao_iv() {
        // Cancel shares nothing and only asks the listener to close the page.
        if (null != closeListener) {
            closeListener.doClosePage();
        }
    }

    private SharePageCloseListener closeListener;

    public void setCloseListener(SharePageCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public interface SharePageCloseListener {
        void doClosePage();
    }
}
