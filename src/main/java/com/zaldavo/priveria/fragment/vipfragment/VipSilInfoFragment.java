/*
 * Shows silver VIP details including a monthly price. newInstance stores a VipModel under "data".
 * onCreateView inflates the layout, binds the three text views in initViews, then fills them in
 * initData from the argument model.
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

/**
 * @类名: VipSilInfoFragment
 * @包名: com.zaldavo.priveria.fragment.vipfragment
 *
 */
public class VipSilInfoFragment extends Fragment {

    private TextView vipPrice;
    private TextView everyGetNumber;
    private TextView tvSilBullertContent;
    private VipModel vipModel;

    public static VipSilInfoFragment newInstance(VipModel vipModel) {
        VipSilInfoFragment vipSilInfoFragment=new VipSilInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable("data",vipModel);
        vipSilInfoFragment.setArguments(args);
        return vipSilInfoFragment;
    }

    /**
     * Android recreates fragments through this no-argument constructor, which is why the model
     * travels in the arguments Bundle and not as a constructor parameter.
     */
    public VipSilInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vip_sil_info, container, false);
        // Views must be bound first: initData writes to the text view fields and would hit null
        // references if it ran before initViews.
        initViews(view);
        initData();
        return view;
    }

    private void initViews(View view) {
        vipPrice = (TextView) view.findViewById(R.id.vip_price);
        everyGetNumber = (TextView) view.findViewById(R.id.everyGetNumber);
        tvSilBullertContent = (TextView) view.findViewById(R.id.tv_sil_bullert_content);
    }

    private void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            vipModel = arguments.getParcelable("data");
        }
        if(vipModel != null) {
            everyGetNumber.setText(vipModel.getAward_text());
            tvSilBullertContent.setText(vipModel.getBullet_text());
            // The price is converted to text and followed by a fixed per-month unit suffix, so a
            // price of 30 is shown as "30" followed by that suffix.
            vipPrice.setText(String.valueOf(vipModel.getPrice()) + " 逗米/月");
        }

    }
}
