/*
 * Shows a swipeable full-screen gallery of the photos passed in through the launching Intent, with
 * one PublishFragment per ThumbViewInfo paged by a PhotoViewPager. selectPhotoIndex tracks the
 * visible page, and the "more" menu acts on it: it either sends a report request through
 * CallServerUtil.reportUser or saves the current image. Saving writes a decoded bitmap as JPEG
 * into TrendImg under the app's external data folder. For GIFs, or when the fragment returns no
 * bitmap, it downloads the URL into the same folder with NoHttp instead, and both routes then
 * insert the file into MediaStore and broadcast a media-scan intent. Activity results are
 * re-posted on EventBus as LoginResultEvent, and onDestroy detaches the pager, empties the lists
 * and calls Sketch's onLowMemory.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.event.LoginResultEvent;
import com.zaldavo.priveria.fragment.PublishFragment;
import com.zaldavo.priveria.fragment.livefragment.ReportUserDialog;
import com.zaldavo.priveria.nohttp.CallServer;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.previewlibrary.enitity.ThumbViewInfo;
import com.previewlibrary.wight.BezierBannerView;
import com.previewlibrary.wight.PhotoViewPager;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.rest.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.panpf.sketch.Sketch;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态相册查看图片
 */
public class PublishBrowseActivity extends FragmentActivity {

    /**
     * Filled from the "listphoto" extra and index-aligned with fragments, so pager position j and
     * listPhoto.get(j) describe the same photo when saving.
     */
    private ArrayList<ThumbViewInfo> listPhoto;   //URL列表

    /**
     * Holds one fragment per listPhoto entry, in the same order; the pager adapter hands out these
     * stored instances instead of creating new ones.
     */
    private List<PublishFragment> fragments = new ArrayList<>();

    /**
     * Starts from the "position" extra (default -1) and is then updated by onPageSelected; the
     * save action uses it to index both fragments and listPhoto.
     */
    private int selectPhotoIndex;  //图片选中的下标

    private PhotoViewPager publishViewPager; //页面


    private BezierBannerView publishBezierBannerView;//底部点

    private ImageView ivPublishMore;

    /**
     * Read from the "have" extra; it decides whether the more button is shown, and that button is
     * the only way into the report/save menu.
     */
    private boolean isHave = false;

    private long userId;

    private long TrendId;

    public int setContentLayout() {
        return 0;
    }

    /**
     * Built lazily on the first tap of the more button and reused afterwards, so its item click
     * listener is attached only once.
     */
    private ReportUserDialog menuReportUserDialog;
    /**
     * Order matters: the item click handler maps position 0 to reporting, 1 to saving and the last
     * position to a plain dismiss.
     */
    private String[] menuValues = new String[]{"举报", "保存", "取消"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_image);

        listPhoto = getIntent().getParcelableArrayListExtra("listphoto");
        selectPhotoIndex = getIntent().getIntExtra("position", -1);
        isHave = getIntent().getBooleanExtra("have", false);
        userId = getIntent().getLongExtra("uid", 0);
        TrendId = getIntent().getLongExtra("tid", 0);

        if (listPhoto != null) {
            PublishFragment publishFragment = null;
            // Every photo gets its own fragment, and only the one whose index equals
            // selectPhotoIndex receives true as the third argument; with position 2 and four
            // photos, fragment 2 alone gets true.
            for (int j = 0; j < listPhoto.size(); j++) {
                ThumbViewInfo info = listPhoto.get(j);

                if (info != null) {
                    publishFragment = PublishFragment.getInstance(info.getUrl(),
                            info.getBounds(),
                            selectPhotoIndex == j,
                            true,
                            info.getStrSize()); //大图
                }
                // The add sits outside the null check, so fragments grows by one per listPhoto
                // entry and the indices of the two lists stay in step.
                fragments.add(publishFragment);
            }
        } else {
            finish();
        }
        initViews();
    }

    /**
     * Every result delivered to this activity is forwarded on the default EventBus as a
     * LoginResultEvent carrying the request code, result code and data, so subscribers elsewhere
     * can react to it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LoginResultEvent resultEvent = new LoginResultEvent();
        resultEvent.requestCode = requestCode;
        resultEvent.resultCode = resultCode;
        resultEvent.data = data;
        EventBus.getDefault().post(resultEvent);
    }


    private void initViews() {

        publishViewPager = (PhotoViewPager) findViewById(R.id.vp_publish_view);

        ivPublishMore = (ImageView) findViewById(R.id.iv_publish_more);

        publishBezierBannerView = (BezierBannerView) findViewById(R.id.publish_bezierBannerView);

        PhotoPagerAdapter mPagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        publishViewPager.setAdapter(mPagerAdapter);

        // Opens the pager on the photo that was tapped before this screen was launched.
        publishViewPager.setCurrentItem(selectPhotoIndex);

        // The dot indicator is attached only when there are at least two photos; a single photo
        // hides it.
        if (listPhoto != null && listPhoto.size() > 1) {
            publishBezierBannerView.setVisibility(View.VISIBLE);
            publishBezierBannerView.attachToViewpager(publishViewPager);
        } else
            publishBezierBannerView.setVisibility(View.GONE);

        if (isHave) {
            ivPublishMore.setVisibility(View.VISIBLE);
        } else {
            ivPublishMore.setVisibility(View.GONE);
        }

        publishViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps selectPhotoIndex in step with the visible page, because the save action
                // reads it rather than asking the pager.
                selectPhotoIndex = position;
                publishViewPager.setCurrentItem(selectPhotoIndex, true);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ivPublishMore.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The menu opens only when StaticConstantClass.needShowLoginDialog returns false
                // for this activity.
                if (!StaticConstantClass.needShowLoginDialog(PublishBrowseActivity.this)) {
                    if (menuReportUserDialog == null) {
                        menuReportUserDialog = new ReportUserDialog(PublishBrowseActivity.this, menuValues).builder();
                        menuReportUserDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The last entry is checked against the data length before the
                                // switch, so with three entries position 2 only dismisses the
                                // dialog.
                                if (position == menuReportUserDialog.getData().length - 1) {
                                    menuReportUserDialog.dismiss();
                                    return;
                                }
                                switch (position) {
                                    case 0:
                                        // The report text joins a fixed prefix with TrendId, so
                                        // TrendId 42 yields a text ending in ",42"; the reply goes
                                        // to objectHttpListener.
                                        CallServerUtil.reportUser(PublishBrowseActivity.this, StaticConstantClass.userInfoBean, "", String.valueOf(userId), "举报动态," + TrendId, objectHttpListener);
                                        break;
                                    case 1:
                                        PublishFragment mPublishFragment = fragments.get(selectPhotoIndex);

                                        // GIFs are fetched again from their URL with a .gif
                                        // suffix, because saveImageToGallery always re-encodes the
                                        // bitmap as JPEG.
                                        if (mPublishFragment.downIsGif()) {

                                            String webURL = listPhoto.get(selectPhotoIndex).getUrl();
                                            // downloadWhat++ gives each download its own what
                                            // value, counting up from 1.
                                            downloadPic(webURL, downloadWhat++, ".gif");
                                        } else {
                                            // When the fragment has no bitmap to hand over, the
                                            // image is downloaded from its URL and saved as .jpg
                                            // instead.
                                            Bitmap bitmap = mPublishFragment.transmitInfo();
                                            if (bitmap != null) {
                                                saveImageToGallery(PublishBrowseActivity.this, bitmap);
                                            } else {
                                                String webURL = listPhoto.get(selectPhotoIndex).getUrl();
                                                downloadPic(webURL, downloadWhat++, ".jpg");
                                            }
                                        }
                                        break;
                                }

                                menuReportUserDialog.dismiss();
                            }
                        });
                    }
                    menuReportUserDialog.show();
                }
            }
        });

    }

    /**
     * Only what 113 (the report reply) is handled, and the success message appears only when
     * status is "success" and code is 0; onFailed does nothing.
     */
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject result = response.get();
            switch (what) {
                case 113: {
                    try {
                        if (result.getString("status").equals("success")) {
                            if (result.getInt("code") == 0)
                                T.show(PublishBrowseActivity.this, "举报成功", 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            }

        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {

        }
    };


    /**
     * Back presses also come through here; finishing with overridePendingTransition(0, 0) turns
     * off the window transition animation.
     */
    public void transformOut() {
        exit();
    }

    private void exit() {
        finish();
        overridePendingTransition(0, 0);
    }

    public PhotoViewPager getViewPager() {
        return publishViewPager;
    }

    @Override
    public void onBackPressed() {
        transformOut();
    }



    /**
     * FragmentPagerAdapter keeps the fragments it has attached in the FragmentManager, and
     * destroyItem only defers to the superclass.
     */
    private class PhotoPagerAdapter extends FragmentPagerAdapter {


        PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The null check matters because onDestroy sets fragments to null.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

        }
    }


    private int downloadWhat = 1;

    /**
     * The file is named with the current millisecond timestamp plus ".jpg" and written at JPEG
     * quality 100; if opening or writing fails, the method returns before touching MediaStore or
     * showing the saved message.
     */
    private void saveImageToGallery(Context this_, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getPackageName(),"TrendImg");

        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // 其次把文件插入到系统图库
        try {
            // insertImage adds the file to the MediaStore image collection; a failure here is only
            // logged, and the broadcast and message still follow.
            MediaStore.Images.Media.insertImage(this_.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        this_.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                .parse("file://" + Environment.getExternalStorageDirectory().getPath()
                        + "/Android/data/" + getPackageName() + "/TrendImg/" + fileName)));
        T.show(this, "已保存到相册", 1);
    }




    /**
     * Targets the same TrendImg folder as saveImageToGallery, with a trailing slash; type becomes
     * the download's what value, and the file name is a millisecond timestamp plus suffix.
     */
    private void downloadPic(String url, int type, String suffix) {
        String path = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getPackageName() + "/TrendImg/";  //保存地址
        File downFile = new File(path);
        if (!downFile.exists())
            downFile.mkdir();

        // 下载对象：下载地址、保存路径、文件名、是否恢复断点续传下载、是否删除错误文件
        DownloadRequest downloadRequest = NoHttp.createDownloadRequest(url, path, System.currentTimeMillis() + suffix, false, false);
        // The request goes onto the shared download queue, and its outcome arrives in
        // downloadPicListener.
        CallServer.getDownloadInstance().add(type, downloadRequest, downloadPicListener);
    }

    private DownloadListener downloadPicListener = new DownloadListener() {
        @Override
        public void onDownloadError(int what, Exception exception) {
            // Any download error ends with this message only; no file is registered.
            T.show(PublishBrowseActivity.this, "抱歉！图片加载时遇到问题，不支持保存", 1);
        }

        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

        }

        @Override
        public void onProgress(int what, int progress, long fileCount) {

        }

        @Override
        public void onFinish(int what, String filePath) {   //下载完成将文件地址插入到手机相册
            // The file name is the text after the last slash, so ".../TrendImg/123.gif" gives
            // "123.gif"; with no slash it stays empty. The broadcast URI below is rebuilt from the
            // TrendImg folder plus this name.
            int index = filePath.lastIndexOf("/");
            String fileName = "";
            if (index != -1) {
                fileName = filePath.substring(index + 1, filePath.length());
            }
            try {
                MediaStore.Images.Media.insertImage(getContentResolver(),
                        filePath, fileName, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .parse("file://" + Environment.getExternalStorageDirectory().getPath()
                            + "/Android/data/" + getPackageName() + "/TrendImg/" + fileName)));
            T.show(PublishBrowseActivity.this, "已保存到相册", 1);
        }

        @Override
        public void onCancel(int what) {

        }
    };

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The adapter and listeners are detached before the pager reference is dropped, and the
        // lists are cleared and nulled.
        if (publishViewPager != null) {
            publishViewPager.setAdapter(null);
            publishViewPager.clearOnPageChangeListeners();
            publishViewPager.removeAllViews();
            publishViewPager = null;
        }
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
        if (listPhoto != null) {
            listPhoto.clear();
            listPhoto = null;
        }


        // Runs Sketch's onLowMemory on the application instance after this screen's image lists
        // have been released.
        Sketch.with(DBApplication.getInstance()).onLowMemory();
        super.onDestroy();
    }
}
