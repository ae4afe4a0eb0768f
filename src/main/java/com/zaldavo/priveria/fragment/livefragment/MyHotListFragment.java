/*
 * Shows a live room's hot ranking in a full-width dialog anchored to the bottom of the screen,
 * along with the viewer's own rank, a tip line and a round avatar. onCreateDialog reads the live
 * id and avatar URL from the arguments and builds the window. It then binds the views and click
 * handlers and starts the ranking request. objectHttpListener parses the reply into listHot and
 * fills the header texts, then initAdapter pads the rows and shows them. Each click path reports
 * an action code through the DialogOPenListener set from outside, so the host opens whatever comes
 * next.
 */
package com.zaldavo.priveria.fragment.livefragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.MyHotListAdapter;
import com.zaldavo.priveria.data.HotRedListBean;
import com.zaldavo.priveria.listern.DialogOPenListener;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHotListFragment extends DialogFragment {
    private View view;
    private ImageView ivHotListMyHead;
    private TextView tvHotListMySend;
    private TextView pos;
    private ImageView tvHotListDetail;
    private TextView tvHotListMyTip;
    private Dialog dialog; //对话框
    private Display display;

    private PullToRefreshListView listHotList;
    /**
     * Stays null until the first successful reply; after that the same list object is cleared and
     * refilled, because the adapter built in initAdapter keeps a reference to it and only gets
     * notifyDataSetChanged on later loads.
     */
    private List<HotRedListBean> listHot = null;
    private MyHotListAdapter myHotListAdapter = null;
    /**
     * Score from the last reply's "score" field, copied into every placeholder row that
     * initAdapter adds; it stays 0 if the field never arrives.
     */
    private int iScore;

    private String live_id = "";

    private String strHeadImg = "";
    /**
     * Sent with action 1 when the detail icon is tapped; it is empty until a reply carries
     * "detail", so a tap before that passes an empty string.
     */
    private String strDetailUrl = "";

    private DialogOPenListener mDialogOpenListener;

    /**
     * Both values go into the argument bundle so they survive fragment re-creation; onCreateDialog
     * reads them back under the same keys "live_id" and "head_img".
     */
    public static MyHotListFragment newInstance(String live_id, String headImg) {
        MyHotListFragment myHotListFragment = new MyHotListFragment();
        Bundle args = new Bundle();
        args.putString("live_id", live_id);
        args.putString("head_img", headImg);
        myHotListFragment.setArguments(args);
        return myHotListFragment;
    }

    /**
     * Order matters here: the view is inflated before initViews looks up its children, initEvents
     * needs those children to attach listeners, and initData comes last so the reply handler finds
     * every view in place.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();

        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.fragment_hot_list, null);

        Bundle bundle = getArguments();
        // Without arguments live_id and strHeadImg keep their empty defaults, and initData then
        // sends no request.
        if (bundle != null) {
            live_id = bundle.getString("live_id");
            strHeadImg = bundle.getString("head_img");
        }

        // The view's minimum width and the window width are both set to the display width, and
        // gravity BOTTOM with x and y at 0 puts the sheet on the screen's lower edge, spanning it.
        view.setMinimumWidth(display.getWidth());

        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view); // 设置布局

        final Window window = dialog.getWindow(); // 得到对话框窗口
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = 0;
        wl.width = display.getWidth();
        window.setAttributes(wl);
        initViews(view);
        initEvents();
        dialog.setContentView(view);
        initData();
        return dialog;
    }

    /**
     * Should be set before the user can tap anything: with no listener the taps send nothing,
     * though the send and detail buttons still close the dialog while a row tap leaves it open.
     */
    public void setDialogOpenListener(DialogOPenListener dialogOPenListener) {
        mDialogOpenListener = dialogOPenListener;
    }

    private void initViews(View view) {
        listHotList = (PullToRefreshListView) view.findViewById(R.id
                .list_hot_list);
        // Only pulling down from the top is enabled, and no refresh listener is set in this class.
        listHotList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ivHotListMyHead = (ImageView) view.findViewById(R.id
                .iv_hot_list_my_head);
        tvHotListMySend = (TextView) view.findViewById(R.id
                .tv_hot_list_my_send);
        pos = (TextView) view.findViewById(R.id.pos);
        tvHotListMyTip = (TextView) view.findViewById(R.id.tv_hot_list_my_tip);
        tvHotListDetail = (ImageView) view.findViewById(R.id
                .tv_hot_list_detail);
    }

    private void initEvents() {
        tvHotListMySend.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Goes on only when needShowLoginDialog returns false; otherwise the dialog stays
                // open and nothing reaches the listener.
                if (!StaticConstantClass.needShowLoginDialog(getActivity())) {
                    if (mDialogOpenListener != null) {
                        // Action 0 carries no data; the host decides what to do with it.
                        mDialogOpenListener.OpenDialogFromHotList(0, "");
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        });
        tvHotListDetail.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (mDialogOpenListener != null) {
                    mDialogOpenListener.OpenDialogFromHotList(1,
                            strDetailUrl);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        listHotList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int
                    position, long id) {
                // Positions are offset by one, so position 1 maps to listHot index 0; position 0
                // and any position greater than the list size are ignored.
                if (listHot != null && listHot.size() >= position && position
                        > 0) {
                    // A row whose live_id is null does nothing and leaves the dialog open;
                    // otherwise that live_id goes out with action 2.
                    if (mDialogOpenListener != null && listHot.get(position -
                            1).getLive_id() != null) {
                        mDialogOpenListener.OpenDialogFromHotList(2,
                                listHot.get(position - 1).getLive_id());
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
            }
        });
    }

    public void initData() {
        // No request is made for a null or empty live_id, so the list and header texts keep their
        // layout defaults.
        if (live_id != null && live_id.length() > 0) {
            CallServerUtil.getHotList(getActivity(), live_id,
                    objectHttpListener);
        }
    }

    private HttpListener<JSONObject> objectHttpListener = new
            HttpListener<JSONObject>() {

                @Override
                public void onSucceed(int what, Response<JSONObject>
                        response) {
                    // Only replies tagged 233 are handled; any other what value falls to the
                    // default case and changes nothing.
                    JSONObject jsonObject = response.get();
                    JSONArray jsonArray;
                    JSONObject jsonObjectData;
                    switch (what) {
                        case 233:
                            try {
                                // A reply counts as successful if status equals "success" or code
                                // equals 0; anything else shows the server's msg as a toast.
                                if ((jsonObject.has("status") && jsonObject
                                    .getString("status").equals("success"))
                                    || (jsonObject.has("code") && jsonObject
                                                .getInt("code") == 0)) {
                                    if (jsonObject.has("data")) {
                                        jsonObjectData = jsonObject
                                                .getJSONObject("data");
                                        if (jsonObjectData != null && jsonObjectData
                                                .has("list")) {
                                            jsonArray = jsonObjectData
                                                    .getJSONArray("list");
                                            if (listHot == null) {
                                                listHot = new ArrayList<>();
                                            } else {
                                                listHot.clear();
                                            }
                                            // fastjson maps each element of "list" onto
                                            // HotRedListBean, and the parsed rows replace whatever
                                            // the previous reply loaded.
                                            listHot.addAll(JSON
                                                    .parseArray(jsonArray.toString(),
                                                            HotRedListBean.class));

                                            if (jsonObjectData.has("pos")) {
                                                // A negative pos shows "未上榜" (not ranked); otherwise
                                                // the rank is shown, so pos 3 gives "榜上第3名". When
                                                // the field is missing, the previous text stays.
                                                if (jsonObjectData.getInt
                                                        ("pos") < 0) {
                                                    pos.setText("未上榜");
                                                } else {
                                                    pos.setText("榜上第" + jsonObjectData
                                                            .getInt
                                                                    ("pos") + "名");
                                                }
                                            }
                                            if (jsonObjectData.has("tip")) {
                                                tvHotListMyTip.setText(
                                                        jsonObjectData
                                                                .getString("tip"));
                                            }
                                            if (jsonObjectData.has("score")) {
                                                // Read before initAdapter runs, so the placeholder
                                                // rows get this reply's score.
                                                iScore = jsonObjectData
                                                        .getInt("score");
                                            }
                                            if (jsonObjectData.has("detail")) {
                                                strDetailUrl =
                                                        jsonObjectData
                                                                .getString("detail");
                                            }

                                            initAdapter();

                                            // The avatar is loaded through the application context
                                            // and cropped to a circle, with a randomly chosen
                                            // default head image as the placeholder; dontAnimate
                                            // turns off Glide's fade between the two.
                                            int defaultHeadImage = StaticConstantClass
                                                    .getRandomDefaultHeaderImage();
                                            Glide.with(DBApplication.getInstance())
                                                    .load(strHeadImg).
                                                    placeholder(defaultHeadImage)
                                                    .dontAnimate().
                                                    bitmapTransform(new
                                                            CropCircleTransformation(DBApplication.getInstance()))
                                                    .into(
                                                            ivHotListMyHead);
                                        }
                                    }
                                } else {
                                    T.show(DBApplication.getInstance(),
                                            jsonObject.getString("msg"), 0);
                                }
                            } catch (JSONException e) {
                                // If parsing fails partway, the handler still tries to toast msg;
                                // when msg is missing too, the error is dropped and whatever was
                                // already set stays on screen.
                                try {
                                    T.show(DBApplication.getInstance(),
                                            jsonObject.getString("msg"), 0);
                                } catch (JSONException e1) {
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }

                // A failed request leaves the dialog as it is, still showing whatever the last
                // successful reply put there.
                @Override
                public void onFailed(int what, Response<JSONObject>
                        response) {
                }
            };

    /**
     * Pads listHot to at least three rows: with one ranked entry the loop runs for i = 1 and 2,
     * adding two "空位待坐" (empty seat) rows that carry iScore and an empty head image. Lists of
     * three or more are left as they are.
     */
    private void initAdapter() {
        if (listHot.size() < 3) {
            for (int i = listHot.size(); i < 3; i++) {
                HotRedListBean hotRedListBean = new HotRedListBean();
                hotRedListBean.setNickname("空位待坐");
                hotRedListBean.setHot(iScore);
                hotRedListBean.setHeadimg("");
                listHot.add(hotRedListBean);
            }
        }
        // The adapter is created once and bound to the inner ListView; later calls only notify it,
        // which relies on listHot staying the same object.
        if (myHotListAdapter == null) {
            myHotListAdapter = new MyHotListAdapter
                    (getActivity(), listHot);
            if (listHotList != null) {
                listHotList.getRefreshableView().setAdapter
                        (myHotListAdapter);
            }
        } else {
            myHotListAdapter.notifyDataSetChanged();
        }
    }
}
