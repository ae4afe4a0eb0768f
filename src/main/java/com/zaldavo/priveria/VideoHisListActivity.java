/*
 * Shows a paged list of the user's watched lives, one row per entry. initAfterViews hides
 * remove_all_tv, wires up the list and both swipe gestures, and starts loading page 0. loadPage
 * sends the page number and user token through PageLoader. Its callback replaces the held
 * LivesWatchHisListDT on page 0 or appends to it, then enables load-more while fewer items are
 * held than total_num. HistoryAdapter reads live_list from that shared object.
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
import android.widget.TextView;

import com.zaldavo.priveria.ui.SwipeRefreshLoadListLayout;
import com.zaldavo.priveria.ui.VideoListItem;
import com.zaldavo.priveria.ui.VideoListItem_;
import com.zaldavo.priveria.utils.APIManager;
import com.zaldavo.priveria.utils.APIType;
import com.zaldavo.priveria.utils.PageLoader;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.utils.data.LivesWatchHisListDT;
import com.zaldavo.priveria.utils.data.UserInfo;

import java.util.HashMap;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Reuses the messages screen layout; the remove-all text that layout contains is hidden in
 * initAfterViews.
 */
@EActivity(R.layout.activity_messages)
public class VideoHisListActivity extends RootActivity implements AdapterView.OnItemClickListener {

    @ViewById
    Toolbar toolbar;
    @ViewById
    SwipeRefreshLoadListLayout swipe_refresh;
    @ViewById
    ListView list_view;
    @ViewById
    TextView remove_all_tv;

    private HistoryAdapter historyAdapter = new HistoryAdapter();
    /**
     * Page of the last successful load; load-more requests pageIndex + 1, and pull-to-refresh
     * starts again at 0.
     */
    private int pageIndex = 0;

    /**
     * Null until the first successful response, so the adapter reports zero rows before then.
     */
    private LivesWatchHisListDT livesWatchHisListDT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    @AfterInject
    void initAfterInject() {
        printf("AfterInject");
    }

    @AfterViews
    void initAfterViews() {
        printf("AfterViews");
        toolbar.setTitle(getString(R.string.video_history_list));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                printf("click view " + view);
            }
        });
        remove_all_tv.setVisibility(View.GONE);
        list_view.setAdapter(historyAdapter);
        list_view.setOnItemClickListener(this);
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(0);
            }
        });
        swipe_refresh.setColorSchemeResources(R.color.app_bg, R.color.app_accent);
        swipe_refresh.setOnLoadListener(new SwipeRefreshLoadListLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadPage(pageIndex + 1);
            }
        });
        // The first load is not triggered by a pull, so the refresh indicator is turned on by hand
        // right after the request starts.
        loadPage(0);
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

    private void loadPage(final int pageId) {
        HashMap<String, String> requestMap = APIManager.getLivesWatchHisMap(pageId, 0, UserInfo.getUserToken(getActivity()));
        new PageLoader(getActivity(), APIType.LivesWatchHis, requestMap, LivesWatchHisListDT.class, new PageLoader.PageLoadListener() {
            @Override
            public void networkCallback(int errorCode, BaseDT resp) {
                if (PageLoader.checkComError(errorCode, resp, getActivity())) {
                    LivesWatchHisListDT loadedDT = (LivesWatchHisListDT) resp;
                    // pageIndex moves only once a response passes checkComError; a failed page
                    // leaves it unchanged, so the next load-more asks for the same page again.
                    pageIndex = pageId;
                    // Page 0 replaces everything and drops earlier pages, as after a
                    // pull-to-refresh; later pages go through addData on the existing object.
                    if(pageIndex == 0
                            || livesWatchHisListDT == null){
                        livesWatchHisListDT = loadedDT;
                    }else {
                        livesWatchHisListDT.addData(loadedDT);
                    }
                    // For example, with total_num 30 and 20 entries held, load-more stays on; when
                    // all 30 are held, or live_list is null, it is turned off.
                    swipe_refresh.setLoadingMore(livesWatchHisListDT.live_list != null && livesWatchHisListDT.live_list.size() < livesWatchHisListDT.total_num);
                    historyAdapter.notifyDataSetChanged();
                }
                // Both indicators are cleared on every outcome.
                swipe_refresh.setLoading(false);
                swipe_refresh.setRefreshing(false);
            }
        }).startLoad();
    }

    public class HistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return livesWatchHisListDT != null && livesWatchHisListDT.live_list != null ? livesWatchHisListDT.live_list.size() : 0;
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

            if (view == null) {
                // Built with the outer activity as its context; recycled rows skip this step and
                // are only refilled.
                view = VideoListItem_.build(VideoHisListActivity.this, null);
            }
            ((VideoListItem) view).refreshContent(livesWatchHisListDT.live_list.get(i));
            return view;
        }
    }

    @Click
    void remove_all_tv(){

    }

}
