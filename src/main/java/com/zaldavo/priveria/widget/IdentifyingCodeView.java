/*
 * Shows a six-box code entry: a row of TextViews, with an EditText stacked over it at full size
 * whose text and background are transparent, so it takes the keystrokes while the boxes show the
 * digits. On every change, the text watcher copies each character into the box at the same index.
 * It then compares the new length with lastLength to tell the listener about a deletion, or about
 * the moment the sixth digit arrives. A click on the view, or a focus request, moves focus to the
 * EditText and asks for the soft keyboard.
 */
package com.zaldavo.priveria.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Input for an SMS code: a row of boxes, one digit each, over which an invisible EditText takes
 * the typing. The listener hears when every box is filled and when a digit is deleted.
 */
public class IdentifyingCodeView extends FrameLayout {

    /**
     * Both the number of boxes and the EditText's length limit, so the text can never be longer
     * than the boxes array.
     */
    private static final int BOX_COUNT = 6;

    public interface InputCompleteListener {
        void inputComplete();

        void deleteContent();
    }

    private final TextView[] boxes = new TextView[BOX_COUNT];
    private final EditText editText;
    private InputCompleteListener inputCompleteListener;
    /**
     * Text length seen by the previous afterTextChanged call, 0 at first; comparing against it is
     * how a deletion is told from growth.
     */
    private int lastLength;

    public IdentifyingCodeView(Context context) {
        this(context, null);
    }

    public IdentifyingCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IdentifyingCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < BOX_COUNT; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            box.setTextColor(Color.parseColor("#333333"));
            GradientDrawable frame = new GradientDrawable();
            frame.setColor(Color.TRANSPARENT);
            // Stroke is one pixel per dp, but at least 1, so it stays visible below density 1.0
            // (0.75 gives (int) 0.75 = 0, raised to 1).
            frame.setStroke(Math.max(1, (int) density), Color.parseColor("#CCCCCC"));
            frame.setCornerRadius(4 * density);
            box.setBackgroundDrawable(frame);
            // Width 0 with weight 1 shares the row equally among the boxes; each box after the
            // first gets an 8 dp left gap.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) (48 * density), 1);
            if (i > 0) {
                params.leftMargin = (int) (8 * density);
            }
            row.addView(box, params);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(BOX_COUNT)});
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setLongClickable(false);
        // Added after the row, so it sits on top, covers the whole view and receives touches and
        // typing.
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showDigits(s.toString());
                int length = s.length();
                if (inputCompleteListener != null) {
                    // A shorter text reports a deletion. Reaching six from fewer reports
                    // completion once; replacing a full text with another six digits fires
                    // neither.
                    if (length < lastLength) {
                        inputCompleteListener.deleteContent();
                    } else if (length == BOX_COUNT && lastLength < BOX_COUNT) {
                        inputCompleteListener.inputComplete();
                    }
                }
                // Updated even with no listener, so a listener attached later is compared against
                // the real current length.
                lastLength = length;
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // requestFocus() goes on to the requestFocus(int, Rect) override below, which
                // hands focus to the EditText.
                requestFocus();
            }
        });
    }

    private void showDigits(String text) {
        for (int i = 0; i < BOX_COUNT; i++) {
            // Boxes past the end of the text are blanked, so a shorter text leaves no stale
            // digits.
            boxes[i].setText(i < text.length() ? String.valueOf(text.charAt(i)) : "");
        }
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    /**
     * The digits typed so far, "" when none.
     */
    public String getTextContent() {
        return editText.getText().toString();
    }

    /**
     * Empties every box. The listener hears this as a deletion when there was text.
     */
    public void clearAllText() {
        // Goes through the watcher: the boxes empty, and deleteContent() fires when lastLength was
        // above 0.
        editText.setText("");
    }

    /**
     * Focus goes to the hidden input, and the soft keyboard is asked for.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // The result is whatever the EditText returns; the keyboard is asked for either way.
        boolean focused = editText.requestFocus(direction, previouslyFocusedRect);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
        return focused;
    }
}
