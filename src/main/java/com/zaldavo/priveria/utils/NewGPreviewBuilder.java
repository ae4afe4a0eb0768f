package com.zaldavo.priveria.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.zaldavo.priveria.model.CPListModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the intent that opens a picture viewer (PublishBrowseActivity for moments,
 * LookImageActivity for chat pictures) and starts it without a transition animation, so the
 * viewer can zoom out of the thumbnail bounds itself. Extras: "listphoto" (the pictures),
 * "position", "have" (report/save buttons), "uid", "tid", "pay" and "type" (indicator).
 */
public class NewGPreviewBuilder {

    public enum IndicatorType {
        Dot, Number
    }

    private final Activity mContext;
    private final Intent intent = new Intent();
    private Class<?> className;

    private NewGPreviewBuilder(Activity activity) {
        this.mContext = activity;
    }

    public static NewGPreviewBuilder from(Activity activity) {
        return new NewGPreviewBuilder(activity);
    }

    public NewGPreviewBuilder to(Class<?> className) {
        this.className = className;
        intent.setClass(mContext, className);
        return this;
    }

    /**
     * Chat pictures, passed as a Serializable list.
     */
    public NewGPreviewBuilder setData(List<CPListModel> list) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("listphoto", (Serializable) new ArrayList<>(list));
        intent.putExtras(bundle);
        return this;
    }

    /**
     * Thumbnails that already carry their on-screen bounds, passed as Parcelables.
     */
    public NewGPreviewBuilder setDataHaveBound(List<? extends Parcelable> list) {
        intent.putParcelableArrayListExtra("listphoto", new ArrayList<Parcelable>(list));
        return this;
    }

    public NewGPreviewBuilder setCurrentIndex(int currentIndex) {
        intent.putExtra("position", currentIndex);
        return this;
    }

    public NewGPreviewBuilder setIsPay(boolean isPay) {
        intent.putExtra("pay", isPay);
        return this;
    }

    public NewGPreviewBuilder setHaveButton(boolean have) {
        intent.putExtra("have", have);
        return this;
    }

    public NewGPreviewBuilder setUserId(long userId) {
        intent.putExtra("uid", userId);
        return this;
    }

    public NewGPreviewBuilder setTrendId(long trendId) {
        intent.putExtra("tid", trendId);
        return this;
    }

    public NewGPreviewBuilder setType(IndicatorType type) {
        intent.putExtra("type", type);
        return this;
    }

    public void start() {
        if (className == null) {
            throw new IllegalStateException("NewGPreviewBuilder: call to(Class) before start()");
        }
        mContext.startActivity(intent);
        mContext.overridePendingTransition(0, 0);
    }
}
