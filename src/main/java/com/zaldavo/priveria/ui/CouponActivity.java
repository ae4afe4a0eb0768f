/*
 * Shows the user's coupons in a vertical list. onCreate sets up the RecyclerView with an adapter
 * that starts from a null list, then requests coupon data for StaticConstantClass.userInfoBean. On
 * success the JSON reply is parsed with fastjson into CouponItemBean and its coupon list is handed
 * to the adapter through refreshData. initView must run before initData because the success
 * callback uses mAdapt.
 */
package com.zaldavo.priveria.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.CouponItemBean;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.ui.adapt.CouponAdapt;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

import org.json.JSONObject;

public class CouponActivity extends BaseActivity{
    private int layout = R.layout.activity_coupon;

    private RecyclerView rvCoupon;

    private CouponAdapt mAdapt;

    private List<CouponItemBean.CouponListBean> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        initView();
        initData();
    }

    private void initData() {
        CallServerUtil.getCouponInfo(this, StaticConstantClass.userInfoBean, new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject jsonObject = response.get();
                String response1 = jsonObject.toString();
                // The org.json object is turned back into text so fastjson can map it onto
                // CouponItemBean.
                CouponItemBean couponItemBean = JSON.parseObject(response1, CouponItemBean.class);
                mList = couponItemBean.getCouponList();
                mAdapt.refreshData(mList);

            }

            // This callback does nothing, so on failure the list keeps its current contents.
            @Override
            public void onFailed(int what, Response<JSONObject> response) {

            }
        });

    }

    private void initView() {
        rvCoupon = (RecyclerView) findViewById(R.id.rvCoupon);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvCoupon.setLayoutManager(layoutManager);
        mAdapt = new CouponAdapt(this, mList);
        rvCoupon.setAdapter(mAdapt);
    }
}
