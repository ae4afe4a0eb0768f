/*
 * Fetches the current user's grade data once on creation and renders it: the avatar in a masked
 * image, a blurred copy as the background, the level text, a circular progress toward the next
 * level, and the point counts. The reply tagged 134 fills img, point, prePoint, nextPoint, rank
 * and userName, and only then calls setInfo, which draws from those fields. A reply tagged 1111
 * stores a refreshed token, rereads userInfoBean and requests the grade again.
 */
package com.zaldavo.priveria.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.StatusBarUtil;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.view.CircleProgressBar;
import com.zaldavo.priveria.view.MaskImage;
import com.zaldavo.priveria.view.NumberTextView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.yolanda.nohttp.rest.Response;

import java.text.DecimalFormat;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.json.JSONException;
import org.json.JSONObject;

public class GradeActivity extends BaseActivity {

    private Activity activity;

    private Context context = this;

    private MaskImage head;

    private TextView grade;

    private ImageView ivActivityGrade;

    private CircleProgressBar progressBar;

    private NumberTextView nowGrade;

    private NumberTextView needGrade;

    private TextView name;

    private String userName = "";

    /**
     * Points at the start of the next level. setInfo uses it as the top of the progress range and
     * shows nextPoint minus point as the points still needed.
     */
    private int nextPoint;

    /**
     * Points at the start of the current level, the bottom of the progress range.
     */
    private int prePoint;

    /**
     * The user's current points, shown as-is and placed within the prePoint to nextPoint range.
     */
    private int point;

    /**
     * Level number, shown after "LV".
     */
    private int rank;

    private String img;
    private RelativeLayout rlActivityGradeBack;


    /**
     * Read from stored preferences in onCreate and passed to getMyGrade; it is replaced after a
     * token refresh.
     */
    private UserInfoBean userInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade);
        activity = this;

        userInfoBean = MyShareperference.getUserInfo(context);

        PushAgent.getInstance(context).onAppStart();

        initViews();
        initData();

    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
    }

    private void initViews() {
        head = (MaskImage) findViewById(R.id.head);
        grade = (TextView) findViewById(R.id.grade);
        ivActivityGrade = (ImageView) findViewById(R.id.iv_activity_grade);
        progressBar = (CircleProgressBar) findViewById(R.id.circle_progress_bar);
        nowGrade = (NumberTextView) findViewById(R.id.now_grade);
        needGrade = (NumberTextView) findViewById(R.id.need_grade);
        name = (TextView) findViewById(R.id.name);
        rlActivityGradeBack = (RelativeLayout) findViewById(R.id.rl_activity_grade_back);
        // Tapping the back area closes the screen; repeated taps are filtered by
        // NoDoubleClickListener.
        rlActivityGradeBack.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });

    }

    private void initData() {
        CallServerUtil.getMyGrade(this, userInfoBean, objectListener);
    }


    private void setInfo() {
        // Without a head image URL, both image loads are skipped.
        if (img != null) {
            // Loads through the application context, so the load follows the application's
            // lifecycle rather than this activity's. Only a bitmap with positive width and height
            // is passed to the masked head view.
            Glide.with(DBApplication.getInstance()).load(img).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (resource != null && resource.getWidth() > 0 && resource.getHeight() > 0) {
                        head.dealToImage(resource);
                    }
                }
            });

            // The same image, blurred with radius 8, fills the background view with a 10 ms
            // cross-fade.
            Glide.with(DBApplication.getInstance()).load(img).dontAnimate().bitmapTransform(new BlurTransformation(DBApplication.getInstance(), 8)).crossFade(10).into(ivActivityGrade);

        }

        grade.setText("当前等级 " + "LV" + String.valueOf(rank));

        int nextLevelPoint = nextPoint;
        int preLevelPoint = prePoint;
        // Span of the current level in points.
        int jiange = (nextLevelPoint - preLevelPoint);
        // Example: prePoint 100, nextPoint 300, point 150 gives (150-100)/200*1000 = 250 and angle
        // 90. With nextPoint equal to prePoint, as at the top level, the bar is shown full.
        float process = jiange == 0 ? 1000 : (point - preLevelPoint) / (float) jiange * 1000;
        float angle = process / 1000f * 360;
        // Progress is counted in thousandths of the level span, so 1000 is a full ring.
        progressBar.setMaxProgress(1000);
        progressBar.setCurrentProgress((int) process);
        // The ring is also rotated counterclockwise by the same fraction of a turn, for example 90
        // degrees at progress 250.
        initRotate(progressBar, angle);
        nowGrade.setText(getUnitString(point));
        // Remaining points to the next level, for example 300 minus 150 gives 150.
        needGrade.setText(getUnitString(nextPoint - point));
        name.setText(userName);

    }


    /**
     * Formats a count for display: values above 10000 are divided by 10000, shown with one decimal
     * and given the 万 suffix, so 12345 becomes "1.2万". Values up to 10000, such as 9800, are shown
     * as plain digits.
     */
    private String getUnitString(long num) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0");//保留1位小数,不足时以0补足
        String unit = "";
        String nnum = String.valueOf(num);


        if (num > 10000) {
            nnum = decimalFormat.format(num / 10000.0);
            unit = "万";
        } else if (num > 100000) {
            nnum = decimalFormat.format(num / 100000.0);
            unit = "十万";
        } else if (num > 1000000) {
            nnum = decimalFormat.format(num / 1000000.0);
            unit = "百万";
        } else if (num > 10000000) {
            nnum = decimalFormat.format(num / 10000000.0);
            unit = "千万";
        } else if (num > 100000000) {
            nnum = decimalFormat.format(num / 100000000.0);
            unit = "亿";
        } else if (num > 1000000000) {
            nnum = decimalFormat.format(num / 1000000000.0);
            unit = "十亿";
        } else if (num > 1410065408) {
            nnum = decimalFormat.format(num / 100000 / 100000.0);
            unit = "百亿";
        } else if (num > 1215752192) {
            nnum = decimalFormat.format(num / 100000 / 1000000.0);
            unit = "千亿";
        }

        return nnum + unit;
    }

    private void initRotate(View view, float angle) {
        // 以自身中心点为中心,从0度逆时针旋转angle度
        RotateAnimation rotateAnimation = new RotateAnimation(0, -angle, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);//动画执行完后是否停留在执行完的状态
        rotateAnimation.setDuration(10);//动画执行的时间
        view.startAnimation(rotateAnimation);
    }

    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            switch (what) {
                case 134: //请求数据成功
                    try {
                        // Every key is optional, and a missing one leaves its field at the
                        // previous value ("" or 0 on the first load). A value of the wrong type
                        // throws, which skips setInfo.
                        if (jsonObject.has("headimg")) {
                            img = jsonObject.getString("headimg");
                        }
                        if (jsonObject.has("point")) {
                            point = jsonObject.getInt("point");
                        }
                        if (jsonObject.has("nextPoint")) {
                            nextPoint = jsonObject.getInt("nextPoint");
                        }
                        if (jsonObject.has("prePoint")) {
                            prePoint = jsonObject.getInt("prePoint");
                        }
                        if (jsonObject.has("rank")) {
                            rank = jsonObject.getInt("rank");
                        }
                        if (jsonObject.has("username")) {
                            userName = jsonObject.getString("username");
                        }

                        // Draws only after all fields from this reply are set.
                        setInfo();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 1111: //刷新用户信息重新请求数据

                    try {
                        // A missing "status" counts as no success.
                        if (jsonObject.has("code") && jsonObject.optString("status").equals("success") && jsonObject.getInt("code") == 0) {
                            MyShareperference.updateUserToken(GradeActivity.this, jsonObject.getString("user_token"), jsonObject.getString("chat_key"));
                            // After storing the new token, the user info is reread and the grade
                            // request is sent again with it.
                            userInfoBean = MyShareperference.getUserInfo(GradeActivity.this);
                            initData();
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == 1) {
                            // Code 1 shows the server's msg text.
                            T.show(context, jsonObject.getString("msg"), Toast.LENGTH_LONG);
                        } else if (jsonObject.has("code") && (jsonObject.getInt("code") == BaseDT.Code_TEL_Not_Available || jsonObject.getInt("code") == BaseDT.Code_Password_Invalid)) {
                            // An unavailable phone number or an invalid password hands the reply
                            // to clearLoginToLogin.
                            StaticConstantClass.clearLoginToLogin(activity, userInfoBean, jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            switch (what) {
                // A failed grade request leaves the screen with its layout defaults.
                case 134:

                    break;
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
