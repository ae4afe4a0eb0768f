/*
 * Base class for the app's dialogs. It maps a DiaStyle value to the theme resource passed to the
 * Dialog constructor and applies the cancel-on-outside-touch flag once the dialog is created. It
 * also offers helpers that rewrite the window's gravity, offset and width. Subclasses call
 * getThemeStyle inside their super() call and may use the helpers afterwards.
 */
package com.zaldavo.priveria.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zaldavo.priveria.R;
import com.tool.utils.DConst;

public class BaseDialog extends Dialog {

    /**
     * The default label falls through to FloatBG, so any constant not matched by another case gets
     * R.style.dialog_my.
     */
    public static int getThemeStyle(DiaStyle style) {
        switch (style) {
            default:
            case FloatBG:
                return R.style.dialog_my;
            case WithoutBG:
                return R.style.dialog_no_bg;
            case FullWithoutBG:
                return R.style.dialog_full;
        }
    }

    public enum DiaStyle {
        WithoutBG, FloatBG, FullWithoutBG
    }

    /**
     * Set only through the constructor and applied in onCreate, so it takes effect when the dialog
     * is first created.
     */
    private boolean mIsAutoDimiss;

    public BaseDialog(Context context, int themeStype, boolean is_auto_dimiss) {
        super(context, themeStype);
        mIsAutoDimiss = is_auto_dimiss;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(mIsAutoDimiss);
    }

    /**
     * 设置对话框位置
     */
    public void setGravity(int gravity) {
        Window win = this.getWindow();
        win.setGravity(gravity);
    }

    /**
     * x and y are offsets from the position chosen by gravity, as WindowManager.LayoutParams
     * defines them. The attributes are read, changed and written back, so the other window
     * settings are kept.
     */
    public void setPosition(int x, int y) {
        Window win = this.getWindow();
        WindowManager.LayoutParams p = win.getAttributes();
        p.x = x;
        p.y = y;
        win.setAttributes(p);
    }

    /**
     * Width comes from the shared DConst.dm metrics, which must already be filled when this runs;
     * the height wraps the content.
     */
    public void setFullWidth() {
        Window win = this.getWindow();
        android.view.WindowManager.LayoutParams p = win.getAttributes(); // 获取对话框当前的参数值
        p.width = DConst.dm.widthPixels;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        win.setAttributes(p);
    }

}
