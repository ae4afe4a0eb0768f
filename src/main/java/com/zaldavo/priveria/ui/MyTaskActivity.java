/*
 * Shows the stored user's task list in a pull-to-refresh list and reloads it on every resume, on
 * pull-down, after a success under request code 201 and when the sign-in dialog closes. Every
 * network call goes through CallServerUtil with the single objectHttpListener, which branches on
 * the request code. Code 242 parses tasks into NewTaskListBean rows, moves finished ones to the
 * end and feeds the adapter; code 201 reloads the list or handles phone-binding and expired-login
 * codes; code 520 may open a SignInFragment. Tapping a row routes by its forward value, and a
 * row's reward tap requests rewards by id. listTaskSort is shared by the parser, the adapter and
 * the click handler, so it is refilled in place rather than replaced.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.NewMyTaskAdapter;
import com.zaldavo.priveria.data.NewTaskListBean;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.fragment.SignInFragment;
import com.zaldavo.priveria.listern.SignCloseListener;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.ScreenManager;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SignCloseListener so the SignInFragment it opens can call back into CloseSignDialog
 * and trigger a reload.
 */
public class MyTaskActivity extends BaseActivity implements SignCloseListener {
    //我的赚钱任务
    private PullToRefreshListView listViewTask;

    /**
     * Footer row inflated once in onCreate and attached after the first non-empty task list is
     * parsed.
     */
    private View footView;
    private Context context = null;

    /**
     * Created lazily on the first successful list parse; later parses only notify it.
     */
    private NewMyTaskAdapter newMyTaskAdapter = null;

    /**
     * Rows in display order; the adapter holds this same instance, so it is cleared and refilled,
     * never reassigned.
     */
    private List<NewTaskListBean> listTaskSort = null;
    /**
     * Scratch list holding the finished tasks during the reorder; rebuilt on every parse.
     */
    private List<NewTaskListBean> listTaskSortBak = null;


    /**
     * Scratch bean for the parse loop; each iteration replaces it with a fresh instance before
     * adding it to the list.
     */
    private NewTaskListBean newTaskListBean;


    private UserInfoBean userInfoBean;

    /**
     * Scratch holder for the task object being parsed in the current loop iteration.
     */
    private JSONObject jsonObjectData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task);
        // Sets a global flag in StaticConstantClass when this screen opens.
        StaticConstantClass.LOOK_TASK_LIST = true;
        context = MyTaskActivity.this;
        PushAgent.getInstance(this).onAppStart();
        listViewTask = (PullToRefreshListView) findViewById(R.id.list_view_task);
        // Inflated without a parent so it can later be added as a list footer.
        footView = View.inflate(context, R.layout.activity_footer, null);
        // Read once here; null means no request is made by initData or getRewards.
        userInfoBean = MyShareperference.getUserInfo(context);

        // Removes the row separators of the inner ListView.
        listViewTask.getRefreshableView().setDivider(null);
        // Only pull-down is enabled, so only onPullDownToRefresh in initEvents is ever triggered.
        listViewTask.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // No data is requested here; the first load happens in onResume, which always follows
        // onCreate.
        initEvents();
    }

    /**
     * Requests the task list; the answer arrives in objectHttpListener under code 242.
     */
    private void initData() {
        if (userInfoBean != null) {
            CallServerUtil.getMyTaskListNew(MyTaskActivity.this, userInfoBean, false, objectHttpListener);
        }
    }

    /**
     * Requests the reward for the given task id; the answer goes to the shared objectHttpListener.
     */
    private void getRewards(long id) {
        if (userInfoBean != null) {
            CallServerUtil.getTaskRewards(MyTaskActivity.this, userInfoBean, id, objectHttpListener);
        }
    }

    /**
     * The first call binds a new adapter to listTaskSort; later calls rely on that list having
     * been refilled in place and just notify the adapter.
     */
    private void newInitAdapter() {
        if (newMyTaskAdapter == null) {
            newMyTaskAdapter = new NewMyTaskAdapter(MyTaskActivity.this, listTaskSort, taskAdapterClick);
            if (listViewTask != null) {
                listViewTask.getRefreshableView().setAdapter(newMyTaskAdapter);
            }
        } else {
            newMyTaskAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Wires the pull-down gesture to a reload; the pull-up and item-click handlers are empty, so
     * row taps go only through taskAdapterClick.
     */
    private void initEvents() {
        listViewTask.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        listViewTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Rereads the user from preferences when one is already held, then requests the sign-in list
     * with the shared listener.
     */
    private void getSignInList() {
        if (userInfoBean != null) {
            userInfoBean = MyShareperference.getUserInfo(context);
        }
        CallServerUtil.getSignInList(MyTaskActivity.this, userInfoBean, objectHttpListener);
    }

    /**
     * Callbacks from the adapter: onClick for a whole row and recylerOnClick for a reward inside a
     * row.
     */
    private NewMyTaskAdapter.NewTaskAdapterClick taskAdapterClick = new NewMyTaskAdapter.NewTaskAdapterClick() {

        @Override
        public void onClick(int position) {
            // Logs an analytics event for every row tap before routing.
            MobclickAgent.onEvent(context, "100093");
            Intent intent;
            // Routes by the row's forward value; rows without a forward field were parsed as 0,
            // which, like 10 or any unlisted value, falls to default and does nothing.
            switch (listTaskSort.get(position).getForward()) {
                // Values 1, 4 and 6 all call popPointActivity with MainActivity, start
                // MainActivity and close this screen.
                case 1:
                    if (ScreenManager.getScreenManager() != null) {
                        ScreenManager.getScreenManager().popPointActivity(MainActivity.class);
                    }
                    startActivity(new Intent(context, MainActivity.class));
                    finish();
                    break;
                // Values 2 and 5 both open MyNewALiCoinsActivity and close this screen.
                case 2:
                    startActivity(new Intent(context, MyNewALiCoinsActivity.class));
                    finish();
                    break;
                case 3://info
                    startActivity(new Intent(context, ModifyUseInfoActivity.class));
                    finish();
                    break;
                case 4:
                    if (ScreenManager.getScreenManager() != null) {
                        ScreenManager.getScreenManager().popPointActivity(MainActivity.class);
                    }
                    startActivity(new Intent(context, MainActivity.class));
                    finish();
                    break;
                case 5:
                    startActivity(new Intent(context, MyNewALiCoinsActivity.class));
                    finish();
                    break;
                case 6:
                    if (ScreenManager.getScreenManager() != null) {
                        ScreenManager.getScreenManager().popPointActivity(MainActivity.class);
                    }
                    startActivity(new Intent(context, MainActivity.class));
                    finish();
                    break;
                // Values 7, 8 and 9 open VipInfoActivity with member set to 1, 2 and 3
                // respectively and coins always 0.
                case 7://开通会员
                    intent = new Intent(context, VipInfoActivity.class);
                    intent.putExtra("member", 1);
                    intent.putExtra("coins", 0);
                    startActivity(intent);
                    finish();
                    break;
                case 8://开通会员
                    intent = new Intent(context, VipInfoActivity.class);
                    intent.putExtra("member", 2);
                    intent.putExtra("coins", 0);
                    startActivity(intent);
                    finish();
                    break;
                case 9://开通会员
                    intent = new Intent(context, VipInfoActivity.class);
                    intent.putExtra("member", 3);
                    intent.putExtra("coins", 0);
                    startActivity(intent);
                    finish();
                    break;
                // A missing h5_url was parsed as an empty string, so the length check skips rows
                // without a URL and the screen stays open.
                case 11://h5活动页面
                    if (listTaskSort != null && position < listTaskSort.size() && listTaskSort.get(position).getH5_url() != null && listTaskSort.get(position).getH5_url().length() > 0) {
                        intent = new Intent(MyTaskActivity.this, WebViewActivity.class);
                        intent.putExtra("weburl", listTaskSort.get(position).getH5_url());
                        startActivity(intent);
                        finish();
                    }
                    break;
                // Rows with status 2 are finished, so tapping them sends no sign-in request;
                // otherwise the reply is handled under code 520.
                case 12://点击签到
                    if (listTaskSort.get(position).getStatus() != 2) {
                        getSignInList();
                    }
                    break;
                default:
                    break;

            }
        }

        // Reward tap from inside a row; passes the id straight to getRewards.
        @Override
        public void recylerOnClick(long id) {
            getRewards(id);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the list when the user returns from any screen opened
        // by a row tap.
        initData();
        // Paired with MobclickAgent.onPause in onPause for session tracking.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Single listener for every request this screen makes; the what code picks the branch, and
     * codes not listed are ignored.
     */
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int whatWistener, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            switch (whatWistener) {
                // A reply counts as successful when status is "success" or code is 0; either is
                // enough, so the list is reloaded.
                case 201:
                    try {
                        if ((jsonObject.has("status") && jsonObject.getString("status").equals("success"))
                                || (jsonObject.has("code") && jsonObject.getInt("code") == 0)) {
                            initData();
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == 40030) {
                            StaticConstantClass.showBindPhoneDialog(MyTaskActivity.this);
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(MyTaskActivity.this, userInfoBean, objectHttpListener);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 242://新的任务列表接口的回调
                    // Stops the refresh spinner before parsing, so it ends even if the reply is a
                    // failure or throws during parsing.
                    if (listViewTask != null) {
                        listViewTask.onRefreshComplete();
                    }

                    try {
                        if ((jsonObject.has("status") && jsonObject.getString("status").equals("success"))
                                || (jsonObject.has("code") && jsonObject.getInt("code") == 0)) {
                            if (jsonObject.has("data")) {//data
                                JSONObject other = jsonObject.getJSONObject("data");
                                if (other != null && other.has("tasks")) {//tasks
                                    JSONArray jsonArray = other.getJSONArray("tasks");
                                    // An empty or missing tasks array leaves listTaskSort and the
                                    // adapter untouched, so the old rows stay on screen.
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        // Clears rather than replaces the list so the adapter,
                                        // which holds this instance, sees the new rows.
                                        if (listTaskSort == null) {
                                            listTaskSort = new ArrayList<NewTaskListBean>();
                                        } else {
                                            listTaskSort.clear();
                                        }
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            jsonObjectData = jsonArray.getJSONObject(i);
                                            newTaskListBean = new NewTaskListBean();
                                            // Each missing field gets a default: empty string for
                                            // text fields, 0 for forward and status.
                                            if (jsonObjectData != null && jsonObjectData.has("title")) {
                                                newTaskListBean.setTitle(jsonObjectData.getString("title"));
                                            } else {
                                                newTaskListBean.setTitle("");
                                            }
                                            if (jsonObjectData != null && jsonObjectData.has("h5_url")) {
                                                newTaskListBean.setH5_url(jsonObjectData.getString("h5_url"));
                                            } else {
                                                newTaskListBean.setH5_url("");
                                            }
                                            if (jsonObjectData != null && jsonObjectData.has("forward")) {
                                                newTaskListBean.setForward(jsonObjectData.getInt("forward"));
                                            } else {
                                                newTaskListBean.setForward(0);
                                            }
                                            if (jsonObjectData != null && jsonObjectData.has("word")) {
                                                newTaskListBean.setWord(jsonObjectData.getString("word"));
                                            } else {
                                                newTaskListBean.setWord("");
                                            }
                                            if (jsonObjectData != null && jsonObjectData.has("status")) {
                                                newTaskListBean.setStatus(jsonObjectData.getInt("status"));
                                            } else {
                                                newTaskListBean.setStatus(0);
                                            }
                                            // Every parsed row has showRecyler set to true.
                                            newTaskListBean.setShowRecyler(true);
                                            // Keeps the raw task object on the bean next to the
                                            // extracted fields.
                                            newTaskListBean.setJsonObject(jsonArray.getJSONObject(i));
                                            listTaskSort.add(newTaskListBean);
                                        }
                                        // finished tasks (status 2) are moved to the end of the list
                                        listTaskSortBak = new ArrayList<NewTaskListBean>();
                                        // Walking from the end lets remove(i) run without shifting
                                        // indices still to be visited; the finished tasks are
                                        // collected in reverse. Example: [A(2), B(0), C(2), D(1)]
                                        // gives bak [C, A] and list [B, D], then [B, D, C, A]
                                        // after addAll.
                                        if (listTaskSort != null && listTaskSort.size() > 0) {
                                            for (int i = listTaskSort.size() - 1; i >= 0; i--) {
                                                if (listTaskSort.get(i).getStatus() == 2) {
                                                    listTaskSortBak.add(listTaskSort.get(i));
                                                    listTaskSort.remove(i);
                                                }
                                            }
                                            listTaskSort.addAll(listTaskSortBak);
                                        }
                                        // Runs after the reorder so the adapter sees the final
                                        // order.
                                        newInitAdapter();
                                        if (footView != null) {
                                            // Adds footView only while the inner list reports at
                                            // most one footer view.
                                            if (listViewTask.getRefreshableView().getFooterViewsCount() <= 1) {
                                                listViewTask.getRefreshableView().addFooterView(footView);
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(MyTaskActivity.this, userInfoBean, objectHttpListener);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 520:
                    try {
                        if ((jsonObject.has("status") && jsonObject.getString("status").equals("success"))
                                || (jsonObject.has("code") && jsonObject.getInt("code") == 0)) {
                            if (jsonObject.has("data")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // The dialog opens only when data.status is 1; any other value
                                // does nothing.
                                if (data != null && data.has("status") && data.getInt("status") == 1) {
                                    //弹出对话框
                                    FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                                            .beginTransaction();
                                    // Removes a SignInFragment still present under the same tag in
                                    // the same transaction, so only one dialog is shown.
                                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("SignInFragment");
                                    if (fragment != null) {
                                        fragmentTransaction.remove(fragment);
                                    }
                                    // The fragment receives the whole reply as a JSON string, not
                                    // just the data object.
                                    SignInFragment signInFragment = SignInFragment.newInstance(jsonObject.toString());
                                    // When the dialog closes, CloseSignDialog reloads the task
                                    // list.
                                    signInFragment.setSignCloseListener(MyTaskActivity.this);
                                    signInFragment.show(fragmentTransaction, "SignInFragment");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }

        @Override
        public void onFailed(int whatWistener, Response<JSONObject> response) {
            // Only the task-list request needs cleanup on failure, to stop the spinner; failures
            // of the other requests are ignored.
            switch (whatWistener) {
                case 242:
                    if (listViewTask != null) {
                        listViewTask.onRefreshComplete();
                    }
                    break;

                default:
                    break;

            }
        }
    };

    /**
     * Called by SignInFragment when it closes; reloading picks up any status change from signing
     * in.
     */
    @Override
    public void CloseSignDialog() {
        initData();
    }
}
