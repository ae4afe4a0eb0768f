/*
 * Shows one tier's award text and monthly price in a separate info layout. newInstance stores the
 * VipModel in the arguments. onCreateView calls initViews before initData, because initData writes
 * into the views that initViews finds. The price text is the model price followed by the same
 * per-month suffix the VIP dialog uses.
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

public class VipCropInfoFragment extends Fragment {

    private TextView vipPrice;
    private TextView everyGetNumber;
    private VipModel vipModel;
    public VipCropInfoFragment() {
        // Required empty public constructor
    }

    public static VipCropInfoFragment newInstance(VipModel vipModel) {
        VipCropInfoFragment fragment = new VipCropInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", vipModel);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_vip_crop_info, container, false);
        initViews(view);
        initData();
        return view;
    }
    private void initViews(View view){

        vipPrice = (TextView) view.findViewById(R.id.vip_price);

        everyGetNumber = (TextView) view.findViewById(R.id.everyGetNumber);

    }

    private void initData(){
        Bundle bundle = getArguments();

        if (bundle != null) {

            // A fragment without arguments keeps vipModel null, and then both texts stay as the
            // layout defines them.
            vipModel = bundle.getParcelable("data");

        }
        if(vipModel != null){

            everyGetNumber.setText(vipModel.getAward_text());

            // The price is joined to the suffix by string concatenation, so a price of 30 shows as
            // "30 逗米/月".
            vipPrice.setText(vipModel.getPrice() + " 逗米/月");

        }

    }



}
