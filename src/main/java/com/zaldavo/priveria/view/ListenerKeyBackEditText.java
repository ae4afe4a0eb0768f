/*
 * An EditText that tells a listener when the back key is released while it has focus, before the
 * input method handles that key.
 */
package com.zaldavo.priveria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.zaldavo.priveria.listern.EditListenerListener;

public class ListenerKeyBackEditText extends EditText {

    private EditListenerListener listenerListener;

    public void setEditListenerListener(EditListenerListener listenerListener) {
        this.listenerListener = listenerListener;
    }

    public ListenerKeyBackEditText(Context context) {
        super(context);
    }

    public ListenerKeyBackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key release is reported, so each press calls update once; super still runs, so
        // the default back handling still happens.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (listenerListener!=null){
                listenerListener.update();
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
