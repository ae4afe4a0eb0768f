/*
 * Shows the user's task list in a full-width dialog anchored to the bottom of the screen, lets the
 * user claim task rewards, and routes task taps back to the target fragment. onCreateDialog builds
 * the window and requests the list; a pull-down refresh or a successful reward claim requests it
 * again. One objectHttpListener handles the list reply, the reward reply and re-login, told apart
 * by the what code. onDestroy counts status-1 entries in the tasks' raw JSON into a global
 * counter, and every dismissal notifies the DialogOPenListener.
 */
package com.zaldavo.priveria.fragment.livefragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.MyTaskFragmentAdapter;
import com.zaldavo.priveria.adapter.NewMyTaskAdapter;
import com.zaldavo.priveria.data.NewTaskListBean;
import com.zaldavo.priveria.listern.DialogOPenListener;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的任务
 */
public class MyTaskFragment extends DialogFragment {
    private Dialog dialog; //对话框
    private Display display;

    private View view; //对话框布局
    private Context context;

    private PullToRefreshListView listViewTask;
    private View footView;
    /**
     * Refilled in place on each list reply, because MyTaskFragmentAdapter holds this object after
     * the first load; it stays null until a reply brings a non-empty "tasks" array.
     */
    private List<NewTaskListBean> listTask = null;
    /**
     * Scratch list used to move status-2 tasks to the end of listTask; it is created anew on each
     * list reply.
     */
    private List<NewTaskListBean> listTaskSortBak;
    private MyTaskFragmentAdapter myTaskAdapter = null;

    /**
     * Scratch fields shared by the list parser and onDestroy; both overwrite them, so neither may
     * rely on a value the other left behind.
     */
    private JSONObject jsonObjectData;
    private JSONArray jsonArray;
    private NewTaskListBean newTaskListBean;

    private boolean isEnd = false;

    private DialogOPenListener mDialogOpenListener;

    public static MyTaskFragment newInstance() {
        return new MyTaskFragment();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * The order matches the hot list dialog: initViews needs the inflated view and context,
     * initEvents needs listViewTask, and initData runs last so the reply finds the views ready.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();

        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.fragment_task, null);
        // context is taken before initViews, which inflates the footer with it; the LOOK_TASK_LIST
        // flag set just after is turned on at every build, and nothing in this class turns it off.
        context = getContext();

        //标识开启任务列表
        StaticConstantClass.LOOK_TASK_LIST = true;

        // The view and the window both take the full display width, and gravity BOTTOM with x and
        // y at 0 pins the sheet to the screen's lower edge.
        view.setMinimumWidth(display.getWidth());

        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view); // 设置布局

        final Window window = dialog.getWindow(); // 得到对话框窗口
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = 0;
        wl.width = display.getWidth();
        window.setAttributes(wl);
        initViews(view);
        initEvents();
        dialog.setContentView(view);
        initData();

        return dialog;
    }

    private void initViews(View view) {
        listViewTask = (PullToRefreshListView) view.findViewById(R.id.list_view_task);
        // Dividers are removed from the inner ListView, and only pulling down from the top is
        // enabled; that pull reloads through onPullDownToRefresh.
        listViewTask.getRefreshableView().setDivider(null);
        listViewTask.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Inflated once here, but attached only after a list reply that holds at least one task.
        footView = View.inflate(context, R.layout.activity_footer, null);
    }

    private void initEvents() {
        listViewTask.setOnRefreshListener(new PullToRefreshBase
                .OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView>
                                                    refreshView) {
                // Sends the same request as the first load; the spinner is stopped in the 242
                // branch or in onFailed.
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView>
                                                  refreshView) {
            }
        });
    }

    /**
     * Always passes the global userInfoBean and true; objectHttpListener treats what 242 as this
     * list reply.
     */
    public void initData() {
        CallServerUtil.getMyTaskListNew(getActivity(),
                StaticConstantClass.userInfoBean, true, objectHttpListener);
    }

    /**
     * Handed to the adapter: onClick receives a row index into listTask, and recylerOnClick
     * receives a mission id to claim.
     */
    private NewMyTaskAdapter.NewTaskAdapterClick taskAdapterClick = new NewMyTaskAdapter.NewTaskAdapterClick() {
        @Override
        public void onClick(int position) {
            // Logs an analytics event before routing the tap.
            MobclickAgent.onEvent(getContext(), "100104");
            // Maps the task's forward value to a result code for the target fragment, always with
            // request code TASK_VIEW: 4→1, 5→2, 2→3, 6→4, 7→5, 8→6, 9→7, 10→8. Any other value,
            // including the 0 set when "forward" was missing, sends nothing, yet the dialog still
            // closes below.
            switch (listTask.get(position).getForward()) {
                case 2:
                    getTargetFragment().onActivityResult
                            (StaticConstantClass.TASK_VIEW, 3, null);
                    break;
                case 4:
                    getTargetFragment().onActivityResult
                            (StaticConstantClass.TASK_VIEW, 1, null);
                    break;
                case 5:
                    getTargetFragment().onActivityResult
                            (StaticConstantClass.TASK_VIEW, 2, null);
                    break;
                case 6:
                    getTargetFragment().onActivityResult
                            (StaticConstantClass.TASK_VIEW, 4, null);
                    break;
                case 7:
                    getTargetFragment().onActivityResult
                            (StaticConstantClass.TASK_VIEW, 5, null);
                    break;
                case 8:
                    getTargetFragment().onActivityResult
                            (StaticConstantClass.TASK_VIEW, 6, null);
                    break;
                case 9:
                    getTargetFragment().onActivityResult
                            (StaticConstantClass.TASK_VIEW, 7, null);
                    break;
                case 10:
                    getTargetFragment().onActivityResult
                            (StaticConstantClass.TASK_VIEW, 8, null);
                    break;
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        @Override
        public void recylerOnClick(long mission_id) {
            // Claiming goes through getRewards; a successful claim then reloads the list.
            getRewards(mission_id);
        }
    };

    /*
   获得奖励
    */
    private void getRewards(long mission_id) {
        // The reply is handled as what 201 by the same objectHttpListener that loads the list.
        CallServerUtil.getTaskRewards(getActivity(),
                StaticConstantClass.userInfoBean, mission_id,
                objectHttpListener);
    }

    private HttpListener<JSONObject> objectHttpListener = new
            HttpListener<JSONObject>() {
                @Override
                public void onSucceed(int what, Response<JSONObject>
                        response) {
                    // This listener serves the list load, reward claims and loginAgain, which is
                    // handed the same listener; codes other than 201 and 242 are ignored.
                    JSONObject jsonObject = response.get();
                    switch (what) {
                        case 201://领取奖励
                            try {
                                // Success means status "success" or code 0; the list is then
                                // fetched again so claimed tasks show their new state.
                                if ((jsonObject.has("status") && jsonObject
                                    .getString("status").equals("success"))
                                    || (jsonObject.has("code") && jsonObject
                                                .getInt("code") == 0)) {
                                    //刷新任务列表
                                    initData();
                                } else if (jsonObject.has("code") && jsonObject
                                        .getInt("code") == 40030) {
                                    // Code 40030 opens the bind-phone dialog instead of reloading.
                                    StaticConstantClass.showBindPhoneDialog(getActivity());
                                } else if (jsonObject.has("code") && jsonObject
                                        .getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                                    // For an invalid-login code, loginAgain starts with this same
                                    // listener, so its reply comes back through onSucceed.
                                    MyShareperference.loginAgain
                                            (getActivity(),
                                                    StaticConstantClass.userInfoBean,
                                                    objectHttpListener);
                                }
                            } catch (Exception e) {
                            }
                            break;
                        case 242://获取任务列表
                            // The spinner is stopped before parsing, so it stops even when the
                            // reply is an error or fails to parse.
                            if (listViewTask != null) {
                                listViewTask.onRefreshComplete();
                            }

                            try {
                                if ((jsonObject.has("status") && jsonObject
                                        .getString("status").equals("success"))
                                        || (jsonObject.has("code") && jsonObject
                                        .getInt("code") == 0)) {
                                    if (jsonObject.has("data")) {
                                        JSONObject jsonData = jsonObject
                                                .getJSONObject("data");
                                        if (jsonData != null && jsonData
                                                .has("tasks")) {
                                            JSONArray taskArray = jsonData
                                                    .getJSONArray("tasks");
                                            // An empty or missing "tasks" array leaves listTask,
                                            // the adapter and the footer untouched, so the
                                            // previous list stays on screen.
                                            if (taskArray != null && taskArray
                                                    .length() > 0) {
                                                if (listTask == null) {
                                                    listTask = new ArrayList<>();
                                                } else {
                                                    listTask.clear();
                                                }

                                                for (int i = 0; i < taskArray
                                                        .length(); i++) {
                                                    jsonObjectData = taskArray
                                                            .getJSONObject(i);

                                                    newTaskListBean = new NewTaskListBean();
                                                    // Each field missing from a task falls back to ""
                                                    // for text or 0 for numbers, so a task without
                                                    // "forward" does nothing on tap except close the
                                                    // dialog.
                                                    if (jsonObjectData != null
                                                            && jsonObjectData
                                                            .has("title")) {
                                                        newTaskListBean
                                                                .setTitle(jsonObjectData
                                                                        .getString("title"));
                                                    } else {
                                                        newTaskListBean
                                                                .setTitle("");
                                                    }
                                                    if (jsonObjectData != null
                                                            && jsonObjectData
                                                            .has("h5_url")) {
                                                        newTaskListBean
                                                                .setH5_url
                                                                        (jsonObjectData
                                                                                .getString("h5_url"));
                                                    } else {
                                                        newTaskListBean
                                                                .setH5_url("");
                                                    }
                                                    if (jsonObjectData != null
                                                            && jsonObjectData
                                                            .has("forward")) {
                                                        newTaskListBean
                                                                .setForward
                                                                        (jsonObjectData
                                                                                .getInt("forward"));
                                                    } else {
                                                        newTaskListBean
                                                                .setForward(0);
                                                    }
                                                    if (jsonObjectData != null
                                                            && jsonObjectData
                                                            .has("word")) {
                                                        newTaskListBean.setWord
                                                                (jsonObjectData
                                                                        .getString
                                                                                ("word"));
                                                    } else {
                                                        newTaskListBean.setWord
                                                                ("");
                                                    }
                                                    if (jsonObjectData != null
                                                            && jsonObjectData
                                                            .has("status")) {
                                                        newTaskListBean
                                                                .setStatus
                                                                        (jsonObjectData
                                                                                .getInt("status"));
                                                    } else {
                                                        newTaskListBean
                                                                .setStatus(0);
                                                    }
                                                    newTaskListBean.setShowRecyler(true);

                                                    // Keeps the task's raw JSON; onDestroy later reads
                                                    // its "list" array from here.
                                                    newTaskListBean.setJsonObject
                                                            (taskArray.getJSONObject(i));

                                                    listTask.add(newTaskListBean);
                                                }

                                                //status = 2 排序
                                                listTaskSortBak = new ArrayList<>();
                                                if (listTask != null && listTask.size() > 0) {
                                                    // Walking backwards lets entries be removed without
                                                    // skipping any. It also moves status-2 tasks to the
                                                    // end in reverse order: for A(2), B(0), C(2) the
                                                    // loop takes C then A, leaving B, C, A.
                                                    for (int i = listTask
                                                            .size() - 1;
                                                         i >= 0; i--) {
                                                        if (listTask.get(i).getStatus() == 2) {
                                                            listTaskSortBak.add(listTask.get(i));
                                                            listTask.remove(i);
                                                        }
                                                    }
                                                    listTask.addAll(listTaskSortBak);
                                                }
                                                // Runs after sorting, so the adapter sees the final
                                                // order.
                                                initAdapter();
                                                // The footer-count check keeps repeated refreshes
                                                // from stacking copies of footView once the list
                                                // holds more than one footer.
                                                if (footView != null &&
                                                                listViewTask
                                                                        .getRefreshableView().getFooterViewsCount() <= 1) {
                                                            listViewTask
                                                                    .getRefreshableView().addFooterView
                                                            (footView);
                                                }
                                            }
                                        }
                                    }
                                } else if (jsonObject.has("code") && jsonObject
                                        .getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                                    // An invalid-login reply to the list request also starts
                                    // loginAgain with this listener.
                                    MyShareperference.loginAgain
                                            (getActivity(),
                                                    StaticConstantClass.userInfoBean,
                                                    objectHttpListener);
                                }
                            } catch (JSONException e) {
                                // A JSON error stops parsing partway: listTask may then hold only
                                // the tasks read so far, and initAdapter is not called.
                                e.printStackTrace();
                            }
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onFailed(int what, Response<JSONObject>
                        response) {
                    // Only a failed list request needs handling here, to stop the refresh spinner.
                    if (what == 242 && listViewTask != null) {
                        listViewTask.onRefreshComplete();
                    }
                }
            };

    /**
     * Created once with listTask and taskAdapterClick; later replies only notify it, which works
     * because listTask is cleared and refilled rather than replaced.
     */
    private void initAdapter() {
        if (myTaskAdapter == null) {
            myTaskAdapter = new MyTaskFragmentAdapter
                    (getActivity(), listTask, taskAdapterClick);
            if (listViewTask != null) {
                listViewTask.getRefreshableView().setAdapter
                        (myTaskAdapter);
            }
        } else {
            myTaskAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onDestroy() {
        // Recounts TaskReceive_Count from zero: for each task with a "list" array, every entry
        // with status 1 adds one, so two tasks whose lists hold statuses [1, 0] and [1, 1] give 3.
        // With no tasks loaded, the counter keeps its old value.
        if (listTask != null && listTask.size() > 0) {
            StaticConstantClass.TaskReceive_Count = 0;
            for (int i = 0; i < listTask.size(); i++) {
                // The same field holds both the task and its list entries; reloading it from
                // listTask on each outer pass keeps the outer loop correct. A JSON error skips the
                // rest of that task only.
                jsonObjectData = listTask.get(i).getJsonObject();
                if (jsonObjectData != null && jsonObjectData
                        .has("list")) {
                    try {
                        jsonArray = jsonObjectData
                                .getJSONArray("list");
                        if (jsonArray != null && jsonArray
                                .length() > 0) {
                            for (int j = 0; j < jsonArray
                                    .length(); j++) {
                                jsonObjectData = jsonArray
                                        .getJSONObject(j);
                                if (jsonObjectData != null
                                        && jsonObjectData
                                        .has("status")
                                        && jsonObjectData
                                        .getInt
                                                ("status") ==
                                        1) {
                                    StaticConstantClass.TaskReceive_Count++;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // super.onDestroy runs only after the count is finished.
        super.onDestroy();
    }

    /**
     * The listener is used here only for the dismissal callback in onDismiss.
     */
    public void setDialogOpenListener(DialogOPenListener dialogOPenListener) {
        mDialogOpenListener = dialogOPenListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Every dismissal, including the one after a task tap, reports 8 to the listener through
        // OpenDialog.
        super.onDismiss(dialog);
        if (mDialogOpenListener != null) {
            mDialogOpenListener.OpenDialog(8);
        }
    }
}
