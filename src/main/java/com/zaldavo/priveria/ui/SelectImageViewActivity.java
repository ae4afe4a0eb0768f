/*
 * Full-screen pager over the shared photo list StaticConstantClass.listPhotoBak, opened at a given
 * index, where the user checks or unchecks photos and then sends them. Checking a photo sets its
 * select flag and appends the same object to StaticConstantClass.listSelectPhoto. Unchecking
 * clears the flag and removes the photo by reference. A running count drives the send label and a
 * twelve-photo cap that also includes photos chosen before this screen opened. Sending hands each
 * selected photo to the shared addPublishFileListener, starting NewsPublishActivity first when it
 * is not already open, then closes with a result.
 */
package com.zaldavo.priveria.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.ScreenManager;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.view.AlbumViewPager;
import com.umeng.analytics.MobclickAgent;
import com.calrilia.emotionkeyboard.model.ImagesPhotoModel;

import java.util.ArrayList;

/**
 * 本地图片浏览
 */
public class SelectImageViewActivity extends Activity {

    private Context context;

    private Handler mHandler;

    /**
     * Index into listPhotoBak of the page now shown; onPageSelected keeps it in step, and the
     * checkbox listener reads it to know which photo to change.
     */
    private int selectedPhotoIndex = 0;

    /**
     * Photos checked so far in this selection, seeded from the "selectphotocount" extra; it moves
     * up and down with the checkbox and is returned to the caller as "selectcount".
     */
    private int selectPhotoCount = 0;

    /**
     * Count from the "count" extra, added to selectPhotoCount in both limit checks. For example, 3
     * here plus 9 checked gives 12, so a further check is refused.
     */
    private int oldSelectCount = 0;

    private AlbumViewPager vpImageView;
    private AlbumViewPager.LocalViewPagerAdapter adapter;
    private ImageView ivImageViewClose;
    private CheckBox cbImageViewSelect;
    private RelativeLayout rlImageViewTop;
    private RelativeLayout rlImageViewBottom;
    private TextView tvFragmentImageSend;

    /**
     * A tap on a page flips the top and bottom bars between VISIBLE and GONE, each one on its own,
     * so the image can be viewed without the controls.
     */
    private AlbumViewPager.LocalViewPagerAdapterClick localViewPagerAdapterClick = new AlbumViewPager.LocalViewPagerAdapterClick() {
        @Override
        public void imageViewOnClick(int position) {
            if (rlImageViewTop != null) {
                if (rlImageViewTop.getVisibility() == View.GONE) {
                    rlImageViewTop.setVisibility(View.VISIBLE);
                } else {
                    rlImageViewTop.setVisibility(View.GONE);
                }
            }
            if (rlImageViewBottom != null) {
                if (rlImageViewBottom.getVisibility() == View.GONE) {
                    rlImageViewBottom.setVisibility(View.VISIBLE);
                } else {
                    rlImageViewBottom.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image_view);
        context = this;

        initViews();
        initEvents();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            selectedPhotoIndex = extras.getInt("photoselect", 0);
            selectPhotoCount = extras.getInt("selectphotocount");
            oldSelectCount = extras.getInt("count");
            // The adapter and the checkbox read the same shared list, so a select flag changed
            // here is seen by any other code holding those photo objects.
            adapter = vpImageView.new LocalViewPagerAdapter(StaticConstantClass.listPhotoBak, localViewPagerAdapterClick);
            vpImageView.setAdapter(adapter);
            vpImageView.setCurrentItem(selectedPhotoIndex, false);
            // The size check keeps a start index past the end of the list from throwing; in that
            // case the checkbox keeps its default state.
            if (StaticConstantClass.listPhotoBak != null && StaticConstantClass.listPhotoBak.size() > selectedPhotoIndex) {
                cbImageViewSelect.setChecked(StaticConstantClass.listPhotoBak.get(selectedPhotoIndex).select);
                // Photos of type 1 show their selection state but cannot be toggled here.
                cbImageViewSelect.setClickable(StaticConstantClass.listPhotoBak.get(selectedPhotoIndex).type != 1);
            }

            // With nothing selected, the label keeps its layout text rather than showing a count
            // of zero.
            if (selectPhotoCount > 0) {
                tvFragmentImageSend.setText("发送(" + selectPhotoCount + ")");
            }

            vpImageView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                // Syncs the checkbox with the photo on the new page. Calling setChecked here also
                // fires the checkbox listener, but that listener only acts when the new state
                // differs from the photo's select flag, so the shared lists are left alone.
                public void onPageSelected(int arg0) {
                    selectedPhotoIndex = arg0;
                    ImagesPhotoModel photoModel = StaticConstantClass.listPhotoBak.get(arg0);
                    if (photoModel != null && photoModel.type == 1) {
                        cbImageViewSelect.setClickable(false);
                        cbImageViewSelect.setChecked(photoModel.select);
                    } else {
                        cbImageViewSelect.setClickable(true);
                        if (StaticConstantClass.listPhotoBak != null && StaticConstantClass.listPhotoBak.size() > selectedPhotoIndex) {
                            cbImageViewSelect.setChecked(StaticConstantClass.listPhotoBak.get(selectedPhotoIndex).select);
                        }
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                public void onPageScrollStateChanged(int arg0) {
                }
            });
        }
    }


    private void initViews() {
        vpImageView = (AlbumViewPager) findViewById(R.id.vp_image_view);
        ivImageViewClose = (ImageView) findViewById(R.id.iv_image_view_close);
        cbImageViewSelect = (CheckBox) findViewById(R.id.cb_image_view_select);
        rlImageViewTop = (RelativeLayout) findViewById(R.id.rl_image_view_top);
        rlImageViewBottom = (RelativeLayout) findViewById(R.id.rl_image_view_bottom);
        tvFragmentImageSend = (TextView) findViewById(R.id.tv_select_image_send);
    }

    private void initEvents() {
        ivImageViewClose.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                closeImageView(false);
            }
        });

        // Keeps the photo's select flag, listSelectPhoto and selectPhotoCount in step. It also
        // runs when code calls setChecked, and the guards on photoModel.select make such repeat
        // calls change nothing except the label.
        cbImageViewSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (StaticConstantClass.listPhotoBak != null && StaticConstantClass.listPhotoBak.size() > selectedPhotoIndex) {
                    ImagesPhotoModel photoModel = StaticConstantClass.listPhotoBak.get(selectedPhotoIndex);
                    if (isChecked) {
                        if (!photoModel.select) {
                            // Refuses the check when this screen's count plus the earlier count
                            // already reaches 12. Unchecking the box re-enters this listener with
                            // isChecked false; the select flag is still false, so the inner call
                            // only rewrites the label.
                            if ((selectPhotoCount + oldSelectCount) >= 12) {
                                T.show(SelectImageViewActivity.this, "最多选中不超过十二张", 1000);
                                cbImageViewSelect.setChecked(false);
                                photoModel.select = false;
                            } else {
                                cbImageViewSelect.setChecked(true);
                                photoModel.select = true;
                                selectPhotoCount++;
                                // The shared selection list may not exist yet, so it is created on
                                // the first check.
                                if (StaticConstantClass.listSelectPhoto == null) {
                                    StaticConstantClass.listSelectPhoto = new ArrayList<>();
                                }
                                StaticConstantClass.listSelectPhoto.add(StaticConstantClass.listPhotoBak.get(selectedPhotoIndex));
                            }
                        }
                    } else {
                        if (photoModel.select) {
                            cbImageViewSelect.setChecked(false);
                            photoModel.select = false;
                            selectPhotoCount--;
                            if (StaticConstantClass.listSelectPhoto != null && StaticConstantClass.listSelectPhoto.size() > 0) {
                                for (int i = 0; i < StaticConstantClass.listSelectPhoto.size(); i++) {
                                    // Uses == so that the exact photo object is removed, not
                                    // another one that might compare equal; the loop stops after
                                    // the first match.
                                    if (StaticConstantClass.listPhotoBak.get(selectedPhotoIndex) == StaticConstantClass.listSelectPhoto.get(i)) {
                                        StaticConstantClass.listSelectPhoto.remove(i);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // Refreshes the label after every change, for example "发送(2)" after two
                    // checks, or plain "发送" at zero.
                    if (selectPhotoCount > 0) {
                        tvFragmentImageSend.setText("发送(" + selectPhotoCount + ")");
                    } else {
                        tvFragmentImageSend.setText("发送");
                    }
                }
            }
        });

        tvFragmentImageSend.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                MobclickAgent.onEvent(SelectImageViewActivity.this, "100165");
                if (StaticConstantClass.listPhotoBak != null && StaticConstantClass.listPhotoBak.size() > 0) {
                    if (StaticConstantClass.listSelectPhoto != null && StaticConstantClass.listSelectPhoto.size() > 0) {
                        // Checks the list size plus the earlier count, with > 12, before any photo
                        // is handed on.
                        if (StaticConstantClass.listSelectPhoto.size() + oldSelectCount > 12) {
                            T.show(SelectImageViewActivity.this, "最多选中不超过十二张", 1000);
                        } else {
                            int delayTime = 0;
                            // When NewsPublishActivity is not in the stack, it is started and the
                            // hand-off waits 200 ms; otherwise the hand-off is posted with no
                            // delay.
                            if (!ScreenManager.getScreenManager().findActivityByName(NewsPublishActivity.class)) {
                                Intent intent = new Intent(SelectImageViewActivity.this, NewsPublishActivity.class);
                                startActivity(intent);
                                delayTime = 200;
                            }
                            if (mHandler == null) {
                                mHandler = new Handler();
                            }
                            // Posting through mHandler lets onDestroy remove a pending hand-off.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < StaticConstantClass.listSelectPhoto.size(); i++) {
                                        ImagesPhotoModel photoModel = StaticConstantClass.listSelectPhoto.get(i);
                                        // Each photo is passed as type 1 with its fileSize, path,
                                        // an empty string and size; photos are skipped while no
                                        // listener is set.
                                        if (StaticConstantClass.addPublishFileListener != null && photoModel != null) {
                                            StaticConstantClass.addPublishFileListener.AddPublishFile(1, photoModel.fileSize,
                                                    photoModel.path, "", photoModel.size);
                                        }
                                    }
                                    closeImageView(true);
                                }
                            }, delayTime);
                        }
                    } else {
                        T.show(SelectImageViewActivity.this, "未选择图片", 1);
                    }
                }
            }
        });
    }

    /**
     * Returns the running count and whether a send happened through the result intent, then
     * finishes. Only a send also calls selectCloseListener.selectClose(1), after finish has been
     * called.
     */
    private void closeImageView(boolean isSend) {
        Intent intent = new Intent(DBApplication.getInstance(), SelectFileActivity.class);
        intent.putExtra("selectcount", selectPhotoCount);
        intent.putExtra("finish", isSend);
        setResult(0, intent);
        finish();
        if (isSend) {
            if (StaticConstantClass.selectCloseListener != null) {
                StaticConstantClass.selectCloseListener.selectClose(1);
            }
        }
    }

    /**
     * Sets the result and finishes through closeImageView before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        closeImageView(false);
        super.onBackPressed();
    }

    /**
     * Clears Glide's memory cache and drops any hand-off still waiting in mHandler, so
     * listSelectPhoto is not sent after this screen is gone.
     */
    @Override
    protected void onDestroy() {
        if (context != null) {
            Glide.get(context).clearMemory();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
