/*
 * Shows the videos of one topic in a two-column list under a header. onCreate reads a TopicIntroDT
 * from the starting intent and closes the screen if it is missing. initAfterViews builds the
 * toolbar and header from that object and starts the first page load. loadPage requests a page of
 * the topic's videos through PageLoader, and its callback either replaces the held
 * TopicVideoListDT on page 0 or appends to it, then tells swipe_refresh whether more pages remain.
 * TopicAdapter reads that shared list and draws two videos per row.
 */
package com.zaldavo.priveria;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zaldavo.priveria.ui.HomeListItem;
import com.zaldavo.priveria.ui.HomeListItem_;
import com.zaldavo.priveria.ui.SwipeRefreshLoadListLayout;
import com.zaldavo.priveria.ui.TopicHeader;
import com.zaldavo.priveria.ui.TopicHeader_;
import com.zaldavo.priveria.utils.APIManager;
import com.zaldavo.priveria.utils.APIType;
import com.zaldavo.priveria.utils.PageLoader;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.utils.data.TopicIntroDT;
import com.zaldavo.priveria.utils.data.TopicVideoListDT;
import com.zaldavo.priveria.utils.data.UserInfo;

import java.util.HashMap;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_topic)
public class TopicActivity extends RootActivity implements AdapterView.OnItemClickListener {

    /**
     * Holds all loaded pages merged together; null until the first successful load and replaced by
     * each page-0 load.
     */
    private TopicVideoListDT topicVideoListDT;
    private TopicIntroDT topicIntroDT;
    private TopicAdapter topicAdapter = new TopicAdapter();
    /**
     * Index of the last page that loaded successfully; the load-more listener asks for the page
     * after it.
     */
    private int pageIndex = 0;

    @ViewById
    SwipeRefreshLoadListLayout swipe_refresh;

    @ViewById
    ListView list_view;

    @ViewById
    Toolbar toolbar;

    private TopicHeader topicHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topicIntroDT = (TopicIntroDT) BaseDT.readObjFromIntent(getIntent(), TopicIntroDT.class);
        if(topicIntroDT == null){
            finish();
        }
    }

    @AfterInject
    void initAfterInject() {
        printf("AfterInject");
    }

    @AfterViews
    void initAfterViews() {
        printf("AfterViews");
        // finish() in onCreate only schedules closing, so the generated code still calls this
        // method; returning here keeps the null intro object from being dereferenced.
        if (topicIntroDT == null) {
            return;
        }
        toolbar.setTitle(topicIntroDT.data.title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The header is added before setAdapter, which ListView requires on older platform
        // versions.
        topicHeader = TopicHeader_.build(this, null);
        list_view.addHeaderView(topicHeader);
        list_view.setAdapter(topicAdapter);
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from page 0, which makes the callback replace the list
                // instead of appending to it.
                loadPage(0, true);
            }
        });
        swipe_refresh.setColorSchemeResources(R.color.app_bg, R.color.app_accent);
        topicHeader.refreshCon(topicIntroDT);
        swipe_refresh.setOnLoadListener(new SwipeRefreshLoadListLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadPage(pageIndex + 1, true);
            }
        });
        // The first load uses startLoad while refresh and load-more use startBackgroundLoad; the
        // spinner is switched on by hand because this load was not started by a pull gesture.
        loadPage(0, false);
        swipe_refresh.setRefreshing(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void loadPage(final int pageId, boolean isBackground) {
        HashMap<String, String> requestMap = APIManager.getTopicVideoListMap(pageId, 0, UserInfo.getUserToken(getActivity()));
        PageLoader pl = new PageLoader(getActivity(), APIType.TopicVideoList, requestMap, TopicVideoListDT.class, new PageLoader.PageLoadListener() {
            @Override
            public void networkCallback(int errorCode, BaseDT resp) {
                if (PageLoader.checkComError(errorCode, resp, getActivity())) {
                    // pageIndex advances only on success, so a failed load-more asks for the same
                    // page again next time.
                    pageIndex = pageId;
                    // A null list also takes the replace branch, so a later page that arrives
                    // before any page 0 becomes the starting data.
                    if(pageIndex == 0
                            || topicVideoListDT == null){
                        topicVideoListDT = (TopicVideoListDT) resp;
                    }else {
                        topicVideoListDT.data.addData((TopicVideoListDT) resp);
                    }
                    // More pages are offered while fewer items are held than totalElements; for
                    // example, 20 of 45 keeps load-more on, and 45 of 45 turns it off.
                    swipe_refresh.setLoadingMore(topicVideoListDT.data.content != null && topicVideoListDT.data.content.size() < topicVideoListDT.data.totalElements);
                    topicAdapter.notifyDataSetChanged();
                }
                // Both indicators are cleared whether the load succeeded or failed.
                swipe_refresh.setRefreshing(false);
                swipe_refresh.setLoading(false);
            }
        });
        // Uses the topic id from the intent as the URL key for this request.
        pl.formatUrlsKey(topicIntroDT.data.id + "");
        if (isBackground) {
            pl.startBackgroundLoad();
        } else {
            pl.startLoad();
        }
    }

    public class TopicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if(topicVideoListDT != null && topicVideoListDT.data != null){
                // Two videos per row, rounded up so an odd count still gets a last row; for
                // example, 5 videos give (5 + 1) / 2 = 3 rows. The header view is not counted here
                // because ListView adds it separately.
                return (topicVideoListDT.data.content.size() + 1) / 2;
            }
            else{
                return 0;
            }
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // Only a null view gets built; recycled rows are refilled below.
            if (view == null) {
                view = HomeListItem_.build(getActivity(), null);
            }
            // Row i shows items 2i and 2i+1; for example, row 2 of 5 videos gives indexes 4 and 5,
            // so item1 stays null and refreshContent receives null for the second cell.
            final int index = 2 * i;
            final int indexAdd1 = index + 1;
            int totalSize = topicVideoListDT.data.content.size();
            TopicVideoListDT.TopicVideoItem item0 = null;
            TopicVideoListDT.TopicVideoItem item1 = null;
            if(index < totalSize){
                item0 = topicVideoListDT.data.content.get(index);
            }
            if(indexAdd1 < totalSize){
                item1 = topicVideoListDT.data.content.get(indexAdd1);
            }

            ((HomeListItem) view).refreshContent(item0, item1);
            return view;
        }
    }



}
