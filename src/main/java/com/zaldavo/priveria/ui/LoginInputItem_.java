/*
 * A final subclass of LoginInputItem that inflates login_input_item into itself, finds its six
 * views, and wires the clear and code buttons' clicks before installing the text watcher. The
 * constructor registers the instance with its own notifier, and the first onFinishInflate inflates
 * the layout and triggers onViewChanged. build() constructs and inflates in one step for views
 * created in code.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavo.priveria.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginInputItem_
    extends LoginInputItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The notifier swap is scoped to this registration; restoring the previous notifier keeps
     * other views under construction unaffected.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public LoginInputItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * The returned item has all views bound, so callers can go straight to initContent or
     * showSendSMSCode.
     */
    public static LoginInputItem build(Context context, AttributeSet attrs) {
        LoginInputItem_ instance = new LoginInputItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a second inflation from adding the layout again, for example after
        // build() when the system calls this once more.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.login_input_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }


    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id; any view absent from the layout stays null.
        input_et = ((EditText) hasViews.internalFindViewById(R.id.input_et));
        v_div_iv = ((ImageView) hasViews.internalFindViewById(R.id.v_div_iv));
        h_div = hasViews.internalFindViewById(R.id.h_div);
        clear_input_iv = ((ImageView) hasViews.internalFindViewById(R.id.clear_input_iv));
        identification_code = ((TextView) hasViews.internalFindViewById(R.id.identification_code));
        input_icon_iv = ((ImageView) hasViews.internalFindViewById(R.id.input_icon_iv));
        if (clear_input_iv!= null) {
            clear_input_iv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginInputItem_.this.clear_input_iv();
                }
            });
        }
        // The code button's click goes to identification_code(), which does nothing until
        // showSendSMSCode has supplied the phone item.
        if (identification_code!= null) {
            identification_code.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginInputItem_.this.identification_code();
                }
            });
        }
        // Runs last because the watcher setup uses input_et and clear_input_iv, both assigned
        // above.
        setTextChangeListener();
    }

}
