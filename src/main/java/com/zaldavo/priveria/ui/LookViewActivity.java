/*
 * Shows a set of chat picture messages as a swipeable full-screen pager and records which ones the
 * user has viewed or paid for. The photo list and start index come from the intent; the activity
 * registers itself as ChatSocketCommon's request listener, so payment replies arrive in
 * payForLook. Each time a page becomes current, it is marked viewed in the GiftDBManger store and
 * its mid is added to listPay. Payment results go through dealMsgHandler, which shows a toast or
 * rebuilds the current page. On close, listPay is returned to the caller as the "update" extra.
 */
package com.zaldavo.priveria.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.listern.ChatRequestListener;
import com.zaldavo.priveria.model.CPListModel;
import com.zaldavo.priveria.model.DownloadModel;
import com.zaldavo.priveria.sql.GiftDBManger;
import com.zaldavo.priveria.utils.ChatSocketCommon;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.view.PhotoView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LookViewActivity extends Activity implements ChatRequestListener {
    private Context context;

    private ViewPager vpLookView;
    private ImageView ivLookClose;
    //适配器
    private PagerAdapter photoAdapter;
    //图片列表
    private List<CPListModel> listPhoto = null;
    /**
     * Index of the page currently shown. onPageSelected keeps it current, and the tip click and
     * the payment reply both read it.
     */
    private int selectedPhotoIndex = 0;

    private GiftDBManger mGiftDBManger;
    /**
     * Mids marked viewed or paid during this session, with duplicates avoided. closeLookView hands
     * it back to the caller, and it stays null if no page changed state.
     */
    private List<String> listPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_view);
        context = this;
        // Sets a shared static slot, so payment replies from ChatSocketCommon are delivered to
        // this screen. onDestroy clears it only while it still points here.
        ChatSocketCommon.chatRequestListener = this;
        initViews();

        initEvents();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            listPhoto = (List<CPListModel>) bundle.getSerializable("listphoto");
            selectedPhotoIndex = bundle.getInt("photoselect");
            //适配器
            photoAdapter = new PagerAdapter();
            vpLookView.setAdapter(photoAdapter);
            // Passing false jumps to the page without animation. The page-change listener is only
            // attached further down, so the first page is never reported through onPageSelected
            // and has to be marked viewed by hand just below.
            vpLookView.setCurrentItem(selectedPhotoIndex, false);
            //当前图片标记为已观看，并加入已观看列表
            if (listPhoto != null && listPhoto.size() > selectedPhotoIndex) {
                CPListModel model = listPhoto.get(selectedPhotoIndex);
                if (model != null) {
                    // A play_status of 1 means already viewed or paid. Any other value is set to 1
                    // in memory and in the database, so each picture is recorded at most once.
                    if (model.getPlay_status() != 1) {
                        model.setPlay_status(1);
                        updatePlayStatus(model.getMid(), model.getPlay_status());
                        String mid = model.getMid();
                        if (listPay == null) {
                            // listPay is always null at this point in onCreate, so the first mid
                            // is added without the duplicate scan used elsewhere.
                            listPay = new ArrayList<>();
                        }
                        listPay.add(mid);
                    }
                }
            }

            //设置监听
            vpLookView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Unlike onCreate, this performs no bounds check before get. It relies on the
                    // pager only reporting positions below getCount, which is the list size.
                    selectedPhotoIndex = position;
                    CPListModel model = listPhoto.get(position);
                    if (model != null) {
                        if (model.getPlay_status() != 1) {
                            model.setPlay_status(1);
                            updatePlayStatus(model.getMid(), model.getPlay_status());
                            String mid = model.getMid();
                            if (listPay == null) {
                                listPay = new ArrayList<>();
                            }
                            // The scan adds mid only when the last index is reached without a
                            // match. For example, with ["a","b"] and mid "b" it breaks at i=1, but
                            // with mid "c" it appends, giving ["a","b","c"].
                            if (listPay.size() == 0) {
                                listPay.add(mid);
                            } else {
                                for (int i = 0; i < listPay.size(); i++) {
                                    if (listPay.get(i).equals(mid)) {
                                        break;
                                    }
                                    if (i == listPay.size() - 1) {
                                        listPay.add(mid);
                                    }
                                }
                            }

                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        }
    }

    /**
     * 初始化views
     */
    private void initViews() {
        vpLookView = (ViewPager) findViewById(R.id.vp_look_view);
        ivLookClose = (ImageView) findViewById(R.id.iv_look_close);
    }

    /**
     * 初始化events
     */
    private void initEvents() {
        ivLookClose.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                closeLookView();
            }
        });
    }

    @Override
    public void reGeturl(DownloadModel downloadModel, Object... boj) {

    }

    @Override
    public void getSendPriceList(Object... boj) {

    }

    @Override
    public void getUploadToken(Object... boj) {
    }

    @Override
    public void payForLook(Object... boj) {
        // boj[0] is expected to be a JSON reply and an optional boj[1] a message to show. Either
        // may be handled on its own, and both go through the handler so that UI work runs on the
        // thread that created it.
        if (boj != null && boj.length > 0) {
            Message dealMsg = Message.obtain();
            if (boj.length == 2) {
                // Drops the first four characters of the second argument before showing it. For
                // example, "abcdHello" is shown as "Hello". A text shorter than four characters
                // throws here.
                dealMsg.obj = boj[1].toString().substring(4, boj[1].toString().length());
                dealMsg.what = 22;
                dealMsgHandler.sendMessage(dealMsg);
            }
            if (boj[0] != null && boj[0].toString().trim().length() > 0) {
                try {
                    JSONObject json = new JSONObject(boj[0].toString());
                    if (json.has("code")) {
                        // Success needs code 0 plus "url". "mid" is read with getString, so a
                        // reply without it throws JSONException, which is caught below, and
                        // nothing is updated.
                        if (json.getInt("code") == 0 && json.has("url")) {
                            String mid = json.getString("mid");
                            String url = json.getString("url");
                            //修改图片消息
                            updatePayPicInfo(mid, 1, url, 1);
                            //判断是否当前项，在更新界面
                            if (listPhoto != null && listPhoto.size() > selectedPhotoIndex) {
                                CPListModel model = listPhoto.get(selectedPhotoIndex);
                                if (model.getMid().equals(mid)) {
                                    model.setUrl(url);
                                    model.setPlay_status(1);
                                    if (listPay == null) {
                                        listPay = new ArrayList<>();
                                    }
                                    if (listPay.size() == 0) {
                                        listPay.add(mid);
                                    } else {
                                        for (int i = 0; i < listPay.size(); i++) {
                                            if (listPay.get(i).equals(mid)) {
                                                break;
                                            }
                                            if (i == listPay.size() - 1) {
                                                listPay.add(mid);
                                            }
                                        }
                                    }
                                    // Message 1 makes the handler call notifyDataSetChanged.
                                    // Through getItemPosition, that rebuilds only the current
                                    // page, so it now loads the paid url in place of the cover.
                                    dealMsgHandler.sendEmptyMessage(1);
                                }
                            }
                        } else if (json.getInt("code") == 10091) {
                            // A code of 10091 opens MyNewALiCoinsActivity in place of a picture
                            // update.
                            startActivity(new Intent(this, MyNewALiCoinsActivity.class));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 关闭预览
     */
    private void closeLookView() {
        // Result code 0 carries listPay, or null if nothing changed, under "update". The cast
        // needs listPay to be an ArrayList, which every assignment in this class provides.
        Intent i = new Intent(this, ChatActivity.class);
        i.putStringArrayListExtra("update", (ArrayList<String>) listPay);
        setResult(0, i);
        finish();
    }

    /**
     * 新增或更新购买图片消息
     *
     * @param mid          图片消息id
     * @param play_status  是否支付
     * @param play_address 图片地址
     * @param is_update    是否更新
     */
    private void updatePayPicInfo(String mid, int play_status, String play_address, int is_update) {
        // Updates the stored message with play status, address and update flag. If the manager
        // cannot be obtained, the call is skipped.
        initGiftDBManger();
        if (mGiftDBManger != null) {
            mGiftDBManger.updatePayPicInfo(mid, play_status, play_address, is_update);
        }
    }

    /**
     * 更改购买图标显示状态
     *
     * @param mid       图片消息id
     * @param playStatus 是否支付
     */
    private void updatePlayStatus(String mid, int playStatus) {
        initGiftDBManger();
        if (mGiftDBManger != null) {
            mGiftDBManger.updateCPPlayStatus(mid, playStatus);
        }
    }

    /**
     * 初始化数据库操作类
     */
    private void initGiftDBManger() {
        // The singleton is initialised with the application context only on first use.
        // openDatabase runs on every call, before each update.
        if (mGiftDBManger == null) {
            GiftDBManger.initializeInstance(DBApplication.getInstance());
            mGiftDBManger = GiftDBManger.getInstance();
        }
        mGiftDBManger.openDatabase();
    }

    @Override
    public void onBackPressed() {
        closeLookView();
        super.onBackPressed();
    }

    /**
     * 适配器
     */
    class PagerAdapter extends android.support.v4.view.PagerAdapter {
        @Override
        public int getCount() {
            // A null list gives zero pages, so the pager stays empty when the intent carried no
            // "listphoto".
            return listPhoto == null ? 0 : listPhoto.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {

            View itemPhotoView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_look_image, null);
            final PhotoView ivLookImage = (PhotoView) itemPhotoView.findViewById(R.id.iv_item_look_image);
            final RelativeLayout rlLookTip = (RelativeLayout) itemPhotoView.findViewById(R.id.rl_item_look_tip);
            final TextView tvLookTip = (TextView) itemPhotoView.findViewById(R.id.tv_item_look_tip);
            String chatUrl = null;
            ImageView ivLookTip = (ImageView) itemPhotoView.findViewById(R.id.iv_item_look_tip);
            final ProgressBar operationBar = (ProgressBar) itemPhotoView.findViewById(R.id.operationBar);
            // The spinner stays visible until Glide reports success or failure. If no URL is
            // loaded, it is never hidden.
            operationBar.setVisibility(View.VISIBLE);
            ivLookImage.enable();
            if (listPhoto != null && listPhoto.size() > position) {
                // Picks which image to load. The sender's own messages show the full content.
                // Priced pictures that are unpaid (play_status 0) show the cover plus a pay tip.
                // Everything else shows the unlocked url.
                if (StaticConstantClass.userInfoBean != null && listPhoto.get(position).getFid() == StaticConstantClass.userInfoBean.getUser_id()) {
                    chatUrl = listPhoto.get(position).getContent();
                    rlLookTip.setVisibility(View.GONE);
                } else if (listPhoto.get(position).getPrice() > 0 && listPhoto.get(position).getPlay_status() == 0) {
                    chatUrl = listPhoto.get(position).getCover();
                    rlLookTip.setVisibility(View.VISIBLE);
                    // For a price of 5, the tip reads "点击观看图片消耗5逗米". The extra icon appears only
                    // when burn is 1.
                    tvLookTip.setText("点击观看图片消耗" + listPhoto.get(position).getPrice() + "逗米");
                    if (listPhoto.get(position).getBurn() == 1){
                        ivLookTip.setVisibility(View.VISIBLE);
                    }else {
                        ivLookTip.setVisibility(View.GONE);
                    }
                } else {
                    chatUrl = listPhoto.get(position).getUrl();
                    rlLookTip.setVisibility(View.GONE);
                }
                // Empty or blank addresses are skipped, leaving the page with only the spinner.
                if (chatUrl != null && chatUrl.trim().length() > 0 && context != null) {
                    Glide.with(context).load(chatUrl).listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            if (operationBar != null) {
                                operationBar.setVisibility(View.GONE);
                            }
                            // Returning false lets Glide still apply its own error or resource
                            // handling to the view. The listener only hides the spinner.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (operationBar != null) {
                                operationBar.setVisibility(View.GONE);
                            }
                            return false;
                        }
                    }).into(ivLookImage);
                }
            }
            rlLookTip.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // Pays for the page that is current at click time rather than this item's
                    // position, and shows the spinner until the reply rebuilds the page.
                    if (listPhoto != null && listPhoto.size() > selectedPhotoIndex) {
                        if (operationBar != null) {
                            operationBar.setVisibility(View.VISIBLE);
                        }
                        ChatSocketCommon.payForByLook(LookViewActivity.this, listPhoto.get(selectedPhotoIndex).getMid());
                    }
                }
            });
            container.addView(itemPhotoView);
            // The position tag is what getItemPosition compares against selectedPhotoIndex.
            itemPhotoView.setTag(position);
            return itemPhotoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            View view = (View) object;
            // Only the view for the current index is reported as POSITION_NONE, so
            // notifyDataSetChanged destroys and re-creates just that page. The others keep their
            // loaded images.
            if (((int) view.getTag()) == selectedPhotoIndex) {
                return POSITION_NONE;
            }
            return POSITION_UNCHANGED;
        }
    }

    @Override
    protected void onDestroy() {
        if (context != null) {
            // Frees Glide's memory cache of the full-size images loaded here.
            Glide.get(context).clearMemory();
        }
        if (dealMsgHandler != null) {
            // Drops pending toasts and refreshes, so none reach views after the activity is gone.
            dealMsgHandler.removeCallbacksAndMessages(null);
        }
        if (ChatSocketCommon.chatRequestListener == this) {
            ChatSocketCommon.chatRequestListener = null;
        }
        super.onDestroy();
    }

    /**
     * Created when the activity is constructed, so it is bound to that thread's looper. Code 22
     * shows the text from payForLook, and code 1 rebuilds the current page.
     */
    private Handler dealMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 22:
                    T.show(LookViewActivity.this, msg.obj.toString(), 1000);
                    break;
                case 1:
                    if (photoAdapter != null) {
                        photoAdapter.notifyDataSetChanged();
                    }
                    // Re-selects the same index without animation after the rebuild, so the pager
                    // stays on the page that was just paid for.
                    vpLookView.setCurrentItem(selectedPhotoIndex, false);
                    break;
            }
        }
    };

    @Override
    public void getOfflinToUpdate() {

    }
}
