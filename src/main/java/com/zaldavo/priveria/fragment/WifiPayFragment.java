/*
 * Shows a grid of payment packages for one payment channel and starts a payment when one is
 * tapped. The package list comes either from JSON passed in the arguments or, when that JSON is
 * empty, from a server request whose response returns through objectListener. parseData turns the
 * JSON into PayCoinDetailBean items, with promotional items first, and binds them to the grid
 * through NewPayCoinsAdapter. A tap picks one of two payment requests by the item's activity flag.
 * Their responses come back through the same listener and are routed by request code.
 */
package com.zaldavo.priveria.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.NewPayCoinsAdapter;
import com.zaldavo.priveria.data.PayCoinDetailBean;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiPayFragment extends Fragment
{
    private NewPayCoinsAdapter adapter;

    private int iPos;

    private View mView;

    private View view;

    private GridView listView;

    private List<PayCoinDetailBean> list;

    private UserInfoBean userInfoBean;

    private String live_id;

    private String pageflag;

    private static final String sNotifyUrl = "http://notify.msp.hk/notify.htm";

    /**
     * initData reads these arguments back. A null or empty json makes the fragment fetch the list
     * from the server instead of parsing it.
     */
    public static WifiPayFragment newInstance(int pos, String json, String live_id, String pageflag)
    {
        WifiPayFragment fragment = new WifiPayFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("pos", pos);
        bundle.putString("json", json);
        bundle.putString("live_id", live_id);
        bundle.putString("pageflag", pageflag);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is built once and kept in mView. When the view is asked for again, the cached
        // view is first detached from its old parent, because Android throws if a view that still
        // has a parent is added to another one. initEvent and initData are not rerun, so the grid
        // keeps its adapter.
        if (mView != null)
        {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null)
            {
                parent.removeView(mView);
            }
            return mView;
        }
        else
        {
            view = inflater.inflate(R.layout.fragment_pay_list_item, container, false);
            mView = view;
            listView = (GridView) view.findViewById(R.id.list_view);
            // initEvent needs listView, so it runs after findViewById. initData may parse the
            // bundled JSON at once and set the adapter on listView.
            initEvent();
            initData();

            userInfoBean = MyShareperference.getUserInfo(getContext());

            return view;
        }
    }

    /**
     * Starts empty. initData replaces it with the "json" argument, which may itself be null.
     */
    private String strJson = "";

    private void initData()
    {
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            iPos = bundle.getInt("pos");
            strJson = bundle.getString("json");
            live_id = bundle.getString("live_id");
            pageflag = bundle.getString("pageflag");
        }

        // Null or empty text means no bundled data, for example when newInstance got "". The list
        // is then requested for channel iPos and parsed later, when the response with code 100
        // arrives.
        if (strJson == null || strJson.length() < 1)
        {
            if (userInfoBean != null)
            {
                CallServerUtil.getNewPayWay(getActivity(), userInfoBean, iPos, objectListener);
            }
            else
            {
                CallServerUtil.getNewPayWay(getActivity(), null, iPos, objectListener);
            }
        }
        else
        {
            // Malformed JSON is only logged, and the grid is left without an adapter.
            try
            {
                JSONObject json = new JSONObject(strJson);
                parseData(json);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

        }
    }

    /**
     * A response is accepted when "status" is "success" or "code" is 0. Anything else, or a
     * missing "data" object, leaves the grid unchanged. From data.list it takes the content array
     * of the entry whose title matches a fixed name, ignoring case. Items from data.psActivity are
     * added first, each flagged as an activity item, then the content items, so grid positions
     * index list in that order.
     */
    private void parseData(JSONObject json)
    {
        try
        {
            if ((json.has("status") && json.getString("status").equals("success")) || (json.has("code") && json.getInt("code") == 0))
            {
                JSONObject object = json;
                if (object.has("data"))
                {
                    object = object.getJSONObject("data");
                    // getJSONArray throws when "list" is absent. The parse then ends in the catch
                    // below with nothing added and no adapter set.
                    JSONArray array = object.getJSONArray("list");
                    JSONArray rechargeIdsArray = object.optJSONArray("rechargeIds");
                    // A missing rechargeIds array gives an empty list, so activity beans never get
                    // a null id list. The same list object is shared by every activity bean.
                    List<Integer> rechargeIds = rechargeIdsArray == null ? new ArrayList<Integer>() : JSON.parseArray(rechargeIdsArray.toString(), Integer.class);
                    JSONArray activityArray = object.optJSONArray("psActivity");
                    JSONObject itemObject = null;
                    if (array != null)
                    {
                        // The loop stops at the first matching title, which leaves itemObject
                        // pointing at that entry.
                        for (int i = 0; i < array.length(); i++)
                        {
                            itemObject = array.getJSONObject(i);
                            if (itemObject != null)
                            {
                                if (itemObject.getString("title").equalsIgnoreCase("盛付通"))
                                {
                                    break;
                                }
                            }
                            else
                            {
                                itemObject = null;
                            }
                        }
                        if (itemObject != null)
                        {
                            JSONArray contentArray = itemObject.getJSONArray("content");
                            // list is created once and only appended to, so each successful parse
                            // adds to what an earlier parse added.
                            if (list == null)
                            {
                                list = new ArrayList<>();
                            }

                            if (activityArray != null && activityArray.length() > 0)
                            {
                                List<PayCoinDetailBean> listActivityData = JSON.parseArray(activityArray.toString(), PayCoinDetailBean.class);
                                if (listActivityData != null && listActivityData.size() > 0)
                                {
                                    for (PayCoinDetailBean bean : listActivityData)
                                    {
                                        bean.setActivityTag(true);
                                        bean.setRechargeIds((ArrayList<Integer>) rechargeIds);
                                    }
                                    list.addAll(listActivityData);
                                }
                            }
                            list.addAll(JSON.parseArray(contentArray.toString(), PayCoinDetailBean.class));
                        }

                        // A new adapter is bound after each parse, always over the same list
                        // object.
                        adapter = new NewPayCoinsAdapter(getActivity(), list);
                        listView.setAdapter(adapter);
                    }
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void initEvent()
    {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Reports an analytics event chosen by iPos. Other values send no event.
                if (iPos == 1)
                {
                    MobclickAgent.onEvent(getActivity(), "100132");
                }
                else if (iPos == 2)
                {
                    MobclickAgent.onEvent(getActivity(), "100133");
                }

                // Activity items are paid through packsaleThirdpay, with the id passed as text.
                // All other items go through payWifi, which also gets the user info.
                if (list.get(position).isActivityTag())
                {
                    CallServerUtil.packsaleThirdpay(getActivity(), live_id, list.get(position).getId() + "", "4", objectListener);
                }
                else
                {
                    CallServerUtil.payWifi(getActivity(), userInfoBean, live_id, list.get(position).getId(), objectListener);
                }
            }
        });

    }

    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>()
    {

        @Override
        public void onSucceed(int what, Response<JSONObject> response)
        {
            JSONObject json = response.get();
            // what tells which request this response belongs to. Code 100 is the pay-way list
            // requested in initData, so it takes the same parse path as bundled JSON. Codes not
            // listed here are ignored.
            switch (what)
            {
                case 140:
                case 136:
                    try
                    {
                        // Uses the same success test as parseData. getJSONObject throws when
                        // "data" is missing, which skips hasInstall and only logs the error.
                        if ((json.has("status") && json.getString("status").equals("success")) || (json.has("code") && json.getInt("code") == 0))
                        {
                            json.getJSONObject("data");
                            hasInstall();
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case 100:
                    parseData(json);
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response)
        {

        }
    };

    private void hasInstall()
    {
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The page name given to onPageStart must match the one passed to onPageEnd in onPause, so
        // the analytics library can pair them.
        MobclickAgent.onPageStart("MyNewALiCoinsActivity"); //统计页面
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("MyNewALiCoinsActivity");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
