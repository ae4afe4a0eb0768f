/*
 * Composes and publishes a post made of either pictures or a single video, with text, chosen tags
 * and a price tier. On creation it requests post settings, and their reply fills the tag list, the
 * upload token and the price tiers. Chosen files arrive as handler message 3, from the launch
 * extras or from AddPublishFile, and are kept in listUpload followed by an add placeholder.
 * Publishing runs in a fixed order: readyUpload hands pictures to compression, whose results
 * picUpload collects, or queues the video; upLoadFile and okToContinue then upload the head of
 * listGoUpload one entry at a time; finally message 10 sends the post with the collected keys.
 * Outcomes of requests and uploads reach the screen as mHandler messages, and isUpload and
 * isCancelled decide whether the upload chain may start or go on.
 */
package com.zaldavo.priveria.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.SubScribeDragViewAdapter;
import com.zaldavo.priveria.danmuview.DimensionUtil;
import com.zaldavo.priveria.data.UploadImageBean;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.event.SaveVideoSuccessEvent;
import com.zaldavo.priveria.fragment.MyTagFragment;
import com.zaldavo.priveria.fragment.PhotoEditFragment;
import com.zaldavo.priveria.fragment.PublishProgressFragment;
import com.zaldavo.priveria.fragment.VideoViewFragment;
import com.zaldavo.priveria.listern.AddPublishFileListener;
import com.zaldavo.priveria.listern.PhotoEditCloseListern;
import com.zaldavo.priveria.listern.PicUploadRequestListener;
import com.zaldavo.priveria.listern.TagUpdateListener;
import com.zaldavo.priveria.model.ByPricePicModel;
import com.zaldavo.priveria.model.PicUploadModel;
import com.zaldavo.priveria.model.TagModel;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.ChatSocketCommon;
import com.zaldavo.priveria.utils.DensityUtil;
import com.zaldavo.priveria.utils.NewGPreviewBuilder;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.QiniuFileUpload;
import com.zaldavo.priveria.utils.ScreenManager;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.view.SubscribeDragGridView;
import com.zaldavo.priveria.view.TagRelativeLayout;
import com.zaldavo.priveria.widget.TitleLayout;
import com.zaldavo.priveria.widget.WrapContentLinearLayoutManager;
import com.previewlibrary.enitity.ThumbViewInfo;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.rest.Response;
import com.calrilia.emotionkeyboard.adapter.ImagesPriceAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//发布页面
public class NewsPublishActivity extends BaseActivity implements AdapterView.OnItemClickListener
        , TagUpdateListener,AddPublishFileListener, PicUploadRequestListener, PhotoEditCloseListern {
    /**
     * Set to this activity in onCreate and used wherever a Context is needed, including the tag
     * views and dialogs built later.
     */
    private Context context;
    //文字输入框
    private EditText edtNewsPublish;
    /**
     * Title bar: its back image leads to closeData, its click listener starts publishing, and its
     * right text shows the publish label in grey until the first real file is added.
     */
    private TitleLayout tlNewsPublish;
    //文件选择
    private SubscribeDragGridView sdgNewsPublish;
    /**
     * Adapter over listUpload. It is created once in initFileAdapter and afterwards only notified,
     * so listUpload has to stay the same list object for the grid to see changes.
     */
    private SubScribeDragViewAdapter mFileAdapter;
    // 标签
    private LinearLayout llNewsPublishTag;
    /**
     * Holds this activity so that anonymous listeners and the tag and progress fragments can call
     * tagUpdate and progressUpdate back.
     */
    private TagUpdateListener tagUpdateListener;
    //标签列表
    private List<TagModel> listTag;
    //装载标签的布局
    private LinearLayout linearLayout;
    //标签布局的总宽度
    private int layoutWidth = 0;
    //记录有多少个标签被点击
    private int iClickCount = 0;
    /**
     * Logged-in user read from preferences; createTrendInfo reads it again before each settings
     * request.
     */
    private UserInfoBean userInfoBean;
    // 价格列表
    private List<String> listPrice = null;
    /**
     * Created in message 1 once prices arrive. When it exists, its selected position replaces
     * selectedPriceIndex in readyUpload, picUpload and message 10.
     */
    private ImagesPriceAdapter imagesPriceAdapter;
    /**
     * Horizontal list of price tiers, filled by message 1.
     */
    private RecyclerView rvNewsPublishPrice;
    //记录下当前选中的定价的下标
    private int selectedPriceIndex = -1;
    /**
     * Sent to SelectFileActivity as "type". initFileAdapter sets it true when only the add
     * placeholder is left and false when more than one entry is present.
     */
    private boolean isPublishAll = true;
    //发送文件列表
    private List<UploadImageBean> listUpload;
    /**
     * Preview entries rebuilt from listUpload on each tap in the grid; computeBoundsBackward fills
     * their on-screen rectangles.
     */
    private ArrayList<ThumbViewInfo> listPhoto;
    /**
     * Token taken from the settings reply. While it is empty, upLoadFile sends message 11 at once
     * instead of uploading.
     */
    private String uploadToken = "";
    /**
     * Read by the upload cancellation signal at each check, so setting it stops a running
     * transfer; it also keeps picUpload from starting the chain.
     */
    private boolean isCancelled = false;
    /**
     * True while an upload chain runs. picUpload starts a chain only while it is false, and
     * closeData shows the stop-upload confirmation instead of the exit dialog while it is true.
     */
    private boolean isUpload = false;
    //标示当前上传的类型为图片还是视频，1是图片，2是视频这里默认图片
    private int isUploadType = 1;
    //上传图片时选中的价格
    private int iUploadPrice = 0;
    //上传七牛云之后清晰图的key，用“,”分隔
    private String strImgs = "";
    //图片的尺寸，用“#”分隔
    private String strSizes="";
    //上传七牛云之后模糊图的key，用“,”分隔
    private String strBlurImgs = "";
    //需要压缩上传的图片数量
    private int uploadPicCount=0;
    //压缩完成、等待上传的列表
    private List<PicUploadModel> listGoUpload;
    /**
     * Holds this activity so that PhotoEditFragment can report its answer to photoEidt.
     */
    private PhotoEditCloseListern photoEditCloseListern;
    /**
     * Progress dialog shown by openProgressView; messages 11 and 12, photoEidt and the code-1
     * reply to request 3 close it.
     */
    private PublishProgressFragment publishProgressFragment;
    /**
     * tid taken from a successful publish reply.
     */
    private long trendId = 0L;

    //获取定价项的点击事件
    private ImagesPriceAdapter.PriceAdapterClick priceAdapterClick = new ImagesPriceAdapter.PriceAdapterClick() {
        @Override
        public void onSelectClick(int i) {
            // Only records the tapped index. The publish paths read getSelectedPos from the
            // adapter whenever it exists.
            selectedPriceIndex = i;
        }
    };
    //定义上传文件的相关操作
    private SubScribeDragViewAdapter.PhotoAdapterClick photoAdapterClick = new SubScribeDragViewAdapter.PhotoAdapterClick() {
        //添加事件
        @Override
        public void onAddClick(int i) {
            // count is the number of chosen files without the trailing add placeholder; for
            // example, [P1, P2, add] gives 2. It is sent to SelectFileActivity together with
            // isPublishAll.
            int count = 0;
            if ((listUpload!=null)&&(listUpload.size()-1 < 0)) {
                count = 0;
            }else {
                count = listUpload.size() - 1;
            }
            Intent intent = new Intent(context,SelectFileActivity.class);
            intent.putExtra("type",isPublishAll);
            intent.putExtra("count",count);
            startActivity(intent);
        }
        //删除事件
        @Override
        public void onDelClick(int i) {
            //判断文件和list不为空
            if ((listUpload!=null)&&(listUpload.size()>0)){
                // Removes the tapped file, then drops the first add placeholder so that
                // initFileAdapter can append a fresh one at the end. For example, deleting P1 from
                // [P1, P2, add] leaves [P2], which initFileAdapter turns into [P2, add]; deleting
                // the last picture leaves only [add].
                listUpload.remove(i);
                for (int j=0;j<listUpload.size();j++){
                    if((listUpload.get(j)!=null)&&(listUpload.get(j).isAdd())){
                        listUpload.remove(j);
                        break;
                    }
                }
                initFileAdapter();
            }
        }
        //此方法没有用到
        @Override
        public void onUpdateClick(int i) {

        }
    };

    //控件的各类操作
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes: 1 shows the prices, 3 adds a chosen file, 4 redraws the tags, 10 sends
            // the post, 11 means upload or publish failed, 12 means publish succeeded, and 22 shows
            // obj as a toast.
            switch (msg.what) {
                //价格初始化
                case 1:
                    // Rebuilt on each price load with selectedPriceIndex, which getPriceList has
                    // just set to 0, so the free tier starts out selected.
                    imagesPriceAdapter = new ImagesPriceAdapter(DBApplication.getInstance(), selectedPriceIndex, priceAdapterClick, 0);
                    imagesPriceAdapter.setDataSource(listPrice);
                    rvNewsPublishPrice.setAdapter(imagesPriceAdapter);
                    imagesPriceAdapter.notifyDataSetChanged();
                    break;
                //更新标签列表
                case 4:
                    updateTagView();
                    break;
                //发布动态
                case 10:
                    // Ids of the selected tags are joined with commas in list order; for example,
                    // selected ids 3 and 7 give "3,7". With nothing selected the string stays
                    // empty.
                    String strLabels = "";
                    //将选中的标签id拼成字符串
                    if (listTag!=null&&listTag.size()>0) {
                        for (int i = 0; i < listTag.size(); i++) {
                            if (listTag.get(i).selected) {
                                if (strLabels.equals("")) {
                                    strLabels = "" + listTag.get(i).id;
                                } else {
                                    strLabels += "," + listTag.get(i).id;
                                }
                            }
                        }
                    }
                    //获取定价
                    if (imagesPriceAdapter!=null){
                        selectedPriceIndex = imagesPriceAdapter.getSelectedPos();
                    }
                    // earnings stays 0 when no tier is selected or the index lies past the list;
                    // otherwise the tier string is parsed. For example, ["0","5","10"] with index
                    // 2 gives 10.
                    int earnings = 0;
                    if((listPrice!=null)&&(listPrice.size()>selectedPriceIndex)&&(selectedPriceIndex!=-1)) {
                        earnings = Integer.parseInt(listPrice.get(selectedPriceIndex));
                    }
                    //发布图片或视频动态
                    if (isUploadType==1) {
                        // Pictures are published with the comma-joined clear and blurred keys and
                        // the '#'-joined sizes that okToContinue built up.
                        CallServerUtil.TrendImagePublish(NewsPublishActivity.this, userInfoBean,
                                edtNewsPublish.getText().toString(), strImgs, strBlurImgs,
                                strSizes,strLabels, earnings, objectListener);

                    } else {
                        // For a video the entry is still at the head of listGoUpload, because
                        // okToContinue does not remove it. Its clear and blurred mids are the keys
                        // it was uploaded under, and the list is cleared once the request has been
                        // sent.
                        CallServerUtil.TrendVideoPublish(NewsPublishActivity.this, userInfoBean,
                                edtNewsPublish.getText().toString(), listGoUpload.get(0).getByPricePicModel().getStrMid(), listGoUpload.get(0).getByPricePicModel().getStrBlurMid(),
                                listGoUpload.get(0).getSize(), strLabels, earnings, objectListener);

                        listGoUpload.clear();
                    }
                    break;
                //上传失败
                case 11:
                    // Shared failure path for uploads and publishing. It closes the progress
                    // dialog, releases isUpload so that a later publish can start a new chain, and
                    // drops any pending entries.
                    if (publishProgressFragment != null) {
                        publishProgressFragment.closeView();
                    }
                    isUpload = false;
                    if (listGoUpload != null) {
                        listGoUpload.clear();
                    }
                    T.show(NewsPublishActivity.this, "抱歉上传失败", 0);
                    break;
                //上传成功
                case 12:
                    // isUpload is released first. The 1000 ms delay lets the progress dialog show
                    // its finished state before the screen opens the user's own post list and
                    // finishes.
                    isUpload = false;
                    if (publishProgressFragment != null) {
                        //更新视图
                        publishProgressFragment.UpdateView();
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (publishProgressFragment != null) {
                                publishProgressFragment.closeView();
                            }
                            Intent intent = new Intent(NewsPublishActivity.this, MyDynamicActivity.class);
                            intent.putExtra("flag", "self");
                            intent.putExtra("user_id", StaticConstantClass.userInfoBean.getUser_id());
                            startActivity(intent);
                            finish();
                        }
                    }, 1000);
                    break;
                //显示提示信息
                case 22:
                    T.show(NewsPublishActivity.this, msg.obj.toString(), 1000);
                    break;
                //添加选择的文件
                case 3:
                    if (msg != null) {
                        Bundle extras = msg.getData();
                        if (extras != null) {
                            //获取到文件信息，并设置SubScribeDragViewAdapter的属性
                            //1是图片，2是视频
                            isUploadType = extras.getInt("type");
                            String strPath = extras.getString("path");
                            //文件的大小，后台需要
                            String strSize = extras.getString("size");
                            //获取到视频的第一帧
                            String videoPic = extras.getString("videoPic");
                            long fileSpace=extras.getLong("fileSpace");
                            //动态设置列数，1是图片，2是视频
                            if (isUploadType == 1) {
                                sdgNewsPublish.setNumColumns(4);
                            } else {
                                sdgNewsPublish.setNumColumns(1);
                            }
                            //bean类
                            UploadImageBean uploadImageBean = new UploadImageBean();
                            uploadImageBean.setType(isUploadType);
                            uploadImageBean.setPath(strPath);
                            uploadImageBean.setSize(strSize);
                            uploadImageBean.setFileSpace(fileSpace);
                            if (isUploadType == 2) {
                                uploadImageBean.setVideoPath(videoPic);
                            }
                            // Marks a real file; placeholders are the beans with add set.
                            uploadImageBean.setAdd(false);
                            if (listUpload == null) {
                                listUpload = new ArrayList<>();
                            }
                            //将uploadImageBean加入到listUpload中
                            listUpload.add(uploadImageBean);
                            // After the new file is appended, the first add placeholder is
                            // removed, so only files remain until initFileAdapter appends a new
                            // placeholder at the end. For example, [P1, add] plus P2 becomes [P1,
                            // add, P2], then [P1, P2].
                            for (int j = 0; j < listUpload.size(); j++) {
                                if ((listUpload.get(j) != null) && (listUpload.get(j).isAdd())) {
                                    listUpload.remove(j);
                                    break;
                                }
                            }
                            //点击发布的颜色改变
                            if (listUpload.size() == 1) {
                                tlNewsPublish.getRightText().setTextColor(Color.parseColor("#F60549"));
                            }
                            //更新adapter
                            initFileAdapter();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Handles server replies by request id. Request 1 is the settings reply to createTrendInfo,
     * and requests 2 and 3 carry publish results with a tid.
     */
    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        //请求成功
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            switch (what) {

                case 1:
                    try {
                        // A reply counts as success when its status is "success" or its code is 0;
                        // either form is accepted.
                        if ((jsonObject.has("status") && jsonObject.getString("status").equals("success"))
                                || (jsonObject.has("code") && jsonObject.getInt("code") == 0)) {
                            if (jsonObject.has("data")) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                if ((jsonObject1 != null) && (jsonObject1.has("labels"))) {
                                    JSONArray jsonArray = jsonObject1.getJSONArray("labels");
                                    if ((jsonArray != null) && (jsonArray.length() > 0)) {
                                        // Server labels are appended to the list, each starting
                                        // unselected, and message 4 then redraws the tags.
                                        if (listTag == null) {
                                            listTag = new ArrayList<>();
                                        }
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            TagModel tagModel = new TagModel();
                                            JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
                                            if ((jsonObject2 != null) && (jsonObject2.has("lid"))) {
                                                tagModel.id = jsonObject2.getInt("lid");
                                            }
                                            if ((jsonObject2 != null) && (jsonObject2.has("title"))) {
                                                tagModel.text = jsonObject2.getString("title");
                                            }
                                            tagModel.selected = false;
                                            listTag.add(tagModel);
                                        }
                                        // An entry with text "add" and id 0 is put at index 0,
                                        // ahead of the server labels, and starts unselected.
                                        TagModel tagModel = new TagModel();
                                        tagModel.id = 0;
                                        tagModel.selected = false;
                                        tagModel.text = "add";
                                        listTag.add(0, tagModel);
                                        Message message = new Message();
                                        message.what = 4;
                                        mHandler.sendMessage(message);
                                    }
                                }
                                // The token is set only here, so every upload and retry in a
                                // publish uses this value.
                                if ((jsonObject1 != null) && (jsonObject1.has("token"))) {
                                    uploadToken = jsonObject1.getString("token");
                                }
                                // Prices replace the tier list only when the array is non-empty.
                                if ((jsonObject1 != null) && (jsonObject1.has("prices"))) {
                                    JSONArray jsonArray = jsonObject1.getJSONArray("prices");
                                    if ((jsonArray != null) && (jsonArray.length() > 0)) {
                                        getPriceList(jsonArray);
                                    }
                                }
                            }

                        } else if ((jsonObject != null) && jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            //重新登录后再次请求
                            MyShareperference.loginAgain(NewsPublishActivity.this, userInfoBean, objectListener);
                            // After loginAgain has been started, the settings request is sent
                            // again; createTrendInfo reads the user from preferences once more.
                            createTrendInfo();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2: {
                    try {
                        if ((jsonObject.has("status") && jsonObject.getString("status").equals("success"))
                                || (jsonObject.has("code") && jsonObject.getInt("code") == 0)) {
                            Message message = new Message();
                            if (jsonObject.has("data")) {
                                JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                                // Success also needs a tid in data. A missing data object or a
                                // missing tid is handled as a failure through message 11.
                                if ((jsonObject2 != null) && (jsonObject2.has("tid"))) {
                                    trendId = jsonObject2.getLong("tid");
                                    message.what = 12;
                                    mHandler.sendMessage(message);
                                } else {
                                    message.what = 11;
                                    mHandler.sendMessage(message);
                                }
                            } else {

                                message.what = 11;
                                mHandler.sendMessage(message);
                            }

                        } else if ((jsonObject != null) && (jsonObject.has("code")) && (jsonObject.getInt("code") == 1)) {
                            // Code 1 shows the server msg and then takes the usual failure path.
                            T.show(DBApplication.getInstance(), jsonObject.getString("msg"), 1);
                            Message message = new Message();
                            message.what = 11;
                            mHandler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 11;
                            mHandler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        Message message = new Message();
                        message.what = 11;
                        mHandler.sendMessage(message);
                        e.printStackTrace();
                    }
                }
                break;
                case 3:
                    try {
                        if ((jsonObject.has("status") && jsonObject.getString("status").equals("success"))
                                || (jsonObject.has("code") && jsonObject.getInt("code") == 0)) {
                            Message message = new Message();
                            if (jsonObject.has("data")) {
                                JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                                if ((jsonObject2 != null) && (jsonObject2.has("tid"))) {
                                    trendId = jsonObject2.getLong("tid");
                                    message.what = 12;
                                    mHandler.sendMessage(message);
                                } else {
                                    message.what = 11;
                                    mHandler.sendMessage(message);
                                }
                            } else {

                                message.what = 11;
                                mHandler.sendMessage(message);
                            }

                        } else if ((jsonObject != null) && (jsonObject.has("code")) && (jsonObject.getInt("code") == 1)) {
                            // For request 3, code 1 shows the server msg and does the same reset
                            // as message 11, but directly and without its failure text.
                            T.show(DBApplication.getInstance(), jsonObject.getString("msg"), 1);
                            if (publishProgressFragment != null) {
                                publishProgressFragment.closeView();
                            }
                            isUpload = false;
                            if (listGoUpload != null) {
                                listGoUpload.clear();
                            }
                        } else {
                            Message message = new Message();
                            message.what = 11;
                            mHandler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        Message message = new Message();
                        message.what = 11;
                        mHandler.sendMessage(message);
                        e.printStackTrace();
                    }
                    break;
            }

        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Only failed publish requests are reported; a failed settings request is ignored
            // here.
            if (what == 2 || what == 3) {
                Message message = new Message();
                message.what = 11;
                mHandler.sendMessage(message);
            }
        }
    };

    /**
     * Subscribes to every event type on the main thread, but reacts only to SaveVideoSuccessEvent,
     * by redrawing the file grid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object obj) {
        if (obj instanceof SaveVideoSuccessEvent) {
            if (mFileAdapter != null) {
                mFileAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_publish);
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        context = this;
        tagUpdateListener = this;
        // Static hooks: compression results reach picUpload through ChatSocketCommon, and onResume
        // sets StaticConstantClass.addPublishFileListener so that picked files come in through
        // AddPublishFile.
        ChatSocketCommon.picUploadRequestListener = this;
        photoEditCloseListern = this;
        ScreenManager.getScreenManager().pushActivity(this);
        //计算总长度
        layoutWidth = StaticConstantClass.screenWidth - DensityUtil.dip2px(context, 34);
        userInfoBean = MyShareperference.getUserInfo(context);
        initViews();
        initEvents();
        // Runs before any file is known, so the grid starts with only the add placeholder.
        initFileAdapter();

        createTrendInfo();

        //第一次进来初始化一次
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Message message = new Message();
            message.setData(extras);
            message.what = 3;
            mHandler.sendMessage(message);
        }
    }

    private void initViews() {
        edtNewsPublish = (EditText) findViewById(R.id.edt_news_publish);
        tlNewsPublish = (TitleLayout) findViewById(R.id.tl_news_publish);
        sdgNewsPublish = (SubscribeDragGridView) findViewById(R.id.sdg_news_publish);
        llNewsPublishTag = (LinearLayout) findViewById(R.id.ll_news_publish_tag);
        rvNewsPublishPrice = (RecyclerView) findViewById(R.id.rv_news_publish_price);
        rvNewsPublishPrice.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        // Four columns until a video arrives; message 3 switches the grid to one column.
        sdgNewsPublish.setNumColumns(4);
        sdgNewsPublish.setOnItemClickListener(this);
    }

    private void initEvents() {
        //返回
        tlNewsPublish.getBackImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeData();
            }
        });
        //发布按钮设置
        tlNewsPublish.getRightText().setVisibility(View.VISIBLE);
        tlNewsPublish.getRightText().setText("发布");
        tlNewsPublish.getRightText().setTextSize(15);
        tlNewsPublish.getRightText().setTextColor(Color.parseColor("#9A9A9A"));
        //发布按钮
        tlNewsPublish.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                //点击发布按钮，先检查一下列表是否有数据
                if (listUpload != null && ((isUploadType == 1 && listUpload.size()>1) || (isUploadType == 2 && listUpload.size()==1))) {
                    //准备上传
                    readyUpload();
                } else {
                    T.show(context, "请选择图片或视频后进行发布", 1);
                }
            }
        });

        edtNewsPublish.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Reads the user from preferences each time, then sends the settings request; objectListener
     * case 1 handles the reply.
     */
    private void createTrendInfo() {
        userInfoBean = MyShareperference.getUserInfo(context);
        CallServerUtil.createTrendInfo(NewsPublishActivity.this, userInfoBean, objectListener);
    }

    //创建[标签]的View控件--添加标签和删除标签--添加位置是固定的，删除标签是动态的
    private void createTextView(TagModel tagModel, int position) {
        //获取标签控件
        TagRelativeLayout tagRelativeLayout = new TagRelativeLayout(context);
        //tagModel为空时只显示添加按钮，否则显示文本框和删除按钮
        if (tagModel == null) {
            //设置add显示，del不显示，文本框不显示
            tagRelativeLayout.setImageAddStatus(View.VISIBLE);
            tagRelativeLayout.setImageAddBg(R.drawable.select_label_unsel);
            tagRelativeLayout.setImageDelStatus(View.GONE);
            tagRelativeLayout.setTextViewStatus(View.GONE);
        } else {
            //设置add不显示，del显示，文本框显示
            tagRelativeLayout.setImageAddStatus(View.GONE);
            tagRelativeLayout.setImageDelStatus(View.VISIBLE);
            tagRelativeLayout.setTextViewStatus(View.VISIBLE);
            //设置标签颜色
            tagRelativeLayout.setViewStatus(Color.parseColor(StaticConstantClass.getLablesColor(position)),
                    Color.parseColor(StaticConstantClass.getLablesColor(position)));
            //设置标签文本
            tagRelativeLayout.setTextViewTitle(((tagModel.text != null) && (!tagModel.text.trim().equalsIgnoreCase("")))
                    ? tagModel.text : "");
        }
        //获取标签的宽度，用来判断当前行是否放得下
        int viewWidth = getViewWidth(tagRelativeLayout);
        //标签容器中还没有行时，先添加一行
        if (llNewsPublishTag != null && llNewsPublishTag.getChildCount() <= 0) {
            // updateTagView empties the container before redrawing, so the first tag of each
            // redraw opens a new row, and addLinearLayout resets layoutWidth to the full row
            // width.
            addLinearLayout();
        }
        //当剩余宽度不够时，需要换行
        if (linearLayout == null || (layoutWidth - viewWidth) <= 0) {
            // A new row starts when the remaining width minus this tag's width is zero or less;
            // after each tag is added, its width plus a 10 dp gap is subtracted. For example, with
            // 978 px free and 30 px per 10 dp, tags of 200 and 300 px leave 748, then 418, and a
            // 500 px tag then opens a new row.
            addLinearLayout();
        }
        //添加控件
        linearLayout.addView(tagRelativeLayout);
        //计算剩余宽度
        layoutWidth = layoutWidth - viewWidth - DimensionUtil.dpToPx(context, 10);
        //获取子View的属性值
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tagRelativeLayout.getLayoutParams();
        //处理边距问题
        //当前子View是linearLayout的第一个子View的时候
        if (linearLayout.getChildCount() == 1) {
            // The first tag in a row gets no left margin and later ones get 10 dp, the same gap
            // that is subtracted from layoutWidth.
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            layoutParams.setMargins(DimensionUtil.dpToPx(context, 10), 0, 0, 0);
        }
        //重置数据
        tagRelativeLayout.setLayoutParams(layoutParams);
        //删除按钮回调处理
        tagRelativeLayout.getImageDel().setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                //删除标签，并更新标签的选中状态
                if (listTag != null && listTag.size() > position) {
                    // position is the tag's index in listTag captured when the view was built, so
                    // deselecting that entry and redrawing removes this view.
                    listTag.get(position).selected = false;
                    updateTagView();
                }
            }
        });
        //TextView的监听
        tagRelativeLayout.getTextTitle().setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
            }
        });
        //add，添加标签监听
        tagRelativeLayout.getImageAdd().setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Any earlier MyTagFragment is removed in the same transaction before the new one
                // is shown. The new fragment gets the current layoutWidth, the shared listTag and
                // the selection count, and reports back through tagUpdate.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Fragment prev = getSupportFragmentManager().findFragmentByTag("MyTagFragment");
                if (prev != null) {
                    ft.remove(prev);
                }
                //打开标签选择，并添加标签更新事件
                MyTagFragment myTagFragmentNewTab = MyTagFragment.newInstance(layoutWidth, listTag, iClickCount);
                myTagFragmentNewTab.setTagUpdateListener(tagUpdateListener);
                myTagFragmentNewTab.show(ft, "MyTagFragment");
            }
        });
    }

    /**
     * 获取View的Wdith
     *
     * @param view
     * @return
     */
    private int getViewWidth(View view) {
        // Measures the view with an unspecified size, which gives its natural width. A null view
        // or any exception gives 0.
        int w = 0;
        try {
            if (view != null) {
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        , View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                w = view.getMeasuredWidth();
            }
        } catch (Exception e) {

        }
        return w;
    }


    private void addLinearLayout() {
        // Each row is a horizontal child of llNewsPublishTag that fills its width, with 5 dp
        // padding above and below; creating a row also resets layoutWidth to the full width.
        linearLayout = new LinearLayout(context);
        llNewsPublishTag.addView(linearLayout);
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        //重新赋值
        linearLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        linearLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setPadding(0, DimensionUtil.dpToPx(context, 5), 0, DimensionUtil.dpToPx(context, 5));
        layoutWidth = StaticConstantClass.screenWidth - DensityUtil.dip2px(context, 34);
    }

    /**
     * Rebuilds all tag views from listTag. Each selected entry is drawn with its index, then the
     * add button is appended while fewer than 3 are selected; a null or empty list leaves the
     * views unchanged.
     */
    private void updateTagView() {
        if (listTag != null && listTag.size() > 0) {
            //标签点击数（选中）
            iClickCount = 0;
            //清空所有视图
            if (llNewsPublishTag != null) {
                llNewsPublishTag.removeAllViews();
            }
            for (int i = 0; i < listTag.size(); i++) {
                TagModel tagModel = listTag.get(i);
                if (tagModel.selected) {
                    iClickCount++;
                    createTextView(tagModel, i);
                }
            }
            // For example, 2 selected tags give two tag views plus the add button, while 3 give
            // three views and no add button, so this screen offers no way to select more.
            if (iClickCount < 3) {
                createTextView(null, 0);
            }
        }
    }

    @Override
    public void tagUpdate(int iClickCount) {
        // The count passed in is replaced straight away, because updateTagView recounts the
        // selected entries whenever listTag is non-empty.
        this.iClickCount = iClickCount;
        updateTagView();
    }

    @Override
    public void progressUpdate() {
        // Abandons the upload: isCancelled makes the cancellation signal stop a running transfer
        // and keeps picUpload from starting a chain, and the pending entries are dropped.
        isUpload = false;
        isCancelled = true;
        if (listGoUpload != null) {
            listGoUpload.clear();
        }
    }

    /**
     * 初始化文件选择控件
     */

    private void initFileAdapter() {
        // listUpload is created only here and then shared with the adapter.
        if (listUpload == null) {
            listUpload = new ArrayList<>();
        }
        //小于12个，并且是图片文件，显示上传按钮
        if (listUpload.size() < 12) {
            if (listUpload.size() > 0) {
                listUpload.get(0).setCover(true);
                if (listUpload.get(listUpload.size() - 1) != null) {
                    //上传的图片数量必须小于12个，只有是图片的时候才可以添加按钮
                    if ((!listUpload.get(listUpload.size() - 1).isAdd())
                            && (listUpload.get(listUpload.size() - 1).getType() == 1)) {
                        UploadImageBean bean = new UploadImageBean();
                        bean.setAdd(true);
                        listUpload.add(bean);
                    }
                }
            } else {
                UploadImageBean bean = new UploadImageBean();
                bean.setAdd(true);
                listUpload.add(bean);
            }
        }

        // More than one entry sets isPublishAll false, and the placeholder alone sets it true; a
        // single real file leaves it unchanged.
        if (listUpload.size()>1){
            isPublishAll = false;
        }else if ((listUpload.size()==1)&&(listUpload.get(0).isAdd())){
            isPublishAll = true;
        }
        //如果集合大于12个，则需要去除
        if (listUpload.size() > 12) {
            for (int i = listUpload.size() - 1; i >= 0; i--) {
                if (i < 12) {
                    break;
                }
                listUpload.remove(i);
            }
        }
        if (mFileAdapter == null) {
            mFileAdapter = new SubScribeDragViewAdapter(this, listUpload, photoAdapterClick, false);
            sdgNewsPublish.setAdapter(mFileAdapter);
        } else {
            mFileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取档位的价格数据列表
     *
     * @param priceArray
     */
    private void getPriceList(JSONArray priceArray) {
        // Builds the tier list: index 0 is "0", followed by the server prices as strings, so [5,
        // 10] gives ["0","5","10"]. The selection is reset to the free tier, and message 1
        // rebuilds the price adapter.
        if (listPrice == null) {
            listPrice = new ArrayList<>();
        } else {
            listPrice.clear();
        }
        try {
            //默认免费
            listPrice.add("0");
            for (int i = 0; i < priceArray.length(); i++) {
                listPrice.add(priceArray.get(i).toString());
            }
            selectedPriceIndex = 0;
            Message message = new Message();
            message.what = 1;
            mHandler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //关闭页面
    private void closeData() {
        // While uploading, leaving goes through PhotoEditFragment, whose answer comes back to
        // photoEidt; otherwise the exit dialog is shown. Any earlier PhotoEditFragment is removed
        // first, so only one is open.
        if (isUpload) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment prev = getSupportFragmentManager().findFragmentByTag("PhotoEditFragment");
            if (prev != null) {
                ft.remove(prev);
            }
            //上传中，弹出确认框
            PhotoEditFragment photoEditFragment = PhotoEditFragment.newInstance(true);
            photoEditFragment.setPhotoEditCloseListern(photoEditCloseListern);
            photoEditFragment.show(ft, "PhotoEditFragment");
        } else {
            backDialogTips();
        }
    }

    @Override
    public void AddPublishFile(int type, String str, String strPath, String videoPic, long fileSpace) {
        // Packs the chosen file under the keys that message 3 reads and passes it to the handler,
        // so files from the picker follow the same path as launch extras.
        Bundle bundle = new Bundle();
        bundle.putString("size", str);
        bundle.putInt("type", type);
        bundle.putString("path", strPath);
        bundle.putString("videoPic", videoPic);
        bundle.putLong("fileSpace", fileSpace);
        Message message = new Message();
        message.setData(bundle);
        message.what = 3;
        mHandler.sendMessage(message);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only taps in the file grid are handled.
        switch (parent.getId()) {
            case R.id.sdg_news_publish:
                if (listUpload != null && listUpload.size() > position) {
                    if (listPhoto == null) {
                        listPhoto = new ArrayList<>();
                    } else {
                        listPhoto.clear();
                    }
                    //图片
                    if (listUpload.get(position).getType() == 1) {
                        for(int i = 0;i<listUpload.size();i++){
                            if (listUpload.get(i).isAdd() == false) {
                                ThumbViewInfo thumbViewInfo = new ThumbViewInfo(listUpload.get(i).getPath());
                                thumbViewInfo.setUrl(listUpload.get(i).getPath());
                                thumbViewInfo.setVideoPath(listUpload.get(i).getVideoPath());
                                thumbViewInfo.setType(listUpload.get(i).getType());
                                thumbViewInfo.setStrSize(listUpload.get(i).getSize());
                                listPhoto.add(thumbViewInfo);
                            }else{
                                if(position > i){
                                    position = position -1;
                                }
                            }
                        }
                        // Bounds are filled before the preview starts, so each item carries its
                        // on-screen rectangle.
                        computeBoundsBackward(sdgNewsPublish.getFirstVisiblePosition());
                        NewGPreviewBuilder.from(this)
                                .to(PublishBrowseActivity.class)
                                .setDataHaveBound(listPhoto)
                                .setCurrentIndex(position)
                                .setHaveButton(false)
                                .setType(NewGPreviewBuilder.IndicatorType.Dot)
                                .start();
                        //视频
                    } else {

                        // For a video only the first entry is previewed: its videoPath and bounds
                        // go to VideoViewFragment, which replaces any earlier one.
                        if ((listUpload != null) && (listUpload.size() > 0)) {
                            ThumbViewInfo thumbViewInfo = new ThumbViewInfo(listUpload.get(0).getPath());
                            thumbViewInfo.setUrl(listUpload.get(0).getPath());
                            thumbViewInfo.setVideoPath(listUpload.get(0).getVideoPath());
                            thumbViewInfo.setType(listUpload.get(0).getType());
                            listPhoto.add(thumbViewInfo);
                        }
                        computeBoundsBackward(sdgNewsPublish.getFirstVisiblePosition());
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        Fragment prev = getSupportFragmentManager().findFragmentByTag("VideoViewFragment");
                        if (prev != null) {
                            ft.remove(prev);
                        }
                        VideoViewFragment.getInstance(listPhoto.get(0).getVideoPath(), listPhoto.get(0).getBounds())
                                .show(ft, "VideoViewFragment");
                    }
                }
                break;
        }
    }

    /**
     * Walks listPhoto from the first visible grid position, takes the grid child at the same
     * offset and stores the global visible rectangle of its thumbnail. Items with no matching
     * child get an empty Rect; for example, with first visible 0, listPhoto[2] reads child 2.
     */
    private void computeBoundsBackward(int firstCompletelyVisiblePos) {
        if ((listPhoto != null) && (listPhoto.size() > 0)) {
            for (int i = firstCompletelyVisiblePos; i < listPhoto.size(); i++) {
                View itemView = sdgNewsPublish.getChildAt(i - firstCompletelyVisiblePos);
                Rect bounds = new Rect();
                if (itemView != null) {
                    ImageView thumbView = (ImageView) itemView.findViewById(R.id.iv_upload_image_item);
                    thumbView.getGlobalVisibleRect(bounds);
                }
                listPhoto.get(i)
                        .setBounds(bounds);
            }
        }
    }

    /**
     * Uploads one file under key mid with the current token. On success okToContinue either
     * uploads the next file or sends message 10. A retryable error calls this method again with
     * the same arguments and token. Every other error, and a missing token, mid or path, sends
     * message 11.
     */
    private void upLoadFile(final String filePath, final String mid) {
        if ((uploadToken != null) && (uploadToken.length() > 0)) {
            UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    Message message = new Message();
                    if (info.isOK()) {
                        okToContinue(mid, message);
                    } else if (info.isNetworkBroken()) {//网络连接异常
                        //断网，则停止上传，已经上传的数据，放弃
                        message.what = 11;
                        mHandler.sendMessage(message);
                    } else if (info.isServerError()) {//服务端异常
                        //服务器异常，则停止上传，已经上传的数据，放弃
                        message.what = 11;
                        mHandler.sendMessage(message);
                    } else if (info.needSwitchServer()) {//需要切换域名，可重试请求或者终止请求
                        //域名需要切换，但是由于token也要切换，则最好重新走一遍上传流程
                        message.what = 11;
                        mHandler.sendMessage(message);
                    } else if (info.statusCode == 401) {
                        //token无效，则停止上传，已经上传的数据，放弃
                        message.what = 11;
                        mHandler.sendMessage(message);
                    } else if (info.needRetry()) {
                        //这里不需要请求获取uploadtoken，直接获取本地的即可
                        upLoadFile(filePath, mid);
                    } else {
                        message.what = 11;
                        mHandler.sendMessage(message);
                    }
                }
            };

            // Progress is only logged. The cancellation signal reads isCancelled at each check, so
            // a cancel made after the start still takes effect.
            UploadOptions uploadOptions = new UploadOptions(null, null, false,
                    new UpProgressHandler() {
                        @Override
                        public void progress(String key, double percent) {
                            Log.e("上传进度", "" + percent);
                        }
                    },
                    new UpCancellationSignal() {
                        @Override
                        public boolean isCancelled() {
                            return isCancelled;
                        }
                    });
            if ((mid != null) && (filePath != null) && (uploadToken != null)) {
                QiniuFileUpload.fileUpload(mid, filePath, uploadToken, upCompletionHandler, uploadOptions);
            } else {
                Message message = new Message();
                message.what = 11;
                mHandler.sendMessage(message);
            }
        } else {
            Message message = new Message();
            message.what = 11;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 准备上传到七牛云,开启循环，获取数据列表
     */
    private void readyUpload() {
        // Sets up one publish and skips placeholders. Each picture is counted in uploadPicCount
        // and handed to pictureCompress with a random UUID name (".gif" is kept for gif paths) and
        // the chosen price. A video builds a single entry whose clear file is the video and whose
        // blurred file is its first frame, and uploads it at once.
        if ((listUpload != null) && (listUpload.size() > 0)) {
            // A new publish clears an earlier cancel; a cancel after this holds until the next one.
            isCancelled = false;
            //打开进度条的弹框
            openProgressView();
            //初始化了压缩集合
            if (listGoUpload == null) {
                listGoUpload = new ArrayList<>();
            } else {
                listGoUpload.clear();
            }
            //获取价格
            if (imagesPriceAdapter != null) {
                selectedPriceIndex = imagesPriceAdapter.getSelectedPos();
            }
            // iPrice stays 0 until prices are loaded; it is passed to pictureCompress for each
            // picture.
            int iPrice = 0;
            if ((listPrice != null) && (listPrice.size() > selectedPriceIndex)) {
                iPrice = Integer.parseInt(listPrice.get(selectedPriceIndex));
            }
            uploadPicCount=0;
            for (int i = 0; i < listUpload.size(); i++) {
                if (listUpload.get(i).isAdd()) {
                    continue;
                }
                //是否是图片,1是图片，2是视频
                if (listUpload.get(i).getType()==1) {
                    uploadPicCount++;
                    String nameId = UUID.randomUUID().toString();
                    if (listUpload.get(i).getPath().contains(".gif")) {
                        nameId += ".gif";
                    }
                    // Compression results come back through picUpload, which starts uploading once
                    // uploadPicCount entries are ready.
                    StaticConstantClass.pictureCompress(listUpload.get(i).getPath(), nameId,false, iPrice,false, 2, "",listUpload.get(i).getFileSpace());
                } else {
                    //视频
                    PicUploadModel picUploadModel = new PicUploadModel();
                    ByPricePicModel byPricePicModel = new ByPricePicModel();
                    // The video entry is built like a priced picture pair, with one key for the
                    // video file and one for its first frame. This way okToContinue uploads the
                    // clear file, then the blurred one, and then sends message 10.
                    String limpidMid = UUID.randomUUID().toString();
                    String blurMid = UUID.randomUUID().toString();
                    //清晰图mid
                    byPricePicModel.setStrMid(limpidMid);
                    //清晰图地址
                    byPricePicModel.setLimpidPath( listUpload.get(i).getPath());
                    //模糊图mid
                    byPricePicModel.setStrBlurMid(blurMid);
                    //模糊图地址
                    byPricePicModel.setBlurPath(listUpload.get(i).getVideoPath());
                    picUploadModel.setByPricePicModel(byPricePicModel);
                    picUploadModel.setMid(blurMid);
                    //此处是七牛云上传成功后的key
                    picUploadModel.setUrl(limpidMid);
                    picUploadModel.setStatus(0);
                    //该视频的大小
                    picUploadModel.setSize(listUpload.get(i).getSize());
                    //类型，2是视频
                    picUploadModel.setType(2);
                    // No compression step runs for a video, so isUpload is set here before the
                    // single entry starts uploading.
                    listGoUpload.clear();
                    listGoUpload.add(picUploadModel);
                    isUpload = true;
                    //开始向七牛云上传
                    upLoadFile(listGoUpload.get(0).getByPricePicModel().getLimpidPath(),
                            listGoUpload.get(0).getByPricePicModel().getStrMid());
                    // The loop ends at the first video; a video post has only one file.
                    break;
                }
            }
        }
    }

    /**
     * Collects one compression result. For a priced result, an entry whose mid equals OmId is
     * searched from the end; if found, that entry's blurPath and blurred mid are filled, and
     * otherwise a new clear entry is added. A free result always adds a new entry, and the first
     * result always starts a new clear entry keyed by OmId.
     */
    @Override
    public void picUpload(String strCompressPath, String OmId, int price, boolean easyImage, boolean isBlur,
                          String Mid, String picSize, int type,String strPath) {
        PicUploadModel picUploadModel = new PicUploadModel();
        ByPricePicModel byPricePicModel = new ByPricePicModel();
        // price above zero marks the result as part of a clear/blurred pair. Zero means a single
        // clear image.
        if (price>0){
            picUploadModel.setType(1);
        }else{
            picUploadModel.setType(0);
        }
        //将处理后的结果加入到集合中去
        if (listGoUpload.size()>0){
            if (picUploadModel.getType()==1){
                boolean isExist=false;
                for (int i=listGoUpload.size()-1;i>=0;i--){
                    PicUploadModel model=listGoUpload.get(i);
                    // For example, an entry with mid A and clear path c, followed by a result with
                    // OmId A, Mid B and path p, leaves one entry that holds c and p, with B as its
                    // blurred key; a result with OmId C would add a second entry.
                    if (model!=null&&OmId.equals(model.getMid())){
                        ByPricePicModel bodel=model.getByPricePicModel();
                        bodel.setBlurPath(strCompressPath);
                        bodel.setStrBlurMid(Mid);
                        model.setByPricePicModel(bodel);
                        isExist=true;
                        break;
                    }
                }
                if (!isExist){
                    PicUploadModel model=new PicUploadModel();
                    ByPricePicModel bodel=new ByPricePicModel();
                    bodel.setStrMid(OmId);
                    bodel.setLimpidPath(strCompressPath);
                    model.setByPricePicModel(bodel);
                    model.setMid(OmId);
                    model.setUrl(strCompressPath);
                    model.setStatus(0);
                    model.setSize(picSize);
                    if (price>0) {
                        model.setType(1);
                    }else{
                        model.setType(0);
                    }
                    listGoUpload.add(model);
                }
            }else if(picUploadModel.getType()==0){
                byPricePicModel.setStrMid(OmId);
                byPricePicModel.setLimpidPath(strCompressPath);
                picUploadModel.setByPricePicModel(byPricePicModel);
                picUploadModel.setMid(OmId);
                picUploadModel.setUrl(strCompressPath);
                picUploadModel.setStatus(0);
                picUploadModel.setSize(picSize);
                listGoUpload.add(picUploadModel);
            }
        }else{
            byPricePicModel.setStrMid(OmId);
            byPricePicModel.setLimpidPath(strCompressPath);
            picUploadModel.setByPricePicModel(byPricePicModel);
            picUploadModel.setMid(OmId);
            picUploadModel.setUrl(strCompressPath);
            picUploadModel.setStatus(0);
            picUploadModel.setSize(picSize);
            listGoUpload.add(picUploadModel);
        }
        // uploadPicCount, counted in readyUpload, is the number of entries expected. isUpload
        // makes sure the chain starts only once, even if more results arrive later, and a
        // cancel keeps it from starting at all.
        // A priced picture also waits for its blurred copy, which the chain uploads right after
        // the clear one.
        boolean paired = true;
        // For example, with a price, uploadPicCount 2 and entries [A with blurPath, B without],
        // paired is false, so nothing starts until B's blurred copy has arrived; with price 0
        // paired stays true.
        for (PicUploadModel model : listGoUpload) {
            paired &= price <= 0 || model.getByPricePicModel().getBlurPath() != null;
        }
        if ((uploadPicCount == listGoUpload.size())&&(!isUpload)&&paired&&(!isCancelled)) {
            isUpload = true;
            // The key strings are reset so that okToContinue appends from empty, and iUploadPrice
            // is fixed here for okToContinue to choose between paired and single uploads.
            strImgs = "";
            strSizes="";
            strBlurImgs = "";
            //获取价格
            if (imagesPriceAdapter!=null){
                selectedPriceIndex = imagesPriceAdapter.getSelectedPos();
            }
            if ((listPrice!=null)&&(listPrice.size()>selectedPriceIndex)) {
                iUploadPrice = Integer.parseInt(listPrice.get(selectedPriceIndex));
            }
            //进行图片上传
            upLoadFile(listGoUpload.get(0).getByPricePicModel().getLimpidPath(),listGoUpload.get(0).getByPricePicModel().getStrMid());
        }
    }

    /**
     * Answer from the stop-upload confirmation. A size of 0 cancels the transfer through
     * isCancelled, closes the progress dialog, finishes the screen and logs an analytics event;
     * any other value leaves the upload running.
     */
    @Override
    public void photoEidt(int size) {
        if (size == 0) {
            isCancelled = true;
            if (publishProgressFragment != null) {
                publishProgressFragment.closeView();
            }
            finish();
            MobclickAgent.onEvent(DBApplication.getInstance(),"100173");
        }
    }

    /**
     * 上传过程中，展示进度条
     */
    private void openProgressView() {
        // Replaces any earlier progress dialog and gives the new one this activity as its
        // TagUpdateListener.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("PublishProgressFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        publishProgressFragment = PublishProgressFragment.newInstance(true);
        publishProgressFragment.setTagUpdateListener(tagUpdateListener);
        publishProgressFragment.show(ft, "PublishProgressFragment");
    }

    /**
     * 上传到七牛云的逻辑处理
     * @param mid
     * @param message
     */
    private void okToContinue(String mid, Message message) {
        // Handles a finished upload of the head of listGoUpload. Priced pictures and videos take
        // two steps: with no clear key yet, mid becomes the clear key and the blurred file is
        // uploaded, and on the next completion mid becomes the blurred key. Free pictures take one
        // step. A finished picture adds its keys and size to the strings and is removed, then the
        // next head is uploaded or message 10 is sent.
        if ((listGoUpload != null) && (listGoUpload.size() > 0)) {
            ByPricePicModel byPricePicModel = listGoUpload.get(0).getByPricePicModel();
            // iUploadPrice is set in picUpload; for a video the type check alone selects the
            // two-step path.
            int price = iUploadPrice;
            //收费图片或视频，需要先后上传清晰图和模糊图
            if ((price > 0 && isUploadType==1)||(isUploadType==2)) {
                if (((byPricePicModel != null) && (byPricePicModel.getLimpidKey() == null)) || byPricePicModel.getLimpidKey().trim().length() <= 0) {
                    //保存清晰图的key
                    byPricePicModel.setLimpidKey(mid);
                    //开始上传模糊图
                    upLoadFile(byPricePicModel.getBlurPath(), byPricePicModel.getStrBlurMid());
                } else {
                    //七牛云的key
                    byPricePicModel.setBlurKey(mid);

                    if (isUploadType==1) {
                        //收费图片，多个key使用“,”号分割
                        //保存，清晰图，七牛云返回的key
                        if (strImgs!=null&&strImgs.equals("")) {
                            // For example, two priced pictures with clear keys a1 and a2, blurred
                            // keys b1 and b2 and sizes s1 and s2 give strImgs "a1,a2", strBlurImgs
                            // "b1,b2" and strSizes "s1#s2".
                            strImgs = byPricePicModel.getLimpidKey();
                            strSizes = listGoUpload.get(0).getSize();
                            strBlurImgs = byPricePicModel.getBlurKey();
                        }else{
                            strImgs += "," + byPricePicModel.getLimpidKey();
                            strSizes += "#" + listGoUpload.get(0).getSize();
                            strBlurImgs += "," + byPricePicModel.getBlurKey();
                        }
                        // The head is removed once both keys are saved, so the next entry starts
                        // with no clear key.
                        listGoUpload.remove(0);
                        //如果还有上传的数据，则继续上传
                        if (listGoUpload.size() > 0) {
                            ByPricePicModel byPricePicModel1 = listGoUpload.get(0).getByPricePicModel();
                            upLoadFile(byPricePicModel1.getLimpidPath(), byPricePicModel1.getStrMid());
                        } else {
                            //图片上传完成后，立即发布帖子
                            message.what = 10;
                            mHandler.sendMessage(message);
                        }
                    }else{
                        //视频上传完成后，立即发布帖子
                        message.what = 10;
                        // The video entry stays in listGoUpload so that message 10 can read its
                        // mids.
                        mHandler.sendMessage(message);
                    }
                }
            } else if(price <= 0&&isUploadType==1){
                //免费图片
                //七牛云的key设置
                byPricePicModel.setLimpidKey(mid);
                if ((strImgs!=null)&&(strImgs.equals(""))) {
                    strImgs = byPricePicModel.getLimpidKey();
                    strSizes = listGoUpload.get(0).getSize();
                } else {
                    strImgs += "," + byPricePicModel.getLimpidKey();
                    strSizes += "#" + listGoUpload.get(0).getSize();
                }
                // Free pictures have no blurred copies, so the blurred key list is sent empty.
                strBlurImgs = "";
                listGoUpload.remove(0);
                if (listGoUpload.size() > 0) {
                    ByPricePicModel byPricePicModel1 = listGoUpload.get(0).getByPricePicModel();
                    upLoadFile(byPricePicModel1.getLimpidPath(), byPricePicModel1.getStrMid());
                } else {
                    //图片上传完成后，立即发布帖子
                    message.what = 10;
                    mHandler.sendMessage(message);
                }
            }
        } else {
            // A completion that finds the queue empty, for example after progressUpdate has
            // cleared it, is handled as a failure.
            message.what = 11;
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the same confirmation as the title bar's back image.
        closeData();
    }

    private void backDialogTips() {
        // The dialog cannot be cancelled, so only its buttons close it. Leaving logs an analytics
        // event, sets isCancelled and finishes the screen, while continuing just closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //设置对话框提示资料
        builder.setMessage("是否退出编辑");
        //设置对话框标题
        builder.setTitle("提示");
        //退出按钮
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            //点击退出的事件
            public void onClick(DialogInterface dialog, int which) {
                MobclickAgent.onEvent(DBApplication.getInstance(),"100173");
                isCancelled = true;
                NewsPublishActivity.this.finish();
            }
        });

        builder.setPositiveButton("继续编辑", new DialogInterface.OnClickListener() {
            @Override
            //继续编辑
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }


    @Override
    protected void onResume() {
        // Set on each resume so that picked files reach this screen through AddPublishFile.
        StaticConstantClass.addPublishFileListener = this;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Leaves the screen stack and the event bus here, undoing the registration made in
        // onCreate.
        ScreenManager.getScreenManager().popActivity(this);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
