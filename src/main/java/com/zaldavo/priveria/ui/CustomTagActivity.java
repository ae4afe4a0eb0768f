/*
 * Provides a screen for entering a custom tag, whose text field is limited by a length filter that
 * counts non-ASCII characters double. It reads a layout width, a tag list and a count from the
 * intent extras, then toggles the soft keyboard 100 ms after creation through a handler message.
 * Saving non-empty trimmed text posts it with CallServerUtil.addTrendTag. A success reply carrying
 * data.lid returns the text as "title" and the lid as "id" with result code 0, then finishes the
 * activity. createTextView and addLinearLayout place tag views in rows that wrap when width runs
 * out; tapping a tag copies its text into the field.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.danmuview.DimensionUtil;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.model.TagModel;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.DensityUtil;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.view.TagRelativeLayout;
import com.zaldavo.priveria.widget.TitleLayout;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

import org.json.JSONObject;

public class CustomTagActivity extends BaseActivity{
    private Context context;
    private List<TagModel> listTag;
    private TitleLayout headTitle;
    private EditText edtCustomTag;
    private UserInfoBean userInfoBean;
    private LinearLayout llCustomTag, linearLayout;
    /**
     * layoutWidth is the free width in pixels left in the current tag row. It starts from the
     * "width" extra and is reset by addLinearLayout. iClickCount is only read from the extras.
     */
    private int layoutWidth, iClickCount;
    /**
     * Budget for the filter: ASCII characters cost 1 and all others cost 2. For example, 10 Latin
     * letters or 5 Chinese characters fit.
     */
    private int maxLen = 10;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_custom_tag);
        context = this;
        userInfoBean = MyShareperference.getUserInfo(this);

        Bundle bundle = getIntent().getExtras();
        // Without extras, listTag stays null and layoutWidth stays 0.
        if (null != bundle) {
            layoutWidth = bundle.getInt("width");
            listTag = (List<TagModel>) bundle.getSerializable("tag");
            iClickCount = bundle.getInt("count");
        }
        initViews();
        initEvents();
        // Installed after initViews, because edtCustomTag is looked up there.
        edtCustomTag.setFilters(new InputFilter[] { filter });
        Message msg = new Message();
        msg.what = 1;
        // Message 1 is handled by mHandler, which toggles the keyboard once the content view is
        // set.
        mHandler.sendMessageDelayed(msg, 100);
    }

    /**
     * Worked example: with "abcdefgh" in the field (cost 8), typing "中" at the end adds 2 for a
     * total of 10, so "中" is kept. With 9 letters the total would be 11, so sindex steps back to 0
     * and "" is returned, blocking the input.
     */
    InputFilter filter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            int dindex = 0;
            int count = 0;
            // The existing text outside the replaced range is counted first, so the source only
            // gets the units that remain.
            while (count <= maxLen && dindex < dest.length()) {
                char c = dest.charAt(dindex++);
                if (dindex > dstart && dindex <= dend) {
                    continue;
                }
                if (c < 128) {
                    count = count + 1;
                } else {
                    count = count + 2;
                }
            }
            // When the kept text alone exceeds maxLen, the result is the start of dest up to the
            // last counted character, and no source text is used.
            if (count > maxLen) {
                return dest.subSequence(0, dindex - 1);
            }
            int sindex = 0;
            while (count <= maxLen && sindex < source.length()) {
                char c = source.charAt(sindex++);
                if (c < 128) {
                    count = count + 1;
                } else {
                    count = count + 2;
                }
            }
            // The character that pushed the count past maxLen is dropped by stepping sindex back
            // by one.
            if (count > maxLen) {
                sindex--;
            }
            return source.subSequence(0, sindex);
        }
    };

    private void initViews() {
        headTitle = (TitleLayout) findViewById(R.id.headTitle);
        edtCustomTag = (EditText) findViewById(R.id.edt_custom_tag);
        llCustomTag = (LinearLayout) findViewById(R.id.ll_custom_tag);
    }

    /**
     * Close finishes without setting a result. The right title text becomes a save button, which
     * sends only non-empty trimmed text and otherwise shows a toast.
     */
    private void initEvents() {
        headTitle.getCloseText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        headTitle.getRightText().setVisibility(View.VISIBLE);
        headTitle.getRightText().setText("保存");
        headTitle.getRightText().setTextSize(15);
        headTitle.getRightText().setTextColor(Color.parseColor("#1F1F25"));
        headTitle.getRightText().setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (null != edtCustomTag && edtCustomTag.getText().toString().trim().length() > 0) {

                    addTrendTag();

                } else {
                    T.show(context, "请输入文字后进行保存", 0);
                }
            }
        });
    }

    /**
     * User info is reloaded if it is still null, and the trimmed field text is sent.
     */
    private void addTrendTag() {
        if (userInfoBean == null) {
            userInfoBean = MyShareperference.getUserInfo(context);
        }
        CallServerUtil.addTrendTag(this, userInfoBean, edtCustomTag.getText().toString().trim(),
                objectHttpListener);
    }

    /**
     * Handles only request code 388. Success is accepted when status is "success" or code is 0.
     * Without data or lid nothing happens and the screen stays open. Other exceptions, such as a
     * missing "msg", are logged.
     */
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int i, Response<JSONObject> response) {
            JSONObject object = response.get();
            switch (i) {
                case 388:
                    try {
                        if ((object.has("status") && object.getString("status").equals("success")) ||
                                (object.has("code") && object.getInt("code") == 0)) {
                            if (object.has("data")) {
                                JSONObject dataObject = object.getJSONObject("data");
                                if (dataObject.has("lid")) {
                                    Intent intent = new Intent(CustomTagActivity.this, NewsPublishActivity.class);
                                    intent.putExtra("title", edtCustomTag.getText().toString().trim());
                                    intent.putExtra("id", dataObject.getLong("lid"));
                                    // The caller receives the tag text under "title" and the
                                    // server's lid as a long under "id".
                                    setResult(0, intent);
                                    finish();
                                }
                            }
                        } else if (object.has("code") && object.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            // On the invalid-login code, loginAgain is called with this same
                            // listener.
                            MyShareperference.loginAgain(CustomTagActivity.this, userInfoBean, objectHttpListener);
                        } else {
                            T.show(context, object.getString("msg"), 1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int i, Response<JSONObject> response) {

        }
    };




    /**
     * Only what == 1 is acted on. Pending messages are cleared in onDestroy, so a queued toggle
     * cannot run after the activity is gone.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    };

    /**
     * Selected tags pass the colour for both arguments of setViewStatus; unselected ones pass
     * transparent as the first. A null tag is skipped.
     */
    private void createTextView(TagModel tag, int color, final int indexTag) {
        if (tag == null) return;
        TagRelativeLayout tagLayout = new TagRelativeLayout(context);
        tagLayout.setImageAddStatus(View.GONE);
        tagLayout.setImageDelStatus(View.GONE);

        if (tag.selected) {
            tagLayout.setViewStatus(color, color);
        } else {
            tagLayout.setViewStatus(Color.parseColor("#00000000"), color);
        }
        tagLayout.setTextViewTitle((tag.text == null || tag.text.trim().equalsIgnoreCase("")) ? "" : tag.text);
        /**
         * 获取view的宽度
         */
        int viewWidth = getViewWidth(tagLayout);
        if (null != llCustomTag && llCustomTag.getChildCount() <= 0) {
            addLinearLayout();
        }

        // 如果layout的宽度减去 view的宽度的值大于0，那么还可以把view放在这个layout中，否则就新建一个layout
        if (linearLayout == null || layoutWidth - viewWidth <= 0) {
            addLinearLayout();
        }
        linearLayout.addView(tagLayout);

        // 根据addview之后算出layout剩余的宽度
        layoutWidth = layoutWidth - (viewWidth + DimensionUtil.dpToPx(context, 10));
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tagLayout.getLayoutParams();
        // The first view in a row gets no left margin and later ones get 10dp, matching the 10dp
        // subtracted from layoutWidth.
        if (linearLayout.getChildCount() == 1) {
            lp.setMargins(0, 0, 0, 0);
        } else {
            lp.setMargins(DimensionUtil.dpToPx(context, 10), 0, 0, 0);
        }
        tagLayout.setLayoutParams(lp);

        tagLayout.getImageDel().setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {

            }
        });

        // Copies the text of listTag at indexTag, not the passed tag, and only when the index is
        // within the list.
        tagLayout.getTextTitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listTag && listTag.size() > indexTag) {
                    TagModel selectedTag = listTag.get(indexTag);
                    if (null != edtCustomTag) {
                        edtCustomTag.setText(selectedTag.text);
                    }
                }
            }
        });


    }

    /**
     * The row is added to llCustomTag before its params are read, because getLayoutParams returns
     * the params only after addView. Each new row resets layoutWidth to the screen width minus
     * 34dp.
     */
    private void addLinearLayout() {
        linearLayout = new LinearLayout(context);
        llCustomTag.addView(linearLayout);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        linearLayout.setLayoutParams(params);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setPadding(0, DimensionUtil.dpToPx(context, 5), 0,
                DimensionUtil.dpToPx(context, 5));
        layoutWidth = StaticConstantClass.screenWidth - DensityUtil.dip2px(context, 34);
    }
    /**
     * Measures with UNSPECIFIED in both directions, so the result is the view's natural width with
     * no parent limit.
     */
    private int getViewWidth(View view) {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return view.getMeasuredWidth();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
