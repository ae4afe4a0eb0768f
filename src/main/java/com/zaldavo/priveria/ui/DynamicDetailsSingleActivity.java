/*
 * Shows one moment, fetched by the tid from the launching intent, as the only row of a list and
 * handles the taps on that row. The adapter reports each tap as a type code with a position and
 * label, and onClickEvent turns it into navigation, a comment dialog, a share sheet or a server
 * call. Every server call reports to the shared objectListener, which picks its branch by the
 * reply's what value and updates the model field, the list and the adapter. A priced moment that
 * has not been bought first goes through a purchase dialog whose confirm button buys it and then
 * opens it. Comment counts follow EventBus events while the activity is registered, from onCreate
 * to onDestroy.
 */
package com.zaldavo.priveria.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.DynamicItemAdapter;
import com.zaldavo.priveria.event.RefreshVideoDetailEvent;
import com.zaldavo.priveria.fragment.CommentDialogFragment;
import com.zaldavo.priveria.fragment.ShareFragment;
import com.zaldavo.priveria.fragment.livefragment.ReportUserDialog;
import com.zaldavo.priveria.model.DynamicItemModel;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.DensityUtil;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.ToastUtil;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.rest.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态单页面
 */
public class DynamicDetailsSingleActivity extends BaseActivity {

    private DynamicItemAdapter dynamicItemAdapter;

    private ListView single_dynamic_recy;
    /**
     * The loaded moment, null until a 138 reply parses it; onClickEvent ignores every tap while it
     * is null.
     */
    private DynamicItemModel model;
    /**
     * Rows shown by the adapter. After a load it holds the loaded model, and the like and unlike
     * replies index into it with the pos sent in their request.
     */
    private List<DynamicItemModel> list = new ArrayList<>();
    private ReportUserDialog operationDialog;
    /**
     * Set from the intent extra in onCreate and to model.tid on each tap.
     */
    private long curTid;
    /**
     * The last entry is the cancel option: showDeleteDialog treats a tap on the final index as
     * cancel and any other index as delete.
     */
    private String[] operationValues = {"删除", "取消"};
    private TextView tvLookFileContent,tvLookFileSubmit,tvLookFileCancel;
    private View fileView;
    private AlertDialog alertDialog;
    /**
     * Tid of the moment the purchase dialog is asking about. The confirm listener is created only
     * once, so it reads this field rather than a captured parameter, which keeps it buying the
     * moment of the latest call.
     */
    private long newTid;

    /**
     * Adapter taps are forwarded to onClickEvent with their type code, row position and label.
     */
    private DynamicItemAdapter.DynamicClickEvent dynamicClickEvent = new DynamicItemAdapter.DynamicClickEvent() {
        @Override
        public void onClick(int type, int pos, String label) {
            onClickEvent(type, pos, label);
        }
    };

    /**
     * Every type acts on the single loaded model, not on list.get(pos); pos is only passed on to
     * like and delete requests so that their replies can find the row again. Types 1, 3 and 10 all
     * open the moment itself, which may first need paying, and unlisted types do nothing.
     */
    private void onClickEvent(int type, int pos, String label) {
        if(model == null){
            return;
        }
        long tid = model.tid;
        curTid = model.tid;
        switch (type){
            case 0://头像
                // Opens the poster's profile, passing userId as a string.
                Intent intent = new Intent(DynamicDetailsSingleActivity.this, NewPersonalActivity.class);
                intent.putExtra("isclose", true);
                intent.putExtra("user_id", String.valueOf(model.userId));
                intent.putExtra("photo_num", 0);
                startActivity(intent);
                break;
            case 1:
                startDynamicDetailsActivity(model);
                break;
            case 10:
                startDynamicDetailsActivity(model);
                break;
            case 3:
                startDynamicDetailsActivity(model);
                break;
            case 4://评论
                // The comment dialog opens only when needShowLoginDialog returns false, and it is
                // given the tid and the current commentNum.
                if (!StaticConstantClass.needShowLoginDialog(DynamicDetailsSingleActivity.this)) {
                    CommentDialogFragment commentDialogFragment = new CommentDialogFragment(DynamicDetailsSingleActivity.this, model.tid, model.commentNum, false);
                    commentDialogFragment.show();
                }

                break;
            case 5://赞
                // Toggles on the current likeStatus: 1 sends an unlike, any other value a like.
                // likeStatus itself changes only when the reply reaches the 501 or 505 branch.
                if(model.likeStatus == 1){//取消喜欢
                    CallServerUtil.UnLikeTrend(DynamicDetailsSingleActivity.this, tid,pos,objectListener);
                }else{//喜欢
                    CallServerUtil.LikeTrend(DynamicDetailsSingleActivity.this, tid,pos,objectListener);
                }
                break;
            case 6://分享
                // A moment with any positive price is never shared, whether it has been bought or
                // not.
                if(model !=  null && model.price > 0){
                    ToastUtil.showShort("私密动态不可分享");
                }else{
                    FragmentManager supportFragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                    // Removing a ShareFragment still attached under the same tag, in the
                    // transaction that shows the new one, leaves only one share sheet on screen.
                    Fragment shareFragment = supportFragmentManager.findFragmentByTag("ShareFragment");
                    if(shareFragment != null){
                        transaction.remove(shareFragment);
                    }
                    // With no logged-in user the share sheet is not shown at all.
                    if (StaticConstantClass.userInfoBean != null) {
                        //分享个人动态
                        String shareTitle = "";
                        if(model.text != null){
                            // The title is at most the first 30 characters of the text: a
                            // 45-character text gives characters 0 to 29, a 12-character text is
                            // used whole, and a null text gives an empty title.
                            if(model.text.length() > 30){
                                shareTitle = model.text.substring(0,30);
                            }else{
                                shareTitle = model.text;
                            }
                        }
                        ShareFragment.newInstance(model.nickname+"的"+"动态", "", model.headimg, false,shareTitle, tid).show(transaction, "ShareFragment");
                    }
                }
                break;
            case 7://删除
                showDeleteDialog(tid, pos);
                break;
            case 9://举报
                // The reason sent is the fixed prefix followed by a comma and the tid.
                CallServerUtil.reportUser(DynamicDetailsSingleActivity.this,
                        StaticConstantClass.userInfoBean,
                        "",
                        String.valueOf(model.userId),
                        "举报动态," + tid,
                        objectListener);
                break;
            case 8:
                // Passes the tapped label to MyDynamicActivity with flag "label" and user_id 0.
                Intent intent1 = new Intent(DynamicDetailsSingleActivity.this,MyDynamicActivity.class);
                intent1.putExtra("flag","label");
                intent1.putExtra("user_id",0);
                intent1.putExtra("label",label);
                startActivity(intent1);
                break;

        }
    }

    /**
     * Builds the purchase dialog on first use and reuses it after that, so the button listeners
     * are attached once; only the text and newTid change on each call.
     */
    private void showLookFile(String content,long newTid) {

        this.newTid = newTid;
        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(DynamicDetailsSingleActivity.this);
            if(fileView  == null) {
                fileView = getLayoutInflater().inflate(R.layout.look_file_tips, null);
                tvLookFileCancel = (TextView) fileView.findViewById(R.id.tv_look_file_cancel);
                tvLookFileSubmit = (TextView) fileView.findViewById(R.id.tv_look_file_submit);
                tvLookFileContent = (TextView) fileView.findViewById(R.id.tv_look_file_content);
            }
            builder.setView(fileView);
            builder.setCancelable(true);
            alertDialog = builder.create();
            alertDialog.show();
            // The width is fixed at 270 dp, in pixels, once the dialog is shown.
            WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
            params.width = DensityUtil.dip2px(DBApplication.getInstance(), 270);
            alertDialog.getWindow().setAttributes(params);
            tvLookFileCancel.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                }
            });
            // Confirm dismisses the dialog first and then buys the moment held in newTid; the
            // outcome arrives in the listener branch marked for purchases (222).
            tvLookFileSubmit.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    //购买秘密动态
                    CallServerUtil.BuyDynamic(DynamicDetailsSingleActivity.this, StaticConstantClass.userInfoBean, DynamicDetailsSingleActivity.this.newTid, objectListener);
                }
            });
        } else {
            alertDialog.show();
        }
        // The text is set on every call, reuse included, so the dialog shows the price of the
        // current moment.
        tvLookFileContent.setText(content);
    }

    /**
     * 跳转到动态详情页面
     * @param model
     */
    private void startDynamicDetailsActivity(DynamicItemModel model) {
        // A moment needs buying when its price is nonzero and buyStatus is not 1. Price 5 with
        // buyStatus 0 shows the dialog with 5 in its text, while price 0, or buyStatus 1, goes
        // straight on.
        if(model.price != 0 && model.buyStatus != 1){
            showLookFile("查看该动态将消耗"+model.price+"逗米",model.tid);
        }else{
            // Only videos (type 2) open a detail screen, as a one-item video list; other types
            // stop here.
            if(model.type == 2){
                Intent intent = new Intent(DynamicDetailsSingleActivity.this, VideoDetailActivity.class);
                Bundle bundle = new Bundle();
                List<DynamicItemModel> videoList = new ArrayList<>();
                videoList.add(model);
                bundle.putSerializable("videolist", (Serializable) videoList);
                bundle.putInt("fromtype", 1);
                bundle.putLong("tid", model.tid);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_detail_single);
        // Pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        initView();
        Intent intent = getIntent();
        if (intent != null) {
            // A missing tid extra becomes 0, which is still requested from the server.
            curTid = intent.getLongExtra("tid",0);
            getSingleDynamicInfo(curTid);
        }
    }

    private void initView() {
        single_dynamic_recy = (ListView) findViewById(R.id.single_dynamic_recy);
        // The adapter is created over list, which the reply branches later change before they call
        // notifyDataSetChanged.
        dynamicItemAdapter = new DynamicItemAdapter(this, list, dynamicClickEvent);
        single_dynamic_recy.setAdapter(dynamicItemAdapter);
    }

    /**
     * One listener serves every request on this screen, and the what value of each reply selects
     * the branch. Five of the six branches call loginAgain on Code_Login_Status_Invalid, passing
     * this same listener.
     */
    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject responseObject = response.get();
            switch (what) {
                case 1111:
                    try {
                        // A reply without "status" counts as no success.
                        if (responseObject.has("code") && responseObject.optString("status").equals("success") &&
                                responseObject.getInt("code") == 0) {
                            //保存用户信息
                            MyShareperference.updateUserToken(DynamicDetailsSingleActivity.this,responseObject.getString("user_token"),responseObject.getString("chat_key"));
                            // userInfoBean is re-read after the save so that the in-memory user
                            // matches the stored token and chat key.
                            StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(DynamicDetailsSingleActivity.this);
                        }else if (responseObject.has("code") && responseObject.getInt("code") == 1) {
                            T.show(DynamicDetailsSingleActivity.this, responseObject.getString("msg"), 1);
                        }else if (responseObject.has("code") && (responseObject.getInt("code") == BaseDT.Code_TEL_Not_Available || responseObject.getInt("code") == BaseDT.Code_Password_Invalid)) {
                            // Codes Code_TEL_Not_Available and Code_Password_Invalid clear the
                            // login.
                            StaticConstantClass.clearLoginToLogin(DynamicDetailsSingleActivity.this,StaticConstantClass.userInfoBean,responseObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 138:
                    try {
                        // Unlike the other branches, success here needs only one of the two:
                        // status "success" or code 0.
                        if((responseObject.has("status") && responseObject.getString("status").equals("success")) ||
                                responseObject.has("code") && responseObject.getInt("code") == 0){

                            String data = responseObject.optString("data");
                            // An empty or missing data string leaves the list unchanged and the
                            // screen empty.
                            if(!TextUtils.isEmpty(data)){
                                DynamicItemModel itemModel = JSON.parseObject(data, DynamicItemModel.class);
                                model = itemModel;
                                if(model != null){
                                    // Each successful load appends the parsed model, which every
                                    // tap handler then uses.
                                    list.add(model);
                                    dynamicItemAdapter.notifyDataSetChanged();
                                }
                            }
                        } else if (responseObject.has("code") && responseObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(DynamicDetailsSingleActivity.this,StaticConstantClass.userInfoBean,objectListener);
                        }
                    } catch (Exception e) {
                        // Any exception, a fastjson parse failure included, ends in a failure
                        // toast.
                        e.printStackTrace();
                        ToastUtil.showShort("动态加载失败");
                    }
                    break;
                case 501://赞朋友圈
                    try {
                        if (responseObject.has("status") && responseObject.getString("status").equalsIgnoreCase("success") &&
                                responseObject.has("code") && responseObject.getInt("code") == 0) {

                            // Sends an analytics event for a successful like.
                            MobclickAgent.onEvent(DynamicDetailsSingleActivity.this, "100210");

                            // The row index is read back from the request's own pos parameter, the
                            // pos that was passed to LikeTrend; a pos of -1 skips the row update.
                            int pos = Integer.parseInt(response.request().getParamKeyValues().getValues("pos").get(0).toString());
                            if(pos == -1) return;
                            DynamicItemModel trendBean = list.get(pos);
                            if(trendBean != null)
                            {
                                // The adapter already moved the like count when it was tapped.
                                trendBean.likeStatus = 1;
                                dynamicItemAdapter.notifyDataSetChanged();
                            }

                        } else if (responseObject.has("code") && responseObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(DynamicDetailsSingleActivity.this,StaticConstantClass.userInfoBean,objectListener);
                        }else if (responseObject.has("code") && responseObject.getInt("code") == 1) {
                            if(responseObject.has("msg") && responseObject.getString("msg").length() > 0)
                            {
                                T.show(DynamicDetailsSingleActivity.this, responseObject.getString("msg"), 1);
                            }
                        }
                    } catch (JSONException e) {
                    }
                    break;
                case 505://取消赞朋友圈
                    try {
                        if (responseObject.has("status") && responseObject.getString("status").equalsIgnoreCase("success") &&
                                responseObject.has("code") && responseObject.getInt("code") == 0) {
                            // Mirrors the like branch, setting likeStatus to 0 and sending no
                            // analytics event.
                            int pos = Integer.parseInt(response.request().getParamKeyValues().getValues("pos").get(0).toString());
                            if(pos == -1) return;
                            DynamicItemModel trendBean = list.get(pos);
                            if(trendBean != null)
                            {
                                trendBean.likeStatus = 0;
                                dynamicItemAdapter.notifyDataSetChanged();
                            }

                        } else if (responseObject.has("code") && responseObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(DynamicDetailsSingleActivity.this,StaticConstantClass.userInfoBean,objectListener);
                        }else if (responseObject.has("code") && responseObject.getInt("code") == 1) {
                            if(responseObject.has("msg") && responseObject.getString("msg").length() > 0)
                            {
                                T.show(DynamicDetailsSingleActivity.this, responseObject.getString("msg"), 1);
                            }
                        }
                    } catch (JSONException e) {
                    }
                    break;
                case 222://购买动态
                    try {
                        // Success needs both status "success", in any case, and code 0.
                        if (responseObject.has("status") && responseObject.getString("status").equalsIgnoreCase("success") &&
                                responseObject.has("code") && responseObject.getInt("code") == 0) {
                            // As on the moments page: the bought moment is free from now on and
                            // shows the pictures or the video the reply carries.
                            JSONObject data = responseObject.getJSONObject("data");
                            // Zeroing the price lets the startDynamicDetailsActivity call below
                            // skip the purchase dialog. For a video it then opens
                            // VideoDetailActivity with the unlocked cover and video; for type 1
                            // only the row refreshes.
                            model.price = 0;
                            if (model.type == 1) {
                                // The img field holds a JSON array string, which is parsed into a
                                // list of strings.
                                model.img = JSON.parseArray(data.getString("img"), String.class);
                            } else if (model.type == 2) {
                                model.cover = data.getString("cover");
                                model.video = data.getString("video");
                                model.playUrl = model.video;
                            }
                            dynamicItemAdapter.notifyDataSetChanged();
                            startDynamicDetailsActivity(model);
                        } else if (responseObject.has("code") && responseObject.getInt("code") == 10091) {
                            // Code 10091 opens MyNewALiCoinsActivity instead of the moment.
                            startActivity(new Intent(DynamicDetailsSingleActivity.this, MyNewALiCoinsActivity.class));
                        } else if (responseObject.has("code") && responseObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(DynamicDetailsSingleActivity.this,StaticConstantClass.userInfoBean,objectListener);
                        } else if (responseObject.has("code") && responseObject.getInt("code") == 1) {
                            T.show(DynamicDetailsSingleActivity.this, responseObject.getString("msg"), 1);
                        }
                    } catch (JSONException e) {
                    }
                    break;
                case 502:
                    try {
                        if (responseObject.has("status") && responseObject.getString("status").equalsIgnoreCase("success") &&
                                responseObject.has("code") && responseObject.getInt("code") == 0) {
                            // On success the list is emptied, which leaves the screen blank.
                            list.clear();
                            dynamicItemAdapter.notifyDataSetChanged();
                        } else if (responseObject.has("code") && responseObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(DynamicDetailsSingleActivity.this,StaticConstantClass.userInfoBean,objectListener);
                        }else if (responseObject.has("code") && responseObject.getInt("code") == 1) {
                            if(responseObject.has("msg") && responseObject.getString("msg").length() > 0)
                            {
                                T.show(DynamicDetailsSingleActivity.this, responseObject.getString("msg"), 1);
                            }
                        }
                    } catch (JSONException e) {
                    }
                    break;
            }
        }

        // Failed requests are ignored: nothing is shown and no state changes.
        @Override
        public void onFailed(int what, Response<JSONObject> response) {

        }
    };

    /**
     * The subscription takes any event type and handles only a RefreshVideoDetailEvent for the
     * loaded moment's tid. Its addnums value is added to the comment count on the main thread.
     */
    @Subscribe(threadMode =ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
        if (event instanceof RefreshVideoDetailEvent && model != null && model.tid == ((RefreshVideoDetailEvent) event).trendId) {
            model.commentNum += ((RefreshVideoDetailEvent) event).addnums;
            dynamicItemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so EventBus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 通过动态id获取单独的动态信息
     * @param tid
     */
    private void getSingleDynamicInfo(long tid){
        // The tid goes out as a string, and the reply comes back to objectListener.
        CallServerUtil.getSingleDynamicInfo(DynamicDetailsSingleActivity.this, String.valueOf(tid), objectListener);
    }

    /**
     * 删除动态弹窗
     */
    private void showDeleteDialog(long tid,final int pos) {
        // Builds a new dialog on each call, bound to this tid and pos.
        operationDialog = new ReportUserDialog(this, operationValues).builder();
        operationDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With two entries, index 1, the last, only closes the dialog, while index 0 sends
                // DelateTrend with the tid and pos and then closes it.
                if (position == operationDialog.getData().length - 1) {
                    operationDialog.dismiss();
                } else {
                    CallServerUtil.DelateTrend(DynamicDetailsSingleActivity.this,StaticConstantClass.userInfoBean,tid,pos,objectListener);
                    operationDialog.dismiss();
                }
            }
        });
        operationDialog.show();
    }

}
