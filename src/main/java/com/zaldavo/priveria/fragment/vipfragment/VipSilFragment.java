/*
 * Shows the silver VIP dialog content. newInstance packs a VipModel into the fragment arguments
 * under the key "data". onCreateView inflates the layout, reads the model back and hands off to
 * initViews, which fills the award and bullet text views.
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
 * @类名: VipSilFragment
 * @包名: com.zaldavo.priveria.fragment.vipfragment
 * @描述: 开通白银vip弹框信息
 */
public class VipSilFragment extends Fragment{

    /**
     * Root view kept as a field because initViews looks up its children from it rather than taking
     * a parameter.
     */
    private View view;
    private VipModel vipModel;
    private TextView tvSilBullertTip;
    private TextView everyGetNumber;

    public static VipSilFragment newInstance(VipModel vipModel) {
        VipSilFragment vipSilFragment=new VipSilFragment();
        Bundle args = new Bundle();
        args.putParcelable("data",vipModel);
        vipSilFragment.setArguments(args);
        return vipSilFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.vip_sil_dialog_style, container, false);

        // Arguments are read before initViews so that vipModel is set when the text views are
        // filled; with no arguments the model stays null and the views keep their layout text.
        Bundle arguments = getArguments();
        if (arguments != null) {
            vipModel = arguments.getParcelable("data");
        }

        initViews();
        return view;
    }

    private void initViews() {
        everyGetNumber = (TextView) view.findViewById(R.id.everyGetNumber);
        tvSilBullertTip = (TextView) view.findViewById(R.id.tv_sil_bullert_content);
        if(vipModel != null) {
            everyGetNumber.setText(vipModel.getAward_text());
            tvSilBullertTip.setText(vipModel.getBullet_text());
        }

    }

}
