/*
 * Lets the user pick profile tags of one kind, hobbies when type is 1 or profession when type is
 * 2, and saves the choice to the server. onCreate reads the type, binds views and requests the tag
 * list; the shared HTTP listener fills listTag and builds the adapter. Row taps and tags returned
 * by AddUserCustomActivity change the checked flags on that same list. addTag sends the checked
 * ids as one profile field. A successful save hands the list back to the caller and closes the
 * screen. Hobbies are capped at 10 through iSelectCount, while a profession pick keeps only one
 * tag checked and is saved at once.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.UserTagListAdapter;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.model.TagModel;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.widget.TitleLayout;
import com.yolanda.nohttp.rest.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户自定义标签 / 选择标签
 */

public class UserChooseTagctivity extends BaseActivity {

    private TitleLayout headTitle;
    private ListView lvChooseTag;
    private TextView tvAddDec; // 添加提示语
    private RelativeLayout rlAddTag;

    private UserTagListAdapter adapter;
    /**
     * Tags loaded from the server, where checked 1 marks a selected tag and 0 an unselected one.
     * The whole list is passed to the add screen and returned to the caller after a successful
     * save.
     */
    private List<TagModel> listTag;
    private Context context;
    private UserInfoBean userInfoBean;

    /**
     * Read from the "type" extra. If there is no extras bundle it stays 1. Any value other than 1
     * or 2 leaves the title and server key empty but still loads the profession list.
     */
    private int type = 1; // 1为兴趣爱好  2 为职业

    private String strDec = "";
    /**
     * Profile field name that addTag sends together with the joined tag ids.
     */
    private String strKey = "";
    private String strValue = "";
    /**
     * Kept only when type is 1. For profession tags it stays 0, so the limit never blocks the
     * add-tag button.
     */
    private int iSelectCount = 0; // 记录选择标签的个数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_tag);
        context = this;
        // addTag and getTagList read the stored user info again if this returns null.
        userInfoBean = MyShareperference.getUserInfo(context);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            type = bundle.getInt("type");
            if (type == 1) {
                strDec = "兴趣爱好";
                strKey = "hobbies";
            } else if (type == 2) {
                strDec = "职业技能";
                strKey = "profession";
            }
        }
        // Views must be bound before initEvents uses them, and the list request goes out last so
        // its reply can populate an already bound ListView.
        initViews();
        initEvents();
        getTagList();
    }

    private void initViews() {
        headTitle = (TitleLayout) findViewById(R.id.headTitle);
        lvChooseTag = (ListView) findViewById(R.id.lv_choose_tag);
        tvAddDec = (TextView) findViewById(R.id.tv_add_dec);
        rlAddTag = (RelativeLayout) findViewById(R.id.rl_add_tag);

        headTitle.setHeadTitle(strDec);
    }

    private void initEvents() {
        // 返回时直接保存所选标签
        headTitle.getBackImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        headTitle.getRightText().setVisibility(View.VISIBLE);
        if (type == 1) {
            tvAddDec.setText("创建我自己的兴趣爱好");
        } else {
            tvAddDec.setText("创建我自己的职业标签");
        }

        rlAddTag.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // With 10 hobby tags selected, opening the add screen is refused because the tag
                // it returns comes back already checked.
                if (iSelectCount < 10) {
                    Intent intent = new Intent(UserChooseTagctivity.this, AddUserCustomActivity.class);
                    intent.putExtra("type", type);

                    Bundle bundle = new Bundle();
                    // The current list travels in a nested bundle under "bundle" and "tag". The
                    // reply comes back in onActivityResult with request code 100.
                    bundle.putSerializable("tag", (Serializable) listTag);
                    intent.putExtra("bundle", bundle);
                    startActivityForResult(intent, 100);
                } else {
                    T.show(UserChooseTagctivity.this, "最多只能选择10个标签", 0);
                }
            }
        });
    }

    /**
     * Builds the adapter once and only then recounts checked hobby tags from the server flags.
     * Later calls just redraw the rows and rely on the tap and result handlers to keep
     * iSelectCount in step. Does nothing while listTag is null.
     */
    private void initAdapter() {
        if (listTag != null) {
            if (adapter == null) {
                if (type == 1) {
                    iSelectCount = 0;
                    // 需要统计 已经选择的标签
                    for (int i = 0; i < listTag.size(); i++) {
                        TagModel tagModel = listTag.get(i);
                        if (tagModel != null) {
                            if (tagModel.checked == 1) {
                                iSelectCount++;
                            }
                        }
                    }
                }

                adapter = new UserTagListAdapter(this, listTag, tagAdapterOnClick);
                lvChooseTag.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Joins the ids of checked tags with commas, so checked ids 3 and 7 give "3,7", and sends them
     * as the strKey profile field. With nothing checked an empty string is sent. Nothing is sent
     * while the list is null or empty, and the reply arrives in the listener's 127 case.
     */
    private void addTag() {
        if (userInfoBean == null) {
            userInfoBean = MyShareperference.getUserInfo(context);
        }
        if (listTag != null) {
            if (listTag.size() > 0) {
                strValue = "";
                // 获取选择的标签,进行网络请求
                for (int i = 0; i < listTag.size(); i++) {
                    TagModel tagModel = listTag.get(i);
                    if (tagModel.checked == 1) {
                        if (strValue.equals("")) {
                            strValue = tagModel.id + "";
                        } else {
                            strValue = strValue + "," + tagModel.id;
                        }
                    }
                }

                if (strValue == null) {
                    strValue = "";
                }

                CallServerUtil.modifyUserInfos(this, userInfoBean, strKey, strValue, objectHttpListener);
            }
        }
    }

    /**
     * Picks the hobby or profession request by type. Both replies go to the shared listener, which
     * fills listTag.
     */
    private void getTagList() {
        if (userInfoBean == null) {
            userInfoBean = MyShareperference.getUserInfo(context);
        }

        if (type == 1) {
            // 获取兴趣爱好
            CallServerUtil.GetHobbiesList(this, userInfoBean, objectHttpListener);
        } else {
            // 获取职业技能
            CallServerUtil.GetProfessionList(this, userInfoBean, objectHttpListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (data != null) {
                // 如果返回 1表示内部获取 2表示网络请求保存并且获取
                String strTagTitle = data.getStringExtra("title");
                long id = data.getLongExtra("id", 0);
                boolean isExecet = false;
                int position = 0;

                // If the list is unloaded, the returned tag is not added, but resultCode
                // 2 still triggers a save.
                if (listTag != null) {
                    if (listTag.size() >= 0) {
                        // 如果有相同的 则不添加
                        for (int i = 0; i < listTag.size(); i++) {
                            TagModel tagModel = listTag.get(i);
                            if (tagModel.id == id) {
                                isExecet = true;
                                if (type == 1) {
                                    if (tagModel.checked == 0) { // 未选中时才计数
                                        iSelectCount++;
                                    }
                                } else {
                                    // Only profession tags record the index, so the save below
                                    // keeps just this tag checked.
                                    position = i;
                                }
                                tagModel.checked = 1;
                                break;
                            }
                        }

                        if (!isExecet) {
                            TagModel tagModel = new TagModel();
                            tagModel.checked = 1;
                            tagModel.id = (int) id;
                            tagModel.title = strTagTitle;
                            // Inserting at index 0 matches the default position of 0, so a new tag
                            // is the one left checked when the result code is 2.
                            listTag.add(0, tagModel);
                            if (type == 1) {
                                iSelectCount++;
                            }
                        }
                    }
                }

                if (resultCode == 1) {
                    initAdapter();
                } else if (resultCode == 2) {
                    // 取消其它所有的选择
                    if (listTag != null && listTag.size() > position) {
                        for (int i = 0; i < listTag.size(); i++) {
                            TagModel tagModel = listTag.get(i);
                            if (i != position) {
                                tagModel.checked = 0;
                            }
                        }
                    }

                    // 直接添加
                    addTag();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // 返回时直接保存所选标签; the save reply hands them back and closes the screen
        if (listTag != null && listTag.size() > 0) {
            addTag();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Toggles the tapped row. For hobbies the counter is raised first and rolled back once it
     * passes 10: with 10 selected, a tap gives 11, which is undone to 10 and a toast is shown. For
     * professions every other row is unchecked and the choice is saved immediately, so a tap also
     * leaves the screen when the save succeeds.
     */
    private UserTagListAdapter.TagAdapterOnClick tagAdapterOnClick = new UserTagListAdapter.TagAdapterOnClick() {
        @Override
        public void onClick(int position) {
            // 进行选择兴趣
            if (listTag != null) {
                if (listTag.size() > position) {
                    TagModel tagModel = listTag.get(position);
                    if (tagModel.checked == 0) {
                        if (type == 1) {
                            iSelectCount++;
                        }

                        if (iSelectCount <= 10) {
                            tagModel.checked = 1;
                        } else {
                            // The refused tag is not counted.
                            iSelectCount--;
                            T.show(UserChooseTagctivity.this, "最多只能选择10个标签", 0);
                        }
                    } else {
                        if (type == 1) {
                            iSelectCount--;
                        }
                        tagModel.checked = 0;
                    }

                    if (type == 1) {
                        initAdapter();
                    } else {
                        for (int i = 0; i < listTag.size(); i++) {
                            TagModel tagModelTemp = listTag.get(i);
                            if (i != position) {
                                tagModelTemp.checked = 0;
                            }
                        }
                        // 直接添加
                        addTag();
                    }
                }
            }
        }
    };


    /**
     * Handles every network reply of this screen, keyed by what. Success means status "success" or
     * code 0. An expired login triggers a re-login through this same listener, and other failures
     * show the server's msg.
     */
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();

            switch (what) {
                case 128:
                case 129:
                    // 获取用户类型标签列表
                    try {
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("success") || jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                            if (listTag == null) {
                                listTag = new ArrayList<>();
                            } else {
                                listTag.clear();
                            }

                            if (jsonObject.has("data")) {
                                JSONObject jsondata = jsonObject.getJSONObject("data");
                                if (jsondata.has("list")) {
                                    String strTemp = jsondata.getString("list");
                                    // The parsed array replaces the list cleared just above. The
                                    // adapter is built or refreshed only when the array holds at
                                    // least one tag.
                                    listTag = JSON.parseArray(strTemp, TagModel.class);
                                    if (listTag.size() > 0) {
                                        initAdapter();
                                    }
                                }
                            }
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(UserChooseTagctivity.this, userInfoBean, objectHttpListener);
                        } else {
                            T.show(context, jsonObject.getString("msg"), 1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 127:
                    // 修改用户资料
                    try {
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("success") || jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                            // 返回资料修改页面
                            Intent intent = new Intent(UserChooseTagctivity.this, ModifyUseInfoActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("tag", (Serializable) listTag);
                            intent.putExtra("bundle", bundle);
                            setResult(0, intent);
                            finish();
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(UserChooseTagctivity.this, userInfoBean, objectHttpListener);
                        } else {
                            T.show(context, jsonObject.getString("msg"), 1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            switch (what) {
                case 127:
                    finish();
                    break;
            }
        }
    };
}
