package com.zaldavo.priveria.dialog;

import android.view.View;

/**
 * Click callback shared by dialog buttons. Its return value decides whether the dialog stays open.
 */
public interface DialogButtonListener {

    /**
     * 监听
     *
     * @param dialog 对应的dialog
     * @return 是否已处理；返回true时不自动dismiss
     */
    boolean onClickListener(BaseDialog dialog, View view);

}
