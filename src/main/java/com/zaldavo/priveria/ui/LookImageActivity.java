/*
 * Shows a full-screen pager of photos, one NewPhotoFragment per non-null entry of the serialized
 * "listphoto" extra. The "position" extra picks the first page, and the "pay" extra marks it.
 * onCreate loads the layout, registers this activity as the static UpdateLookPicListener, builds
 * the fragments and then sets up the pager. Leaving through back or the close icon runs
 * transformOut(), which plays the current fragment's exit animation, stops shared media playback,
 * processes queued file deletions and then finishes without a window transition. onDestroy undoes
 * the static registration and releases the pager, fragments and list.
 */
package com.zaldavo.priveria.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.TestImageLoader;
import com.zaldavo.priveria.fragment.NewPhotoFragment;
import com.zaldavo.priveria.listern.UpdateLookPicListener;
import com.zaldavo.priveria.model.CPListModel;
import com.zaldavo.priveria.sql.GiftDBManger;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.wight.PhotoViewPager;
import com.previewlibrary.wight.SmoothImageView;

import java.util.ArrayList;
import java.util.List;

public class LookImageActivity extends FragmentActivity implements UpdateLookPicListener {

    private PhotoViewPager viewPager;
    private List<NewPhotoFragment> fragments = new ArrayList<>();
    private List<CPListModel> listPhoto ;
    private int selectPhotoIndex;//查看pager位置
    private ImageView ivLookClose;
    private boolean isTransformOut = false;
    private long userId;
    private boolean isBack = false;
    private boolean isPay=false;
    /**
     * Returns 0 to use the default activity_look_image layout; an override returning a non-zero id
     * makes onCreate use that layout instead.
     */
    public int setContentLayout(){
        return 0;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (setContentLayout() == 0) {
            setContentView(R.layout.activity_look_image);
        } else {
            setContentView(setContentLayout());
        }
        // Static flag set here and cleared in onDestroy, so other code can tell whether this
        // screen exists.
        StaticConstantClass.isLayoutExist = true;
        ZoomMediaLoader.getInstance().init(new TestImageLoader());
        // Registered so other code can call updateLookPic() while this screen is open.
        StaticConstantClass.updateLookPicListener = this;
        initData();
        initView();

    }
    private void initData() {
        if (StaticConstantClass.userInfoBean != null) {
            userId = StaticConstantClass.userInfoBean.getUser_id();
        }
        // A missing "position" extra gives -1, which matches no page; the global-layout check
        // below skips the entry animation in that case.
        listPhoto = (List<CPListModel>) getIntent().getExtras().getSerializable("listphoto");
        selectPhotoIndex = getIntent().getIntExtra("position", -1);
        isPay = getIntent().getBooleanExtra("pay", false);
        if (listPhoto == null) {
            finish();
            return;
        }
        for (int i = 0; i < listPhoto.size(); i++) {
            CPListModel cpListModel = listPhoto.get(i);
            // Null entries get no fragment, so pager positions line up with listPhoto indices only
            // when the list holds no nulls.
            if(cpListModel != null){
                NewPhotoFragment photoFragment = null;
                // Only the selected page is built with the paid flag. isPay is cleared after use,
                // so at most one fragment gets it. Other pages get true as their last argument,
                // while the selected page gets false.
                if (i == selectPhotoIndex && isPay) {
                    photoFragment = NewPhotoFragment.getInstance(userId, cpListModel, i, true, false);
                    isPay=false;
                } else if (i == selectPhotoIndex) {
                    photoFragment = NewPhotoFragment.getInstance(userId, cpListModel, i, false, false);
                } else {
                    photoFragment = NewPhotoFragment.getInstance(userId, cpListModel, i, false, true);
                }

                fragments.add(photoFragment);
            }
        }

    }
    private void initView() {
        viewPager = (PhotoViewPager) findViewById(R.id.vp_look_view);
        ivLookClose = (ImageView) findViewById(R.id.iv_look_close);
        viewPager.setAdapter(new PhotoPagerAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(selectPhotoIndex);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The fragment is refreshed from listPhoto on every page change, so a model
                // replaced by updateLookPic() is shown the next time its page is selected.
                selectPhotoIndex = position;
                viewPager.setCurrentItem(selectPhotoIndex, true);
                fragments.get(selectPhotoIndex).getUpdate(userId, listPhoto.get(selectPhotoIndex), selectPhotoIndex);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Runs once after the first layout pass, so the selected fragment's entry animation starts
        // only when the pager has its size. The range check protects against the -1 default.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (selectPhotoIndex >= 0 && selectPhotoIndex < fragments.size()) {
                    NewPhotoFragment cpListFragment = fragments.get(selectPhotoIndex);
                    cpListFragment.transformIn();
                }
            }
        });
        ivLookClose.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                isBack = true;
                transformOut();
            }
        });


    }

    private class PhotoPagerAdapter extends FragmentPagerAdapter {

        PhotoPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

    }

    public void transformOut() {
        // The exit runs at most once; later calls return immediately.
        if (isTransformOut) return;
        // An exit that is not from back or close is refused while the shared media player is
        // playing. User-initiated exits continue and stop the player below.
        if(!isBack) {
            if (StaticConstantClass.mMediaPlayer != null) {
                if(StaticConstantClass.mMediaPlayer.isPlaying()) {
                    return;
                }
            }
        }

        isTransformOut = true;
        int currentItem = viewPager.getCurrentItem();
        // If the current page has a fragment, the activity finishes when its exit animation
        // completes; otherwise it finishes at once.
        if (currentItem < listPhoto.size()) {
            NewPhotoFragment photoFragment = fragments.get(currentItem);
            photoFragment.changeBg(0);
            photoFragment.transformOut(new SmoothImageView.onTransformListener() {
                @Override
                public void onTransformCompleted(SmoothImageView.Status status) {
                    exit();
                }
            });
        } else {
            exit();
        }
        // The playing shared player is stopped, released and cleared. This runs right after the
        // exit animation starts, not after it ends.
        if(StaticConstantClass.mMediaPlayer != null){
            if(StaticConstantClass.mMediaPlayer.isPlaying()) {
                StaticConstantClass.mMediaPlayer.stop();
                StaticConstantClass.mMediaPlayer.release();
                StaticConstantClass.mMediaPlayer = null;
            }

        }

        // Each queued id is passed to the gift database after initGiftDBManger() opens it, and the
        // queue is cleared afterwards so entries are not handled twice.
        if(StaticConstantClass.listDelFile != null && StaticConstantClass.listDelFile.size() > 0) {
            for(int s = 0;s < StaticConstantClass.listDelFile.size();s++) {
                initGiftDBManger();
                if(mGiftDBManger != null) {
                    mGiftDBManger.getDelFileByMid(StaticConstantClass.listDelFile.get(s));
                }
            }
            StaticConstantClass.listDelFile.clear();
        }
    }

    private void exit() {
        finish();
        // A zero transition so the fragment's own animation is the only visible exit effect.
        overridePendingTransition(0, 0);
    }

    public PhotoViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void onBackPressed() {
        isBack = true;
        transformOut();
    }

    @Override
    public void updateLookPic(CPListModel cpListModel, int pos) {
        // Out-of-range positions are ignored, so a stale update cannot throw.
        if(listPhoto != null &&  listPhoto.size() > pos){
            listPhoto.set(pos, cpListModel);
        }
    }

    private GiftDBManger mGiftDBManger;

    /**
     * Creates the singleton reference once but opens the database on every call, so each use in
     * the deletion loop opens it again.
     */
    private void initGiftDBManger() {
        if (mGiftDBManger == null) {
            GiftDBManger.initializeInstance(DBApplication.getInstance());
            mGiftDBManger = GiftDBManger.getInstance();
        }
        mGiftDBManger.openDatabase();
    }

    @Override
    protected void onDestroy() {
        StaticConstantClass.isLayoutExist = false;
        // Clears the static listener only if it still points here, so a newer instance's
        // registration is not erased.
        if (StaticConstantClass.updateLookPicListener == this) {
            StaticConstantClass.updateLookPicListener = null;
        }
        ZoomMediaLoader.getInstance().getLoader().clearMemory(LookImageActivity.this);
        if (viewPager != null) {
            viewPager.setAdapter(null);
            viewPager.clearOnPageChangeListeners();
            viewPager.removeAllViews();
            viewPager = null;
        }
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
        if (listPhoto != null) {
            listPhoto.clear();
            listPhoto = null;
        }
        super.onDestroy();
    }

}
