/*
 * Shows a horizontal list of sign-in rewards, given as a serializable list of SignResultModel and
 * a boolean flag. newInstance stores both in the arguments. onCreateView inflates the layout, lets
 * initViews set a horizontal layout manager, and then lets initData read the arguments and attach
 * SignContentAdapter. The adapter binds each entry's image and title, and it shows the
 * shade_get_img overlay on every row when the flag is true and hides it otherwise.
 */
package com.zaldavo.priveria.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.model.SignResultModel;

import java.io.Serializable;
import java.util.List;

/**
 * 签到成功的滑动barfragment
 *
 * A simple {@link Fragment} subclass.
 */
public class SignInSuccessPagerFragment extends Fragment {

    private RecyclerView sign_in_success_recyclerView;
    private Context context;

    private View mView;
    /**
     * Read from the argument key "daylist"; it stays null when there are no arguments, which gives
     * zero rows.
     */
    private List<SignResultModel> dayList;
    /**
     * Read from the argument key "signDayNum"; the single value applies to all rows.
     */
    private boolean isAlreadyGet;
    private SignContentAdapter signAdapter;

    public SignInSuccessPagerFragment() {

    }

    //实例化signPagerFragment
    public static SignInSuccessPagerFragment newInstance(List<SignResultModel> signResultModels,boolean isAlreadyGet) {
        SignInSuccessPagerFragment fragment = new SignInSuccessPagerFragment();
        Bundle bundle = new Bundle();
        // The cast requires the caller's list to be a serializable List implementation such as
        // ArrayList; otherwise it throws ClassCastException.
        bundle.putSerializable("daylist", (Serializable) signResultModels);
        bundle.putBoolean("signDayNum", isAlreadyGet);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        context = DBApplication.getInstance();
        mView = inflater.inflate(R.layout.fragment_sign_in_success_pager, container, false);
        // initViews runs first, because initData sets the adapter on the RecyclerView that
        // initViews looks up.
        initViews();
        initData();
        return mView;
    }

    //初始化数据
    private void initData() {
        Bundle args = getArguments();
        if (args != null){
            // This is an unchecked cast back to the list stored by newInstance.
            dayList = (List<SignResultModel>) args.getSerializable("daylist");
            isAlreadyGet = args.getBoolean("signDayNum");
        }
        // The adapter is attached even without arguments, and it then shows an empty list.
        signAdapter = new SignContentAdapter();
        sign_in_success_recyclerView.setAdapter(signAdapter);
    }

    //初始化控件
    private void initViews() {
        sign_in_success_recyclerView = (RecyclerView)mView.findViewById(R.id.sign_in_success_recyclerView);
        LinearLayoutManager linearRV = new LinearLayoutManager(getActivity());
        linearRV.setOrientation(LinearLayoutManager.HORIZONTAL);
        sign_in_success_recyclerView.setLayoutManager(linearRV);

    }

    //适配器
    class SignContentAdapter extends RecyclerView.Adapter<SignContentAdapter.ViewHolder>{

        @Override
        public int getItemCount() {
            // The count is zero while dayList is null, so binding never indexes a missing list.
            return dayList == null ? 0 : dayList.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_sign_in,
                    parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.img_bg = (ImageView) view.findViewById(R.id.img_bg);
            viewHolder.img = (ImageView) view.findViewById(R.id.img);
            viewHolder.shade_get_img = (ImageView) view.findViewById(R.id.shade_get_img);
            viewHolder.txt = (TextView)view.findViewById(R.id.txt);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Glide.with(getActivity()).load(dayList.get(position).getImg()).into(holder.img);
            holder.txt.setText(dayList.get(position).getTitle());
            // The overlay's visibility is set in both branches because recycled holders keep
            // whatever visibility was set by their previous bind.
            if (isAlreadyGet){
                holder.shade_get_img.setVisibility(View.VISIBLE);
            }else {
                holder.shade_get_img.setVisibility(View.GONE);
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView img_bg, img, shade_get_img;
            TextView txt;
            public ViewHolder(View view) {
                super(view);
            }
        }
    }
}
