/*
 * A bottom-anchored dialog for tuning live beauty settings: sliders for beauty level, whitening
 * level and exposure, a horizontal filter picker, a mirror toggle and a reset button. Each change
 * is wrapped in a new BeautyParams that carries only the changed field. It is sent to the
 * registered IOnBeautyParamsChangeListener with a type constant naming which field to read. The
 * host must call setMaxValue before the dialog is built, because initViews sizes the exposure
 * slider from it, and must register the listener, since slider and filter callbacks do nothing
 * without one. Mirror state is loaded from and saved to shared preferences and also posted on
 * EventBus, while dismissing or cancelling asks the ShowViewsListern to show its views again.
 */
package com.zaldavo.priveria.fragment.livefragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.faceunity.event.MirrorEvent;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.listern.IOnBeautyParamsChangeListener;
import com.zaldavo.priveria.listern.ShowViewsListern;
import com.zaldavo.priveria.model.BeautyParams;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.view.TXHorizontalPickerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UpdateBeautifulFragment extends DialogFragment {

    /**
     * Exposure range bounds from setMaxValue; the exposure slider runs from 0 to maxValue minus
     * minValue.
     */
    int minValue,maxValue;
    /**
     * Exposure value that the reset button restores.
     */
    int exposure;

    private Display display;
    private Dialog dialog;
    private View view;

    private IOnBeautyParamsChangeListener mBeautyChangeListener;

    private ShowViewsListern showViewsListern;

    private ImageView mirrorin_img,setDefault;
    private SeekBar seekBarMy, seekBarMb, seekBar_exposure;
    private NewSeekBarChangeListener seekBarChangeListener;
    private TextView percentBg, percentMy, percentMb;

    private float mMb;
    private float mMy;

    private TXHorizontalPickerView mFilterPicker;
    private ArrayAdapter<String> mFilterAdapter;
    /**
     * Index of the selected filter label, where 0 is the first entry; getView highlights the item
     * at this index, and reset sets it back to 0.
     */
    private int filterLj=0;
    /**
     * Loaded from shared preferences in onCreateDialog before initViews, so the icon starts in the
     * saved state; flipped and saved again on each tap.
     */
    private boolean mirror;
    public void setShowViewsListern(ShowViewsListern showViewsListern) {
        this.showViewsListern = showViewsListern;
    }

    /**
     * Must be called before the dialog is created, since initViews reads these once. For example,
     * minValue -4 and maxValue 4 give a slider from 0 to 8, and the progress sent on change is the
     * raw slider position, not shifted by minValue.
     */
    public void setMaxValue(int minValue,int maxValue,int exposure){
        this.minValue=minValue;
        this.maxValue=maxValue;
        this.exposure=exposure;
    }

    public UpdateBeautifulFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle stays empty; all configuration comes through the setters.
     */
    public static UpdateBeautifulFragment newInstance() {
        UpdateBeautifulFragment fragment = new UpdateBeautifulFragment();
        Bundle bundle = new Bundle();

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Lets the host restore the views it hid while the dialog was open; onCancel does the same for
     * back presses and outside touches.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (showViewsListern != null) {
            showViewsListern.showViews();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (showViewsListern != null) {
            showViewsListern.showViews();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a dialog pinned to the bottom that spans the display width.
        WindowManager windowManager = (WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_update_beautiful, null);

        // 设置自定义Dialog的Layout
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 设置window的位置
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.x = 0;
        lp.y = 0;
        // No dimming, so the content behind the sheet stays at full brightness.
        lp.dimAmount = 0f;
        lp.width = display.getWidth();
        // 将属性设置给窗体
        dialogWindow.setAttributes(lp);

        // Must run before initViews, which picks the mirror icon from this value.
        mirror = MyShareperference.getMirror(getContext());

        initViews();



        // Sixteen labels; a label's position in this list is the filter index passed to setFilter.
        List<String> arrayList = new ArrayList<>();
        arrayList.add("原图");
        arrayList.add("高雅");
        arrayList.add("小清新");
        arrayList.add("靓丽");
        arrayList.add("唯美");
        arrayList.add("怀旧");
        arrayList.add("蓝调");
        arrayList.add("老照片");
        arrayList.add("樱花");
        arrayList.add("樱花1");
        arrayList.add("红润");
        arrayList.add("阳光");
        arrayList.add("红润(亮)");
        arrayList.add("阳光(亮)");
        arrayList.add("自然");
        arrayList.add("恋人");

        // Resource id 0 is passed because getView inflates filter_item itself and never uses the
        // adapter's default view.
        mFilterAdapter = new ArrayAdapter<String>(getContext(),
                0, arrayList) {
            @Override
            public View getView(final int position, View view, ViewGroup viewGroup) {
                final String item = getItem(position);
                if (view == null) {
                    view = LayoutInflater.from(getContext())
                            .inflate(R.layout.filter_item, null);
                }
                TextView tv_filter_item= (TextView) view.findViewById(R.id.tv_filter_item);
                // The position is stored as a tag so the shared click handler knows which item was
                // tapped.
                tv_filter_item.setTag(position);
                tv_filter_item.setText(item);
                if(position==filterLj){
                    tv_filter_item.setBackgroundResource(R.drawable.pic_sel);
                }else {
                    tv_filter_item.setBackgroundResource(R.drawable.pic_unsel);
                }
                tv_filter_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Repaints every visible item rather than only the old and new ones. It
                        // expects the picker's first child to hold one RelativeLayout per item,
                        // with the label TextView at index 0.
                        int tag= (int) view.getTag();
                        ViewGroup childAt = (ViewGroup) mFilterPicker.getChildAt(0);
                        for (int i=0;i<mFilterAdapter.getCount();i++){
                            RelativeLayout childAt1 = (RelativeLayout) childAt.getChildAt(i);
                            View childAt2 = childAt1.getChildAt(0);
                            if(childAt2 instanceof TextView){
                                if(i==tag){
                                    ((TextView) childAt2).setBackgroundResource(R.drawable.pic_sel);
                                }else {
                                    ((TextView) childAt2).setBackgroundResource(R.drawable.pic_unsel);
                                }

                            }
                        }
                        // Saved so later getView calls redraw this item as selected, then the
                        // listener is told the new filter index.
                        filterLj=tag;
                        setFilter(tag);
                    }
                });
                return view;
            }
        };
        mFilterPicker.setAdapter(mFilterAdapter);
        mFilterPicker.setClicked(filterLj);

        // Slider listeners are attached only after setup, so configuring the views here does not
        // send change events.
        readConfig(getActivity());

        seekBarChangeListener = new NewSeekBarChangeListener();
        seekBarMb.setOnSeekBarChangeListener(seekBarChangeListener);
        seekBarMy.setOnSeekBarChangeListener(seekBarChangeListener);
        seekBar_exposure.setOnSeekBarChangeListener(seekBarChangeListener);

        return dialog;
    }

    /**
     * Sends the filter index in the mFaceSlimLevel field with type BEAUTYPARAM_FILTER; does
     * nothing when no listener is set.
     */
    private  void setFilter(int position){
        if (mBeautyChangeListener != null) {
            BeautyParams beautyParams=new BeautyParams();
            beautyParams.mFaceSlimLevel=position;
            mBeautyChangeListener.onBeautyParamsChange(beautyParams, StaticConstantClass.BEAUTYPARAM_FILTER);
        }
    }

    public void setBeautyParamsChangeListener(IOnBeautyParamsChangeListener listener) {
        mBeautyChangeListener = listener;
    }

    /**
     * Needs the view inflated in onCreateDialog; also wires the mirror and reset buttons.
     */
    private void initViews() {
        setDefault=view.findViewById(R.id.set_default);
        mirrorin_img=view.findViewById(R.id.mirrorin_img);
        seekBarMy = view.findViewById(R.id.seekBar_my);
        seekBarMb = view.findViewById(R.id.seekBar_mb);
        seekBar_exposure = view.findViewById(R.id.seekBar_exposure);
        percentBg = view.findViewById(R.id.percent_bg);

        percentMy = view.findViewById(R.id.percent_my);
        percentMb = view.findViewById(R.id.percent_mb);
        mFilterPicker = view.findViewById(R.id.filterPicker);

        // With minValue 0 and maxValue 100 the slider spans 0 to 100; the range is set before any
        // progress value.
        seekBar_exposure.setMax(maxValue-minValue);

        mirrorin_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the icon and flag, saves the flag, and posts a MirrorEvent so EventBus
                // subscribers can mirror the preview.
                if(mirror){
                    mirrorin_img.setImageResource(R.drawable.mirror_closed);
                    mirror=false;
                }else {
                    mirrorin_img.setImageResource(R.drawable.mirror_opened);
                    mirror=true;
                }
                MyShareperference.saveMirror(getContext(),mirror);
                MirrorEvent mirrorEvent = new MirrorEvent();
                mirrorEvent.mirror=mirror;
                EventBus.getDefault().post(mirrorEvent);


            }
        });

        setDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reset restores filter 0, beauty 80, white 80 and the stored exposure value.
                filterLj=0;
                setBeautifulSetting(exposure,80,80,0);
            }
        });
        if(mirror){
            mirrorin_img.setImageResource(R.drawable.mirror_opened);
        }else {
            mirrorin_img.setImageResource(R.drawable.mirror_closed);
        }
    }

    private void setTextAndProgress(float mb, float my) {
        seekBarMb.setProgress((int) mb);
        percentMb.setText(String.valueOf((int) mb));
        seekBarMy.setProgress((int) my);
        percentMy.setText(String.valueOf((int) my));
    }

    /**
     * Runs on every dismissal and sends an empty BeautyParams of type BEAUTYPARAM_SAVE, so the
     * listener can persist the current values.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mBeautyChangeListener != null) {
            BeautyParams beautyParams=new BeautyParams();
            mBeautyChangeListener.onBeautyParamsChange(beautyParams, StaticConstantClass.BEAUTYPARAM_SAVE);
        }
    }

    /**
     * 新seekBar监听器，更新BeautyParams，并回调，方便业务处理
     */
    private class NewSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        /**
         * The fromUser flag is ignored, so setProgress calls made by reset also come through here
         * whenever the value changes, sending one update per slider.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.seekBar_my:
                    if (mBeautyChangeListener != null) {
                        BeautyParams beautyParams=new BeautyParams();
                        beautyParams.mBeautyLevel = progress;
                        percentMy.setText(String.valueOf(progress));
                        mBeautyChangeListener.onBeautyParamsChange(beautyParams, StaticConstantClass.BEAUTYPARAM_BEAUTY);
                    }
                    break;
                case R.id.seekBar_mb:
                    if (mBeautyChangeListener != null) {
                        BeautyParams beautyParams=new BeautyParams();
                        beautyParams.mWhiteLevel = progress;
                        percentMb.setText(String.valueOf(progress));
                        mBeautyChangeListener.onBeautyParamsChange(beautyParams, StaticConstantClass.BEAUTYPARAM_WHITE);
                    }
                    break;
                case R.id.seekBar_exposure:
                    if (mBeautyChangeListener != null) {
                        // The label shows the raw slider position, from 0 up to the range set by
                        // setMaxValue.
                        percentBg.setText(String.valueOf(progress));
                        BeautyParams beautyParams=new BeautyParams();
                        beautyParams.mExposure = progress ;
                        mBeautyChangeListener.onBeautyParamsChange(beautyParams, StaticConstantClass.BEAUTYPARAM_EXPOSURE);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }


    private void readConfig(final Context context) {
    }

    /**
     * Setting the adapter again makes the picker redraw its items through getView, so the
     * highlight follows the filterLj field. The caller sets that field before this call; the
     * parameter of the same name only drives setFilter.
     */
    private void setBeautifulSetting(int bgProgress,int myProgress,int mbProgress,int filterLj) {
        mFilterPicker.setAdapter(mFilterAdapter);
        mFilterPicker.setClicked(filterLj);
        setFilter(filterLj);
        // The slider and label use the exposure field, while the listener below receives
        // bgProgress; reset passes that same field as bgProgress.
        seekBar_exposure.setProgress(exposure);
        percentBg.setText(String.valueOf(exposure));
        seekBarMy.setProgress(myProgress);
        percentMy.setText(String.valueOf(myProgress));
        seekBarMb.setProgress(mbProgress);
        percentMb.setText(String.valueOf(mbProgress));
        if (mBeautyChangeListener != null) {
            // One combined BeautyParams is sent three times with different type constants, so the
            // listener reads exposure, beauty and white in turn.
            BeautyParams beautyParams=new BeautyParams();
            beautyParams.mExposure=bgProgress;
            beautyParams.mWhiteLevel=mbProgress;
            beautyParams.mBeautyLevel=myProgress;
            mBeautyChangeListener.onBeautyParamsChange(beautyParams, StaticConstantClass.BEAUTYPARAM_EXPOSURE);
            mBeautyChangeListener.onBeautyParamsChange(beautyParams, StaticConstantClass.BEAUTYPARAM_BEAUTY);

            mBeautyChangeListener.onBeautyParamsChange(beautyParams, StaticConstantClass.BEAUTYPARAM_WHITE);

        }
    }
}
