/*
 * Shows a user's profile page: a header built from a UserProfileDT passed in the Intent, with a
 * paged list of that user's past live videos below it. onCreate reads the profile, closes the
 * screen when it is missing, and works out whether the page is the viewer's own. initAfterViews
 * wires the toolbar, header, adapter, pull-to-refresh and load-more, then requests page 0.
 * loadPage replaces the list on page 0 and appends later pages. The follow button switches between
 * the follow and unfollow calls and flips the local flag once a call succeeds.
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

import com.zaldavo.priveria.ui.PersonalHomeHeader;
import com.zaldavo.priveria.ui.PersonalHomeHeader_;
import com.zaldavo.priveria.ui.PersonalHomeVideo2;
import com.zaldavo.priveria.ui.PersonalHomeVideo2_;
import com.zaldavo.priveria.ui.SwipeRefreshLoadListLayout;
import com.zaldavo.priveria.utils.APIManager;
import com.zaldavo.priveria.utils.APIType;
import com.zaldavo.priveria.utils.PageLoader;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.utils.data.UserInfo;
import com.zaldavo.priveria.utils.data.UserLiveVideoHisListDT;
import com.zaldavo.priveria.utils.data.UserProfileDT;

import java.util.HashMap;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_personal_home)
public class PersonalHomeActivity extends RootActivity implements AdapterView.OnItemClickListener {
    @ViewById
    Toolbar toolbar;
    @ViewById
    SwipeRefreshLoadListLayout swipe_refresh;
    @ViewById
    ListView list_view;
    @ViewById
    TextView follow_tv;
    private UserProfileDT userProfileDT;
    private PersonalHomeHeader personalHomeHeader;
    private UserLiveVideoHisListDT userLiveVideoHisListDT;
    private PersonalVideoAdapter personalVideoAdapter = new PersonalVideoAdapter();
    /**
     * The last page that loaded successfully; load-more asks for pageIndex + 1.
     */
    private int pageIndex = 0;
    /**
     * isVIP can only be true on the viewer's own page.
     */
    private boolean isSelf = false, isVIP = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calling finish does not stop the rest of creation, so initAfterViews checks for null
        // again.
        userProfileDT = (UserProfileDT) BaseDT.readObjFromIntent(this.getIntent(), UserProfileDT.class);
        if (userProfileDT == null) finish();
        else{
            isSelf = userProfileDT.user_id == UserInfo.getUserID(getActivity());
            isVIP = isSelf && UserInfo.isVIP(this);
        }
    }

    @AfterInject
    void initAfterInject() {
        printf("AfterInject");
    }

    @AfterViews
    void initAfterViews() {
        printf("AfterViews");
        if (userProfileDT == null) return;
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                printf("click view " + v);
            }
        });

        // The header is added before setAdapter, which older Android versions require for list
        // headers.
        personalHomeHeader = PersonalHomeHeader_.build(this, null);

        list_view.addHeaderView(personalHomeHeader);
        list_view.setAdapter(personalVideoAdapter);

        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads page 0 in the background, replacing the list.
                loadPage(0, true);
            }
        });
        swipe_refresh.setColorSchemeResources(R.color.app_bg, R.color.app_accent);

        personalHomeHeader.refreshContent(userProfileDT);
        // The follow button is hidden on the viewer's own page.
        if(isSelf)
            follow_tv.setVisibility(View.GONE);
        else follow_tv.setText(userProfileDT.is_follow?R.string.followed:R.string.follow);

        swipe_refresh.setOnLoadListener(new SwipeRefreshLoadListLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadPage(pageIndex + 1, true);
            }
        });

        // The first load goes through startLoad rather than the background loader.
        loadPage(0, false);
        swipe_refresh.setRefreshing(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        if (item.getItemId() == android.R.id.home) {
            finish();
            ret = true;
        } else ret = super.onOptionsItemSelected(item);
        return ret;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    private void loadPage(final int pageId, boolean isBackground) {
        HashMap<String, String> requestMap = APIManager.getUserLiveVideoHisMap(pageId, 0, userProfileDT.user_id, UserInfo.getUserToken(getActivity()));
        PageLoader pl = new PageLoader(getActivity(), APIType.UserLiveVideoHis, requestMap, UserLiveVideoHisListDT.class, new PageLoader.PageLoadListener() {
            @Override
            public void networkCallback(int errorCode, BaseDT obj) {
                // Both indicators are cleared whether or not the call succeeded.
                swipe_refresh.setRefreshing(false);
                swipe_refresh.setLoading(false);
                if (PageLoader.checkComError(errorCode, obj, getActivity())) {
                    // pageIndex only advances on success, so a failed load-more requests the same
                    // page again next time.
                    pageIndex = pageId;
                    if (pageIndex == 0 || userLiveVideoHisListDT == null)
                        userLiveVideoHisListDT = (UserLiveVideoHisListDT) obj;
                    else
                        userLiveVideoHisListDT.addData((UserLiveVideoHisListDT) obj);
                    // Load-more stays on while fewer items are held than total_num: holding 20 of
                    // 45 keeps it on, and holding 45 of 45 turns it off.
                    swipe_refresh.setLoadingMore(userLiveVideoHisListDT.live_list != null && userLiveVideoHisListDT.live_list.size() < userLiveVideoHisListDT.total_num);
                    personalVideoAdapter.notifyDataSetChanged();

                }
            }
        });
        if (isBackground)
            pl.startBackgroundLoad();
        else pl.startLoad();
    }

    @Click
    void follow_tv(){
        HashMap<String, String> reqMap = APIManager.getUserIdMap(userProfileDT.user_id, UserInfo.getUserToken(getActivity()));
        // The call is chosen from the current state: RemoveFollow when already following,
        // otherwise Follow.
        PageLoader pl = new PageLoader(this, userProfileDT.is_follow? APIType.RemoveFollow : APIType.Follow, reqMap, BaseDT.class, new PageLoader.PageLoadListener() {
            @Override
            public void networkCallback(int errorCode, BaseDT obj) {
                if (PageLoader.checkComError(errorCode, obj, getActivity())) {
                    userProfileDT.is_follow = !userProfileDT.is_follow;
                    follow_tv.setText(userProfileDT.is_follow?R.string.followed:R.string.follow);
                }
            }
        });
        pl.startLoad();
    }

    /**
     * Reports 0 items until the first page loads, and passes itself to each row as the delete
     * listener.
     */
    public class PersonalVideoAdapter extends BaseAdapter implements DeleteItemListener {
        @Override
        public int getCount() {
            return userLiveVideoHisListDT != null && userLiveVideoHisListDT.live_list != null ? userLiveVideoHisListDT.live_list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused as a PersonalHomeVideo2, the only row type this adapter
            // builds.
            if (convertView == null) {
                convertView = PersonalHomeVideo2_.build(PersonalHomeActivity.this, null);
            }
            ((PersonalHomeVideo2) convertView).refreshContent(this, userLiveVideoHisListDT.live_list.get(position), isSelf, isVIP);
            return convertView;
        }

        @Override
        public void onDeleteItem(UserLiveVideoHisListDT.UserLiveVideoHisItemDT itemDT) {
            if (userLiveVideoHisListDT.live_list.remove(itemDT))
                notifyDataSetChanged();
        }
    }


    /**
     * Lets a row ask its adapter to remove that row's item.
     */
    public interface DeleteItemListener{
        void onDeleteItem(UserLiveVideoHisListDT.UserLiveVideoHisItemDT itemDT);
    }
}
