/*
 * Shows a numeric grade as a badge image with the number as text, using a child layout that is
 * inflated once the view finishes inflating from XML. loadGradeData picks one of eleven drawables
 * by bands of ten, loads it with Glide and writes the number into the text view.
 */
package com.zaldavo.priveria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.R;

public class GradeViewLayout extends RelativeLayout {

    private LayoutInflater mInflater;
    private View view;
    private ImageView ivGradeItemFill;
    private TextView tvGradeItemFill;


    public GradeViewLayout(Context context) {
        this(context, null);
    }

    public GradeViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only when the view comes from XML, so a view built with the
        // constructors alone never creates its children, and loadGradeData then does nothing.
        initView();
    }

    private void initView() {
        // The layout is inflated with no parent and then added, so the child gets this layout's
        // default parameters rather than the layout attributes on its XML root.
        view = mInflater.inflate(R.layout.grade_item_fill, null);
        ivGradeItemFill = view.findViewById(R.id.iv_grade_item_fill);
        tvGradeItemFill = view.findViewById(R.id.tv_grade_item_fill);
        addView(view);
    }

    public void loadGradeData(int gradle){
        if (ivGradeItemFill != null){
            int res = R.drawable.grade_one;
            // Values 0 to 9 skip this block and keep grade_one, and negative values enter it but
            // match no band, so they also keep grade_one; 35 gives grade_four and 150 gives
            // grade_eleven.
            if (gradle < 0 || gradle>=10){
                if (gradle >=10 && gradle < 20){
                    res= R.drawable.grade_two;
                }else if (gradle >=20 && gradle < 30){
                    res= R.drawable.grade_three;
                }else if (gradle >=30 && gradle < 40){
                    res= R.drawable.grade_four;
                }else if (gradle >=40 && gradle < 50){
                    res= R.drawable.grade_five;
                }else if (gradle >=50 && gradle < 60){
                    res= R.drawable.grade_six;
                }else if (gradle >=60 && gradle < 70){
                    res= R.drawable.grade_seven;
                }else if (gradle >=70 && gradle < 80){
                    res= R.drawable.grade_eight;
                }else if (gradle >=80 && gradle < 90){
                    res= R.drawable.grade_nine;
                }else if (gradle >=90 && gradle < 100){
                    res= R.drawable.grade_ten;
                }else if (gradle >=100){
                    res= R.drawable.grade_eleven;
                }
            }
            Glide.with(getContext()).load(res).into(ivGradeItemFill);
        }
        if (tvGradeItemFill != null){
            tvGradeItemFill.setText(""+gradle);
        }
    }
}
