/*
 * Shows a bottom-anchored dialog panel with a paged emoji grid, a text field, a send button and a
 * switch that picks between two socket events for the message. onCreateDialog reads the arguments,
 * finds the views, wires the listeners and builds the pages, in that order. Emoji taps insert text
 * at the cursor or delete one character, and Send emits the trimmed text as JSON. The typed text
 * and switch state are saved to preferences on dismiss, cancel, toggle and send. Closing or
 * touching the text field reports back to the target fragment through onActivityResult.
 */
package com.zaldavo.priveria.fragment.livefragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.model.ChatStatusModel;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.DensityUtil;
import com.calrilia.emotionkeyboard.emotionkeyboardview.EmojjGridView;
import com.calrilia.emotionkeyboard.utils.SpanStringUtils;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * chat emojj softinput view
 */
public class EmojjSoftInputFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    private EditText editText;

    private Dialog dialog;

    private Display display;

    private LinearLayout indicator;

    private TextView sendBtn;

    private ViewPager viewPager;


    /**
     * Root view inflated in onCreateDialog; initViews finds every child view through it, so it
     * must be set first.
     */
    private View view;

    private EmojjPagerAdapter emojjPagerAdapter;

    /**
     * One grid per page, kept at the same index as its page in pageData; the pager adapter hands
     * these exact instances to the ViewPager.
     */
    private List<GridView> emojjViews = new ArrayList<GridView>();

    /**
     * Each inner list is one page: up to 26 emoji strings followed by the literal "del" cell.
     */
    private List<List<String>> pageData = new ArrayList<List<String>>();

    //当前显示表情的容器下标
    private int currentPage;

    //表情容器的指示进度
    private Button mPreSelectedBt;

    private ImageView softImage;

    private CheckBox bullertSwitch;                         //弹幕开关

    /**
     * Set from the "isLive" argument; when true the switch is hidden in initViews.
     */
    private boolean isLive = false;


    /**
     * Loaded once per dialog creation and reloaded after a token refresh; the switch handler needs
     * a non-null user token before it asks the server for counts.
     */
    private UserInfoBean userInfoBean;
    /**
     * The flag is passed through the arguments Bundle rather than a field, so onCreateDialog can
     * read it back when it builds the dialog.
     */
    public static EmojjSoftInputFragment newInstance(boolean isLive) {
        EmojjSoftInputFragment fragment = new EmojjSoftInputFragment();
        Bundle args = new Bundle();
        args.putBoolean("isLive", isLive);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Saves the switch state and trimmed text before the panel goes away, so initViews can restore
     * them the next time it opens.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        MyShareperference.saveChatStatusInfo(DBApplication.getInstance(),bullertSwitch.isChecked(),editText.getText().toString().trim());
    }

    /**
     * Cancelling by back key or outside touch saves the same state that dismiss saves.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        MyShareperference.saveChatStatusInfo(DBApplication.getInstance(),bullertSwitch.isChecked(),editText.getText().toString().trim());
    }

    /**
     * getArguments is read before initViews because initViews uses isLive to hide the switch.
     * initEvent needs the views that initViews finds, and initAdapter fills the indicator and
     * pager last.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_emojj_soft_input, null);
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // No dimming behind the panel. Together with bottom gravity and full display width, the
        // panel sits like a keyboard over the screen.
        lp.dimAmount=0.0f;


        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = display.getWidth(); // 宽度
        dialogWindow.setAttributes(lp);

        if(getArguments()!=null){
            isLive = getArguments().getBoolean("isLive");
        }

        userInfoBean = MyShareperference.getUserInfo(getContext());

        initViews();
        initEvent();
        initAdapter();
        return dialog;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        // 240dp is converted to pixels for this device and passed as the resultCode, so the target
        // fragment gets a height rather than a status.
        int statusHight = DensityUtil.dip2px(getActivity(),240f);
        // getTargetFragment is called without a null check, so the fragment must be shown with a
        // target fragment set.
        getTargetFragment().onActivityResult(StaticConstantClass.CLOSE_EMOJJ_VIEW, statusHight, null);
        super.onDismiss(dialog);
    }

    private void initViews() {
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        indicator = (LinearLayout) view.findViewById(R.id.indicator);
        editText=(EditText) view.findViewById(R.id.etInput);
        softImage=(ImageView)view.findViewById(R.id.softImage);
        sendBtn=(TextView)view.findViewById(R.id.sendInput);
        bullertSwitch = (CheckBox)view.findViewById(R.id.checkbox);

        if(isLive){
            bullertSwitch.setVisibility(View.GONE);
        }
        // The field cannot take focus, so tapping it reaches the touch listener in initEvent
        // instead of opening the system keyboard.
        editText.setFocusable(false);
        ChatStatusModel statusModel = MyShareperference.getChatStatusInfo(DBApplication.getInstance());
        if(statusModel!=null){
            editText.setText(statusModel.inputString);
            // The cursor is placed at the end of the restored text so emoji taps append after it.
            editText.setSelection(statusModel.inputString.length());
            bullertSwitch.setChecked(statusModel.selected);
        }

    }

    /**
     * Splits the flat emoji list into pages of 26 using ceiling division. For example, 60 entries
     * give (60 - 1) / 26 + 1 = 3 pages holding 26, 26 and 8 emojis, and each page then gets a
     * trailing "del" cell.
     */
    private void initAdapter() {
        initEmojjs();
        if (emojjsData != null && emojjsData.size() > 0) {
            if (emojjsData == null || emojjsData.size() <= 0) {
                return;
            }
            int pageSize = 26;
            int count = emojjsData.size();
            int pagecount = (count - 1) / pageSize + 1;
            // Both lists are cleared before rebuilding so the pages stay index-aligned with the
            // grids.
            pageData.clear();
            emojjViews.clear();
            for (int i = 0; i < pagecount; i++) {
                List<String> ms = sortList(i * pageSize);
                ms.add("del");
                pageData.add(ms);

                //初始化应对容器下的GridView
                EmojjGridView grideView = new EmojjGridView(getActivity(), null);
                grideView.setOnItemClickListener(this);
                grideView.setListView(ms);
                emojjViews.add(grideView);
            }
            // Indicator dots are only created when there is more than one page, so mPreSelectedBt
            // stays null for a single page.
            if (pageData.size() > 1) {
                //初始化指示器
                Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.emojj_sel);
                for (int i = 0; i < pageData.size(); i++) {
                    Button btm = new Button(getActivity());
                    // Each dot is sized to the selected-state drawable's bitmap, with 30px spacing
                    // on its right.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(bm.getWidth(), bm.getHeight());
                    lp.setMargins(0, 0, 30, 0);
                    btm.setLayoutParams(lp);
                    if (i == 0) {
                        btm.setBackgroundResource(R.drawable.emojj_sel);
                    } else {
                        btm.setBackgroundResource(R.drawable.emojj_unsel);
                    }

                    indicator.addView(btm);
                }
                //初始化选中的表情容器下标
                mPreSelectedBt = (Button) indicator.getChildAt(0);
            }
            showAdapter();
        }
    }


    /**
     * The first call creates and attaches the adapter; later calls only tell the existing adapter
     * that pageData changed.
     */
    private void showAdapter(){
        if(emojjPagerAdapter==null){
            emojjPagerAdapter = new EmojjPagerAdapter();
            viewPager.setAdapter(emojjPagerAdapter);
        }else{
            emojjPagerAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Flat emoji list that all pages index into: cell j on page p is entry p * 26 + j.
     */
    private List<String> emojjsData;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int childNum = viewPager.getChildCount();
        // Delete sits at cell 26 while currentPage is at most the pager's attached child count
        // minus one. Otherwise it is the number of entries left after the full pages: with 60
        // entries on page 2 that is 60 - 52 = 8, the cell just after the 8 emojis.
        int deletePosition = currentPage <= childNum - 1 ? 26 : emojjsData.size()-currentPage * 26;

        if (position == deletePosition) {
            editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            int sum = currentPage * 26 + position;

            String selectdEmojj = emojjsData.get(sum);
            //光标所在的位置
            int cursor = editText.getSelectionStart();
            //向输入框里添加内容
            StringBuilder stringBuilder = new StringBuilder(editText.getText().toString());
            stringBuilder.insert(cursor,selectdEmojj);
            // The whole text is rebuilt and passed through SpanStringUtils with the field, so the
            // field receives that utility's result instead of the raw string.
            editText.setText(SpanStringUtils.getEmotionContent(
                    1, getContext(), editText, stringBuilder.toString()));
            // The new cursor is cursor plus the emoji's char length. Any position of 30 or more is
            // capped at the text length.
            if(cursor+selectdEmojj.length()<30){
                editText.setSelection(cursor + selectdEmojj.length());
            }else{
                editText.setSelection(Math.min(cursor + selectdEmojj.length(), editText.getText().length()));
            }

        }
    }

    /**
     * Returns the window of entries from index i up to i + 25, clipped at the list end. For
     * example, i = 52 with 60 entries gives indices 52 to 59. The loop runs to the end of the
     * list, but the check keeps only the window.
     */
    private List<String> sortList(int i) {

        List<String> ms = new ArrayList<String>();
        for (int j = i; j < emojjsData.size(); j++) {
            if (j < i + 26) {
                ms.add(emojjsData.get(j));
            }
        }
        return ms;
    }

    /**
     * Registers listeners for the switch, send button, keyboard icon, page changes and text field
     * touches. It depends on initViews having found every view.
     */
    private void initEvent() {
        bullertSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(),"100081");
                // The choice is saved right away, so the state survives even if the panel is
                // closed without sending.
                if(bullertSwitch.isChecked()){
                    MyShareperference.saveChatStatusInfo(DBApplication.getInstance(),true,editText.getText().toString().trim());
                    // The counter hint is shown only when some count is left and the total is at
                    // least that count. For example, 3 left of 5 shows "3/5", while 0 left, or 6
                    // left of 5, falls through.
                    if (StaticConstantClass.bullertOverCount > 0 && StaticConstantClass.bullertAllCount >= StaticConstantClass.bullertOverCount) {
                        editText.setHint("免费弹幕（" + StaticConstantClass.bullertOverCount + "/" + StaticConstantClass.bullertAllCount + "）");
                    } else {
                        if(userInfoBean!=null&&userInfoBean.getUser_token()!=null){
                            // With a logged-in user the hint is filled in later by
                            // objectHttpListener once the count request answers.
                            CallServerUtil.getBullertCount(getActivity(),userInfoBean,objectHttpListener);
                        }else{
                            editText.setHint("弹幕10逗米/条");
                        }
                    }
                }else{
                    MyShareperference.saveChatStatusInfo(DBApplication.getInstance(),false,editText.getText().toString().trim());
                    editText.setHint(  "和大家说点什么");
                }


            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text that is only whitespace sends nothing. Newlines are stripped from the field
                // before the trimmed text is put into the JSON.
                if (editText.getText().toString().trim().length() > 0) {
                    editText.setText(editText.getText().toString().replace("\n",""));
                    try {
                        if(!bullertSwitch.isChecked()) {
                            JSONObject chatJson = new JSONObject();
                            chatJson.put("content", editText.getText().toString().trim());
                            // The emit happens only when a socket client exists. The field is
                            // cleared and the target is notified either way.
                            if (StaticConstantClass.socketClient != null) {
                                StaticConstantClass.checkSocket(getActivity());
                                StaticConstantClass.socketClient.getmSocket().emit("send_message", chatJson.toString());
                            }

                            editText.setText("");
                            MyShareperference.saveChatStatusInfo(DBApplication.getInstance(),false,"");
                            // Tells the target fragment a message was sent, using SOFT_VIEW as the
                            // request code and 3 as the result code.
                            getTargetFragment().onActivityResult(StaticConstantClass.SOFT_VIEW, 3, null);
                        }else{
                            JSONObject chatJson = new JSONObject();
                            chatJson.put("content", editText.getText().toString().trim());
                            if (StaticConstantClass.socketClient != null) {
                                StaticConstantClass.checkSocket(getActivity());
                                // With the switch on, the same JSON payload goes out under the
                                // "send_bullet" event instead of "send_message".
                                StaticConstantClass.socketClient.getmSocket().emit("send_bullet", chatJson.toString());
                            }

                            editText.setText("");
                            MyShareperference.saveChatStatusInfo(DBApplication.getInstance(),true,"");
                            getTargetFragment().onActivityResult(StaticConstantClass.SOFT_VIEW, 3, null);
                            // The shared remaining count is lowered locally after each send on
                            // this path and never goes below zero. The hint is then recomputed
                            // with the same rule the switch uses.
                            if (StaticConstantClass.bullertOverCount > 0){
                                StaticConstantClass.bullertOverCount--;
                            }

                            if (StaticConstantClass.bullertOverCount > 0 && StaticConstantClass.bullertAllCount >= StaticConstantClass.bullertOverCount) {
                                editText.setHint("免费弹幕（" + StaticConstantClass.bullertOverCount + "/" + StaticConstantClass.bullertAllCount + "）");
                            } else {
                                editText.setHint("弹幕10逗米/条");
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });

        // Dismissing the dialog also runs onDismiss, so the target fragment receives
        // CLOSE_EMOJJ_VIEW with null data as well as this call, which carries the text in the
        // "input" extra.
        softImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("input",editText.getText().toString().trim());
                int statusHight = DensityUtil.dip2px(getContext(),240f);
                MyShareperference.saveChatStatusInfo(DBApplication.getInstance(),bullertSwitch.isChecked(),editText.getText().toString().trim());
                getTargetFragment().onActivityResult(StaticConstantClass.CLOSE_EMOJJ_VIEW, statusHight, intent);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                if (mPreSelectedBt != null) {
                    mPreSelectedBt.setBackgroundResource(R.drawable.emojj_unsel);
                }
                //获取当前被选中的指示器的值
                Button selectedBt = (Button) indicator.getChildAt(position);
                selectedBt.setBackgroundResource(R.drawable.emojj_sel);
                mPreSelectedBt = selectedBt;
                currentPage = position;
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Because the field cannot take focus, any touch event closes the panel and hands the
        // current text to the target fragment in the "input" extra. Returning true consumes the
        // event.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("input",editText.getText().toString().trim());
                int statusHight = DensityUtil.dip2px(getContext(),240f);
                getTargetFragment().onActivityResult(StaticConstantClass.CLOSE_EMOJJ_VIEW, statusHight, intent);
                return true;
            }
        });
    }


    //表情集合
    private void initEmojjs() {
        // Appends to the existing list, and nothing here clears it, so each call adds the full set
        // again.
        if (emojjsData == null) {
            emojjsData = new ArrayList<String>();
        }
        emojjsData.add(getEmojiStringByUnicode(0x1F604));
        emojjsData.add(getEmojiStringByUnicode(0x1F606));
        emojjsData.add(getEmojiStringByUnicode(0x1F601));
        emojjsData.add(getEmojiStringByUnicode(0x1F60A));
        emojjsData.add(getEmojiStringByUnicode(0x263A));
        emojjsData.add(getEmojiStringByUnicode(0x1F609));
        emojjsData.add(getEmojiStringByUnicode(0x1F60D));
        emojjsData.add(getEmojiStringByUnicode(0x1F618));
        emojjsData.add(getEmojiStringByUnicode(0x1F61A));
        emojjsData.add(getEmojiStringByUnicode(0x1F61C));
        emojjsData.add(getEmojiStringByUnicode(0x1F61D));
        emojjsData.add(getEmojiStringByUnicode(0x1F633));
        emojjsData.add(getEmojiStringByUnicode(0x1F601));
        emojjsData.add(getEmojiStringByUnicode(0x1F614));
        emojjsData.add(getEmojiStringByUnicode(0x1F60C));
        emojjsData.add(getEmojiStringByUnicode(0x1F612));
        emojjsData.add(getEmojiStringByUnicode(0x1F61E));
        emojjsData.add(getEmojiStringByUnicode(0x1F623));
        emojjsData.add(getEmojiStringByUnicode(0x1F622));
        emojjsData.add(getEmojiStringByUnicode(0x1F602));
        emojjsData.add(getEmojiStringByUnicode(0x1F62D));
        emojjsData.add(getEmojiStringByUnicode(0x1F62A));
        emojjsData.add(getEmojiStringByUnicode(0x1F625));
        emojjsData.add(getEmojiStringByUnicode(0x1F630));
        emojjsData.add(getEmojiStringByUnicode(0x1F605));
        emojjsData.add(getEmojiStringByUnicode(0x1F613));
        emojjsData.add(getEmojiStringByUnicode(0x1F629));
        emojjsData.add(getEmojiStringByUnicode(0x1F62B));
        emojjsData.add(getEmojiStringByUnicode(0x1F628));
        emojjsData.add(getEmojiStringByUnicode(0x1F631));
        emojjsData.add(getEmojiStringByUnicode(0x1F620));
        emojjsData.add(getEmojiStringByUnicode(0x1F621));
        emojjsData.add(getEmojiStringByUnicode(0x1F624));
        emojjsData.add(getEmojiStringByUnicode(0x1F616));
        emojjsData.add(getEmojiStringByUnicode(0x1F606));
        emojjsData.add(getEmojiStringByUnicode(0x1F60B));
        emojjsData.add(getEmojiStringByUnicode(0x1F637));
        emojjsData.add(getEmojiStringByUnicode(0x1F60E));
        emojjsData.add(getEmojiStringByUnicode(0x1F632));
        emojjsData.add(getEmojiStringByUnicode(0x1F635));
        emojjsData.add(getEmojiStringByUnicode(0x1F47F));
        emojjsData.add(getEmojiStringByUnicode(0x1F607));
        emojjsData.add(getEmojiStringByUnicode(0x1F633));

        emojjsData.add(getEmojiStringByUnicode(0x1F63A));
        emojjsData.add(getEmojiStringByUnicode(0x1F638));
        emojjsData.add(getEmojiStringByUnicode(0x1F63B));
        emojjsData.add(getEmojiStringByUnicode(0x1F63D));
        emojjsData.add(getEmojiStringByUnicode(0x1F63C));
        emojjsData.add(getEmojiStringByUnicode(0x1F640));
        emojjsData.add(getEmojiStringByUnicode(0x1F63F));
        emojjsData.add(getEmojiStringByUnicode(0x1F639));
        emojjsData.add(getEmojiStringByUnicode(0x1F63E));

        emojjsData.add(getEmojiStringByUnicode(0x1F479));
        emojjsData.add(getEmojiStringByUnicode(0x1F47A));
        emojjsData.add(getEmojiStringByUnicode(0x1F442));
        emojjsData.add(getEmojiStringByUnicode(0x1F443));
        emojjsData.add(getEmojiStringByUnicode(0x1F440));
        emojjsData.add(getEmojiStringByUnicode(0x1F445));
        emojjsData.add(getEmojiStringByUnicode(0x1F444));
        emojjsData.add(getEmojiStringByUnicode(0x1F44D));
        emojjsData.add(getEmojiStringByUnicode(0x1F44E));
        emojjsData.add(getEmojiStringByUnicode(0x1F44C));
        emojjsData.add(getEmojiStringByUnicode(0x1F44A));
        emojjsData.add(getEmojiStringByUnicode(0x270A));
        emojjsData.add(getEmojiStringByUnicode(0x270C));
        emojjsData.add(getEmojiStringByUnicode(0x1F44B));
        emojjsData.add(getEmojiStringByUnicode(0x270B));
        emojjsData.add(getEmojiStringByUnicode(0x1F450));
        emojjsData.add(getEmojiStringByUnicode(0x1F446));
        emojjsData.add(getEmojiStringByUnicode(0x1F447));
        emojjsData.add(getEmojiStringByUnicode(0x1F448));
        emojjsData.add(getEmojiStringByUnicode(0x1F449));
        emojjsData.add(getEmojiStringByUnicode(0x1F64C));
        emojjsData.add(getEmojiStringByUnicode(0x1F64F));
        emojjsData.add(getEmojiStringByUnicode(0x261D));
        emojjsData.add(getEmojiStringByUnicode(0x1F44F));
        emojjsData.add("");

        emojjsData.add("");
    }


    /**
     * Character.toChars returns one char for code points up to 0xFFFF and a surrogate pair above
     * it. For example, 0x263A gives length 1 and 0x1F604 gives length 2, which is why onItemClick
     * moves the cursor by the string length.
     */
    private String getEmojiStringByUnicode(int unicode) {
        return new String(Character.toChars(unicode));
    }



    /**
     * Serves the prebuilt grids: instantiateItem attaches the grid for a position and returns that
     * same view as the key, so isViewFromObject can compare by identity.
     */
    public class EmojjPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageData.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(emojjViews.get(position));
            return emojjViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(emojjViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }



    /**
     * Handles server replies by request code. Code 280 carries the remaining and total counts that
     * drive the hint, and code 1111 handles a re-login reply.
     */
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            switch (what){
                case 280:
                    try {
                        // Only a "success" status with code 0 updates the counts. A login-invalid
                        // code instead starts a re-login that reuses this same listener.
                        if (jsonObject.getString("status").equals("success") && jsonObject.getInt("code") == 0) {
                            if (jsonObject.has("data")) {
                                // A "data" value that is not an object yields null and is skipped.
                                JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                                if (jsonObject1 != null) {
                                    if (jsonObject1.has("num")) {
                                        // Missing "num" or "total" keys leave the shared values
                                        // from earlier replies or local decrements unchanged.
                                        StaticConstantClass.bullertOverCount = jsonObject1.getInt("num");
                                    }
                                    if (jsonObject1.has("total")) {
                                        StaticConstantClass.bullertAllCount = jsonObject1.getInt("total");
                                    }
                                    if (StaticConstantClass.bullertOverCount > 0 && StaticConstantClass.bullertAllCount >= StaticConstantClass.bullertOverCount) {
                                        editText.setHint("免费弹幕（" + StaticConstantClass.bullertOverCount + "/" + StaticConstantClass.bullertAllCount + "）");
                                    } else {
                                        editText.setHint("弹幕10逗米/条");
                                    }
                                }
                            }
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(getActivity(),userInfoBean,objectHttpListener);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1111:
                    try {
                        // On success the stored token and chat key are replaced and userInfoBean
                        // is reloaded, so later count requests use the new token.
                        if (jsonObject.has("code") && jsonObject.optString("status").equals("success") && jsonObject.getInt("code") == 0) {
                            MyShareperference.updateUserToken(getActivity(), jsonObject.getString("user_token"), jsonObject.getString("chat_key"));
                            userInfoBean =  MyShareperference.getUserInfo(getContext());
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == 1) {
                            // Code 1 shows the server's "msg" text. Either of the two BaseDT codes
                            // clears the login and sends the user to log in again.
                            T.show(getContext(), jsonObject.getString("msg"), 1);
                        } else if (jsonObject.has("code") && (jsonObject.getInt("code") == BaseDT.Code_TEL_Not_Available || jsonObject.getInt("code") == BaseDT.Code_Password_Invalid)) {
                            StaticConstantClass.clearLoginToLogin(getActivity(), userInfoBean, jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {

        }
    };

}
