/*
 * Lets the stored user edit profile fields and a photo grid. The grid offers an add tile while it
 * holds fewer than 12 entries. onCreate loads the stored user and requests the full profile. The
 * shared objectHttpListener dispatches every reply by its request code: it fills
 * modifyUserInfoBean, listUpload and the hobby tags, then redraws through dealMsgHandler. Each
 * field edit opens a picker or another screen and goes out through modifyInfo; pending values kept
 * in fields reach the labels only after a successful reply. Album photos are compressed, queued in
 * listRecord and uploaded to Qiniu one at a time, then registered with the server; leaving the
 * page sends the photo id order.
 */
package com.zaldavo.priveria.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.lljjcoder.citypickerview.widget.CityPicker;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.SubScribeDragViewAdapter;
import com.zaldavo.priveria.choose_photo.PhotoCropCallBack;
import com.zaldavo.priveria.choose_photo.SysPhotoCropper;
import com.zaldavo.priveria.danmuview.DimensionUtil;
import com.zaldavo.priveria.data.ModifyUserInfoBean;
import com.zaldavo.priveria.data.UploadImageBean;
import com.zaldavo.priveria.data.UploadRecordBean;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.fragment.PhotoEditFragment;
import com.zaldavo.priveria.fragment.livefragment.ReportUserDialog;
import com.zaldavo.priveria.listern.PhotoEditCloseListern;
import com.zaldavo.priveria.model.TagModel;
import com.zaldavo.priveria.nohttp.CallServer;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.CropCircleBroderTransformation;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.QiniuFileUpload;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.view.SubscribeDragGridView;
import com.zaldavo.priveria.view.TagRelativeLayout;
import com.zaldavo.priveria.widget.TitleLayout;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.soundcloud.android.crop.Crop;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改账号信息
 */

public class ModifyUseInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener, PhotoEditCloseListern {

    private TitleLayout tlModify;
    /**
     * Holds the activity itself; this is already valid in a field initializer, so the field can be
     * used from the first callback onwards.
     */
    private Context context = this;
    private Activity activity;
    private RelativeLayout headLay;
    private RelativeLayout nameLay;
    private RelativeLayout genderLay;
    private RelativeLayout locationLay;
    private RelativeLayout signLay;
    private RelativeLayout phoneLay;
    private RelativeLayout homeLay;
    private RelativeLayout emotionLay;
    private RelativeLayout startLay;
    private RelativeLayout jobLay;
    private RelativeLayout tasetLay;
    private ImageView headImg;
    private TextView name;
    private TextView gender;
    private TextView location;
    private TextView sign;
    private TextView phone;
    private TextView home;
    private TextView emotion;
    private TextView job;
    private TextView start;
    private PopupWindow popWindow;
    private TextView boy;
    private TextView girl;
    private LinearLayout cancel;
    /**
     * Gender waiting for the server to confirm it: 1 or 2 as chosen in the popup, 0 when nothing
     * is pending. The success reply applies it and resets it to 0.
     */
    private int genderSelect = 0;
    /**
     * The last city and district picked for the living field. They are never cleared, so every
     * later successful edit reply writes them to the location label again.
     */
    private String city = "";
    private String county = "";
    private String homeCity = "";
    private String homeCounty = "";

    private SubscribeDragGridView subcribeGridview;
    private SubScribeDragViewAdapter mAdapter;
    private List<UploadImageBean> listUpload;
    /**
     * Index into listUpload of the tile that processImage overwrites with the next compressed
     * album photo.
     */
    private int iSelect = 0;//记录选择编辑的位置
    private SysPhotoCropper sysPhotoCropper;
    /**
     * Cropper for album photos. onActivityResult routes request codes 99 and 100 to it, while
     * sysPhotoCropper, the head-image cropper, receives every request code that nothing else
     * matched.
     */
    private SysPhotoCropper upSysPhotoCropper;
    /**
     * Upload token taken from the profile reply. While it is empty, upLoadFile starts nothing, so
     * no completion ever arrives for the queued record.
     */
    private String strPhotoToken = "";
    /**
     * FIFO of album photos waiting to upload. Only the head entry is in flight at a time, marked
     * with upload state 3, and uploadManage removes index 0 once that upload finishes.
     */
    private List<UploadRecordBean> listRecord;
    private UserInfoBean userInfoBean;
    /**
     * Built fresh from each successful profile reply. Several row handlers return early while it
     * is still null, so those rows do nothing until the first load has succeeded.
     */
    private ModifyUserInfoBean modifyUserInfoBean;
    /**
     * Copied back into genderSelect when a gender edit fails in transport or is rejected with a
     * message.
     */
    private int preGenderSelect = 0;//之前选择的
    private ReportUserDialog menuReportUserDialog;
    private String alValue;
    /**
     * Emotion choices. The last entry is the cancel item; the click handler detects it by
     * comparing the position with the dialog's data length, not by its text.
     */
    private String[] menuValues = {"保密", "单身", "恋爱中", "已婚", "同性", "取消"};
    /**
     * Set by the birthday picker or parsed from the profile reply. Together with alValue it forms
     * the birthday label, for example a date followed by the sign in brackets.
     */
    private Date selectedData;// 选择生日
    private String emotionValue = "";
    private PhotoEditCloseListern photoEditCloseListern;//照片编辑后回调，返回个人中心要刷新
    private LinearLayout llFragmentTag;
    private LinearLayout linearLayout; // 每一行标签所在的layout
    /**
     * Starts at the container's width in addLinearLayout. Each placed tag reduces it by the tag's
     * measured width plus a 10 dp gap.
     */
    private int layoutWidth; // 每一行layout的剩余宽度
    private List<TagModel> listHobbies;//兴趣爱好
    /**
     * Index 0 is the sign that spans the turn of the year. getAstro indexes this array with the
     * month number, first lowered by one when the day falls before the split day; DayArr holds one
     * split day per month, January first.
     */
    String[] starArr = {"摩羯座", "水瓶座", "双鱼座", "牡羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};
    // 两个星座分割点
    int[] DayArr = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};//两个星座分割日

    /**
     * Order matters here. The stored user must be read before initData, which passes it to the
     * profile request, and the views must be bound before initEvent attaches listeners to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_use_info);
        activity = this;
        photoEditCloseListern = this;
        PushAgent.getInstance(this).onAppStart();
        userInfoBean = MyShareperference.getUserInfo(this);
        initViews();
        initEvent();
        initData();
    }


    /**
     * Created on the main thread during construction, so it uses the main looper. what 22 shows
     * msg.obj as text and what 1 rebuilds or refreshes the photo grid. processImage, uploadManage,
     * setInfo and the photo reply all refresh the grid by posting what 1 here.
     */
    private Handler dealMsgHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 22:
                    T.show(ModifyUseInfoActivity.this, msg.obj.toString(), 1000);
                    break;
                case 1:
                    initAdapter();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Grid tile callbacks. Add and update both remember the tile index and open the gallery
     * picker, so the chosen image later overwrites that tile. Delete sends type 2 with the tile's
     * server photo id.
     */
    private SubScribeDragViewAdapter.PhotoAdapterClick photoAdapterClick = new SubScribeDragViewAdapter.PhotoAdapterClick() {
        @Override
        public void onAddClick(int i) {
            iSelect = i;
            Crop.pickImage(ModifyUseInfoActivity.this);
        }

        @Override
        public void onDelClick(int i) {
            updatePhoto(2, listUpload.get(i).getPhotoId(), null);
        }

        @Override
        public void onUpdateClick(int i) {
            iSelect = i;
            Crop.pickImage(ModifyUseInfoActivity.this);
        }
    };

    /**
     * Keeps a trailing add tile while the list has fewer than 12 entries and marks entry 0 as
     * cover. Example: 3 photos become 4 entries with the add tile last; 11 photos plus the add
     * tile make 12, so nothing more is appended. The adapter is created once and is only notified
     * afterwards, since it was built on this same list instance.
     */
    private void initAdapter() {
        if (listUpload == null) {
            listUpload = new ArrayList<>();
        }
        if (listUpload.size() < 12) {
            if (listUpload.size() > 0) {
                listUpload.get(0).setCover(true);
                // Appends only when the last entry is not already the add tile, so repeated
                // refreshes do not stack placeholders.
                if (listUpload.get(listUpload.size() - 1) != null && !listUpload.get(listUpload.size() - 1).isAdd()) {
                    UploadImageBean uploadImageBean = new UploadImageBean();
                    uploadImageBean.setAdd(true);
                    listUpload.add(uploadImageBean);
                }
            } else {
                UploadImageBean uploadImageBean = new UploadImageBean();
                uploadImageBean.setAdd(true);
                listUpload.add(uploadImageBean);
            }
        }

        if (mAdapter == null) {
            mAdapter = new SubScribeDragViewAdapter(ModifyUseInfoActivity.this, listUpload, photoAdapterClick, true);
            subcribeGridview.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Back goes through closeData instead of finishing at once. closeData may show the photo edit
     * fragment or send the photo order first.
     */
    @Override
    public void onBackPressed() {
        closeData();
    }

    private void initViews() {
        tlModify = (TitleLayout) findViewById(R.id.tl_modify);
        headLay = (RelativeLayout) findViewById(R.id.head_lay);
        nameLay = (RelativeLayout) findViewById(R.id.name_lay);
        genderLay = (RelativeLayout) findViewById(R.id.gender_lay);
        locationLay = (RelativeLayout) findViewById(R.id.location_lay);
        signLay = (RelativeLayout) findViewById(R.id.sign_lay);
        phoneLay = (RelativeLayout) findViewById(R.id.phone_lay);
        homeLay = (RelativeLayout) findViewById(R.id.home_lay);
        emotionLay = (RelativeLayout) findViewById(R.id.emotion_lay);
        startLay = (RelativeLayout) findViewById(R.id.start_lay);
        jobLay = (RelativeLayout) findViewById(R.id.job_lay);
        tasetLay = (RelativeLayout) findViewById(R.id.taste_lay);
        headImg = (ImageView) findViewById(R.id.head);
        name = (TextView) findViewById(R.id.name);
        gender = (TextView) findViewById(R.id.gender);
        location = (TextView) findViewById(R.id.location);
        sign = (TextView) findViewById(R.id.sign);
        phone = (TextView) findViewById(R.id.phone);
        home = (TextView) findViewById(R.id.home);
        emotion = (TextView) findViewById(R.id.emotion);
        job = (TextView) findViewById(R.id.job);
        start = (TextView) findViewById(R.id.start);
        llFragmentTag = (LinearLayout) findViewById(R.id.ll_fragment_tag);
        subcribeGridview = (SubscribeDragGridView) findViewById(R.id.subcribe_gridview);
        subcribeGridview.setOnItemClickListener(this);
        // Both croppers share this callback shape and differ only in the flag passed to
        // processImage; false here sends the result down the head-image path.
        sysPhotoCropper = new SysPhotoCropper(this, new PhotoCropCallBack() {
            @Override
            public void onFailed(String message) {

                T.show(ModifyUseInfoActivity.this, message, 1);
            }

            @Override
            public void onPhotoCropped(Uri uri) {
                processImage(uri, false);//压缩上传头像
            }
        }, true);

        upSysPhotoCropper = new SysPhotoCropper(this, new PhotoCropCallBack() {
            @Override
            public void onFailed(String message) {

                T.show(ModifyUseInfoActivity.this, message, 1);
            }

            @Override
            public void onPhotoCropped(Uri uri) {

                processImage(uri, true);//压缩上传照片
            }
        }, true);
    }

    /**
     * Compresses the image to fit 750 by 750, then branches on isAdd. False uploads the result as
     * the head image. True turns the tile at iSelect into a pending album photo and queues it. A
     * random UUID becomes the mid and serves as both the record key and the storage key, so
     * completions and server replies can find the tile again.
     */
    private void processImage(Uri uri, final boolean isAdd) {
        try {
            Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
            options.width = 750;
            options.height = 750;
            Tiny.getInstance().source(uri).asFile().withOptions(options).compress(new FileCallback() {
                @Override
                public void callback(boolean isSuccess, String outfile) {

                    if (isSuccess) {
                        if (!isAdd) {
                            //上传头像到服务器
                            upLoadBgImg(outfile);
                        } else {

                            if (listRecord == null) {
                                listRecord = new ArrayList<>();
                            }
                            // The same UUID is stored on the record and on the tile; uploadManage
                            // and the 621 reply both match tiles by it.
                            String mid = UUID.randomUUID().toString();
                            UploadRecordBean record = new UploadRecordBean();//发送记录
                            record.setKey(mid);
                            record.setSend(0);
                            record.setUpload(0);
                            record.setUrl(outfile);
                            listRecord.add(record);//图片上传记录入库
                            //相册图片
                            UploadImageBean imageBean = listUpload.get(iSelect);
                            imageBean.setAdd(false);
                            imageBean.setMid(mid);
                            imageBean.setStatus(0);//更新实例背景
                            imageBean.setPath(outfile);//更新背景图片路径
                            // A list of size 1 means this tile is the only entry, so it becomes
                            // the cover; otherwise cover stays with entry 0, which initAdapter
                            // enforces.
                            if (listUpload.size() == 1) {
                                imageBean.setCover(true);
                            } else {
                                imageBean.setCover(false);
                            }
                            imageBean.setIndex(listUpload.size());//赋值位置
                            // Upload state 3 marks the queue head as in flight. If the head is
                            // already uploading, this photo just waits in listRecord and
                            // uploadManage starts it later. Example: two photos picked quickly;
                            // the first starts uploading, and the second stays queued until the
                            // first completes.
                            if (listRecord.get(0).getUpload() != 3) {
                                UploadRecordBean recordBean = listRecord.get(0);
                                recordBean.setUpload(3);
                                // Marks the tile belonging to the head record with status 3 before
                                // the grid refresh. When the queue was empty, that head is the
                                // record just added.
                                for (int i = 0; i < listUpload.size(); i++) {
                                    UploadImageBean imageBean2 = listUpload.get(i);
                                    if (imageBean2 != null && imageBean2.getMid() != null && listRecord.get(0).getKey() != null && imageBean2.getMid().equals(listRecord.get(0).getKey())) {
                                        imageBean2.setStatus(3);//更新实例背景
                                        break;
                                    }
                                }
                                android.os.Message message = android.os.Message.obtain();
                                message.what = 1;
                                dealMsgHandler.sendMessage(message);
                                upLoadFile(recordBean.getUrl(), recordBean.getKey());

                            }
                        }
                    } else {

                        // On compression failure the tile stays unchanged and nothing is queued;
                        // only the message differs between the head and album paths.
                        String strEr = "图片压缩失败";
                        if (!isAdd) {
                            strEr = "上传头像失败,请您重试!";
                        }
                        T.show(context, strEr, 2000);

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initEvent() {

        // The title back arrow and the system back key share closeData, so both leave by the same
        // route.
        tlModify.getBackImage().setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                closeData();
            }
        });

        locationLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows that read or send profile data return early until the profile has loaded.
                if(modifyUserInfoBean==null){
                    return;
                }
                MobclickAgent.onEvent(context, "100028");
                CityPicker cityPicker = new CityPicker.Builder(ModifyUseInfoActivity.this).textSize(15)
                        .title(" ")//标题
                        .backgroundPop(0x36000000)//窗口背景颜色
                        .titleTextColor("#000000")//标题颜色
                        .confirTextColor("#000000")//确认按钮颜色
                        .cancelTextColor("#000000")//取消按钮颜色
                        .textColor(Color.parseColor("#000000"))
                        .provinceCyclic(true)//省份滚轮是否循环滚动
                        .cityCyclic(false)//城市滚轮是否循环滚动
                        .districtCyclic(false)//区县滚轮是否循环滚动
                        .visibleItemsCount(5)
                        .itemPadding(20)
                        .onlyShowProvinceAndCity(false)
                        .build();
                cityPicker.show();
                cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
                    @Override
                    public void onSelected(String... citySelected) {
                        //城市
                        city = citySelected[1];
                        //区县（如果设定了两级联动，那么该项返回空）
                        county = citySelected[2];
                        // Index 1 is the city and index 2 the district. They are sent joined by a
                        // comma: picking city A and district B sends living as A,B. The label
                        // shows A B only after a successful edit reply.
                        modifyInfo("living", city + "," + county);
                    }
                });
            }
        });

        homeLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(modifyUserInfoBean==null){
                    return;
                }
                MobclickAgent.onEvent(context, "100028");
                CityPicker cityPicker = new CityPicker.Builder(ModifyUseInfoActivity.this).textSize(15)
                        .title(" ")//标题
                        .backgroundPop(0x36000000)//窗口背景颜色
                        .titleTextColor("#000000")//标题颜色
                        .confirTextColor("#000000")//确认按钮颜色
                        .cancelTextColor("#000000")//取消按钮颜色
                        .textColor(Color.parseColor("#000000"))
                        .provinceCyclic(true)//省份滚轮是否循环滚动
                        .cityCyclic(false)//城市滚轮是否循环滚动
                        .districtCyclic(false)//区县滚轮是否循环滚动
                        .visibleItemsCount(5)
                        .itemPadding(20)
                        .onlyShowProvinceAndCity(false)
                        .build();
                cityPicker.show();
                cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
                    @Override
                    public void onSelected(String... citySelected) {
                        //城市
                        homeCity = citySelected[1];
                        //区县（如果设定了两级联动，那么该项返回空）
                        homeCounty = citySelected[2];
                        // Same two-level pick as the location row, kept in homeCity and homeCounty
                        // and sent under the home key.
                        modifyInfo("home", homeCity + "," + homeCounty);
                    }
                });
            }
        });

        emotionLay.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // A new dialog is built on each click, so the list listener below always refers to
                // the instance being shown.
                menuReportUserDialog = new ReportUserDialog(ModifyUseInfoActivity.this, menuValues).builder();
                menuReportUserDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The cancel entry is last: with six values, position 5 only dismisses,
                        // while position 1 stores and sends menuValues[1] as the emotion.
                        if (position == menuReportUserDialog.getData().length - 1) {
                            // 取消
                            menuReportUserDialog.dismiss();

                        } else {
                            // 情感状态
                            emotionValue = menuValues[position];
                            modifyInfo("emotion", emotionValue);
                            menuReportUserDialog.dismiss();
                        }
                    }

                });
                menuReportUserDialog.show();
            }
        });
        startLay.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                TimePickerView pickerView = new TimePickerView.Builder(ModifyUseInfoActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {

                        // Date.getMonth is zero based, hence the +1. Picking 10 January gives
                        // getAstro(1, 10). The date is sent as yyyy/MM/dd, and the label changes
                        // only when the edit reply succeeds.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                        selectedData = date;
                        alValue = getAstro(selectedData.getMonth() + 1, selectedData.getDate());
                        modifyInfo("birthday", sdf.format(selectedData));
                    }
                }).setType(TimePickerView.Type.YEAR_MONTH_DAY)
                        .setCancelText("取消")
                        .setSubmitText("确定")
                        .setContentSize(15)
                        .setTitleSize(15).setOutSideCancelable(true).isCyclic(true).setTextColorCenter(Color.BLACK)
                        .setTitleColor(Color.BLACK)//标题文字颜色
                        .setSubmitColor(Color.BLACK)//确定按钮文字颜色
                        .setCancelColor(Color.BLACK)//取消按钮文字颜色
                        .isCenterLabel(false)
                        .build();

                // The picker opens on the current date, not on the saved birthday.
                Calendar calendar = Calendar.getInstance();
                pickerView.setDate(calendar);//设置默认时间
                pickerView.show(); //弹出时间选择器
            }
        });

        headLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context, "100025");
                // Opens the head-image cropper; its cropped result reaches processImage with isAdd
                // false.
                sysPhotoCropper.cropForGallery(false);
            }
        });

        genderLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context, "100027");
                showPopupWindow(genderLay);
            }
        });

        nameLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context, "100026");
                Intent intent = new Intent(ModifyUseInfoActivity.this, ModifyUserNameActivity.class);
                // The name screen reports back under MODIFY_NAME_OPEN; result code 1 makes
                // onActivityResult reread the name from storage.
                startActivityForResult(intent, StaticConstantClass.MODIFY_NAME_OPEN);
            }
        });

        signLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(modifyUserInfoBean==null){
                    return;
                }
                MobclickAgent.onEvent(context, "100029");
                Intent intent = new Intent(ModifyUseInfoActivity.this, ModifySignActivity.class);
                // The current signature is passed only when it is non-empty, so the editor can
                // prefill it.
                if (modifyUserInfoBean.getUser_sign() != null && modifyUserInfoBean.getUser_sign().length() > 0) {
                    intent.putExtra("sign", modifyUserInfoBean.getUser_sign());
                }
                startActivityForResult(intent, StaticConstantClass.MODIFY_SIGN_OPEN);
            }
        });

        phoneLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (modifyUserInfoBean != null) {
                    // A phone number that is already stored only shows a notice. The binding
                    // screen opens only when no number is stored, so the extra below is never
                    // added on that path.
                    if (modifyUserInfoBean.getUser_phone() != null && modifyUserInfoBean.getUser_phone().length() > 0) {
                        T.show(context, "已绑定手机号", 1000);
                        return;
                    }
                    MobclickAgent.onEvent(context, "100030");
                    Intent intent = new Intent(ModifyUseInfoActivity.this, BundPhoneActivity.class);
                    if (modifyUserInfoBean.getUser_phone() != null && modifyUserInfoBean.getUser_phone().length() > 0) {
                        intent.putExtra("phone", modifyUserInfoBean.getUser_phone());
                    }
                    startActivityForResult(intent, StaticConstantClass.BUND_PHONE_OPEN);
                }
            }
        });

        jobLay.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // The tag screen gets type 2 here for a profession and type 1 below for hobbies.
                // Their results return under ADD_PROFESSION_VIEW and ADD_HOBBIES_VIEW.
                Intent intent = new Intent(ModifyUseInfoActivity.this, UserChooseTagctivity.class);
                intent.putExtra("type", 2);
                startActivityForResult(intent, StaticConstantClass.ADD_PROFESSION_VIEW);

            }
        });


        tasetLay.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                Intent intent = new Intent(ModifyUseInfoActivity.this, UserChooseTagctivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, StaticConstantClass.ADD_HOBBIES_VIEW);
            }
        });


    }

    /**
     * Maps a 1-based month and a day to a sign. If the day is before that month's split day, the
     * previous month's sign applies, and the modulo sends late December to index 0. Examples: (1,
     * 10) is before 20, so month becomes 0 and index 0; (1, 25) gives index 1; (12, 25) is not
     * before 22, so index 12 % 12 = 0. A month outside 1 to 12 throws, the catch swallows it, and
     * an empty string is returned.
     */
    private String getAstro(int month, int day) {
        String value = "";
        try {
            // 月份为 1 - 12，日期早于分割日则属于上一个星座
            if (day < DayArr[month - 1]) {
                month = month - 1;
            }
            value = starArr[month % starArr.length];
        } catch (Exception e) {

        }
        return value;
    }

    //个人信息相关的PopupWindow
    private void showPopupWindow(final View parent) {
        if (null == popWindow) {
            View popView = View.inflate(context, R.layout.gender_list, null);
            popWindow = new PopupWindow(popView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            initPop(popView);
        }

        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        //必须设置，否则setOutsideTouchable失效
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        parent.post(new Runnable() {

            @Override
            public void run() {
                popWindow.showAtLocation(parent,
                        Gravity.CENTER, 0, 0);

            }
        });
    }

    /**
     * Each choice dismisses the popup first, saves the previous selection for rollback, then sends
     * the new value. The gender label changes only when the edit reply succeeds.
     */
    public void initPop(View view) {
        boy = (TextView) view.findViewById(R.id.boy);
        girl = (TextView) view.findViewById(R.id.girl);
        cancel = (LinearLayout) view.findViewById(R.id.cancel);


        boy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
                preGenderSelect = genderSelect;
                genderSelect = 1;
                modifyInfo("gender", "1");

            }
        });


        girl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
                preGenderSelect = genderSelect;
                genderSelect = 2;
                modifyInfo("gender", "2");
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
            }
        });


    }

    /**
     * Requests the full profile with the stored user; the reply fills the bean, the hobbies, the
     * token and the photos.
     */
    private void initData() {
        CallServerUtil.getModifyUserInfos(this, userInfoBean, objectHttpListener);
    }

    /**
     * Type 2 deletes by photo id and type 1 registers an uploaded file by its key. The call is
     * skipped when no stored user exists.
     */
    private void updatePhoto(int type, long photoId, String key) {
        if (userInfoBean != null) {
            CallServerUtil.updateUserPhoto(this, userInfoBean, type, photoId, key, objectHttpListener);
        }
    }

    /**
     * Builds a comma list of server ids in grid order, skipping entries with id 0 such as the add
     * tile. Example: ids 5, 0, 9 give "5,9". The trailing comma is cut only when something was
     * added. A null or empty list finishes at once without sending anything.
     */
    private void sortPhoto() {
        if (listUpload != null && listUpload.size() > 0) {
            String strPhotoIds = "";
            for (int i = 0; i < listUpload.size(); i++) {
                UploadImageBean imageBean = listUpload.get(i);
                if (imageBean != null && imageBean.getPhotoId() != 0) {
                    strPhotoIds = strPhotoIds + imageBean.getPhotoId() + ",";
                }
            }

            if (!strPhotoIds.equals("")) {
                strPhotoIds = strPhotoIds.substring(0, strPhotoIds.length() - 1);
            }


            // Both branches send the same order and differ only in whether a user object is
            // passed.
            if (userInfoBean != null) {
                CallServerUtil.SortUserPhoto(this, userInfoBean, strPhotoIds, objectHttpListener);
            } else {

                CallServerUtil.SortUserPhoto(this, null, strPhotoIds, objectHttpListener);
            }
        } else {
            finish();
        }
    }

    /**
     * Dispatches on the request code. Branch order matters, because the final else passes every
     * unmatched code, including the head-image cropper's, to sysPhotoCropper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (requestCode == StaticConstantClass.MODIFY_NAME_OPEN) {
            // Result code 1 means the name screen saved. The new name is read back from storage
            // rather than from the result intent.
            if (resultCode == 1) {
                userInfoBean = MyShareperference.getUserInfo(context);
                if (modifyUserInfoBean != null) {
                    modifyUserInfoBean.setUsername(userInfoBean.getUser_name());
                }
                name.setText(userInfoBean.getUser_name());
            }

        } else if (requestCode == StaticConstantClass.MODIFY_SIGN_OPEN) {
            if (resultCode == 1 && result != null) {
                if (modifyUserInfoBean != null) {
                    modifyUserInfoBean.setUser_sign(result.getStringExtra("sign"));
                }
                sign.setText(modifyUserInfoBean.getUser_sign());

            }
        } else if (requestCode == StaticConstantClass.BUND_PHONE_OPEN) {
            if (resultCode == 1 && result != null) {

                modifyUserInfoBean.setUser_phone(result.getStringExtra("phone"));
                phone.setText(modifyUserInfoBean.getUser_phone());

            }
        } else if (requestCode == 99 || requestCode == 100) {
            // Album cropper results, codes 99 and 100, go to upSysPhotoCropper, which ends in
            // processImage with isAdd true.
            upSysPhotoCropper.handlerOnActivtyResult(requestCode, resultCode, result);

        } else if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            // The gallery pick for a grid tile is cropped to a square before it is compressed.
            beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, result);

        } else if (requestCode == StaticConstantClass.ADD_HOBBIES_VIEW) {
            if (result != null) {
                // Keeps only checked tags and rebuilds the tag rows from scratch. The rebuild runs
                // only when at least one checked tag was kept.
                Bundle bundle = result.getBundleExtra("bundle");
                if (bundle != null) {
                    List<TagModel> list = (List<TagModel>) bundle.getSerializable("tag");
                    if (list != null && list.size() > 0) {
                        if (listHobbies == null) {
                            listHobbies = new ArrayList<>();
                        } else {
                            listHobbies.clear();
                        }

                        for (int i = 0; i < list.size(); i++) {
                            TagModel model = list.get(i);
                            if (model != null && model.checked == 1) {
                                listHobbies.add(model);
                            }
                        }

                        if (listHobbies.size() > 0) {

                            if (llFragmentTag != null) {
                                llFragmentTag.removeAllViews();
                            }

                            for (int i = 0; i < listHobbies.size(); i++) {
                                createTextView(listHobbies.get(i), Color.parseColor("#848CF3"));
                            }
                        }
                    }
                }

            }
        } else if (requestCode == StaticConstantClass.ADD_PROFESSION_VIEW) {
            if (result != null) {
                Bundle bundle = result.getBundleExtra("bundle");
                if (bundle != null) {
                    List<TagModel> list = (List<TagModel>) bundle.getSerializable("tag");
                    if (list != null && list.size() > 0) {
                        // Takes the first checked tag as the profession and only sets the job
                        // label.
                        String strProfession = null;
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i) != null && list.get(i).checked == 1) {
                                strProfession = list.get(i).title;
                                break;
                            }

                        }
                        if (job != null && strProfession != null && strProfession.length() > 0) {
                            job.setText(strProfession);
                        }
                    }
                }

            }
        } else {
            sysPhotoCropper.handlerOnActivtyResult(requestCode, resultCode, result);
        }
    }

    /**
     * Writes the crop into a cache file named cropped, the same file each time. The crop result
     * arrives back as Crop.REQUEST_CROP.
     */
    private void beginCrop(Uri source) {
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(this);
    }

    /**
     * RESULT_OK sends the cropped file down the album path. A crop error shows its message, and a
     * cancel does nothing.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            processImage(Crop.getOutput(result), true);//压缩上传照片

        } else if (resultCode == Crop.RESULT_ERROR) {
            T.show(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT);

        }
    }

    //上传头像
    private void upLoadBgImg(String headImg) {
        // Posts the compressed head image as a multipart file. user_token goes both as a form
        // field and in the header map passed to serverhead. Connect and read timeouts are 30 s
        // each, and request code 0 routes the reply to case 0 of objectHttpListener.
        Map<String, String> realHeader = new HashMap<>();
        String headUrl = CallServerUtil.SandBox + CallServerUtil.UploadFace;
        Request<JSONObject> requestBg = NoHttp.createJsonObjectRequest(headUrl, RequestMethod.POST);
        requestBg.setConnectTimeout(30000);
        requestBg.setReadTimeout(30000);
        requestBg.add("user_token", userInfoBean.getUser_token());
        realHeader.put("user_token", userInfoBean.getUser_token());
        requestBg.add("file", new FileBinary(new File(headImg)));
        requestBg = StaticConstantClass.serverhead(requestBg, realHeader);
        CallServer.getRequestInstance().add(this, 0, requestBg, objectHttpListener, false, false);
    }

    /**
     * Copies modifyUserInfoBean into the views, so it must run after the profile reply has built
     * the bean. Optional fields that are null or empty leave the label's current text. It ends by
     * posting what 1 so the grid is rebuilt from the freshly parsed listUpload.
     */
    private void setInfo() {
        int defaultHeaderImage = StaticConstantClass.getRandomDefaultHeaderImage();
        Glide.with(DBApplication.getInstance())
                .load(modifyUserInfoBean.getHeadimg()).placeholder(defaultHeaderImage).dontAnimate().bitmapTransform(new CropCircleBroderTransformation(DBApplication.getInstance(), 0.5f, R.color.gray_color)).into(headImg);
        if (modifyUserInfoBean.getUser_sign() != null && modifyUserInfoBean.getUser_sign().length() > 0) {
            sign.setText(modifyUserInfoBean.getUser_sign());
        }

        name.setText(modifyUserInfoBean.getUsername());
        // Also writes the server username to local storage, so anything that reads the stored user
        // sees the same name.
        MyShareperference.updateUsername(context, modifyUserInfoBean.getUsername());
        if (modifyUserInfoBean.getGender() == 1) {
            gender.setText("男");
        } else if (modifyUserInfoBean.getGender() == 2) {
            gender.setText("女");
        }

        if (modifyUserInfoBean.getUser_phone() != null && modifyUserInfoBean.getUser_phone().length() > 0) {
            // Keeps the first 3 characters and everything from index 8 on, with five stars
            // between. An 11-digit number such as 12345678901 shows as 123*****901.
            String start = modifyUserInfoBean.getUser_phone().substring(0, 3);
            String end = modifyUserInfoBean.getUser_phone().substring(8, modifyUserInfoBean.getUser_phone().length());
            phone.setText(start + "*****" + end);

        }


        if (modifyUserInfoBean.getLive() != null && modifyUserInfoBean.getLive().length() > 0) {
            location.setText(modifyUserInfoBean.getLive());
        }

        if (modifyUserInfoBean.getHome_live() != null && modifyUserInfoBean.getHome_live().length() > 0) {
            home.setText(modifyUserInfoBean.getHome_live());
        }

        if (modifyUserInfoBean.getEmotion() != null && modifyUserInfoBean.getEmotion().length() > 0) {
            emotionValue = modifyUserInfoBean.getEmotion();
            emotion.setText(modifyUserInfoBean.getEmotion());
        }


        // Only a null profession is skipped, so an empty string still overwrites the label.
        if(modifyUserInfoBean.getProfession()!=null){

            job.setText(modifyUserInfoBean.getProfession());
        }

        // Redraws hobby tags from listHobbies, which the profile reply filled just before this
        // call.
        if (listHobbies != null && listHobbies.size() > 0) {


            if (llFragmentTag != null) {
                llFragmentTag.removeAllViews();
            }

            for (int i = 0; i < listHobbies.size(); i++) {
                createTextView(listHobbies.get(i), Color.parseColor("#848CF3"));
            }
        }


        android.os.Message message = android.os.Message.obtain();
        message.what = 1;
        dealMsgHandler.sendMessage(message);
    }

    //修改个人信息
    private void modifyInfo(String key, String value) {
        // Every single-field edit goes through here with one key, for example living, home,
        // emotion, birthday or gender, plus its value.
        CallServerUtil.modifyUserInfos(this, userInfoBean, key, value, objectHttpListener);
    }

    //关闭数据
    private void closeData() {
        // With uploads still queued, shows the photo edit fragment instead of leaving, replacing
        // any fragment already shown under the same tag. photoEidt(0) from that fragment later
        // runs the leave path. Otherwise it returns result 1 with sign and gender, then sends the
        // photo order.
        if (listRecord != null && listRecord.size() > 0) {

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment frag = getSupportFragmentManager().findFragmentByTag("PhotoEditFragment");
            if (frag != null) {
                transaction.remove(frag);
            }
            PhotoEditFragment photoEditFragment = PhotoEditFragment.newInstance(false);
            photoEditFragment.setPhotoEditCloseListern(photoEditCloseListern);
            photoEditFragment.show(transaction, "PhotoEditFragment");

        } else {
            Intent intent = new Intent();
            if (modifyUserInfoBean != null && modifyUserInfoBean.getUser_sign() != null && modifyUserInfoBean.getUser_sign().length() > 0) {
                intent.putExtra("sign", modifyUserInfoBean.getUser_sign());
            }
            if (modifyUserInfoBean != null) {
                intent.putExtra("gender", modifyUserInfoBean.getGender());
            }
            setResult(1, intent);
            sortPhoto();
        }

    }

    /**
     * Runs once per finished upload. It finds the tile whose mid equals the key and sets it to 1
     * on success, registering it with the server, or to 2 on failure. It then drops the queue
     * head, starts the next record and refreshes the grid. Removing index 0 relies on the finished
     * upload being the head, which the one-at-a-time start keeps true.
     */
    private void uploadManage(String key, boolean isOk) {

        UploadImageBean imageBean = null;
        for (int i = 0; i < listUpload.size(); i++) {
            UploadImageBean candidate = listUpload.get(i);
            if (candidate != null && candidate.getMid() != null && key != null && candidate.getMid().equals(key)) {
                imageBean = candidate;
                break;
            }
        }
        if (isOk) {
            if (imageBean != null) {
                imageBean.setStatus(1);
            }
            // Marks the matching record, which is then dropped as the head just below.
            for (int i = 0; i < listRecord.size(); i++) {
                UploadRecordBean record = listRecord.get(i);
                if (record != null && record.getKey() != null && key != null && record.getKey().equals(key)) {
                    record.setUpload(1);
                    record.setSend(3);
                }
            }

            if (imageBean != null) {
                // The tile may have no server id yet. The key goes along so the 621 reply can find
                // the tile through its mid and store the id the server returns.
                updatePhoto(1, imageBean.getPhotoId(), key);
            }
        } else {
            if (imageBean != null) {
                imageBean.setStatus(2);
            }

        }

        listRecord.remove(0);//移除已获取上传成功的状态文件
        if (listRecord.size() > 0) {
            UploadRecordBean nextRecord = listRecord.get(0);
            nextRecord.setUpload(3);

            // The next record becomes the new in-flight head, state 3, so processImage will not
            // start a second upload beside it.
            upLoadFile(nextRecord.getUrl(), nextRecord.getKey());
        }

        android.os.Message message = android.os.Message.obtain();
        message.what = 1;
        dealMsgHandler.sendMessage(message);
    }


    //上传相册照片
    private void upLoadFile(final String filePath, final String mid) {
        if (strPhotoToken != null && strPhotoToken.length() > 0) {
            UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    if (info.isOK()) {
                        uploadManage(key, true);
                    } else if (info.isNetworkBroken()) {
                        uploadManage(key, false);
                    } else if (info.isServerError()) {
                        uploadManage(key, false);

                    } else if (info.needSwitchServer()) {
                        uploadManage(key, false);

                    } else if (info.statusCode == 401) {
                        // 401 时不做处理
                    } else if (info.needRetry()) {

                        upLoadFile(filePath, mid);

                    } else {
                        uploadManage(key, false);
                    }
                }
            };


            // No extra params and no mime type, no CRC check, an empty progress handler and a
            // cancellation signal that never cancels.
            UploadOptions uploadOptions = new UploadOptions(null, null, false,
                    new UpProgressHandler() {
                        public void progress(String key, double percent) {
                        }
                    }, new UpCancellationSignal() {
                public boolean isCancelled() {
                    return false;
                }
            }
            );
            QiniuFileUpload.fileUpload(mid, filePath, strPhotoToken, upCompletionHandler, uploadOptions);
        }
    }

    //接口回调数据处理
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            switch (what) {
                case 0:
                    try {
                        // getInt throws when code is missing; the outer catch then skips the whole
                        // reply, including a success.
                        int status = jsonObject.getInt("code");
                        if (jsonObject.getString("status").equals("success")) {
                            T.show(ModifyUseInfoActivity.this, "上传成功", 1);
                            JSONObject data;
                            try {

                                data = jsonObject.getJSONObject("data");

                                // The returned headset replaces the stored head image. The bean
                                // then takes the value back from storage, so the screen and
                                // storage agree.
                                String headset = data.getString("headset");

                                MyShareperference.updateHeadImg(context, headset);
                                userInfoBean = MyShareperference.getUserInfo(context);
                                modifyUserInfoBean.setHeadimg(userInfoBean.getHead_img());

                                int defaultHeaderImage = StaticConstantClass.getRandomDefaultHeaderImage();
                                Glide.with(DBApplication.getInstance())
                                        .load(modifyUserInfoBean.getHeadimg()).placeholder(defaultHeaderImage).dontAnimate().bitmapTransform(new CropCircleBroderTransformation(DBApplication.getInstance(), 0.5f, R.color.gray_color)).into(headImg);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (status == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(activity, userInfoBean, objectHttpListener);
                        } else {
                            T.show(ModifyUseInfoActivity.this, "上传失败", 1);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    break;
                // Profile reply. A new bean is built from whichever keys are present, hobbies
                // become checked tags, the upload token is kept, the birthday label is filled with
                // its sign, and photos replace listUpload; setInfo then draws everything.
                case 126:
                    try {
                        // A reply counts as accepted when status is success or code is 0; the same
                        // test is used by the other cases.
                        if ((jsonObject.has("status") && jsonObject.getString("status").equals("success"))
                                || (jsonObject.has("code") && jsonObject.getInt("code") == 0)) {


                            String strBirthday = null;
                            modifyUserInfoBean = new ModifyUserInfoBean();
                            // The hobby list is emptied only when the key is present, so a reply
                            // without hobbies keeps the previous tags.
                            if (jsonObject.has("hobbies")) {

                                if (listHobbies == null) {
                                    listHobbies = new ArrayList<>();
                                } else {
                                    listHobbies.clear();
                                }
                                JSONArray arrHobbies = jsonObject.getJSONArray("hobbies");
                                if (arrHobbies != null && arrHobbies.length() > 0) {
                                    for (int i = 0; i < arrHobbies.length(); i++) {
                                        TagModel model = new TagModel();
                                        model.checked = 1;
                                        model.title = arrHobbies.get(i).toString();
                                        listHobbies.add(model);
                                    }
                                }

                            }
                            if (jsonObject.has("profession")) {

                                modifyUserInfoBean.setProfession(jsonObject.getString("profession"));
                            }
                            if (jsonObject.has("living")) {

                                modifyUserInfoBean.setLive(jsonObject.getString("living"));
                            }
                            if (jsonObject.has("home")) {

                                modifyUserInfoBean.setHome_live(jsonObject.getString("home"));
                            }
                            if (jsonObject.has("emotion")) {

                                modifyUserInfoBean.setEmotion(jsonObject.getString("emotion"));
                            }
                            if (jsonObject.has("create_time")) {

                                modifyUserInfoBean.setCreatetime(jsonObject.getLong("create_time"));
                            }
                            if (jsonObject.has("gender")) {

                                modifyUserInfoBean.setGender(jsonObject.getInt("gender"));
                            }
                            if (jsonObject.has("headimg")) {

                                modifyUserInfoBean.setHeadimg(jsonObject.getString("headimg"));
                            }

                            if (jsonObject.has("login_name")) {

                                modifyUserInfoBean.setLogin_name(jsonObject.getString("login_name"));
                            }

                            if (jsonObject.has("user_id")) {

                                modifyUserInfoBean.setUser_id(jsonObject.getInt("user_id"));
                            }
                            if (jsonObject.has("user_sign")) {

                                modifyUserInfoBean.setUser_sign(jsonObject.getString("user_sign"));
                            }
                            if (jsonObject.has("username")) {

                                modifyUserInfoBean.setUsername(jsonObject.getString("username"));
                            }

                            if (jsonObject.has("user_phone")) {

                                modifyUserInfoBean.setUser_phone(jsonObject.getString("user_phone"));
                            }

                            if (jsonObject.has("token")) {

                                strPhotoToken = jsonObject.getString("token");
                            }


                            // The birthday must be yyyy/MM/dd. A parse failure throws into the
                            // outer catch, so setInfo is skipped for this reply.
                            if (jsonObject.has("birthday") && jsonObject.getString("birthday").length() > 0) {
                                strBirthday = jsonObject.getString("birthday");

                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

                                selectedData = sdf.parse(strBirthday);
                                alValue = getAstro(selectedData.getMonth() + 1, selectedData.getDate());//获取星座

                                start.setText(sdf.format(selectedData)+"(" + alValue + ")");
                            }

                            if (jsonObject.has("photos")) {
                                JSONArray arrPhoto = jsonObject.getJSONArray("photos");
                                // listUpload is replaced only when the reply has at least one
                                // photo; an empty array keeps the current list.
                                if (arrPhoto != null && arrPhoto.length() > 0) {
                                    if (listUpload == null) {
                                        listUpload = new ArrayList<>();
                                    } else {
                                        listUpload.clear();
                                    }
                                    for (int i = 0; i < arrPhoto.length(); i++) {
                                        JSONObject objectPhoto = arrPhoto.getJSONObject(i);
                                        UploadImageBean image = new UploadImageBean();
                                        if (objectPhoto != null && objectPhoto.has("pid")) {
                                            image.setPhotoId(objectPhoto.getLong("pid"));
                                        }

                                        if (objectPhoto != null && objectPhoto.has("url")) {
                                            image.setPath(objectPhoto.getString("url"));
                                        }

                                        // headset 0 means not the cover; any other value marks the
                                        // cover.
                                        if (objectPhoto != null && objectPhoto.has("headset")) {
                                            if (objectPhoto.getInt("headset") == 0) {
                                                image.setCover(false);
                                            } else {
                                                image.setCover(true);
                                            }
                                        }


                                        image.setSelected(false);
                                        // Server photos start with status 1, the same value a
                                        // finished upload receives.
                                        image.setStatus(1);
                                        listUpload.add(image);
                                    }
                                }
                            }
                            setInfo();
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(activity, userInfoBean, objectHttpListener);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Edit reply. On success the pending values kept in fields are written to their
                // labels; on rejection with a message the pending gender is rolled back.
                case 127:
                    try {
                        if ((jsonObject.has("status") && jsonObject.getString("status").equals("success"))
                                || (jsonObject.has("code") && jsonObject.getInt("code") == 0)) {

                            // A non-zero genderSelect means a gender change is pending; it is
                            // applied to the bean and label, then cleared.
                            if (genderSelect != 0) {
                                modifyUserInfoBean.setGender(genderSelect);
                                if (modifyUserInfoBean.getGender() == 1) {
                                    gender.setText("男");
                                } else if (modifyUserInfoBean.getGender() == 2) {
                                    gender.setText("女");
                                }

                                genderSelect = 0;
                            }


                            // The reply does not say which key was sent, so every remembered
                            // non-empty value is written back to its label on each success.
                            if (city.length() > 0 && county.length() > 0) {
                                location.setText(city + " " + county);
                            }

                            if (homeCity.length() > 0 && homeCounty.length() > 0) {
                                home.setText(homeCity + " " + homeCounty);
                            }

                            if (emotionValue.length() > 0) {
                                emotion.setText(emotionValue);
                                modifyUserInfoBean.setEmotion(emotionValue);
                            }

                            if (selectedData != null && alValue != null && alValue.length() > 0) {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                                start.setText(sdf.format(selectedData) + "(" + alValue + ")");
                            }

                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(activity, userInfoBean, objectHttpListener);
                        } else {
                            // Only a rejection that carries a message rolls back the pending
                            // gender.
                            if (jsonObject.has("msg") && jsonObject.get("msg").toString().length() > 0) {
                                T.show(DBApplication.getInstance(), jsonObject.get("msg").toString(), 1000);
                                genderSelect = preGenderSelect;

                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Finishes in every outcome through finally; a login-invalid code also starts a
                // re-login first.
                case 622:
                    try {

                        if (!((jsonObject.has("status") && jsonObject.getString("status").equals("success"))
                                || (jsonObject.has("code") && jsonObject.getInt("code") == 0))
                                && jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(activity, userInfoBean, objectHttpListener);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        finish();
                    }
                    break;

                // Photo reply. The id comes from data, and the type is read from the request's own
                // parameters. Type 2 removes the tile with that id. Type 1 gives the id to the
                // tile whose mid equals the key parameter when no photoId parameter was sent. The
                // grid is refreshed whenever an id came back.
                case 621:
                    try {

                        if ((jsonObject.has("status") && jsonObject.getString("status").equals("success"))
                                || (jsonObject.has("code") && jsonObject.getInt("code") == 0)) {
                            if (jsonObject.has("data")) {
                                JSONObject json = jsonObject.getJSONObject("data");
                                if (json != null && json.has("id")) {
                                    long pid = json.getLong("id");
                                    List<Object> listType = response.request().getParamKeyValues().getValues("type");
                                    if (listType != null && listType.size() > 0) {
                                        if (Integer.parseInt(listType.get(0).toString()) == 2) {

                                            //删除
                                            if (listUpload != null && listUpload.size() > 0) {
                                                for (int i = 0; i < listUpload.size(); i++) {
                                                    if (listUpload.get(i).getPhotoId() == pid) {
                                                        listUpload.remove(i);
                                                        break;
                                                    }
                                                }
                                            }
                                        } else if (Integer.parseInt(listType.get(0).toString()) == 1) {
                                            List<Object> listId = response.request().getParamKeyValues().getValues("photoId");
                                            if (listId == null) {
                                                List<Object> tempKey = response.request().getParamKeyValues().getValues("key");
                                                if (tempKey != null && tempKey.size() > 0) {
                                                    for (int i = 0; i < listUpload.size(); i++) {
                                                        if (listUpload.get(i) != null && listUpload.get(i).getMid() != null && listUpload.get(i).getMid().equals(tempKey.get(0))) {
                                                            listUpload.get(i).setPhotoId(pid);
                                                            break;
                                                        }
                                                    }
                                                }
                                            } else if (listId.size() > 0 && listUpload != null && listUpload.size() > 0) {
                                                for (int i = 0; i < listUpload.size(); i++) {
                                                    if (listUpload.get(i).getPhotoId() == pid) {
                                                        listUpload.get(i).setPhotoId(pid);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }


                                    android.os.Message message = android.os.Message.obtain();
                                    message.what = 1;
                                    dealMsgHandler.sendMessage(message);
                                }
                            }
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(activity, userInfoBean, objectHttpListener);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Stores a new user_token and chat_key, then reloads userInfoBean so that later
                // requests use them.
                case 1111:
                    try {

                        if (jsonObject.has("code") && jsonObject.optString("status").equals("success")&&jsonObject.getInt("code") == 0) {
                            String user_token = jsonObject.getString("user_token");
                            String chat_key = jsonObject.getString("chat_key");
                            MyShareperference.updateUserToken(ModifyUseInfoActivity.this, user_token, chat_key);
                            userInfoBean = MyShareperference.getUserInfo(ModifyUseInfoActivity.this);

                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == 1) {

                            String msg = jsonObject.getString("msg");
                            T.show(context, msg, 1);
                        } else if (jsonObject.has("code") && (jsonObject.getInt("code") == BaseDT.Code_TEL_Not_Available ||
                                jsonObject.getInt("code") == BaseDT.Code_Password_Invalid)) {

                            // Phone-not-available or password-invalid codes clear the login
                            // through clearLoginToLogin.
                            StaticConstantClass.clearLoginToLogin(activity, userInfoBean, jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        // Transport failures: 622 still finishes, and 127 rolls back the gender choice; all other
        // codes are ignored.
        @Override
        public void onFailed(int what, Response<JSONObject> response) {

            switch (what) {
                case 622:
                    finish();
                    break;
                case 127:
                    genderSelect = preGenderSelect;
                    break;
            }
        }
    };


    /**
     * Ignored while a move animation runs. A tap on a grid tile remembers it as the tile to
     * overwrite and opens the gallery.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (mIsMove) {
            return;
        }

        switch (parent.getId()) {
            case R.id.subcribe_gridview:
                iSelect = position;
                Crop.pickImage(ModifyUseInfoActivity.this);
                break;
            default:
                break;
        }
    }

    /**
     * True from the start to the end of moveAnim's animation.
     */
    private boolean mIsMove = false;

    /**
     * 获取ImageView视图的快照
     *
     * @param v 需要截图的View
     * @return 截图
     */
    private ImageView getImageView(View v) {
        // Rebuilds the drawing cache and creates a bitmap from it before the cache is disabled;
        // the result is shown in a new ImageView.
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(true);
        Bitmap bm = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);

        ImageView iv = new ImageView(this);
        iv.setImageBitmap(bm);
        return iv;
    }

    /**
     * 点击ITEM移动动画
     *
     * @param moveView         点击的条目视图
     * @param startLocation    移动视图的起始位置
     * @param endLocation      移动视图的结束位置
     * @param clickGridView    被点击ITEM所在的GRIDVIEW
     */
    private void moveAnim(View moveView, int[] startLocation, int[] endLocation,
                          final GridView clickGridView) {
        int[] initLocation = new int[2];
        // 获取传递过来的视图位置
        moveView.getLocationInWindow(initLocation);
        // 得到要移动的视图
        final ViewGroup moveViewGroup = getMoveViewGroup();

        final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
        // 创建移动动画
        TranslateAnimation moveAnimation = new TranslateAnimation(
                startLocation[0], endLocation[0], startLocation[1],
                endLocation[1]);
        moveAnimation.setDuration(300L);
        // 动画集合
        AnimationSet moveAnimationSet = new AnimationSet(true);
        // fillAfter is false, so the view is not held at the end position once the animation
        // stops.
        moveAnimationSet.setFillAfter(false);
        // 动画集合添加动画
        moveAnimationSet.addAnimation(moveAnimation);
        mMoveView.startAnimation(moveAnimationSet);

        // 动画监听事件
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            // 动画的开始
            @Override
            public void onAnimationStart(Animation animation) {
                mIsMove = true;
            }

            // 动画的结束
            @Override
            public void onAnimationEnd(Animation animation) {
                moveViewGroup.removeView(mMoveView);
                // instanceof 方法判断2边实例是不是一样，判断点击的是DragGrid还是OtherGridView
                if (clickGridView instanceof SubscribeDragGridView) {

                    mAdapter.remove();
                } else {
                    mAdapter.setVisible(true);
                    mAdapter.notifyDataSetChanged();

                }
                mIsMove = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * 获取移动的VIEW，放入对应ViewGroup布局容器
     *
     * @param viewGroup ViewGroup
     * @param view      MoveAnim
     * @return MoveAnim
     */
    private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
        // Adds the view to the overlay and uses its window coordinates as left and top margins, so
        // it starts where it was drawn.
        int x = initLocation[0];
        int y = initLocation[1];
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    /**
     * 创建移动的ITEM对应的ViewGroup布局容器
     */
    private ViewGroup getMoveViewGroup() {
        // Each call adds a new match-parent LinearLayout to the window's decor view and returns it
        // as the overlay.
        ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
        LinearLayout moveLinearLayout = new LinearLayout(this);
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }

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

    @Override
    protected void onDestroy() {
        // Drops queued grid refreshes and messages so none of them run after the activity is
        // destroyed.
        if (dealMsgHandler != null) {
            dealMsgHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Callback from PhotoEditFragment. Position 0 runs the same leave path as closeData's else
     * branch: result 1 with sign and gender, then the photo order.
     */
    @Override
    public void photoEidt(int position) {

        //从编辑回来关闭页面

        if (position == 0) {
            Intent intent = new Intent();
            if (modifyUserInfoBean != null && modifyUserInfoBean.getUser_sign() != null && modifyUserInfoBean.getUser_sign().length() > 0) {
                intent.putExtra("sign", modifyUserInfoBean.getUser_sign());
            }
            if (modifyUserInfoBean != null) {
                intent.putExtra("gender", modifyUserInfoBean.getGender());
            }
            setResult(1, intent);
            sortPhoto();
        }

    }


    /**
     * Appends one tag to a right-aligned flow of rows. The tag is measured without constraints; a
     * new row starts when the container has no row yet or when the remaining width minus the tag
     * is not positive. Example with a 300 px container and 10 dp = 30 px: tags of 100 and 120
     * leave 170, then 20; a 40 px tag gives 20 - 40 <= 0, so it starts a new row.
     */
    private void createTextView(TagModel model, int textColor) {

        if (model == null) {
            return;
        }
        TagRelativeLayout textView = new TagRelativeLayout(context);
        textView.setImageAddStatus(View.GONE);
        textView.setImageDelStatus(View.GONE);
        // Checked tags pass the color for both arguments; unchecked tags pass transparent as the
        // first.
        if (model.checked == 1) {
            textView.setViewStatus(textColor, textColor);
        } else {
            textView.setViewStatus(Color.parseColor("#00000000"), textColor);
        }

        if (model.title == null || model.title.trim().equalsIgnoreCase("")) {
            textView.setTextViewTitle("");
        } else {
            textView.setTextViewTitle(model.title);
        }
        int measuredWidth = getViewWidth(textView);//标签宽度

        if (llFragmentTag != null && llFragmentTag.getChildCount() <= 0) {
            // 如果一行都没有
            addLinearLayout();
        }

        if (linearLayout == null || layoutWidth - measuredWidth <= 0) {
            // 一行空间不够
            addLinearLayout();
        }

        linearLayout.addView(textView);
        layoutWidth = layoutWidth - measuredWidth - DimensionUtil.dpToPx(context, 10);
        LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) textView.getLayoutParams();
        // 添加布局之后重新设置它的间隔，间隔为10dp
        if (linearLayout.getChildCount() == 1) {
            lp.setMargins(0, 0, 0, 0);
        } else {
            lp.setMargins(DimensionUtil.dpToPx(context, 10), 0, 0, 0);
        }
        textView.setLayoutParams(lp);
    }

    /**
     * 测量view的宽度
     */
    private int getViewWidth(View view) {
        // UNSPECIFIED specs give the view's natural width, even before it is attached.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return view.getMeasuredWidth();
    }

    private void addLinearLayout() {
        // Starts a new full-width horizontal row with 5 dp vertical padding and resets the
        // remaining width to the container's current width. Android reports that width as 0 until
        // the container has been laid out.
        linearLayout = new LinearLayout(context);
        llFragmentTag.addView(linearLayout);
        // addView gives the row default params from its LinearLayout parent, which is why this
        // cast holds.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) linearLayout
                .getLayoutParams();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        linearLayout.setLayoutParams(lp);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.RIGHT);
        linearLayout.setPadding(0, DimensionUtil.dpToPx(context, 5), 0,
                DimensionUtil.dpToPx(context, 5));
        layoutWidth = llFragmentTag.getWidth();
    }
}
