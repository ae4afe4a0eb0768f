/*
 * Shows a full-width bottom dialog that lays out a list of tags as chips and lets the user pick at
 * most three of them. Each TagModel becomes a TagRelativeLayout that is measured and placed in the
 * current horizontal row, and a new row is started when the remaining width in layoutWidth runs
 * out. Entry 0 is an add tile that opens CustomTagActivity for a result; the other entries toggle
 * their own selected flag. iClickCount holds the number of selected tags and is reported to
 * TagUpdateListener after each change. A returned custom tag is selected or inserted at index 1,
 * and all rows are then rebuilt from listTag.
 */
package com.zaldavo.priveria.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.danmuview.DimensionUtil;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.listern.TagUpdateListener;
import com.zaldavo.priveria.model.TagModel;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.CustomTagActivity;
import com.zaldavo.priveria.utils.DensityUtil;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.view.TagRelativeLayout;

import java.io.Serializable;
import java.util.List;

public class MyTagFragment extends DialogFragment {

    /**
     * Vertical container that holds one horizontal LinearLayout per row of tags.
     */
    private LinearLayout llFragmentTag;
    private ImageView ivFragmentTagClose;
    private Context context;
    private View view;
    /**
     * Pixels still free in the current row; each placed tag and its 10dp gap are taken off this
     * value.
     */
    private int layoutWidth;
    private Dialog dialog;
    private Display display;
    private List<TagModel> listTag;
    /**
     * The row that is being filled; createTextView adds to it until a tag no longer fits.
     */
    private LinearLayout linearLayout;
    private TagUpdateListener tagUpdateListener;
    /**
     * Number of selected tags, starting from the "count" argument and kept between 0 and 3 by the
     * toggle and add handlers.
     */
    private int iClickCount = 0;
    private UserInfoBean  userInfoBean;

    private boolean isHave = false;

    /**
     * The list goes into the Bundle as a Serializable, so the caller's list type has to be
     * serializable.
     */
    public static MyTagFragment newInstance(int width, List<TagModel> list,int count) {
        MyTagFragment fragment = new MyTagFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("width", width);
        bundle.putSerializable("tag",(Serializable)list);
        bundle.putInt("count",count);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * context and llFragmentTag must be set before the chip loop at the end, because
     * createTextView and addLinearLayout use both of them.
     */
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.fragment_tag,null);
        context=getContext();
        userInfoBean= MyShareperference.getUserInfo(getContext());
        Bundle bundle = getArguments();
        if(bundle!=null) {
            layoutWidth = bundle.getInt("width");
            listTag=(List<TagModel>)bundle.getSerializable("tag");
            iClickCount=bundle.getInt("count");
        }
        // The minimum width together with lp.width below makes the sheet span the whole display,
        // and BOTTOM gravity anchors it to the lower edge.
        view.setMinimumWidth(display.getWidth());
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        // 将布局设置给Dialog
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = display.getWidth(); // 宽度
        dialogWindow.setAttributes(lp);
        initViews(view);
        initEvents();
        dialog.setContentView(view);
        if(listTag!=null&&listTag.size()>0){
            for(int i=0;i<listTag.size();i++){
                // Colours are chosen by position, so the colour of a tag changes when an insert
                // moves it to another index.
                createTextView(listTag.get(i), Color.parseColor(StaticConstantClass.getLablesColor(i)),i);
            }
        }

        return dialog;
    }

    private void initViews(View view) {
        llFragmentTag = (LinearLayout) view.findViewById(R.id.ll_fragment_tag);
        ivFragmentTagClose = (ImageView) view.findViewById(R.id.iv_fragment_tag_close);
    }

    private void initEvents() {
        ivFragmentTagClose.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if(dialog!=null){
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * strId is a colour value, not a resource id. Selected tags pass it as both arguments of
     * setViewStatus, while unselected tags pass a fixed colour literal as the first argument.
     */
    private void createTextView(final TagModel tagModel,final int strId,final int index) {
        final TagRelativeLayout view;
        if(index==0){
             view = new TagRelativeLayout(context);
            view.setImageAddStatus(View.VISIBLE);
            view.setImageDelStatus(View.GONE);
            view.setTextViewStatus(View.GONE);
            view.setImageAddBg(R.drawable.tag_add_custom);
        }else{
            if(tagModel==null){
                return;
            }
             view = new TagRelativeLayout(context);
            view.setImageAddStatus(View.GONE);
            view.setImageDelStatus(View.GONE);
            if(tagModel.selected) {
                view.setViewStatus(strId, strId);
            }else{
                view.setViewStatus(Color.parseColor("#00000000"), strId);
            }
            // A null or blank text shows as an empty title.
            view.setTextViewTitle((tagModel.text!=null&&!tagModel.text.trim().equalsIgnoreCase(""))?tagModel.text:"");
        }

        // The width is measured before the view is attached, so it can decide the row before the
        // view is added.
        int itemWidth = getViewWidth(view);

        // An empty container means either the first call or a rebuild after removeAllViews, so a
        // fresh row is started even if linearLayout still points at a removed row.
        if (llFragmentTag != null && llFragmentTag.getChildCount() <= 0) { // 说明线性布局里一个布局都么得

            addLinearLayout();

        }

        if (linearLayout == null) {
            addLinearLayout();
        } else {

            // Example: a row starts at 978px, so a 200px tag fits (978-200>0). Afterwards
            // 978-(200+30) = 748px remain, with 10dp = 30px at density 3.
            if ((layoutWidth - itemWidth) > 0) {

            } else { // 当前布局容不下了

                addLinearLayout();
            }
        }
        linearLayout.addView(view);

        layoutWidth = layoutWidth - (itemWidth + DimensionUtil.dpToPx(context, 10));

        // The params only exist after linearLayout.addView, which creates
        // LinearLayout.LayoutParams, so this call must stay after addView.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
        // The first chip in a row gets no left margin and every later one gets 10dp, which matches
        // the 10dp taken off layoutWidth for each chip.
        if (linearLayout.getChildCount() == 1) {
            params.setMargins(0, 0, 0, 0);
        } else {
            params.setMargins(DimensionUtil.dpToPx(context, 10), 0, 0, 0);
        }
        view.setLayoutParams(params);
        view.getImageDel().setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {

            }
        });

        view.getTextTitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection state is read from listTag at click time, so toggles survive the
                // rebuild in onActivityResult.
                if(listTag!=null&&listTag.size()>index) {
                    TagModel model=listTag.get(index);
                    if(model.selected){
                        iClickCount--;
                        model.selected=false;
                    }else {
                        iClickCount++;
                        // When three tags are already selected, the count goes to 4 here, is set
                        // back to 3, and the tag stays unselected.
                        if(iClickCount>3){
                            iClickCount=3;
                            T.show(DBApplication.getInstance(),"最多只能添加三个标签",Toast.LENGTH_SHORT);
                            return;
                        }
                        model.selected=true;
                    }

                    if(model.selected) {
                        view.setViewStatus(strId, strId);
                    }else{
                        view.setViewStatus(Color.parseColor("#00000000"), strId);
                    }
                    if(tagUpdateListener!=null)tagUpdateListener.tagUpdate(iClickCount);
                }
            }
        });
        view.getImageAdd().setOnClickListener(new NoDoubleClickListener() {

            @Override
            protected void onNoDoubleClick(View v) {
                // The custom tag screen is opened only while fewer than three tags are selected,
                // so the selection made on its return stays within the cap.
                if(listTag!=null&&listTag.size()>0) {
                    if(iClickCount < 3){
                        Intent intent = new Intent(context, CustomTagActivity.class);
                        startActivityForResult(intent, 50);

                    }
                    else {
                        T.show(context, "你已经选择了三个标签，不能添加", Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    /**
     * 计算每一个view的宽高
     *
     * @param view
     * @return
     */

    private int getViewWidth(View view) {
        // Both specs are UNSPECIFIED, so the result is the view's natural content width with no
        // parent constraint.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // 重新计算控件的宽高
        view.measure(w, h);
        return view.getMeasuredWidth();
    }

    private void addLinearLayout() {

        linearLayout = new LinearLayout(context);
        // The view is added first so that the parent assigns LinearLayout.LayoutParams;
        // getLayoutParams would return null before that.
        llFragmentTag.addView(linearLayout);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setPadding(0, DimensionUtil.dpToPx(context, 5), 0, DimensionUtil.dpToPx(context, 5));

        // Every new row restarts the width budget at the screen width minus 34dp. This replaces
        // the "width" argument as soon as the first row is created.
        layoutWidth = StaticConstantClass.screenWidth - DensityUtil.dip2px(context, 34);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 50 from the add tile with result code 0 and non-null data is handled;
        // a missing or empty title is ignored.
        if (requestCode == 50 && resultCode == 0&&data!=null) {
            String  titile = data.getStringExtra("title");
            long  id = data.getLongExtra("id",0);
            if(titile==null||titile.equals(""))return;;
            // A size above 1 means there is at least one real tag besides the add tile at index 0,
            // which is why the search starts at index 1.
            if(listTag!=null&&listTag.size()>1){
                isHave=false;
                for(int i=1;i<listTag.size();i++){
                    TagModel tagModel = listTag.get(i);
                    // The long id is cut to int before it is compared with the int ids in the
                    // list.
                    if(tagModel.id==(int)id){//已经存在，自动添加
                        isHave=true;
                        if(tagModel.selected==false){
                            ++iClickCount;
                            tagModel.selected=true;
                        }
                        break;
                    }
                }
                if(!isHave){//不存在，新建一个
                    TagModel tagModel = new TagModel();
                    tagModel.id=(int)id;
                    tagModel.text=titile;
                    tagModel.selected=true;
                    // Inserting at 1 keeps the add tile first and shifts every other tag, and its
                    // colour, one place along.
                    listTag.add(1,tagModel);
                    ++iClickCount;
                }
                if(llFragmentTag!=null){
                    // Rows are cleared so that the loop below rebuilds them from scratch; the
                    // empty-container check in createTextView then starts a new first row.
                    llFragmentTag.removeAllViews();
                }
                for (int i=0;i<listTag.size();i++) {
                    createTextView(listTag.get(i), Color.parseColor(StaticConstantClass.getLablesColor(i)),i);
                }
                if(tagUpdateListener!=null)tagUpdateListener.tagUpdate(iClickCount);
            }

        }
    }

    public void setTagUpdateListener(TagUpdateListener listener){
        tagUpdateListener = listener;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }
}
