/*
 * Shows the gold tier's award text, bullet text and monthly price in a separate info layout.
 * newInstance stores the VipModel in the arguments; onCreateView finds the three TextViews and
 * then fills them in initData. Each view is checked for null before it is written, so a layout
 * that lacks one of the ids leaves that value out and still shows the others.
 */
package com.zaldavo.priveria.fragment.vipfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.model.VipModel;

public class VipGoldlInfoFragment extends Fragment {

    private VipModel vipModel;
    private TextView vipPrice,everyGetNumber,tvGoldBullertTips;

    public VipGoldlInfoFragment() {
        // Required empty public constructor
    }
    public static VipGoldlInfoFragment newInstance(VipModel vipModel) {
        VipGoldlInfoFragment fragment = new VipGoldlInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", vipModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_vip_gold_info, container, false);
        initViews(view);
        initData();
        return view;
    }

    private void initViews(View view){

        // findViewById returns null for an id missing from the layout, which the checks in
        // initData rely on.
        vipPrice = (TextView) view.findViewById(R.id.vip_price);

        everyGetNumber = (TextView) view.findViewById(R.id.everyGetNumber);

        tvGoldBullertTips = (TextView) view.findViewById(R.id.tv_gold_bullert_tips);

    }

    private void initData(){
        Bundle bundle = getArguments();

        if (bundle != null) {

            // Without arguments vipModel stays null and no text is written.
            vipModel = bundle.getParcelable("data");

        }

        if(vipModel != null){

            if(everyGetNumber!=null) {

                everyGetNumber.setText(vipModel.getAward_text());

            }

            if(tvGoldBullertTips!=null){

                tvGoldBullertTips.setText(vipModel.getBullet_text());

            }

            if(vipPrice!=null) {

                // The price is joined to the per-month suffix, so a price of 30 shows as "30
                // 逗米/月".
                vipPrice.setText(vipModel.getPrice() + " 逗米/月");

            }

        }

    }

}
