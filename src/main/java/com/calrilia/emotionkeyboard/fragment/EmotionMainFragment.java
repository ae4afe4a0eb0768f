/*
 * Four panel fragments share one container and are switched by show and hide transactions.
 * currentTab and the container's visibility together record which panel is open. Opening a panel
 * from the keyboard, and returning to the keyboard from a panel, both pin the content view's
 * height for 200 ms while the window resizes. Panel changes are reported through
 * StaticConstantClass.keyboardOpenStatusListener, and typing state goes out over the socket in
 * StaticConstantClass.mChatSocketClient. The host passes server data such as upload tokens, prices
 * and picture choices through the public methods to the panel that needs it.
 */
package com.calrilia.emotionkeyboard.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.fragment.BaseFragment;
import com.zaldavo.priveria.utils.StaticConstantClass;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat's input bar: a text field with a send button, and four tabs (voice, pictures, emoji,
 * gifts) that open their panel under the bar in place of the soft keyboard. A tapped open tab, a
 * tap on the text field or back closes the panel. Arguments: "bind_to_edittext" lets the emoji
 * panel type into the text field; "hide bar's editText and btn" hides the field and send button.
 * While the user types, the peer is told "1" (typing) and, 3 s after the last key, "0".
 */
public class EmotionMainFragment extends BaseFragment {

    private static final String BIND_TO_EDITTEXT = "bind_to_edittext";
    private static final String HIDE_BAR_EDITTEXT_AND_BTN = "hide bar's editText and btn";
    /**
     * Idle time after the last key before "0" is sent.
     */
    private static final long TYPING_IDLE_MILLIS = 3000;
    /**
     * The tags let initPanels find panels the child FragmentManager restored, so a recreated view
     * does not add second copies. The index order matches tabs and panels.
     */
    private static final String[] PANEL_TAGS = {"emotion_voice", "emotion_image", "emotion_emoji", "emotion_gift"};

    private EditText editText;
    private TextView sendTextView;
    private View panel;
    /**
     * tabs[i] opens panels[i]; both arrays follow the PANEL_TAGS order.
     */
    private final TextView[] tabs = new TextView[4];
    private final Fragment[] panels = new Fragment[4];
    private VoiceFragment voiceFragment;
    private ImagesFragment imagesFragment;
    private EmotiomComplateFragment emotionFragment;
    private GiftFragment giftFragment;
    /**
     * -1 while no panel is open.
     */
    private int currentTab = -1;
    private View contentView;
    /**
     * The content view's own LayoutParams height, saved by lockContentHeight and put back after
     * the 200 ms delay.
     */
    private int contentHeight;
    /**
     * Stops a second lock from overwriting the saved height with the pinned pixel value.
     */
    private boolean contentLocked;
    /**
     * Non-null while typing has been reported and the idle countdown is running.
     */
    private CountDownTimer timer;

    /**
     * The view above the bar (the message list). Its height is held while the soft keyboard and a
     * panel swap places, so the list does not jump.
     */
    public void bindToContentView(View contentView) {
        this.contentView = contentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emotion_main, container, false);
        editText = (EditText) view.findViewById(R.id.et_emotion_main);
        sendTextView = (TextView) view.findViewById(R.id.tv_emotion_main_send);
        panel = view.findViewById(R.id.fl_emotion_main_panel);
        tabs[0] = (TextView) view.findViewById(R.id.tv_emotion_main_voice);
        tabs[1] = (TextView) view.findViewById(R.id.tv_emotion_main_image);
        tabs[2] = (TextView) view.findViewById(R.id.tv_emotion_main_emoji);
        tabs[3] = (TextView) view.findViewById(R.id.tv_emotion_main_gift);

        if (args != null && args.getBoolean(HIDE_BAR_EDITTEXT_AND_BTN, false)) {
            editText.setVisibility(View.GONE);
            sendTextView.setVisibility(View.GONE);
        }
        // Binding defaults to true when there are no arguments or the key is absent.
        initPanels(args == null || args.getBoolean(BIND_TO_EDITTEXT, true));
        initEvents();
        clearSelectedStatus();
        return view;
    }

    private void initPanels(boolean bindToEditText) {
        FragmentManager manager = getChildFragmentManager();
        // Panels restored by the child manager are reused; only missing ones are created and added
        // below.
        voiceFragment = (VoiceFragment) manager.findFragmentByTag(PANEL_TAGS[0]);
        imagesFragment = (ImagesFragment) manager.findFragmentByTag(PANEL_TAGS[1]);
        emotionFragment = (EmotiomComplateFragment) manager.findFragmentByTag(PANEL_TAGS[2]);
        giftFragment = (GiftFragment) manager.findFragmentByTag(PANEL_TAGS[3]);
        FragmentTransaction transaction = manager.beginTransaction();
        if (voiceFragment == null) {
            voiceFragment = VoiceFragment.newInstance();
            transaction.add(R.id.fl_emotion_main_panel, voiceFragment, PANEL_TAGS[0]);
        }
        if (imagesFragment == null) {
            imagesFragment = ImagesFragment.newInstance();
            transaction.add(R.id.fl_emotion_main_panel, imagesFragment, PANEL_TAGS[1]);
        }
        if (emotionFragment == null) {
            emotionFragment = new EmotiomComplateFragment();
            transaction.add(R.id.fl_emotion_main_panel, emotionFragment, PANEL_TAGS[2]);
        }
        if (giftFragment == null) {
            giftFragment = GiftFragment.newInstance();
            transaction.add(R.id.fl_emotion_main_panel, giftFragment, PANEL_TAGS[3]);
        }
        // Runs for restored panels too, so the emoji panel always types into this view's field.
        if (bindToEditText) {
            emotionFragment.setEditText(editText);
        }
        panels[0] = voiceFragment;
        panels[1] = imagesFragment;
        panels[2] = emotionFragment;
        panels[3] = giftFragment;
        // All panels start hidden, so showPanel is what makes one visible.
        for (Fragment fragment : panels) {
            transaction.hide(fragment);
        }
        transaction.commit();
    }

    private void initEvents() {
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the open tab closes its panel; tapping any other tab switches to it
                    // or opens it.
                    if (currentTab == index && panel.getVisibility() == View.VISIBLE) {
                        hidePanel();
                    } else {
                        showPanel(index);
                    }
                }
            });
        }
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (panel.getVisibility() == View.VISIBLE) {
                        // The height is locked before the panel goes, so the list keeps its size
                        // while the keyboard comes up.
                        lockContentHeight();
                        hidePanel();
                        unlockContentHeightDelayed();
                    }
                    editText.requestFocus();
                    showSoftInput();
                    if (StaticConstantClass.keyboardOpenStatusListener != null) {
                        StaticConstantClass.keyboardOpenStatusListener.opened();
                    }
                }
                // Returns false so the EditText still handles the touch itself, such as placing
                // the cursor.
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field neither reports typing nor restarts the countdown; a running
                // timer still finishes and sends "0".
                if (s.length() == 0) {
                    return;
                }
                // Only the first key after idle sends "1"; later keys just restart the 3 s
                // countdown. For example, keys at 0 s, 1 s and 2 s send "1" at 0 s and "0" at 5 s.
                if (timer == null) {
                    sendInputStatus("1");
                } else {
                    timer.cancel();
                }
                // The interval equals the duration, so onTick has nothing to do.
                timer = new CountDownTimer(TYPING_IDLE_MILLIS, TYPING_IDLE_MILLIS) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        // Cleared before sending "0" so the next key reports typing again.
                        timer = null;
                        sendInputStatus("0");
                    }
                };
                timer.start();
            }
        });
    }

    private void showPanel(int index) {
        // When switching between tabs while the panel is open, the keyboard and content height are
        // left alone.
        boolean wasOpen = panel.getVisibility() == View.VISIBLE;
        if (!wasOpen) {
            lockContentHeight();
            hideSoftInput();
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < panels.length; i++) {
            if (i == index) {
                transaction.show(panels[i]);
            } else {
                transaction.hide(panels[i]);
            }
        }
        // Allows the switch even after the host's state was saved, without throwing.
        transaction.commitAllowingStateLoss();
        currentTab = index;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
            tabs[i].setTextColor(Color.parseColor(i == index ? "#F8AE2D" : "#666666"));
        }
        panel.setVisibility(View.VISIBLE);
        // The listener hears emojjOpend(true) only when the panel goes from closed to open.
        if (!wasOpen) {
            unlockContentHeightDelayed();
            if (StaticConstantClass.keyboardOpenStatusListener != null) {
                StaticConstantClass.keyboardOpenStatusListener.emojjOpend(true);
            }
        }
    }

    private void hidePanel() {
        // Returns early when nothing is open, so the listener hears no duplicate close.
        if (panel.getVisibility() != View.VISIBLE) {
            return;
        }
        panel.setVisibility(View.GONE);
        currentTab = -1;
        for (TextView tab : tabs) {
            tab.setSelected(false);
            tab.setTextColor(Color.parseColor("#666666"));
        }
        if (StaticConstantClass.keyboardOpenStatusListener != null) {
            StaticConstantClass.keyboardOpenStatusListener.emojjOpend(false);
        }
    }

    private void lockContentHeight() {
        // The view must already be laid out (height above 0), and the lock is not taken twice.
        if (contentView != null && contentView.getHeight() > 0 && !contentLocked) {
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            contentHeight = params.height;
            contentLocked = true;
            // Pins the view at its current pixel height until the unlock runs.
            params.height = contentView.getHeight();
            contentView.setLayoutParams(params);
        }
    }

    private void unlockContentHeightDelayed() {
        if (contentView == null || !contentLocked) {
            return;
        }
        // The 200 ms delay lets the keyboard and panel finish swapping before the original height
        // returns.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = contentView.getLayoutParams();
                params.height = contentHeight;
                contentView.setLayoutParams(params);
                contentLocked = false;
            }
        }, 200);
    }

    private void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, 0);
        }
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Closes an open panel. True when one was open (the back press is used up), false otherwise.
     */
    public boolean isInterceptBackPress() {
        // Used by the host's back handling: true means the back press was spent closing the panel.
        if (panel != null && panel.getVisibility() == View.VISIBLE) {
            hidePanel();
            clearSelectedStatus();
            return true;
        }
        return false;
    }

    /**
     * No tab marked, no gift chosen.
     */
    public void clearSelectedStatus() {
        for (int i = 0; i < tabs.length; i++) {
            // The open panel's tab keeps its mark; every other tab is reset.
            if (tabs[i] != null && !(i == currentTab && panel.getVisibility() == View.VISIBLE)) {
                tabs[i].setSelected(false);
                tabs[i].setTextColor(Color.parseColor("#666666"));
            }
        }
        // The gift panel is cleared only once its view exists.
        if (giftFragment != null && giftFragment.getView() != null) {
            giftFragment.clearSelectStatus();
        }
    }

    /**
     * Tells the peer whether this user is typing: "1" typing, "0" stopped.
     */
    public void sendInputStatus(String status) {
        // Without a socket the status is dropped silently.
        if (StaticConstantClass.mChatSocketClient == null || StaticConstantClass.mChatSocketClient.getmSocket() == null) {
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("tid", StaticConstantClass.strChatId);
            obj.put("status", status);
            // Sent as the socket event "input", with the chat id in strChatId as tid.
            StaticConstantClass.mChatSocketClient.getmSocket().emit("input", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public CountDownTimer getTimer() {
        return timer;
    }

    /**
     * Forgets the typing timer (after it was cancelled), so the next key reports typing again.
     */
    public void clearTimer() {
        timer = null;
    }

    public EditText getEditText() {
        return editText;
    }

    public TextView getSendTextView() {
        return sendTextView;
    }

    public VoiceFragment getVoiceFragment() {
        return voiceFragment;
    }

    public GiftFragment getGiftFragment() {
        return giftFragment;
    }

    /**
     * An upload token has arrived: the voice clip that waited for it is uploaded now.
     */
    public void getNewUpToken() {
        if (voiceFragment != null) {
            voiceFragment.getNewUpToken();
        }
    }

    /**
     * The prices a picture can be sent at.
     */
    public void getPriceList(JSONArray array) {
        if (imagesFragment != null) {
            imagesFragment.getPriceList(array);
        }
    }

    /**
     * The choice made in the picture viewer (selection, price, burn after reading).
     */
    public void updateUIShow(Bundle bundle) {
        if (imagesFragment != null) {
            imagesFragment.updateUIShow(bundle);
        }
    }

    /**
     * Clears the picture choice back to its defaults.
     */
    public void RestoreDefaults() {
        if (imagesFragment != null) {
            imagesFragment.RestoreDefaults();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling here means no "0" is sent after the view is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroyView();
    }
}
