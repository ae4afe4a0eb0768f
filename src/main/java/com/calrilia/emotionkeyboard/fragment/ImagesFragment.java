/*
 * A fragment that shows a horizontal strip of recent photos above a strip of prices with a
 * checkbox and a send button, and lets the user select photos and send them with a chosen price.
 * onCreateView checks permissions, binds views, then posts message 2 to mHandler after 50 ms. That
 * message requests the price list, builds listPrice from the stored JSON through getPriceList,
 * which posts message 1 to rebuild the price adapter, and loads recent photos into the photo
 * adapter. Selection state is shared between the select flags in listPhoto, the indices in
 * listRecord and selectPhotoCount. RestoreDefaults resets that state, and updateUIShow replaces it
 * from a Bundle.
 */
package com.calrilia.emotionkeyboard.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.AllImageViewActivity;
import com.zaldavo.priveria.ui.ImageViewActivity;
import com.zaldavo.priveria.ui.ShootingActivity;
import com.zaldavo.priveria.utils.ChatSocketCommon;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.widget.WrapContentLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;
import com.calrilia.emotionkeyboard.adapter.ImagesPhotoAdapter;
import com.calrilia.emotionkeyboard.adapter.ImagesPriceAdapter;
import com.calrilia.emotionkeyboard.model.ImagesPhotoModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

public class ImagesFragment extends Fragment {

    private View view;
    private RelativeLayout rlImagePriceBottom;
    private RecyclerView rvFragmentImagePrice;
    private RecyclerView rvFragmentImagePhoto;
    private CheckBox cbFragmentImage;
    private TextView tvFragmentImageSend;
    private ImagesPriceAdapter imagesPriceAdapter;
    private ImagesPhotoAdapter imagesPhotoAdapter;
    private View icFragmentImagePrice;
    /**
     * When filled by getPriceList, index 0 holds "0" and the JSON prices follow, so index 1 is the
     * first real price.
     */
    private List<String> listPrice = null;
    /**
     * Mirrors the checkbox and defaults to true. It is passed to pictureCompress on send and to
     * the screens opened from here.
     */
    private boolean isReadDestory = true;
    /**
     * Defaults to 1, the first real price after the "0" entry; it drops to 0 when listPrice has no
     * entry beyond "0".
     */
    private int selectedPriceIndex = 1;
    private List<ImagesPhotoModel> listPhoto;
    /**
     * Count shown on the send button; it is raised and lowered in onSelect and zeroed after
     * sending or resetting.
     */
    private int selectPhotoCount = 0;
    /**
     * Positions into listPhoto of the selected photos, in the order they were selected.
     */
    private List<Integer> listRecord;
    private boolean isSTORAGE = true;//是否能够访问系统存储
    private boolean isCAMERA = true;//是否能够访问相机


    public static ImagesFragment newInstance() {
        ImagesFragment fragment = new ImagesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Runs before any click handler exists, so isSTORAGE and isCAMERA are set before the photo
        // callbacks read them.
        checkAndRequestPermission();
        view = inflater.inflate(R.layout.fragment_image, container, false);
        initViews(view);
        initEvents();
        Message message = new Message();
        message.what = 2;
        // The initial load is deferred through the handler so it runs after onCreateView returns
        // and the views are bound.
        mHandler.sendMessageDelayed(message, 50);
        return view;
    }

    private void initViews(View view) {

        rvFragmentImagePhoto = view.findViewById(R.id.rv_fragment_image_photo);
        icFragmentImagePrice = view.findViewById(R.id.ic_fragment_image_price);
        // The price controls sit inside the included ic_fragment_image_price layout, so they are
        // looked up from that view.
        rlImagePriceBottom = icFragmentImagePrice.findViewById(R.id.rl_image_price_bottom);
        rvFragmentImagePrice = icFragmentImagePrice.findViewById(R.id.rv_fragment_image_price);
        cbFragmentImage = icFragmentImagePrice.findViewById(R.id.cb_fragment_image);
        tvFragmentImageSend = icFragmentImagePrice.findViewById(R.id.tv_fragment_image_send);

        rvFragmentImagePhoto.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvFragmentImagePrice.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rlImagePriceBottom.setBackgroundColor(Color.TRANSPARENT);

    }

    private void initEvents() {
        // Copies the checked state into isReadDestory. Calling setChecked with the unchanged value
        // does not notify the listener again, so the callback does not recurse.
        cbFragmentImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (cbFragmentImage.isChecked()) {
                    isReadDestory = true;
                } else {
                    isReadDestory = false;
                }
                cbFragmentImage.setChecked(isReadDestory);
            }
        });

        tvFragmentImageSend.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                MobclickAgent.onEvent(DBApplication.getInstance(), "100165");
                if (listRecord != null && listRecord.size() > 0) {
                    // The price position is read from the adapter at send time; if the adapter was
                    // never built, the stored index is used.
                    if (imagesPriceAdapter != null) selectedPriceIndex = imagesPriceAdapter.getSelectedPos();
                    int num = 0;
                    // num stays 0 when the index is out of range. For example, with ["0","5","10"]
                    // and position 2, num is 10. A non-integer entry makes parseInt throw.
                    if (listPrice != null && listPrice.size() >= 1 && listPrice.size() > selectedPriceIndex) {
                        num = Integer.parseInt(listPrice.get(selectedPriceIndex));
                    }
                    for (int i = 0; i < listRecord.size(); i++) {
                        // A fresh UUID per photo gives each compressed output its own name.
                        String name = UUID.randomUUID().toString();
                        if (listRecord.get(i) >= 0) {
                            StaticConstantClass.pictureCompress(listPhoto.get(listRecord.get(i)).path, name, isReadDestory, num, false, 2, "", 0);
                        }
                    }
                    // After every selected photo is handed off, the selection, price position and
                    // checkbox return to their defaults.
                    RestoreDefaults();
                    tvFragmentImageSend.setText("发送");
                    selectPhotoCount = 0;
                } else {
                    T.show(getActivity(), "您还没有选中图片哦!", Toast.LENGTH_SHORT);
                }

            }
        });
    }

    /**
     * Reuses or creates listPrice, puts "0" first, then appends each element's string form. For
     * example, [5,10] gives ["0","5","10"]. If a JSONException occurs partway, the entries added
     * so far remain and no message 1 is posted.
     */
    public void getPriceList(JSONArray array) {
        if (listPrice == null) {
            listPrice = new ArrayList<>();
        } else {
            listPrice.clear();
        }

        try {
            listPrice.add("0");
            for (int i = 0; i < array.length(); i++) {
                listPrice.add(array.get(i).toString());
            }
            Message msg = new Message();
            msg.what = 1;
            mHandler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing before the views are bound. The first call creates the adapter and its header;
     * later calls push listPhoto into the existing adapter and refresh it.
     */
    private void initPhotoAdapter() {
        if (rvFragmentImagePhoto != null) {
            if (imagesPhotoAdapter == null) {
                imagesPhotoAdapter = new ImagesPhotoAdapter(DBApplication.getInstance(), listPhoto, photoAdapterClick);
                rvFragmentImagePhoto.setAdapter(imagesPhotoAdapter);
                setHeaderView(rvFragmentImagePhoto);
            } else {
                imagesPhotoAdapter.setPhotoData(listPhoto);
                imagesPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The selected price is not tracked through this callback; it is read back with getSelectedPos
     * when it is needed.
     */
    private ImagesPriceAdapter.PriceAdapterClick priceAdapterClick = new ImagesPriceAdapter.PriceAdapterClick() {
        @Override
        public void onSelectClick(int position) {

        }
    };

    private ImagesPhotoAdapter.PhotoAdapterClick photoAdapterClick = new ImagesPhotoAdapter.PhotoAdapterClick() {

        @Override
        public void onViewClick(int type) {
            // Type 0 opens the album screen and needs only storage permission. Any other type
            // opens the shooting screen, which needs both storage and camera permission.
            if (type == 0) {
                if (isSTORAGE) {
                    Intent intent = new Intent(DBApplication.getInstance(), AllImageViewActivity.class);
                    // Passes the photo list, price list, price position and flag so the album
                    // screen starts from the same state. startActivityForResult is called on the
                    // activity, so the result goes to the activity's onActivityResult.
                    intent.putExtra("listphoto", (Serializable) listPhoto);
                    if (imagesPriceAdapter != null)
                        intent.putExtra("priceselect", imagesPriceAdapter.getSelectedPos());
                    intent.putStringArrayListExtra("listprice", (ArrayList<String>) listPrice);
                    intent.putExtra("readdestory", isReadDestory);
                    getActivity().startActivityForResult(intent, StaticConstantClass.OPEN_IMAGE_VIEW);
                } else {
                    T.show(DBApplication.getInstance(), "抱歉，你没有允许查看相册的权限，请去设置中打开", Toast.LENGTH_SHORT);
                }
            } else {
                if (isSTORAGE && isCAMERA) {
                    Intent intent = new Intent(DBApplication.getInstance(), ShootingActivity.class);
                    intent.putExtra("fromimages", true);
                    getActivity().startActivityForResult(intent, StaticConstantClass.OPEN_IMAGE_VIEW);
                } else {
                    T.show(DBApplication.getInstance(), "抱歉，你没有允许查看相册和相机的权限，请去设置中打开", Toast.LENGTH_SHORT);
                }
            }
        }

        @Override
        public void onClick(int position) {
            // Opens a preview of the tapped photo with the current selection count, so the preview
            // screen can work against the same limit.
            Intent intent = new Intent(DBApplication.getInstance(), ImageViewActivity.class);
            intent.putExtra("listphoto", (Serializable) listPhoto);
            intent.putExtra("photoselect", position);
            intent.putExtra("type", 1);
            intent.putExtra("selectphotocount", selectPhotoCount);
            if (imagesPriceAdapter != null) intent.putExtra("priceselect", imagesPriceAdapter.getSelectedPos());
            intent.putStringArrayListExtra("listprice", (ArrayList<String>) listPrice);
            intent.putExtra("readdestory", isReadDestory);
            getActivity().startActivityForResult(intent, StaticConstantClass.OPEN_IMAGE_VIEW);
        }

        @Override
        public void onSelect(int position, boolean select) {
            // The list is created lazily on the first select or deselect.
            if (listRecord == null) listRecord = new ArrayList<>();
            if (select) {
                // Refuses a new selection once ten positions are already recorded. On refusal it
                // clears that photo's flag and refreshes the item, so at most ten photos are
                // selected.
                if (listRecord.size() > 9) {
                    T.show(getActivity(), "最多选中不超过十张", 1000);
                    listPhoto.get(position).select = false;
                    if (imagesPhotoAdapter != null) imagesPhotoAdapter.updateItemSelect(position, listPhoto);
                } else {
                    selectPhotoCount += 1;
                    listRecord.add(position);
                }
            } else {
                // On deselect, the first entry equal to position is removed by its index.
                // remove(int) removes by index, not by value, which is why the loop is needed.
                selectPhotoCount -= 1;
                if (listRecord.size() > 0) {
                    for (int i = 0; i < listRecord.size(); i++) {
                        if (position == listRecord.get(i)) {
                            listRecord.remove(i);
                            break;
                        }
                    }
                }
            }
            // The label shows the count in parentheses, for example "发送(3)", and falls back to
            // "发送" at zero.
            if (selectPhotoCount > 0) {
                tvFragmentImageSend.setText("发送(" + selectPhotoCount + ")");
            } else {
                tvFragmentImageSend.setText("发送");
            }

        }
    };

    /**
     * Message 1 rebuilds the price adapter from listPrice and selectedPriceIndex. Message 2
     * performs the initial load of prices and photos.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (rvFragmentImagePrice != null && listPrice != null) {
                        // With only the "0" entry, index 1 would be out of range, so the index
                        // falls to 0.
                        if (listPrice.size() <= 1) selectedPriceIndex = 0;
                        // A new adapter is built on every message 1, so its selected position
                        // always starts from selectedPriceIndex.
                        imagesPriceAdapter = new ImagesPriceAdapter(DBApplication.getInstance(), selectedPriceIndex, priceAdapterClick, 0);
                        imagesPriceAdapter.setDataSource(listPrice);
                        rvFragmentImagePrice.setAdapter(imagesPriceAdapter);
                        imagesPriceAdapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    // Requests the price list with code 2, then builds prices from the copy held
                    // in preferences. If the JSONArray cannot be built, the error is caught and
                    // getPriceList is skipped.
                    ChatSocketCommon.getSendPriceList(getActivity(), 2);
                    try {
                        getPriceList(new JSONArray(MyShareperference.getChatPrice(DBApplication.getInstance())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (listPhoto == null) {
                        listPhoto = new ArrayList<ImagesPhotoModel>();
                    } else {
                        listPhoto.clear();
                    }
                    // A null result leaves listPhoto empty, and the adapter is still set up.
                    List<ImagesPhotoModel> list = StaticConstantClass.getNearestPhotoByPath(true, 0);
                    if (list != null) listPhoto.addAll(list);
                    initPhotoAdapter();
                    break;
            }
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears listRecord, all photo select flags and the count. The price index goes to 1 when a
     * real price exists, else 0, and the checkbox goes back to checked.
     */
    public void RestoreDefaults() {
        if (listRecord != null) listRecord.clear();
        if (listPrice != null && listPrice.size() > 1) {
            selectedPriceIndex = 1;
        } else {
            selectedPriceIndex = 0;
        }
        isReadDestory = true;
        if (cbFragmentImage != null) cbFragmentImage.setChecked(true);
        Message msg = new Message();
        msg.what = 1;
        // Posting message 1 rebuilds the price adapter so it shows the reset index.
        mHandler.sendMessage(msg);

        // The flag reset and adapter refresh are skipped when there are no photos.
        if (listPhoto != null && listPhoto.size() > 0) {
            for (int i = 0; i < listPhoto.size(); i++) {
                listPhoto.get(i).select = false;
            }
            initPhotoAdapter();
        }
        selectPhotoCount = 0;
        if (tvFragmentImageSend != null) tvFragmentImageSend.setText("发送");
    }

    private void setHeaderView(RecyclerView view) {
        // The header is inflated against the RecyclerView to get layout parameters but is not
        // attached; the adapter places it.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.recyleview_header, view, false);
        imagesPhotoAdapter.setHeaderView(header);
    }

    //检查存储和相机权限，未授予时提示
    protected boolean checkAndRequestPermission() {
        // Collects the PERMISSIONS entries that are not granted. When both are missing, both flags
        // are cleared; when one is missing, the matching flag is cleared. It returns true only
        // when none are missing. The flags are set false here and never set back to true in this
        // class.
        List<String> permissions = new ArrayList<>(PERMISSIONS.length);
        for (int i = 0; i < PERMISSIONS.length; i++) {
            if (PermissionChecker.checkCallingOrSelfPermission(DBApplication.getInstance(), PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(PERMISSIONS[i]);
            }
        }

        if (permissions.size() > 0) {
            // A single missing permission that does not match the storage string takes the else
            // branch and is treated as the camera permission.
            if (permissions.size() == 2 ) {//用户同时拒绝这两个权限
                //外部存储
                isSTORAGE = false;
                isCAMERA = false;
                //相机
                T.show(DBApplication.getInstance(), "获取存储和相机权限失败,请前往设置开启!", Toast.LENGTH_SHORT);
            } else if (permissions.size() == 1) {//只拒绝其中之一
                if (permissions.get(0) == "android.permission.WRITE_EXTERNAL_STORAGE") {
                    //外部存储
                    isSTORAGE = false;
                    T.show(DBApplication.getInstance(), "获取存储权限失败,请前往设置开启!", Toast.LENGTH_SHORT);
                } else {
                    isCAMERA = false;
                    //相机
                    T.show(DBApplication.getInstance(), "获取相机权限失败,请前往设置开启!", Toast.LENGTH_SHORT);
                }
            }
            return false;
        }
        return true;
    }

    public void updateUIShow(Bundle bundle) {
        // Reads the same keys that the intents in photoAdapterClick send. A missing int key yields
        // 0, and a missing boolean key yields false.
        listPhoto = (List<ImagesPhotoModel>) bundle.getSerializable("listphoto");
        selectPhotoCount = bundle.getInt("selectphotocount");
        selectedPriceIndex = bundle.getInt("priceselect");
        listPrice = (List<String>) bundle.getSerializable("listprice");
        isReadDestory = bundle.getBoolean("readdestory");

        // The price adapter is rebuilt later on the handler, while the checkbox and button label
        // are updated at once. These updates need the views to be bound already.
        Message msg = new Message();
        msg.what = 1;
        mHandler.sendMessage(msg);
        cbFragmentImage.setChecked(isReadDestory);
        if (selectPhotoCount > 0) {
            tvFragmentImageSend.setText("发送(" + selectPhotoCount + ")");
        } else {
            tvFragmentImageSend.setText("发送");
        }

        initPhotoAdapter();
        // listRecord is rebuilt from the select flags in list order. For example, flags set at
        // indices 1 and 4 give [1, 4], so the order in which they were selected is lost.
        if (listRecord == null) {
            listRecord = new ArrayList<>();
        } else {
            listRecord.clear();
        }
        if (listPhoto != null && listPhoto.size() > 0) {
            for (int i = 0; i < listPhoto.size(); i++) {
                ImagesPhotoModel model = listPhoto.get(i);
                if (model != null && model.select) {
                    listRecord.add(i);
                }
            }
        }

    }

    //系统权限管理页面必须添加的权限
    protected String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    @Override
    public void onDestroy() {
        // Removes pending messages, including a still-delayed message 2, so they do not run
        // against a destroyed fragment.
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
