/*
 * Searches users by keyword and shows the results as a paged, pull-to-refresh list. Submitting a
 * query in the toolbar's SearchView stores it in searchKey and calls loadPage(0). Pulling down
 * reloads page 0, and the load-more gesture requests pageIndex + 1. Each response either replaces
 * searchUserListDT or is appended to it, and MessageAdapter reads that field on every getCount and
 * getView. Tapping a row fetches that user's profile and opens the personal home screen with the
 * profile passed as JSON, while a few reserved query words only save a visit setting.
 */
package com.zaldavo.priveria;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zaldavo.priveria.ui.SwipeRefreshLoadListLayout;
import com.zaldavo.priveria.ui.UserListItem;
import com.zaldavo.priveria.ui.UserListItem_;
import com.zaldavo.priveria.utils.APIManager;
import com.zaldavo.priveria.utils.APIType;
import com.zaldavo.priveria.utils.PageLoader;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.utils.data.SearchUserListDT;
import com.zaldavo.priveria.utils.data.UserInfo;
import com.zaldavo.priveria.utils.data.UserProfileDT;
import com.zaldavo.priveria.utils.data.VisitSetting;
import com.tool.utils.SYSTools;

import java.util.HashMap;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_search)
public class SearchActivity extends RootActivity implements AdapterView.OnItemClickListener
{
	@ViewById
	Toolbar						toolbar;

	@ViewById
	ListView					list_view;
	@ViewById
	SwipeRefreshLoadListLayout	swipe_refresh;

	/**
	 * Adapter that reads straight from the activity's searchUserListDT, so replacing or appending
	 * to that field and then calling notifyDataSetChanged is all a refresh needs.
	 */
	public class MessageAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			// Counts zero when either the holder or its user_list is null, so the list shows empty
			// before the first response arrives.
			return searchUserListDT != null && searchUserListDT.user_list != null ? searchUserListDT.user_list.size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			SearchUserListDT.SearchUserItemDT searchUserItem = null;
			// Recycled rows are reused as they are, and only missing rows are built as new
			// UserListItem views.
			if (convertView == null)
			{
				convertView = UserListItem_.build(SearchActivity.this, null);
			}
			if (searchUserListDT != null && searchUserListDT.user_list != null)
			{
				int size = searchUserListDT.user_list.size();
				// A position past the end leaves searchUserItem null, and the row is still
				// refreshed with null and the current keyword.
				if (position < size)
				{
					searchUserItem = searchUserListDT.user_list.get(position);
				}
				( (UserListItem) convertView ).refreshContext(searchUserItem, searchKey);
			}
			return convertView;
		}
	}

	private MessageAdapter		messageAdapter	= new MessageAdapter();
	/**
	 * Keyword of the latest submitted search; loadPage sends it, and callbacks compare against it
	 * to drop stale responses.
	 */
	private String				searchKey;
	/**
	 * Starts as an empty holder so getCount returns zero instead of failing on null.
	 */
	private SearchUserListDT	searchUserListDT= new SearchUserListDT();
	/**
	 * Last page that loaded successfully. It changes only inside a successful callback, so a
	 * failed load-more asks for the same next page again.
	 */
	private int					pageIndex		= 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@AfterInject
	void initAfterInject()
	{
		printf("AfterInject");
	}

	@AfterViews
	void initAfterViews()
	{
		printf("AfterViews");

		toolbar.setTitle(getString(R.string.search));
		setSupportActionBar(toolbar);// 自定义标题
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// A zero-height header is added before the adapter is set. It shifts every row's list
		// position up by one, which is why onItemClick subtracts one.
		View hView = new View(this.getActivity());
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);
		hView.setLayoutParams(lp);
		list_view.addHeaderView(hView);
		list_view.setAdapter(messageAdapter);
		list_view.setOnItemClickListener(this);

		swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// Pull-to-refresh restarts at page 0, which replaces the list rather than
				// appending to it.
				loadPage(0);
			}
		});

		swipe_refresh.setOnLoadListener(new SwipeRefreshLoadListLayout.OnLoadListener()
		{
			@Override
			public void onLoad()
			{
				// For example, after pages 0 and 1 have succeeded, pageIndex is 1 and this
				// requests page 2.
				loadPage(pageIndex + 1);
			}
		});

		swipe_refresh.setColorSchemeResources(R.color.app_bg, R.color.app_accent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.search, menu);

		MenuItem search = menu.findItem(R.id.action_search);
		// Expands the search box as soon as the menu is built so the user can type right away.
		search.expandActionView();		//展开输入框

		SearchView searchView = (SearchView) search.getActionView();
		searchView.setQueryHint("请输入搜索关键字");	//提示语
		MenuItemCompat.setOnActionExpandListener(search, new MenuItemCompat.OnActionExpandListener()
		{
			@Override
			public boolean onMenuItemActionExpand(MenuItem item)
			{
				return false;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item)
			{
				// Collapsing the search field closes the whole screen.
				finish();
				return false;
			}
		});
		// 搜索事件
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
		{

			@Override
			public boolean onQueryTextSubmit(String query)
			{
				printf("onQueryTextSubmit:" + query);

				// An exact match on one of these four keywords only stores a visit setting and
				// never runs a search. Any other text, including other words starting with
				// "priveria", falls through to a normal search.
				if (!TextUtils.isEmpty(query) && query.startsWith("priveria"))
				{
					if ("priveriaSandbox".equals(query))
					{
						VisitSetting vs = VisitSetting.getVisitSetting(getActivity());
						vs.sandboxMode = true;
						vs.saveSetting(getActivity());
						SYSTools.showInfoBox("沙盒环境开启，请重启App进入沙盒环境！", SearchActivity.this.getActivity());
						return false;
					}
					else if ("priveriaProduct".equals(query))
					{
						VisitSetting vs = VisitSetting.getVisitSetting(getActivity());
						vs.sandboxMode = false;
						vs.saveSetting(getActivity());
						SYSTools.showInfoBox("正式环境开启，请重启App进入正式环境！", SearchActivity.this.getActivity());
						return false;
					}
					else if ("priveriaDeveloper".equals(query))
					{
						VisitSetting vs = VisitSetting.getVisitSetting(getActivity());
						vs.developerMode = true;
						vs.saveSetting(getActivity());
						SYSTools.showInfoBox("调试模式开启，请重启App进入！", SearchActivity.this.getActivity());
						return false;
					}
					else if ("priveriaRelease".equals(query))
					{
						VisitSetting vs = VisitSetting.getVisitSetting(getActivity());
						vs.developerMode = false;
						vs.saveSetting(getActivity());
						SYSTools.showInfoBox("发布模式开启，请重启App进入！", SearchActivity.this.getActivity());
						return false;
					}
				}

				// Stored before loading so that loadPage sends this keyword and its callback
				// accepts only responses for it.
				searchKey = query;
				loadPage(0);
				// The spinner is turned on by hand because this load was not started by a pull
				// gesture; the callback turns it off.
				swipe_refresh.setRefreshing(true);
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText)
			{
				return false;
			}
		});
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean isChanged = false;
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			isChanged = true;
		}
		else
		{
			isChanged = super.onOptionsItemSelected(item);
		}

		return isChanged;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Subtracts one for the header view added in initAfterViews, so list position 1 maps to
		// user_list index 0.
		SearchUserListDT.SearchUserItemDT searchUserItemDT = searchUserListDT.user_list.get(position - 1);
		HashMap<String, String> requestMap = APIManager.getUserIdMap(searchUserItemDT.user_id, UserInfo.getUserToken(getActivity()));
		PageLoader pageLoader = new PageLoader(getActivity(), APIType.UserProfile, requestMap, UserProfileDT.class, new PageLoader.PageLoadListener()
		{
			@Override
			public void networkCallback(int errorCode, BaseDT baseDT)
			{
				if (PageLoader.checkComError(errorCode, baseDT, getActivity()))
				{
					Intent i = new Intent(getActivity(), PersonalHomeActivity_.class);
					// The profile response goes to the next screen as JSON under the key
					// "UserProfileDT", the class's simple name.
					i.putExtra(UserProfileDT.class.getSimpleName(), new Gson().toJson(baseDT));
					startActivity(i);
				}
			}
		});
		pageLoader.startLoad();
	}

	private void loadPage(final int pageId)
	{
		// Captures the keyword at request time so the callback can tell whether the user has
		// searched for something else in the meantime.
		final String requestKey = searchKey;
		HashMap<String, String> requestMap = APIManager.getSearchUserMap(pageId, 0, searchKey, UserInfo.getUserToken(getActivity()));
		PageLoader pageLoader = new PageLoader(this, APIType.SearchUser, requestMap, SearchUserListDT.class, new PageLoader.PageLoadListener()
		{
			@Override
			public void networkCallback(int errorCode, BaseDT resp)
			{
				// A response for an earlier keyword must not touch the current search's list.
				if (!TextUtils.equals(requestKey, searchKey))
				{
					swipe_refresh.setLoading(false);
					return;
				}
				if (PageLoader.checkComError(errorCode, resp, getActivity()))
				{
					SearchUserListDT listDT = (SearchUserListDT) resp;
					pageIndex = pageId;
					// Page 0, or a missing holder, replaces the list; any other page is appended
					// through addData.
					if (pageIndex == 0 || searchUserListDT == null)
					{
						searchUserListDT = listDT;
					}
					else
					{
						searchUserListDT.addData(listDT);
					}

					// Load-more stays enabled while fewer users are held than the server's
					// total_num. For example, holding 40 of 45 keeps it on, and holding 45 of 45
					// turns it off.
					swipe_refresh.setLoadingMore(searchUserListDT.user_list != null && searchUserListDT.user_list.size() < searchUserListDT.total_num);
					messageAdapter.notifyDataSetChanged();
				}
				// Both indicators are cleared whether or not the request passed checkComError.
				swipe_refresh.setLoading(false);
				swipe_refresh.setRefreshing(false);
			}
		});

		pageLoader.startBackgroundLoad();
	}
}
