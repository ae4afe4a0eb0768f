package com.zaldavo.priveria.ui;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calrilia.emotionkeyboard.model.ImagesPhotoModel;
import com.zaldavo.priveria.utils.StaticConstantClass;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks photos from the device for a new moment. Extras: "count" = files the moment already has
 * (the moment takes at most MAX_FILES), "type" = whether the moment is still empty. The photos are
 * shown newest first; tapping one selects or unselects it. "完成" hands each selected photo, in the
 * order chosen, to StaticConstantClass.addPublishFileListener (type 1, "{w,h}", path, "", bytes)
 * and closes; "取消" closes without handing anything over.
 */
public class SelectFileActivity extends FragmentActivity {

    private static final int MAX_FILES = 12;
    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATE_MODIFIED};
    private static final String ORDER = MediaStore.Images.Media.DATE_ADDED + " DESC";

    private final List<ImagesPhotoModel> photos = new ArrayList<>();
    private final List<ImagesPhotoModel> selected = new ArrayList<>();
    private int maxSelect;
    private TextView doneView;
    private PhotoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int count = getIntent().getIntExtra("count", 0);
        maxSelect = Math.max(0, MAX_FILES - count);
        setContentView(buildViews());
        loadPhotos();
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private View buildViews() {
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        FrameLayout bar = new FrameLayout(this);
        TextView cancel = barText("取消", padding);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bar.addView(cancel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
        TextView title = barText("选择图片", padding);
        bar.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        doneView = barText("完成", padding);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliver();
            }
        });
        bar.addView(doneView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        int gap = (int) (2 * density);
        grid.setHorizontalSpacing(gap);
        grid.setVerticalSpacing(gap);
        adapter = new PhotoAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(photos.get(position));
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    private TextView barText(String text, int padding) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(Color.parseColor("#333333"));
        view.setPadding(padding, 0, padding, 0);
        return view;
    }

    private void loadPhotos() {
        photos.clear();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION, null, null, ORDER);
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                ImagesPhotoModel model = new ImagesPhotoModel();
                model.path = path;
                model.fileSize = "{" + cursor.getInt(1) + "," + cursor.getInt(2) + "}";
                model.size = cursor.getLong(3);
                model.modified = cursor.getLong(4);
                model.type = 1;
                photos.add(model);
            }
        } catch (RuntimeException e) {
            // No permission or no media store: the grid stays empty.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void toggle(ImagesPhotoModel model) {
        if (model.select) {
            model.select = false;
            selected.remove(model);
        } else if (selected.size() >= maxSelect) {
            Toast.makeText(this, "最多还能选择" + maxSelect + "张", Toast.LENGTH_SHORT).show();
            return;
        } else {
            model.select = true;
            selected.add(model);
        }
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        doneView.setText(selected.isEmpty() ? "完成" : "完成(" + selected.size() + ")");
        doneView.setEnabled(!selected.isEmpty());
    }

    private void deliver() {
        if (selected.isEmpty()) {
            Toast.makeText(this, "未选择图片", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StaticConstantClass.addPublishFileListener != null) {
            for (ImagesPhotoModel model : selected) {
                StaticConstantClass.addPublishFileListener.AddPublishFile(1, model.fileSize, model.path, "", model.size);
            }
        }
        finish();
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell;
            ImageView image;
            TextView mark;
            if (convertView == null) {
                int side = parent.getWidth() > 0 ? parent.getWidth() / 3 : ViewGroup.LayoutParams.WRAP_CONTENT;
                cell = new FrameLayout(SelectFileActivity.this);
                cell.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side));
                image = new ImageView(SelectFileActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                mark = new TextView(SelectFileActivity.this);
                mark.setTextColor(Color.WHITE);
                mark.setGravity(Gravity.CENTER);
                int size = (int) (22 * getResources().getDisplayMetrics().density);
                FrameLayout.LayoutParams markParams = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT);
                cell.addView(mark, markParams);
                cell.setTag(new View[]{image, mark});
            } else {
                cell = (FrameLayout) convertView;
                View[] views = (View[]) cell.getTag();
                image = (ImageView) views[0];
                mark = (TextView) views[1];
            }
            ImagesPhotoModel model = photos.get(position);
            Glide.with(SelectFileActivity.this).load(new File(model.path)).centerCrop().into(image);
            if (model.select) {
                mark.setText(String.valueOf(selected.indexOf(model) + 1));
                mark.setBackgroundColor(Color.parseColor("#F8AE2D"));
                image.setAlpha(0.7f);
            } else {
                mark.setText("");
                mark.setBackgroundColor(Color.parseColor("#66000000"));
                image.setAlpha(1f);
            }
            return cell;
        }
    }
}
