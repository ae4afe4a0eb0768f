/*
 * Shows the gold tier's award text and bullet text inside the VIP pager. newInstance stores the
 * VipModel in the arguments; onCreateView reads it back before initViews, so the model is known by
 * the time the texts are filled. When no model was passed, both TextViews keep the text the layout
 * gives them.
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
 * 黄金vip
 */

public class VipGoldFragment extends Fragment {

    private VipModel vipModel;
    private TextView everyGetNumber,tvGoldBullertContent;
    private View view;


    public VipGoldFragment() {

        // Required empty public constructor

    }

    public static VipGoldFragment newInstance(VipModel vipModel) {
        VipGoldFragment fragment = new VipGoldFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", vipModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.vip_gold_dialog_style, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            vipModel = bundle.getParcelable("data");
        }
        initViews();
        return view;
    }

    private void initViews(){

        everyGetNumber = (TextView) view.findViewById(R.id.everyGetNumber);
        // This view is looked up by the id tv_gold_bullert_tips, which the gold layout must
        // contain.
        tvGoldBullertContent = (TextView) view.findViewById(R.id.tv_gold_bullert_tips);

        if(vipModel !=null){

            everyGetNumber.setText(vipModel.getAward_text());

            // The bullet text is specific to this tier; the bronze fragment shows only the award
            // text.
            tvGoldBullertContent.setText(vipModel.getBullet_text());

        }

    }

}
