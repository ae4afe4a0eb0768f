/*
 * A final subclass of LoginInputItem2 that inflates login_input_item2 into itself, finds its
 * views, wires the clear button's click and installs the text watcher. The constructor registers
 * the instance with its own notifier. The first onFinishInflate inflates the layout and notifies,
 * which runs onViewChanged to fill the fields. Code that creates the view directly should use
 * build(), because the bare constructor leaves the views unbound until inflation.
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

public final class LoginInputItem2_
    extends LoginInputItem2
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * This instance's notifier is swapped in only long enough to register itself, then the
     * previous one is restored so other views being built are not affected.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public LoginInputItem2_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Construction and inflation happen together, so the returned item already has its views and
     * listeners when the caller runs initContent.
     */
    public static LoginInputItem2 build(Context context, AttributeSet attrs) {
        LoginInputItem2_ instance = new LoginInputItem2_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag limits inflation to once; later calls skip straight to super and do not add the
        // layout a second time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.login_input_item2, this);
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
        // Views missing from the layout come back null, and the click listener is attached only if
        // the button exists. The text watcher is installed last because it needs input_et and
        // clear_input_iv to be set.
        clear_input_iv = ((ImageView) hasViews.internalFindViewById(R.id.clear_input_iv));
        input_et = ((EditText) hasViews.internalFindViewById(R.id.input_et));
        lab_tv = ((TextView) hasViews.internalFindViewById(R.id.lab_tv));
        if (clear_input_iv!= null) {
            clear_input_iv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginInputItem2_.this.clear_input_iv();
                }
            });
        }
        setTextChangeListener();
    }

}
