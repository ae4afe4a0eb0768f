/*
 * Shows a full-screen, swipeable preview of photos where the user ticks photos to send, picks a
 * price and sets a burn-after-reading flag, then returns to the caller. onCreate reads the
 * caller's extras and builds the photo list in one of two ways: from a serialized extra (type 1)
 * or from the shared StaticConstantClass.listPhoto (type 2). It then wires the pager, the price
 * list and the select checkbox. Selection state is held in three places: each
 * ImagesPhotoModel.select, selectPhotoCount, and the shared StaticConstantClass.listRecord of
 * picked indexes. The send button walks listRecord and hands each path to
 * StaticConstantClass.pictureCompress, and closeImageView packs the current state into a result
 * Intent and finishes.
 */
package com.zaldavo.priveria.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.view.AlbumViewPager;
import com.zaldavo.priveria.widget.WrapContentLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;
import com.calrilia.emotionkeyboard.adapter.ImagesPriceAdapter;
import com.calrilia.emotionkeyboard.model.ImagesPhotoModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ImageViewActivity extends Activity{
    private AlbumViewPager vpImageView;
    private AlbumViewPager.LocalViewPagerAdapter adapter;
    private ImageView ivImageViewClose;//关闭按钮
    private RelativeLayout rlImageViewTop;//顶部操作栏
    private RelativeLayout rlImageViewBottom;//底部操作栏

    private CheckBox cbImageViewSelect;//选中按钮
    private Context context;
    private ImagesPriceAdapter imagesPriceAdapter;
    private List<String> listPrice=null;
    private List<ImagesPhotoModel> listPhoto=null;
    /**
     * Index into listPhoto of the page on screen, kept in step by onPageSelected and used by the
     * select checkbox and the single-photo send path.
     */
    private int selectedPhotoIndex=0;
    /**
     * The default of 1 only lasts when no extras arrive, because onCreate reads the extra with a
     * default of 0.
     */
    private int selectedPriceIndex=1;
    private boolean isReadDestory=true;
    /**
     * 1 or 2 selects both where the photos come from and which activity the result Intent names;
     * any other value leaves listPhoto null.
     */
    private int iType=2;
    /**
     * Count of ticked photos, seeded from the caller and kept in step with listRecord by the
     * select checkbox listener.
     */
    private int selectPhotoCount = 0;

    // ===============底部操作相关===================
    private View icImageViewPrice;
    private TextView tvFragmentImageSend;//发送
    private CheckBox cbFragmentImage;//阅后即焚
    private RecyclerView rvFragmentImagePrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        // Must be set before initViews, which builds the RecyclerView's layout manager with this
        // context.
        context=this;

        initViews();
        initEvents();

        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            selectedPhotoIndex=bundle.getInt("photoselect",0);
            selectedPriceIndex=bundle.getInt("priceselect",0);
            listPrice=bundle.getStringArrayList("listprice");
            // Bundle.getBoolean returns false for a missing key, so a caller that omits this extra
            // turns the flag off despite the field default of true.
            isReadDestory=bundle.getBoolean("readdestory");
            selectPhotoCount = bundle.getInt("selectphotocount");

            iType=bundle.getInt("type");
            if(iType==1){
                listPhoto=(List<ImagesPhotoModel>)bundle.getSerializable("listphoto");
            }else if(iType==2){
                if(listPhoto==null){
                    listPhoto=new ArrayList<>();
                }else{
                    listPhoto.clear();
                }
                // addAll copies references, so the ImagesPhotoModel objects are shared with
                // StaticConstantClass.listPhoto and ticking a photo here also changes its select
                // flag there.
                listPhoto.addAll(StaticConstantClass.listPhoto);
            }
            // Setting the checkbox may fire its listener, which writes the same value back into
            // isReadDestory.
            cbFragmentImage.setChecked(isReadDestory);
            initPriceAdapter();

            adapter = vpImageView.new LocalViewPagerAdapter(this.listPhoto, localViewPagerAdapterClick);
            vpImageView.setAdapter(adapter);
            // Passing false jumps straight to the page with no scroll animation.
            vpImageView.setCurrentItem(selectedPhotoIndex,false);
            if(listPhoto!=null){
                if(listPhoto.size()>selectedPhotoIndex){
                    // If this fires the select listener, the model already matches the new state,
                    // so the listener only refreshes the send label.
                    cbImageViewSelect.setChecked(listPhoto.get(selectedPhotoIndex).select);
                }
            }
            if(selectPhotoCount>0){
                tvFragmentImageSend.setText("发送("+selectPhotoCount+")");
            }

            vpImageView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The checkbox is re-synced to the new page's model; as in onCreate, the
                    // listener then finds no change to make.
                    selectedPhotoIndex=position;
                    if(listPhoto!=null){
                        if(listPhoto.size()>selectedPhotoIndex){
                            cbImageViewSelect.setChecked(listPhoto.get(selectedPhotoIndex).select);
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
     * Looks up the views; the price row, burn checkbox and send button live inside the included
     * price layout, so they are found through that view.
     */
    private void initViews() {
        vpImageView = (AlbumViewPager)findViewById(R.id.vp_image_view);
        ivImageViewClose = (ImageView) findViewById(R.id.iv_image_view_close);
        cbImageViewSelect = (CheckBox) findViewById(R.id.cb_image_view_select);
        rlImageViewTop =  (RelativeLayout) findViewById(R.id.rl_image_view_top);
        rlImageViewBottom =  (RelativeLayout) findViewById(R.id.rl_image_view_bottom);

        icImageViewPrice = findViewById(R.id.ic_image_view_price);
        rvFragmentImagePrice = (RecyclerView) icImageViewPrice.findViewById(R.id.rv_fragment_image_price);
        cbFragmentImage = (CheckBox) icImageViewPrice.findViewById(R.id.cb_fragment_image);
        tvFragmentImageSend = (TextView) icImageViewPrice.findViewById(R.id.tv_fragment_image_send);

        rvFragmentImagePrice.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

    }

    private void initEvents() {
        ivImageViewClose.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                closeImageView(false);
            }
        });

        cbImageViewSelect.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The listener handles both user taps and its own setChecked calls; each branch
                // first checks model.select, so a re-entrant call with a state that already
                // matches changes nothing but the label.
                if(listPhoto!=null){
                    if(listPhoto.size()>selectedPhotoIndex){
                        ImagesPhotoModel model=listPhoto.get(selectedPhotoIndex);
                        if(b){//要选中
                            if(!model.select){//之前是非选中状态
                                // Refuses an eleventh photo: with 9 selected the tick is allowed
                                // and the count becomes 10; with 10 selected the tick is undone.
                                if(selectPhotoCount>9){
                                    T.show(ImageViewActivity.this,"最多选中不超过十张",1000);
                                    // This re-enters the listener with b false; model.select is
                                    // false, so only the label is updated.
                                    cbImageViewSelect.setChecked(false);
                                    model.select=false;
                                }else{
                                    cbImageViewSelect.setChecked(true);
                                    model.select=true;
                                    selectPhotoCount++;
                                    if(StaticConstantClass.listRecord==null){
                                        StaticConstantClass.listRecord=new ArrayList<>();
                                    }
                                    // Records the page index in tick order; the send button
                                    // processes photos in this order.
                                    StaticConstantClass.listRecord.add(selectedPhotoIndex);
                                }
                            }
                        }else{//要变非选中
                            if(model.select){//之前是选中状态
                                cbImageViewSelect.setChecked(false);
                                model.select=false;
                                selectPhotoCount--;
                                //记录中删的
                                if(StaticConstantClass.listRecord!=null&&StaticConstantClass.listRecord.size()>0){
                                    for (int i = 0; i < StaticConstantClass.listRecord.size(); i++) {
                                        if(selectedPhotoIndex==StaticConstantClass.listRecord.get(i)){
                                            StaticConstantClass.listRecord.remove(i);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        if(selectPhotoCount > 0){
                            tvFragmentImageSend.setText("发送("+selectPhotoCount+")");
                        }else{
                            tvFragmentImageSend.setText("发送");
                        }
                    }
                }
            }
        });

        tvFragmentImageSend.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Reports a fixed analytics event to MobclickAgent before any checks run.
                MobclickAgent.onEvent(ImageViewActivity.this,"100165");
                if (listPhoto != null && listPhoto.size() > 0)
                {
                    if (StaticConstantClass.listRecord != null && StaticConstantClass.listRecord.size() > 0)
                    {
                        // listRecord is shared and can be filled outside this screen, so its size
                        // is checked again here against the ten-photo limit.
                        if(StaticConstantClass.listRecord.size()>10){
                            T.show(ImageViewActivity.this,"最多选中不超过十张",1000);
                            return;
                        }

                        // The adapter's current position wins; without an adapter, the index
                        // passed in the extras is used.
                        if (imagesPriceAdapter != null) selectedPriceIndex = imagesPriceAdapter.getSelectedPos();
                        int coms = 0;
                        // coms stays 0 when there is no usable price entry; e.g. prices
                        // ["0","5","10"] with position 1 give coms 5. parseInt throws on a
                        // non-numeric entry.
                        if (listPrice != null && listPrice.size() >= 1 && listPrice.size() > selectedPriceIndex)
                            coms = Integer.parseInt(listPrice.get(selectedPriceIndex));

                        for (int i = 0; i < StaticConstantClass.listRecord.size(); i++)
                        {
                            // Each photo gets its own random UUID, so two sends of the same path
                            // still get distinct ids.
                            String uuid = UUID.randomUUID().toString();
                            // Negative indexes are skipped; non-negative ones must be valid
                            // positions in listPhoto.
                            if (StaticConstantClass.listRecord.get(i) >= 0)
                                StaticConstantClass.pictureCompress(listPhoto.get(StaticConstantClass.listRecord.get(i)).path, uuid, isReadDestory, coms, false, 2,"",0);
                        }
                        closeImageView(true);
                    }
                    else
                    {
                        // With nothing ticked, only the photo currently on screen is sent, priced
                        // the same way as above.
                        if (imagesPriceAdapter != null) selectedPriceIndex = imagesPriceAdapter.getSelectedPos();
                        int coms = 0;
                        if (listPrice != null && listPrice.size() >= 1 && listPrice.size() > selectedPriceIndex)
                            coms = Integer.parseInt(listPrice.get(selectedPriceIndex));
                        String uuid = UUID.randomUUID().toString();
                        StaticConstantClass.pictureCompress(listPhoto.get(selectedPhotoIndex).path, uuid, isReadDestory, coms, false, 2,"",0);
                        closeImageView(true);
                    }
                }
            }
        });

        cbFragmentImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirrors the checkbox into isReadDestory; the setChecked below passes the value
                // it already has.
                if (cbFragmentImage.isChecked())
                {
                    isReadDestory = true;
                }
                else
                {
                    isReadDestory = false;
                }
                cbFragmentImage.setChecked(isReadDestory);
            }
        });

    }

    /**
     * Builds the price row only when a price list was passed; otherwise imagesPriceAdapter stays
     * null, which the send and close paths check for.
     */
    private void initPriceAdapter(){
        if(listPrice!=null){
            // With one or no prices, position 0 is forced so it stays within the list.
            if(listPrice.size()<=1){
                selectedPriceIndex=0;
            }
            imagesPriceAdapter = new ImagesPriceAdapter(DBApplication.getInstance(), selectedPriceIndex, priceAdapterClick, 0);
            imagesPriceAdapter.setDataSource(listPrice);
            rvFragmentImagePrice.setAdapter(imagesPriceAdapter);
            imagesPriceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * destory is true after a send and false on close or back; it decides how much state type 2
     * gets back.
     */
    private void closeImageView(boolean destory){
        Intent intent=null;
        if(iType==1){
            intent=new Intent(DBApplication.getInstance(),ChatActivity.class);
            // Type 1 always returns the full state: photos with their select flags, count, price
            // position, prices and burn flag.
            intent.putExtra("listphoto",(Serializable)listPhoto);
            intent.putExtra("selectphotocount",selectPhotoCount);
            if(imagesPriceAdapter!=null){
                intent.putExtra("priceselect",imagesPriceAdapter.getSelectedPos());
            }
            intent.putStringArrayListExtra("listprice", (ArrayList<String>) listPrice);
            intent.putExtra("readdestory",isReadDestory);
        }else{
            intent=new Intent(DBApplication.getInstance(),AllImageViewActivity.class);
            intent.putExtra("destory",destory);
            // Closing without sending writes the local list back into the shared one and returns
            // the count, price and burn settings; after a send, only the flag is returned.
            if(!destory){
                if(StaticConstantClass.listPhoto!=null){
                    StaticConstantClass.listPhoto.clear();
                    StaticConstantClass.listPhoto.addAll(listPhoto);
                }
                intent.putExtra("selectcount",selectPhotoCount);
                if(imagesPriceAdapter!=null){
                    intent.putExtra("priceselect",imagesPriceAdapter.getSelectedPos());
                }
                intent.putStringArrayListExtra("listprice", (ArrayList<String>) listPrice);
                intent.putExtra("readdestory",isReadDestory);
            }
        }
        // 0 is the value of Activity.RESULT_CANCELED; the caller receives the Intent built above
        // in either case.
        setResult(0,intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back returns the same state as the close button.
        closeImageView(false);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (context != null) {
            // Clears Glide's in-memory image cache once the preview is destroyed.
            Glide.get(context).clearMemory();
        }
        super.onDestroy();
    }

    //价格点击事件
    private ImagesPriceAdapter.PriceAdapterClick priceAdapterClick = new ImagesPriceAdapter.PriceAdapterClick()
    {
        // Empty on purpose: the chosen price is read from the adapter when Send is pressed.
        @Override
        public void onSelectClick(int pos)
        {
        }
    };

    private AlbumViewPager.LocalViewPagerAdapterClick localViewPagerAdapterClick=new AlbumViewPager.LocalViewPagerAdapterClick() {
        @Override
        public void imageViewOnClick(int pos) {
            // Each tap on a photo flips the top and bottom bars separately between GONE and
            // VISIBLE.
            if(rlImageViewTop!=null){
                if(rlImageViewTop.getVisibility()==View.GONE){
                    rlImageViewTop.setVisibility(View.VISIBLE);
                }else{
                    rlImageViewTop.setVisibility(View.GONE);
                }
            }
            if(rlImageViewBottom!=null){
                if(rlImageViewBottom.getVisibility()==View.GONE){
                    rlImageViewBottom.setVisibility(View.VISIBLE);
                }else{
                    rlImageViewBottom.setVisibility(View.GONE);
                }
            }
        }
    };

}
