/*
 * Message list screen. onCreate requests the first page of up to 10 messages, and the response
 * callback stores or appends the result in messageListDT and redraws the list. MessageAdapter
 * takes its row count from messageListDT on every call and fills UserListItem_ rows from its
 * entries. Tapping a row opens the message dialog screen. Pull-to-refresh sends no request: it
 * waits three seconds and then runs refreshFinish to end the spinner.
 */
package com.zaldavo.priveria;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zaldavo.priveria.ui.UserListItem;
import com.zaldavo.priveria.ui.UserListItem_;
import com.zaldavo.priveria.utils.APIManager;
import com.zaldavo.priveria.utils.APIType;
import com.zaldavo.priveria.utils.PageLoader;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.utils.data.MessageListDT;
import com.zaldavo.priveria.utils.data.UserInfo;

import java.util.HashMap;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 类描述：消息
 */
@EActivity(R.layout.activity_messages)
public class MessageListActivity extends RootActivity implements AdapterView.OnItemClickListener{

    @ViewById
    Toolbar toolbar;

    @ViewById
    ListView list_view;

    @ViewById
    SwipeRefreshLayout swipe_refresh;

    private MessageAdapter messageAdapter = new MessageAdapter();
    /**
     * Starts as a new MessageListDT; loadList replaces it with page 0 or extends it with later
     * pages.
     */
    private MessageListDT messageListDT = new MessageListDT();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request runs through a background load, and its callback notifies messageAdapter
        // once data arrives.
        loadList(0, 10);
    }

    @AfterInject
    void initAfterInject() {
        printf("AfterInject");
    }

    @AfterViews
    void initAfterViews() {
        printf("AfterViews");
        toolbar.setTitle(getString(R.string.my_message_lab));
        setSupportActionBar(toolbar);        //使得toolbar成为ActionBar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                printf("click view " + v);
            }
        });
        list_view.setAdapter(messageAdapter);
        list_view.setOnItemClickListener(this);
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ///模仿刷新请求 3秒
                swipe_refresh.postDelayed(refreshFinish, 3000);
            }
        });
        swipe_refresh.setColorSchemeResources(R.color.app_bg, R.color.app_accent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        startActivity(new Intent(MessageListActivity.this, MessageDialogActivity_.class));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();//导航中的图标（一般是返回箭头）
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Click
    void remove_all_tv() {
    }

    /**
     * Completes the simulated refresh by bumping size, asking the list to redraw and hiding the
     * spinner; the redraw calls getCount, which sets size again from messageListDT.
     */
    private Runnable refreshFinish = new Runnable() {
        @Override
        public void run() {
            messageAdapter.size = messageAdapter.size + 5;
            messageAdapter.notifyDataSetChanged();
            swipe_refresh.setRefreshing(false);
        }
    };

    public class MessageAdapter extends BaseAdapter {

        public int size = 9;

        @Override
        public int getCount() {
            // Recomputed on every call: the message count when messageListDT and its message_list
            // both exist, otherwise 0. For example, 12 loaded messages give 12 rows.
            size = messageListDT != null && messageListDT.message_list != null ? messageListDT.message_list.size() : 0;
            printf("message_list size " + String.valueOf(size));
            return size;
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
            if (convertView == null)
                convertView = UserListItem_.build(MessageListActivity.this,null);
            MessageListDT.MessageListItem m = null;
            // With no loaded list the row shows fixed sample content; otherwise it is filled from
            // the entry at position.
            if (messageListDT == null || messageListDT.message_list == null){
                ((UserListItem) convertView).initContent("王大花的革命", 8, "2015-04-28",
                        "何以笙箫默，既然情圣器", R.drawable.user_face_small);
            }else {
                int n = messageListDT.message_list.size();
                // m stays null when position is at or past the list end, and refreshContext then
                // receives null.
                if (position < n) {
                    m = messageListDT.message_list.get(position);
                }
                ((UserListItem) convertView).refreshContext(m);
            }
            return convertView;
        }
    }

    /**
     * Page 0 replaces the stored data, and so does any page that arrives while nothing is stored;
     * other pages are appended through addData. For example, loadList(0, 10) followed by
     * loadList(1, 10) leaves both pages in messageListDT. A response that fails checkComError
     * leaves the data and the list untouched.
     */
    public void loadList(final int pageNo, int limit){
        HashMap<String, String> requestMap = APIManager.getMessageListMap(UserInfo.getUserToken(getActivity()), pageNo, limit);
        new PageLoader(getActivity(), APIType.MessageList, requestMap, MessageListDT.class, new PageLoader.PageLoadListener() {
            @Override
            public void networkCallback(int errorCode, BaseDT resp) {
                if (PageLoader.checkComError(errorCode, resp, getActivity())) {
                    if (pageNo == 0 || messageListDT == null){//init data
                        messageListDT = (MessageListDT) resp;
                    }else{
                        messageListDT.addData((MessageListDT) resp);//page data add
                    }
                    messageAdapter.notifyDataSetChanged();
                }
            }
        }).startBackgroundLoad();
    }
}
