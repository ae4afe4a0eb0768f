/*
 * Builds a four-column grid of the device's photos and videos and lets the user check photos for a
 * new moment, sharing all state through static fields of StaticConstantClass. onCreate resets and
 * fills the shared lists and registers this screen as selectCloseListener. The adapter reports
 * checks to onSelect and taps to onClick, the viewers' answers come back through onActivityResult,
 * and send hands the checked photos on before closing.
 */
package com.zaldavo.priveria.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calrilia.emotionkeyboard.adapter.AllImagesPhotoAdapter;
import com.calrilia.emotionkeyboard.model.ImagesPhotoModel;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.listern.SelectCloseListener;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.ScreenManager;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Picks the files of a new moment: the device's photos and videos, newest first, in
 * StaticConstantClass.listPhotoBak. Extras: "type" = the moment is still empty (only then may a
 * video be chosen, as its only file), "count" = files it already has (twelve at most). A tapped
 * photo opens SelectImageViewActivity, a tapped video TakeSelectFileActivity; checked photos go to
 * StaticConstantClass.listSelectPhoto and "完成" hands them to NewsPublishActivity. Either screen
 * that hands files on closes this one too (result 1, "finish" or selectCloseListener).
 */
public class SelectFileActivity extends Activity implements SelectCloseListener {

    /**
     * True for an empty moment (extra "type", default true); it makes videos choosable and lets
     * onClick open them.
     */
    private boolean isPublishAll;
    /**
     * Files the moment already has (extra "count", default 0); they count toward the limit of
     * twelve.
     */
    private int oldSelectCount;
    private TextView tvSelectFileSend;
    private RecyclerView rvSelectFile;
    private AllImagesPhotoAdapter adapter;
    /**
     * Runs the deferred redraw and the delayed hand-off; onDestroy drops whatever is still
     * pending.
     */
    private final Handler mHandler = new Handler();

    private final AllImagesPhotoAdapter.PhotoAdapterClick photoAdapterClick = new AllImagesPhotoAdapter.PhotoAdapterClick() {
        @Override
        public void onSelect(int pos, boolean isSelect) {
            // pos indexes listPhotoBak, the list the adapter was given. A check is refused once
            // this screen's checks plus oldSelectCount reach twelve: with count 9, the third check
            // sees 2 + 9 = 11 and is added, while a fourth sees 3 + 9 = 12 and is refused.
            ImagesPhotoModel model = StaticConstantClass.listPhotoBak.get(pos);
            if (!isSelect) {
                StaticConstantClass.listSelectPhoto.remove(model);
            } else if (StaticConstantClass.listSelectPhoto.size() + oldSelectCount >= 12) {
                T.show(SelectFileActivity.this, "最多选中不超过十二张", 1000);
                // Clearing the flag and redrawing removes the refused tick; the redraw is posted
                // so it runs after the adapter's callback returns, and the label is left
                // unchanged.
                model.select = false;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initAdapter();
                    }
                });
                return;
            } else {
                StaticConstantClass.listSelectPhoto.add(model);
            }
            updateSend();
        }

        @Override
        public void onClick(int pos) {
            ImagesPhotoModel model = StaticConstantClass.listPhotoBak.get(pos);
            Intent intent;
            // type 1 is a video; a tap on one does nothing unless the moment is empty and no photo
            // is checked, so a video is only chosen alone.
            if (model.type == 1) {
                if (!isPublishAll || !StaticConstantClass.listSelectPhoto.isEmpty()) {
                    return;
                }
                intent = new Intent(SelectFileActivity.this, TakeSelectFileActivity.class);
                intent.putExtra("isPicture", false);
                intent.putExtra("videoPath", model.path);
            } else {
                intent = new Intent(SelectFileActivity.this, SelectImageViewActivity.class);
                intent.putExtra("photoselect", pos);
                intent.putExtra("selectphotocount", StaticConstantClass.listSelectPhoto.size());
                intent.putExtra("count", oldSelectCount);
            }
            // Both viewers use the same request code, so onActivityResult treats their answers
            // alike.
            startActivityForResult(intent, StaticConstantClass.OPEN_IMAGE_VIEW);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_file);
        isPublishAll = getIntent().getBooleanExtra("type", true);
        oldSelectCount = getIntent().getIntExtra("count", 0);
        StaticConstantClass.selectCloseListener = this;
        // New lists on each start, so checks from an earlier visit never carry over; the adapter
        // and the viewers read these same objects.
        StaticConstantClass.listSelectPhoto = new ArrayList<>();
        StaticConstantClass.listPhotoBak = new ArrayList<>();
        List<ImagesPhotoModel> photos = StaticConstantClass.getNearestPhotoByPath(false, 1);
        if (photos != null) {
            StaticConstantClass.listPhotoBak.addAll(photos);
        }
        List<ImagesPhotoModel> videos = StaticConstantClass.getNearestVideoByPath();
        if (videos != null) {
            for (ImagesPhotoModel video : videos) {
                video.isVideoSelect = isPublishAll;
            }
            StaticConstantClass.listPhotoBak.addAll(videos);
        }
        Collections.sort(StaticConstantClass.listPhotoBak, new Comparator<ImagesPhotoModel>() {
            @Override
            public int compare(ImagesPhotoModel a, ImagesPhotoModel b) {
                // Arguments are swapped for newest first: modified 200 sorts before 100.
                return Long.compare(b.modified, a.modified);
            }
        });

        rvSelectFile = (RecyclerView) findViewById(R.id.rv_select_file);
        rvSelectFile.setLayoutManager(new GridLayoutManager(this, 4));
        tvSelectFileSend = (TextView) findViewById(R.id.tv_select_file_send);
        findViewById(R.id.iv_select_file_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        tvSelectFileSend.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                send();
            }
        });
        initAdapter();
    }

    private void initAdapter() {
        // The first call builds the adapter; later calls pass it the current list and checked
        // count and redraw every cell.
        if (adapter == null) {
            adapter = new AllImagesPhotoAdapter(DBApplication.getInstance(), StaticConstantClass.listPhotoBak,
                    photoAdapterClick, StaticConstantClass.listSelectPhoto.size(), true, isPublishAll);
            rvSelectFile.setAdapter(adapter);
        } else {
            adapter.setPhotoData(StaticConstantClass.listPhotoBak, StaticConstantClass.listSelectPhoto.size());
            adapter.notifyDataSetChanged();
        }
        updateSend();
    }

    private void updateSend() {
        int count = StaticConstantClass.listSelectPhoto.size();
        // Counts only this screen's checks, not oldSelectCount: three checked shows 完成(3), none
        // shows 完成.
        tvSelectFileSend.setText(count > 0 ? "完成(" + count + ")" : "完成");
    }

    /**
     * As SelectImageViewActivity sends: NewsPublishActivity is opened when it is not running, and
     * the photos reach it through addPublishFileListener once it is up.
     */
    private void send() {
        if (StaticConstantClass.listSelectPhoto.isEmpty()) {
            T.show(this, "未选择图片", 1);
            return;
        }
        boolean open = !ScreenManager.getScreenManager().findActivityByName(NewsPublishActivity.class);
        if (open) {
            startActivity(new Intent(this, NewsPublishActivity.class));
        }
        // The delay is 200 ms when the publish screen was just started and 0 when it was already
        // running. With no listener registered, no photo is delivered but the screen still closes.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (ImagesPhotoModel model : StaticConstantClass.listSelectPhoto) {
                    if (StaticConstantClass.addPublishFileListener != null) {
                        // Photos go as type 1, with an empty fourth argument, in the order they
                        // were checked.
                        StaticConstantClass.addPublishFileListener.AddPublishFile(1, model.fileSize, model.path, "", model.size);
                    }
                }
                finish();
            }
        }, open ? 200 : 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != StaticConstantClass.OPEN_IMAGE_VIEW) {
            return;
        }
        // Result 1 or a true "finish" extra closes this screen. Any other answer, back included,
        // redraws the grid and label from the shared lists.
        if (resultCode == 1 || (data != null && data.getBooleanExtra("finish", false))) {
            finish();
        } else {
            initAdapter();
        }
    }

    @Override
    public void selectClose(int postion) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The listener is cleared only if no newer instance has registered since, so that instance
        // keeps getting selectClose.
        if (StaticConstantClass.selectCloseListener == this) {
            StaticConstantClass.selectCloseListener = null;
        }
        // Keeps a pending redraw or delayed hand-off from running after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
