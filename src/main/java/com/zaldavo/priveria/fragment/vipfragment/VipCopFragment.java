/*
 * Shows the bronze tier's award text inside the VIP pager. newInstance puts the VipModel into the
 * arguments, and onCreateView reads it back before initViews writes getAward_text into
 * everyGetNumber. Without arguments or a model, the text stays as the layout defines it.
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
 * 青铜vip
 */

public class VipCopFragment extends Fragment {

    private VipModel vipModel;
    private View view;
    private TextView everyGetNumber;
    /**
     * The framework recreates the fragment through this constructor, which is why the tier travels
     * in the arguments and not in a field.
     */
    public VipCopFragment() {
        // Required empty public constructor
    }
    public static VipCopFragment newInstance(VipModel vipModel) {
        VipCopFragment fragment = new VipCopFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", vipModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.vip_cop_dialog_style, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            vipModel = bundle.getParcelable("data");
        }
        initViews();
        return view;
    }

    private void initViews(){

        everyGetNumber = view.findViewById(R.id.everyGetNumber);

        if(vipModel !=null){

            // Runs only when a model was passed; a null award text is handed to setText as it is.
            everyGetNumber.setText(vipModel.getAward_text());

        }

    }

}
