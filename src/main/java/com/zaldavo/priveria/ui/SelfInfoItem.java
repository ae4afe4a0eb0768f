/*
 * Row in the profile editing list that shows a label with either a text value or a face image.
 * initContent fills the text value. initContentWithFace hides the text, shows the face view and
 * loads the image from a URL. updateFace can later replace that image with a bitmap already in
 * memory.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 修改个人信息列表里面的item
 */

@EViewGroup(R.layout.self_info_item)
public class SelfInfoItem extends FrameLayout {

    @ViewById
    TextView lab_tv;

    @ViewById
    TextView con_tv;

    @ViewById
    ImageView face_iv;

    public SelfInfoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initContent(String lab, String con) {
        lab_tv.setText(lab);
        con_tv.setText(con);
    }

    /**
     * Visibility is switched here, so a row that is only ever given initContent keeps whatever
     * face and text visibility its layout defines.
     */
    public void initContentWithFace(String lab, String faceImgUrl) {
        lab_tv.setText(lab);
        face_iv.setVisibility(View.VISIBLE);
        con_tv.setVisibility(View.GONE);
        DBApplication.loadBitmap(faceImgUrl, face_iv, null, 1);
    }

    /**
     * Sets the bitmap directly, without the URL loader.
     */
    public void updateFace(Bitmap bitmap) {
        face_iv.setImageBitmap(bitmap);
    }
}
