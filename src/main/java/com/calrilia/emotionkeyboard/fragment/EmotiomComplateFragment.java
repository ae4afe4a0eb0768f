/*
 * Builds a paged emoji keyboard: the emoji strings from EmotionUtils are cut into pages of 31,
 * each shown by an EmojjGridView with a trailing delete cell and fed to a ViewPager with a row of
 * indicator dots. A tap either inserts the emoji at the cursor of the EditText given through
 * setEditText, which must be set before the first tap, or sends it a delete key. The page index
 * kept by the page-change listener maps a tapped cell back into the full emoji list.
 */
package com.calrilia.emotionkeyboard.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.fragment.BaseFragment;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.calrilia.emotionkeyboard.emotionkeyboardview.EmojjGridView;
import com.calrilia.emotionkeyboard.utils.EmotionUtils;
import com.calrilia.emotionkeyboard.utils.SpanStringUtils;

import java.util.ArrayList;
import java.util.List;

public class EmotiomComplateFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ViewPager vp_complate_emotion_layout;
    private EmojjPagerAdapter emojjPagerAdapter;
    private List<GridView> emojjViews = new ArrayList<>();
    private LinearLayout indicator;
    private Button mPreSelectedBt;
    /**
     * Index of the page last selected in the pager, 0 until a swipe; onItemClick offsets cell
     * positions by 31 per page with it.
     */
    private int currentPage;
    private List<String> emojjsData;
    private TextView btn_send;

    /**
     * Per-page emoji strings, each ending with the "del" marker; its size is the page count.
     */
    private List<List<String>> pageData = new ArrayList<>();
    private EditText mEditText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_complate_emotion, container, false);
        initView(view);
        initListener();
        return view;
    }

    protected void initView(View view) {
        vp_complate_emotion_layout = (ViewPager) view.findViewById(R.id.vp_complate_emotion_layout);
        indicator = (LinearLayout) view.findViewById(R.id.indicator);
        btn_send = (TextView) view.findViewById(R.id.btn_send);

        initAdapter();
    }

    protected void initListener() {
        vp_complate_emotion_layout.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Clears the previously highlighted dot, then highlights the dot whose index
                // matches the new page.
                if (mPreSelectedBt != null) {
                    mPreSelectedBt.setBackgroundResource(R.drawable.gift_unselect);
                }
                Button currentSelectedBt = (Button) indicator.getChildAt(position);
                currentSelectedBt.setBackgroundResource(R.drawable.gift_select);
                mPreSelectedBt = currentSelectedBt;
                currentPage = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending does nothing unless the shared static listener has been set.
                if (StaticConstantClass.chatUpdateListener != null) {
                    StaticConstantClass.chatUpdateListener.sendText();
                }
            }
        });
    }

    public void setEditText(EditText mEditText) {
        this.mEditText = mEditText;
    }

    private void initAdapter() {

        emojjsData = EmotionUtils.initEmojjs();

        if (emojjsData == null || emojjsData.size() <= 0) {
            return;
        }
        final int PAGE_SIZE = 31;//每页的表情大小

        if (emojjsData == null || emojjsData.size() <= 0)
            return;

        // Ceiling division: 70 emojis give 69 / 31 + 1 = 3 pages holding 31, 31 and 8.
        int pageCount = (emojjsData.size() - 1) / PAGE_SIZE + 1;//生成ViewPager的页数
        pageData.clear();
        emojjViews.clear();
        for (int i = 0; i < pageCount; i++) {
            List<String> strings = sortList(i * PAGE_SIZE);
            // The marker becomes the cell right after the page's emojis, so a full page has 32
            // cells, filling 4 rows of 8.
            strings.add("del");
            pageData.add(strings);

            //每页显示item 4 * 8 ：表情包（31个）+ 一个按钮（删除）
            EmojjGridView emotionGridView = new EmojjGridView(getActivity(), null);
            emotionGridView.setOnItemClickListener(this);
            emotionGridView.setListView(strings);
            emojjViews.add(emotionGridView);
        }

        //生成底部导航圆点
        if (pageData.size() > 1) {
            // Dots are made only for more than one page; each is twice the size of the
            // selected-dot bitmap, with a 30 px right margin, and the first page's dot starts
            // highlighted.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gift_select);
            for (int i = 0; i < pageData.size(); i++) {
                Button btn = new Button(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(bitmap.getWidth() * 2, bitmap.getHeight() * 2);
                params.setMargins(0, 0, 30, 0);
                btn.setLayoutParams(params);

                if (i == 0) {
                    btn.setBackgroundResource(R.drawable.gift_select);
                } else {
                    btn.setBackgroundResource(R.drawable.gift_unselect);
                }
                indicator.addView(btn);
            }
            // Kept so onPageSelected can clear this dot when the page changes.
            mPreSelectedBt = (Button) indicator.getChildAt(0);
        }

        showAdapter();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every page but the last holds 31 emojis; the delete button follows them
        int currentSize = currentPage < pageData.size() - 1 ? 31 : emojjsData.size() - (currentPage * 31);

        // With 70 emojis on page 2, currentSize is 70 - 62 = 8, so the delete cell is position 8.
        if (position == currentSize) {
            mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            // Page offset plus cell position, e.g. page 1, cell 4 gives emoji 35.
            int itemPosition = currentPage * 31 + position;
            CharSequence key = emojjsData.get(itemPosition);
            int start = mEditText.getSelectionStart();
            // The emoji is inserted into a plain copy of the text at the cursor, then the whole
            // text is rebuilt through getEmotionContent and set back.
            StringBuilder stringBuilder = new StringBuilder(mEditText.getText().toString());
            stringBuilder.insert(start, key);
            mEditText.setText(SpanStringUtils.getEmotionContent(1, getContext(), mEditText, stringBuilder.toString()));
            // The cursor goes after the inserted emoji but never past index 99, e.g. start 97 with
            // a 4-character key gives 101, so 99 is used.
            if (start + key.length() < 100) {
                mEditText.setSelection(start + key.length());
            } else {
                mEditText.setSelection(99);
            }
        }

    }

    /**
     * 截取指定大小的表情包数据
     *
     * @param start 截取位置
     * @return List
     */
    private List<String> sortList(int start) {

        List<String> cluedList = new ArrayList<>();
        // Copies up to 31 items from start, fewer when the list ends first.
        for (int i = start; i < emojjsData.size(); i++) {

            if (i < (start + 31)) {
                cluedList.add(emojjsData.get(i));
            }
        }

        return cluedList;
    }


    private void showAdapter() {
        // Creates and binds the adapter once, rebinds it if the pager holds another one, otherwise
        // just refreshes it.
        if (emojjPagerAdapter == null) {
            emojjPagerAdapter = new EmojjPagerAdapter();
            vp_complate_emotion_layout.setAdapter(emojjPagerAdapter);
        } else if (vp_complate_emotion_layout.getAdapter() != emojjPagerAdapter) {
            vp_complate_emotion_layout.setAdapter(emojjPagerAdapter);
        } else {
            emojjPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Serves the prebuilt grids by position; each page object is the grid itself, so
     * isViewFromObject compares by identity.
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
            // The grid stays in emojjViews, so instantiateItem can add the same view again.
            container.removeView(emojjViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
}
