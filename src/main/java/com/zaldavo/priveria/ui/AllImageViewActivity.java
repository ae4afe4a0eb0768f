/*
 * Shows the device's photos in a four-column grid, lets the user tick up to ten of them, pick a
 * price and a read-then-burn flag, and passes each ticked photo to
 * StaticConstantClass.pictureCompress before closing with result 1. The photo query runs from a
 * delayed handler message after onCreate. The first 100 results go into the shared
 * StaticConstantClass.listPhoto and the rest wait in listAllPhoto, moving over 100 at a time when
 * the grid is scrolled to its last item. Ticked photos are kept as positions into listPhoto in the
 * shared StaticConstantClass.listRecord. Tapping a photo opens ImageViewActivity, whose result
 * restores price, flag and count here, and onDestroy clears and nulls both shared lists.
 */
package com.zaldavo.priveria.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.widget.WrapContentLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;
import com.calrilia.emotionkeyboard.adapter.AllImagesPhotoAdapter;
import com.calrilia.emotionkeyboard.adapter.ImagesPriceAdapter;
import com.calrilia.emotionkeyboard.model.ImagesPhotoModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * State arrives in two ways: from the launching intent's extras in onCreate, and from
 * ImageViewActivity's result in onActivityResult, with the same keys for price index, price list
 * and read-then-burn flag. selectPhotoCount is kept apart from listRecord's size and only drives
 * the send button label and what the photo adapter is given.
 */
public class AllImageViewActivity extends Activity {

    //关闭图片选择
    private ImageView ivAllImageViewClose;
    //全部图片
    private RecyclerView rvAllImageView;
    //价格选择
    private RecyclerView rvFragmentImagePrice;
    //阅后即焚
    private CheckBox cbFragmentImage;
    //发送图片按钮
    private TextView tvFragmentImageSend;
    //所有的适配器
    private AllImagesPhotoAdapter allImagesPhotoAdapter;
    //价格选择的适配器
    private ImagesPriceAdapter imagesPriceAdapter;
    //价格选择的数据sorce
    private List<String> listPrice = null;
    //价格所在的位置
    private View icImageViewPrice;
    //已选中的位置
    private int selectedPriceIndex = 1;
    //阅后即焚是否选中为true
    private boolean isReadDestory = true;
    //定义选择图片的count
    private int selectPhotoCount = 0;

    //相册中尚未加载到列表的图片
    private List<ImagesPhotoModel> listAllPhoto;

    /**
     * Set to this activity in onCreate; the photo click handler casts it back to
     * AllImageViewActivity to start the preview for a result.
     */
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_image_view);
        // Must be assigned before initViews, which passes it to both layout managers.
        context = AllImageViewActivity.this;
        initViews();
        initEvents();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Defaults to 0 when the key is absent, whereas the field stays at 1 when there are no
            // extras at all; the price adapter is only built when extras exist.
            selectedPriceIndex = bundle.getInt("priceselect",0);
            listPrice = bundle.getStringArrayList("listprice");
            isReadDestory = bundle.getBoolean("readdestory");
            cbFragmentImage.setChecked(isReadDestory);
            selectPhotoCount = bundle.getInt("selectphotocount");
            initPriceAdapter();
        }
        // The label shows the count carried in, e.g. 3 gives "发送(3)"; with 0 the layout's own text
        // stays.
        if (selectPhotoCount > 0) {
            tvFragmentImageSend.setText("发送(" + selectPhotoCount + ")");
        }
        //加载数据源
        Message msg = new Message();
        msg.what = 1;
        // The photo query runs in mHandler's case 1 on this thread 50 ms later, after onCreate has
        // returned.
        mHandler.sendMessageDelayed(msg, 50);
    }

    private void initViews() {
        ivAllImageViewClose = (ImageView) findViewById(R.id.iv_all_image_view_close);
        rvAllImageView = (RecyclerView) findViewById(R.id.rv_all_image_view);
        icImageViewPrice = findViewById(R.id.ic_image_view_price);
        // The price list, checkbox and send button sit inside the included price layout, so they
        // are looked up through icImageViewPrice.
        rvFragmentImagePrice = (RecyclerView) icImageViewPrice.findViewById(R.id.rv_fragment_image_price);
        cbFragmentImage = (CheckBox) icImageViewPrice.findViewById(R.id.cb_fragment_image);
        tvFragmentImageSend = (TextView) icImageViewPrice.findViewById(R.id.tv_fragment_image_send);
        rvFragmentImagePrice.setLayoutManager(new WrapContentLinearLayoutManager(context, WrapContentLinearLayoutManager.HORIZONTAL,false));
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        rvAllImageView.setLayoutManager(gridLayoutManager);
        //滚动到最后一个的时候自动加载更多图片
        rvAllImageView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

                        //最后一个可见的ITEM
                        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                        int visibleItemCount = layoutManager.getChildCount();
                        //当前RecyclerView的所有子项个数(包括看不到的)
                        int totalItemCount = layoutManager.getItemCount();
                        // More photos load only once scrolling stops with the last adapter item
                        // visible, e.g. 100 items and last visible position 99; dragging and
                        // settling do nothing.
                        if (visibleItemCount > 0 && lastVisibleItemPosition == totalItemCount - 1) {
                            //如果有更多数据的话
                            if (listAllPhoto != null) {
                                // Moves the next batch of at most 100 waiting photos into
                                // listPhoto: with 250 waiting, three such scrolls move 100, then
                                // 100, then the last 50.
                                if (listAllPhoto.size() > 100) {
                                    StaticConstantClass.listPhoto.addAll(listAllPhoto.subList(0, 100));
                                    // Removing from index 99 down to 0 keeps the lower indices
                                    // from shifting, so exactly the first 100 are dropped after
                                    // addAll has copied them.
                                    for (int k = 99; k >= 0; k--) {
                                        listAllPhoto.remove(k);
                                    }
                                } else {
                                    StaticConstantClass.listPhoto.addAll(listAllPhoto);
                                    listAllPhoto.clear();
                                }

                            }
                            // The adapter is null until the first load builds it.
                            if (allImagesPhotoAdapter != null) {
                                allImagesPhotoAdapter.notifyDataSetChanged();
                            }

                        }
                        break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });


    }

    //初始化点击事件
    private void initEvents() {
        //关闭图片
        ivAllImageViewClose.setOnClickListener(new NoDoubleClickListener() {

            @Override
            protected void onNoDoubleClick(View v) {
                closeImageView();

            }
        });

        //发送图片
        tvFragmentImageSend.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                MobclickAgent.onEvent(AllImageViewActivity.this,"100165");
                //开始压缩图片
                if (StaticConstantClass.listRecord == null || StaticConstantClass.listRecord.size() <= 0) {
                    T.show(AllImageViewActivity.this, "您还没有选中图片哦!", 0);
                    return;
                }
                if (imagesPriceAdapter != null) {
                    // The adapter's current selection takes precedence over the index passed in by
                    // intent or result.
                    selectedPriceIndex = imagesPriceAdapter.getSelectedPos();
                }
                int price = 0;
                // The price falls back to 0 when the list is missing or the index is past its end;
                // e.g. list ["0","5","10"] with index 1 gives 5. A non-numeric entry makes
                // parseInt throw.
                if (listPrice != null && listPrice.size() >= 1 && listPrice.size() > selectedPriceIndex) {
                    price = Integer.parseInt(listPrice.get(selectedPriceIndex));
                }
                for (int i = 0; i < StaticConstantClass.listRecord.size(); i++) {
                    // Each photo gets its own random UUID; negative positions are skipped, and
                    // each other one indexes listPhoto to get the path.
                    String uuid = UUID.randomUUID().toString();
                    if (StaticConstantClass.listRecord.get(i) >= 0) {
                        StaticConstantClass.pictureCompress(StaticConstantClass.listPhoto.get(StaticConstantClass.listRecord.get(i)).path, uuid, isReadDestory, price, false, 2, "",0);
                    }
                }
                closeImageView();
            }
        });
        //阅后即焚
        cbFragmentImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Copies the box state into isReadDestory; setChecked with the same value does not
                // fire this listener again, since CompoundButton only notifies on a change.
                if (cbFragmentImage.isChecked()) {
                    isReadDestory = true;
                } else {
                    isReadDestory = false;
                }
                cbFragmentImage.setChecked(isReadDestory);
            }
        });

    }

    //初始化价格
    private void initPriceAdapter() {
        // With no list or a single price, the selection is forced to the first entry.
        if (listPrice == null || listPrice.size() <= 1) {
            selectedPriceIndex = 0;
        }
        imagesPriceAdapter = new ImagesPriceAdapter(DBApplication.getInstance(),selectedPriceIndex,priceAdapterClick,0);
        //初始化数据源
        imagesPriceAdapter.setDataSource(listPrice);
        rvFragmentImagePrice.setAdapter(imagesPriceAdapter);
        imagesPriceAdapter.notifyDataSetChanged();
    }

    //价格点击事件
    private ImagesPriceAdapter.PriceAdapterClick priceAdapterClick = new ImagesPriceAdapter.PriceAdapterClick() {
        @Override
        public void onSelectClick(int position) {
        }
    };

    //关闭图片界面
    private void closeImageView() {
        // Result code 1 with an empty intent goes back to the caller; ChatActivity is only the
        // intent's target class and is not started here.
        Intent intent = new Intent(DBApplication.getInstance(), ChatActivity.class);
        setResult(1,intent);
        finish();
    }

    //初始化图片适配器
    private void initPhotoAdapter() {
        // Builds the grid adapter on first use; later calls pass the current listPhoto and count
        // to the existing adapter and refresh it.
        if (allImagesPhotoAdapter == null) {
            allImagesPhotoAdapter = new AllImagesPhotoAdapter(DBApplication.getInstance(), StaticConstantClass.listPhoto, photoAdapterClick, selectPhotoCount, false,true);
            rvAllImageView.setAdapter(allImagesPhotoAdapter);
        } else {
            allImagesPhotoAdapter.setPhotoData(StaticConstantClass.listPhoto, selectPhotoCount);
            allImagesPhotoAdapter.notifyDataSetChanged();
        }
    }

    private AllImagesPhotoAdapter.PhotoAdapterClick photoAdapterClick = new AllImagesPhotoAdapter.PhotoAdapterClick() {
        @Override
        public void onClick(int position) {
            // Opens the preview for the tapped position with the current count, type 2, price
            // selection, prices and flag; its answer returns through onActivityResult under
            // OPEN_IMAGE_VIEW.
            Intent intent = new Intent(DBApplication.getInstance(), ImageViewActivity.class);
            intent.putExtra("photoselect", position);
            intent.putExtra("selectphotocount", selectPhotoCount);
            intent.putExtra("type", 2);
            if (imagesPriceAdapter != null) {
                // The price selection is only sent once the price adapter exists, i.e. when this
                // screen was opened with extras or after a preview result.
                intent.putExtra("priceselect", imagesPriceAdapter.getSelectedPos());
            }
            intent.putStringArrayListExtra("listprice", (ArrayList<String>) listPrice);
            intent.putExtra("readdestory", isReadDestory);
            ((AllImageViewActivity) context).startActivityForResult(intent, StaticConstantClass.OPEN_IMAGE_VIEW);
        }

        @Override
        public void onSelect(int position, boolean isSelect) {
            //开始选择不能超过10张
            if(StaticConstantClass.listRecord == null){
                // Created on the first selection, since onDestroy leaves it null.
                StaticConstantClass.listRecord = new ArrayList<Integer>();
            }
            if (isSelect) {

                // A size above 9 means ten are already ticked, so the eleventh is refused: its
                // model is unticked and the grid refreshed so its checkbox clears.
                if (StaticConstantClass.listRecord.size() > 9) {
                    T.show(AllImageViewActivity.this, "最多选中不超过十张", 1000);
                    StaticConstantClass.listPhoto.get(position).select = false;
                    initPhotoAdapter();
                } else {
                    selectPhotoCount++;
                    StaticConstantClass.listRecord.add(position);
                }
            } else {
                // Deselecting always lowers the count and removes the first record equal to the
                // position; remove(i) takes the index, not the value.
                selectPhotoCount--;
                if(StaticConstantClass.listRecord.size() > 0){
                    for(int i = 0;i < StaticConstantClass.listRecord.size();i++){
                        if(position == StaticConstantClass.listRecord.get(i)){
                            StaticConstantClass.listRecord.remove(i);
                            break;
                        }
                    }
                }
            }

            if (selectPhotoCount > 0) {
                tvFragmentImageSend.setText("发送(" + selectPhotoCount + ")");
            } else {
                tvFragmentImageSend.setText("发送");
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the preview with code 0 and extras is handled; any other result
        // leaves this screen unchanged.
        if (requestCode == StaticConstantClass.OPEN_IMAGE_VIEW) {
            if (data != null) {
                if (resultCode == 0) {
                    if(data!=null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            boolean destory = bundle.getBoolean("destory");
                            // A true "destory" extra closes this screen too; otherwise the
                            // preview's price, flag and count replace the local ones and both
                            // adapters are rebuilt. The count is read under "selectcount", not the
                            // "selectphotocount" key sent out.
                            if (destory) {
                                closeImageView();
                            } else {
                                selectedPriceIndex = bundle.getInt("priceselect",0);
                                listPrice = bundle.getStringArrayList("listprice");
                                isReadDestory = bundle.getBoolean("readdestory");
                                selectPhotoCount =  bundle.getInt("selectcount");
                                cbFragmentImage.setChecked(isReadDestory);
                                if (selectPhotoCount > 0) {
                                    tvFragmentImageSend.setText("发送(" + selectPhotoCount + ")");
                                } else {
                                    tvFragmentImageSend.setText("发送");
                                }
                                initPhotoAdapter();
                                initPriceAdapter();
                            }
                        }

                    }
                }
            }
        }
    }



    /**
     * Returns the largest element, or Integer.MIN_VALUE for an empty array.
     */
    private int getMaxElem(int[] arrays) {
        int maxElem = Integer.MIN_VALUE;
        for (int i = 0, len = arrays.length; i < len; i++) {
            maxElem = arrays[i] > maxElem ? arrays[i] : maxElem;
        }
        return maxElem;
    }


    //加载数据源
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Case 1 replaces listAllPhoto with a fresh query result and resets listPhoto, so the
            // grid starts over with at most 100 photos; a null result leaves listPhoto and the
            // adapter untouched.
            switch (msg.what) {
                case 1:
                    //第一次加载数据源 从相册读取图片 第一次加载100张数据进来
                    if (listAllPhoto == null) {
                        listAllPhoto = new ArrayList<>();
                    } else {
                        listAllPhoto.clear();
                    }
                    listAllPhoto = StaticConstantClass.getNearestPhotoByPath(false, 0);

                    if (listAllPhoto != null) {
                        if (StaticConstantClass.listPhoto == null) {
                            StaticConstantClass.listPhoto = new ArrayList<>();
                        } else {
                            StaticConstantClass.listPhoto.clear();
                        }
                        // Same 100-photo split as the scroll listener: the first 100 go to
                        // listPhoto and the rest stay queued.
                        if (listAllPhoto != null && listAllPhoto.size() > 100) {
                            StaticConstantClass.listPhoto.addAll(listAllPhoto.subList(0, 100));
                            for (int k = 99; k >= 0; k--) {
                                listAllPhoto.remove(k);
                            }
                        } else {
                            if (listAllPhoto != null) {
                                StaticConstantClass.listPhoto.addAll(listAllPhoto);
                                listAllPhoto.clear();
                            }
                        }
                        initPhotoAdapter();
                    }
                    break;
            }

        }
    };

    @Override
    public void onBackPressed() {
        // Sets result 1 before the default back handling runs.
        closeImageView();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Clears Glide's memory cache, drops any pending load message so case 1 cannot run after
        // destruction, and empties and nulls both shared lists so the next opening starts with no
        // leftover photos or selections.
        if (context != null) {
            Glide.get(context).clearMemory();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (StaticConstantClass.listPhoto != null) {
            StaticConstantClass.listPhoto.clear();
            StaticConstantClass.listPhoto = null;
        }
        if (StaticConstantClass.listRecord != null) {
            StaticConstantClass.listRecord.clear();
            StaticConstantClass.listRecord = null;
        }
        super.onDestroy();

    }
}
