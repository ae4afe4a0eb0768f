/*
 * Shows a full-width bottom dialog for filtering a nearby list by sex and by day range. The values
 * passed to newInstance preselect the two radio groups. Checked buttons are mapped to mSex (0, 1,
 * 2) and mDay (0, 1, 7, 30). Confirm posts both values as a NearFilterResultEvent on the default
 * EventBus and closes the dialog.
 */
package com.zaldavo.priveria.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.event.NearFilterResultEvent;

import org.greenrobot.eventbus.EventBus;

public class NearbyFilterDialogFragment extends DialogFragment {
    private View view;
    private Dialog dialog;

    private RadioGroup sex_filter_group;
    private RadioGroup day_filter_group;
    private TextView confirm_txt;

    /**
     * Sex filter code: 0 for the all button, 1 for the boy button, 2 for the girl button.
     */
    private int mSex;
    /**
     * Day filter value: 0 for none, or 1, 7 or 30 for the matching button.
     */
    private int mDay;

    /**
     * onCreateDialog reads these arguments without a null check, so the fragment must be created
     * through this method.
     */
    public static NearbyFilterDialogFragment newInstance(int sex, int day) {
        NearbyFilterDialogFragment fragment = new NearbyFilterDialogFragment();
        Bundle args = new Bundle();
        args.putInt("sex", sex);
        args.putInt("day", day);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_nearby_filter, null);
        // The layout is inflated without a parent; the window's width and BOTTOM gravity below set
        // the size and placement of the sheet.
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        // 将布局设置给Dialog
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = display.getWidth(); // 宽度
        dialogWindow.setAttributes(lp);

        Bundle bundle = getArguments();
        mSex = bundle.getInt("sex");
        mDay = bundle.getInt("day");

        initView();

        return dialog;
    }

    /**
     * The listeners are attached before the initial check() calls. Those calls fire them, which
     * writes back the same mSex and mDay values.
     */
    private void initView() {
        sex_filter_group = (RadioGroup) view.findViewById(R.id.sex_filter_group);
        day_filter_group = (RadioGroup) view.findViewById(R.id.day_filter_group);
        confirm_txt = (TextView) view.findViewById(R.id.confirm_txt);

        sex_filter_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The id is read back from the group, which here equals checkedId. An id outside
                // the cases leaves mSex unchanged.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.sex_filter_all:
                        mSex = 0;
                        break;
                    case R.id.sex_filter_boy:
                        mSex = 1;
                        break;
                    case R.id.sex_filter_girl:
                        mSex = 2;
                        break;
                }
            }
        });

        day_filter_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.day_filter_none:
                        mDay = 0;
                        break;
                    case R.id.day_filter_1:
                        mDay = 1;
                        break;
                    case R.id.day_filter_7:
                        mDay = 7;
                        break;
                    case R.id.day_filter_30:
                        mDay = 30;
                        break;
                }
            }
        });

        // Whatever mSex and mDay hold at the time of the click are posted, so with no change the
        // values from the arguments go out as they were.
        confirm_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NearFilterResultEvent event = new NearFilterResultEvent();
                event.sex = mSex;
                event.day = mDay;
                EventBus.getDefault().post(event);
                dismiss();
            }
        });

        // The loop body does not use i, so the outcome is the same as one check() call. A value
        // outside 0 to 2 checks no button and mSex keeps the argument value.
        for (int i = 0; i < sex_filter_group.getChildCount(); i++) {
            if (mSex == 0) {
                sex_filter_group.check(R.id.sex_filter_all);
            } else if (mSex == 1) {
                sex_filter_group.check(R.id.sex_filter_boy);
            } else if (mSex == 2) {
                sex_filter_group.check(R.id.sex_filter_girl);
            }
        }

        // As above, a day value other than 0, 1, 7 or 30 leaves the group unchecked and mDay
        // unchanged.
        for (int i = 0; i < day_filter_group.getChildCount(); i++) {
            if (mDay == 0) {
                day_filter_group.check(R.id.day_filter_none);
            } else if (mDay == 30) {
                day_filter_group.check(R.id.day_filter_30);
            } else if (mDay == 7) {
                day_filter_group.check(R.id.day_filter_7);
            } else if (mDay == 1) {
                day_filter_group.check(R.id.day_filter_1);
            }
        }
    }

}
