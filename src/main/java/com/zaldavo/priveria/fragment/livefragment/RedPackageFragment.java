/*
 * Shows a live room's red packet records in a full-width, centred dialog, and the details of who
 * received what from one packet. onCreateDialog sizes the window, reads the user and the fragment
 * arguments, then calls initViews, which starts the first request. Every request passes the single
 * objectHttpListener, which tells responses apart by their `what` code: 202 fills the record list,
 * 203 builds the details list, and 1111 stores a fresh token and repeats the record request. The
 * record list, the details list and the header views are shared state that these callbacks and the
 * click handlers switch between. Two inner adapters turn the parsed model lists into rows.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.model.RedPackageDetailsModel;
import com.zaldavo.priveria.model.RedPackageRecordModel;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.CropCircleBroderTransformation;
import com.zaldavo.priveria.utils.JsonHelper;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedPackageFragment extends DialogFragment{
    private Dialog dialog;
    private View view;
    private RelativeLayout returnImageRelative;
    private TextView userNickName;
    private TextView totalCoins;
    private TextView title;
    private LinearLayout detailsLinear;
    private ListView redPacketRecord;
    private ListView redPacketRecordDetails;
    /**
     * Read once in onCreateDialog and replaced after a successful re-login; while it is null no
     * request is sent.
     */
    private UserInfoBean userInfoBean;
    /**
     * Set by each 202 response; the item click handler indexes it by row position, so it must be
     * the same list the record adapter shows.
     */
    private List<RedPackageRecordModel> redPackageRecordModels;
    private List<RedPackageDetailsModel> redPackageDetailsModels;
    /**
     * Used as the label of the first details row, which the details adapter marks as the anchor.
     */
    private String anchorName;
    private String live_id;

    /**
     * The bundle keys written here must match the ones onCreateDialog reads, or live_id and
     * anchorName stay null.
     */
    public static RedPackageFragment newInstance(String anchorName,String liveId) {
        RedPackageFragment redPackageFragment = new RedPackageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("live_id", liveId);
        bundle.putString("anchorName", anchorName);
        redPackageFragment.setArguments(bundle);
        return redPackageFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        WindowManager sm = (WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE);
        Display display = sm.getDefaultDisplay();
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_red_package,null);
        dialog = new Dialog(getActivity(),R.style.liveDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window mWindow = dialog.getWindow();
        WindowManager.LayoutParams params = mWindow.getAttributes();
        mWindow.setGravity(Gravity.CENTER);
        params.dimAmount = 0.f;// 背景透明度
        params.x = 0;// x，y是基于getWindow的Gravity属性的，表示对gravity的一个偏移
        params.y = 0;
        // The dialog is as wide as the default display.
        params.width = display.getWidth();
        mWindow.setAttributes(params);
        // Must be loaded before initViews, which only sends the first request when a user is
        // present.
        userInfoBean = MyShareperference.getUserInfo(DBApplication.getInstance());
        Bundle bundle = getArguments();
        // Without arguments, live_id stays null and is sent as it is.
        if(bundle != null){
            live_id = bundle.getString("live_id");
            anchorName = bundle.getString("anchorName");
        }
        // Runs last because it needs the inflated view, the user and live_id set above.
        initViews();
        return dialog;
    }

    private void initViews(){
        title = (TextView) view.findViewById(R.id.title);
        returnImageRelative = (RelativeLayout) view.findViewById(R.id.returnImageRelative);
        detailsLinear = (LinearLayout) view.findViewById(R.id.detailsLinear);
        userNickName = (TextView) view.findViewById(R.id.userNickName);
        totalCoins = (TextView) view.findViewById(R.id.totalCoins);
        redPacketRecord = (ListView) view.findViewById(R.id.redPacketRecord);
        redPacketRecordDetails = (ListView) view.findViewById(R.id.redPacketRecordDetails);
        // With no stored user the dialog stays open with empty lists and no request is made.
        if(userInfoBean != null){
            CallServerUtil.getLivingRoomRedPacket(getActivity(),userInfoBean,live_id,objectHttpListener);
        };
        redPacketRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switches the header to details with the return button, then requests that
                // packet's details; the lists themselves swap only when the 203 response has been
                // parsed.
                if(userInfoBean != null){
                    showDetailsTitle(false);
                    CallServerUtil.getRedPacketDetails(getActivity(),userInfoBean,redPackageRecordModels.get(position).getPacketId(),objectHttpListener);
                }
            }
        });
        // Goes back to the record list already loaded, without a new request.
        returnImageRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRecordTitle();
                redPacketRecord.setVisibility(View.VISIBLE);
                redPacketRecordDetails.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Record mode shows only the plain title and hides every details header view.
     */
    private void showRecordTitle(){
        title.setVisibility(View.VISIBLE);
        returnImageRelative.setVisibility(View.GONE);
        detailsLinear.setVisibility(View.GONE);
        userNickName.setVisibility(View.GONE);
        totalCoins.setVisibility(View.GONE);
    }
    /**
     * Passing false shows the return button; passing true leaves it as it is. Tapping a row passes
     * false, while the single-record case passes true, so there the return button is not turned
     * on.
     */
    private void showDetailsTitle(boolean isShowReturn){
        title.setVisibility(View.GONE);
        if(!isShowReturn) {
            returnImageRelative.setVisibility(View.VISIBLE);
        }
        detailsLinear.setVisibility(View.VISIBLE);
        userNickName.setVisibility(View.VISIBLE);
        totalCoins.setVisibility(View.VISIBLE);
    }

    /**
     * One listener is shared by every request, including the token retry and loginAgain, so all
     * results come back through onSucceed.
     */
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            switch (what){
                // Needs status "success" and code 0 together. A missing "status" counts as no
                // success.
                case 1111://重新登录后更新token并重新获取红包记录
                    try {
                        if(jsonObject.has("code") && jsonObject.optString("status").equals("success") && jsonObject.getInt("code") == 0){
                            // Stores the new token and chat key, then reloads the user so the
                            // repeated record request uses the new token.
                            MyShareperference.updateUserToken(getActivity(),jsonObject.getString("user_token"),jsonObject.getString("chat_key"));
                            userInfoBean = MyShareperference.getUserInfo(getActivity());
                            if(userInfoBean !=null){
                                CallServerUtil.getLivingRoomRedPacket(getActivity(),userInfoBean,live_id,objectHttpListener);
                            };
                        }else if(jsonObject.has("code") && jsonObject.getInt("code") == 1){
                            T.show(getActivity(),jsonObject.getString("msg"),1);
                        }else if(jsonObject.has("code") && ((jsonObject.getInt("code") == BaseDT.Code_TEL_Not_Available) || (jsonObject.getInt("code") == BaseDT.Code_Password_Invalid))){
                            StaticConstantClass.clearLoginToLogin(getActivity(),userInfoBean,jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 202://获取直播间红包记录
                    try {
                        // Because && binds tighter than ||, either status "success" or code 0 is
                        // enough here, unlike case 1111. Example: {"status":"fail","code":0} still
                        // passes.
                        if(jsonObject.has("status") && jsonObject.getString("status").equals("success") || jsonObject.has("code") && jsonObject.getInt("code") == 0){
                            JSONObject data = jsonObject.getJSONObject("data");
                            if(data != null){
                                // A missing "data" or "list" throws, and the catch below drops it,
                                // so the dialog keeps whatever it showed before.
                                JSONArray jsonArray = data.getJSONArray("list");
                                redPackageRecordModels = JsonHelper.fromJsonToJava(jsonArray,RedPackageRecordModel.class);

                                if(redPackageRecordModels != null){
                                    // Exactly one packet skips the list and fetches its details at
                                    // once. Zero packets fall to the else branch and show an empty
                                    // list.
                                    if(redPackageRecordModels.size() == 1){
                                        redPacketRecord.setVisibility(View.GONE);
                                        redPacketRecordDetails.setVisibility(View.VISIBLE);
                                        CallServerUtil.getRedPacketDetails(getActivity(),userInfoBean,redPackageRecordModels.get(0).getPacketId(),objectHttpListener);
                                        showDetailsTitle(true);
                                    }else {
                                        showRecordTitle();
                                        redPacketRecord.setVisibility(View.VISIBLE);
                                        redPacketRecordDetails.setVisibility(View.GONE);
                                        // A new adapter is made for each response over the same
                                        // list the click handler reads.
                                        RedPackageRecordAdapter redPackageRecordAdapter = new RedPackageRecordAdapter(DBApplication.getInstance(),redPackageRecordModels);
                                        redPacketRecord.setAdapter(redPackageRecordAdapter);
                                    }
                                }
                            }

                        }else if(jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid){
                            // The same listener is handed over, so the re-login answer is also
                            // handled in onSucceed.
                            MyShareperference.loginAgain(getActivity(),userInfoBean,objectHttpListener);
                        }
                    }catch (Exception e){

                    }
                break;
                case 203://获取红包领取详情
                    try {
                        if(jsonObject.has("status") && jsonObject.getString("status").equals("success") || jsonObject.has("code") && jsonObject.getInt("code") == 0){
                            JSONObject data = jsonObject.getJSONObject("data");
                            if(data != null){
                                JSONArray jsonArray = data.getJSONArray("list");
                                redPackageDetailsModels = JsonHelper.fromJsonToJava(jsonArray,RedPackageDetailsModel.class);
                                // Header text comes straight from "username" and "coins" in the
                                // response.
                                userNickName.setText(data.getString("username") + "的红包");
                                totalCoins.setText("("+data.getString("coins")+")逗米");
                                boolean isExist = false;
                                // Runs backwards so that removing an item does not shift items not
                                // yet checked. Example: coins [5,0,0,3] → i=3 kept, i=2 removed,
                                // i=1 removed → [5,3].
                                for(int i=redPackageDetailsModels.size()-1;i>=0;i--){
                                        if(redPackageDetailsModels.get(i).getCoins() == 0){
                                            redPackageDetailsModels.remove(i);
                                        }
                                }
                                // The anchor row goes in at index 0 after the zero filter, with
                                // anchor_ticket as its amount; the details adapter styles position
                                // 0 as the anchor, so this order must hold.
                                RedPackageDetailsModel redPackageDetailsModel = new RedPackageDetailsModel();
                                redPackageDetailsModel.setCoins(data.getLong("anchor_ticket"));
                                redPackageDetailsModel.setUsername(anchorName);
                                redPackageDetailsModels.add(0,redPackageDetailsModel);
                               if(redPackageDetailsModels != null && redPackageDetailsModels.size() >0){
                                   for(int i=0;i<redPackageDetailsModels.size();i++){
                                       // isExist becomes true when my_id matches the user_id of
                                       // any row, the inserted anchor row included.
                                       if(redPackageDetailsModels.get(i).getUser_id() ==  data.getLong("my_id")){
                                           isExist = true;
                                           break;
                                       }
                                   }
                               }
                               // If the current user has no row and my_praise is not zero, a "我获得"
                               // row with that amount is appended.
                               if(!isExist && data.getLong("my_praise") != 0){
                                   RedPackageDetailsModel redPackageDetailsModel2 = new RedPackageDetailsModel();
                                   redPackageDetailsModel2.setCoins(data.getLong("my_praise"));
                                   redPackageDetailsModel2.setUsername("我获得");
                                   redPackageDetailsModels.add(redPackageDetailsModel2);
                               }
                               // Any other_num other than zero adds one summary row. Example:
                               // other_num 3, other_praise 40 → label "其他3个用户" with 40.
                               if(data.getInt("other_num")!=0){
                                   RedPackageDetailsModel redPackageDetailsModel2 = new RedPackageDetailsModel();
                                   redPackageDetailsModel2.setCoins(data.getLong("other_praise"));
                                   redPackageDetailsModel2.setUsername("其他"+data.getInt("other_num")+"个用户");
                                   redPackageDetailsModels.add(redPackageDetailsModel2);
                               }
                                RedPackageRecordDetailsAdapter redPackageRecordDetailsAdapter = new RedPackageRecordDetailsAdapter(DBApplication.getInstance(),redPackageDetailsModels);
                                redPacketRecordDetails.setAdapter(redPackageRecordDetailsAdapter);
                                // The details list is shown only after every field has been read,
                                // so a parse error above leaves the previous view in place.
                                redPacketRecord.setVisibility(View.GONE);
                                redPacketRecordDetails.setVisibility(View.VISIBLE);
                            }
                        }else if(jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid){
                            MyShareperference.loginAgain(getActivity(),userInfoBean,objectHttpListener);
                        }
                    }catch (Exception e){

                    }

                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {

        }
    };



    /**
     * Rows for the record list: head image, "<nickname>的红包" and the coin amount.
     */
    public class RedPackageRecordAdapter extends BaseAdapter{
        private List<RedPackageRecordModel> list;
        private Context context;

        public RedPackageRecordAdapter(Context context, List<RedPackageRecordModel> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list yields no rows instead of an exception.
            if(list == null){
                return 0;
            }else {
                return list.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row's ViewHolder from its tag; new rows are inflated and tagged
            // once.
            ViewHolder viewHolder = null;
            if(convertView==null) {
                viewHolder=new ViewHolder();
                convertView=LayoutInflater.from(context).inflate(R.layout.red_packet_record_item,null);
                viewHolder.userImage = (ImageView) convertView.findViewById(R.id.userImage);
                viewHolder.userText = (TextView) convertView.findViewById(R.id.userText);
                viewHolder.coins = (TextView) convertView.findViewById(R.id.coins);
                convertView.setTag(viewHolder);
            }else{
                viewHolder=(ViewHolder)convertView.getTag();
            }
            // A default head image is picked again on each bind and used as the placeholder while
            // the head image loads.
            int i = StaticConstantClass.getRandomDefaultHeaderImage();
            // Glide loads the head image, centre-crops it and draws it as a circle with a 0.5
            // border in gray_color.
            Glide.with(DBApplication.getInstance()).load(list.get(position).getHeadimg())
                    .centerCrop()
                    .placeholder(i)
                    .dontAnimate()
                    .transform(new CropCircleBroderTransformation(DBApplication.getInstance(), 0.5f, R.color.gray_color)) // glide将bitmap转为圆形显示
                    .into(viewHolder.userImage);
            viewHolder.userText.setText(list.get(position).getNickname() + "的红包");
            viewHolder.coins.setText(list.get(position).getCoins()+"逗米");
            return convertView;
        }
        public class ViewHolder{
            ImageView userImage;
            TextView userText;
            TextView coins;
        }
    }

    /**
     * Rows for the details list; they depend on the 203 handler putting the anchor row first.
     */
    public class RedPackageRecordDetailsAdapter extends BaseAdapter{
        private List<RedPackageDetailsModel> list;
        private Context context;

        public RedPackageRecordDetailsAdapter(Context context, List<RedPackageDetailsModel> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            if(list == null){
                return 0;
            }else {
                return list.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if(convertView==null) {
                viewHolder=new ViewHolder();
                convertView=LayoutInflater.from(context).inflate(R.layout.red_packet_record_details_item,null);
                viewHolder.userText = (TextView) convertView.findViewById(R.id.userText);
                viewHolder.coins = (TextView) convertView.findViewById(R.id.coins);
                convertView.setTag(viewHolder);
            }else{
                viewHolder=(ViewHolder)convertView.getTag();
            }
            // Only position 0 gets the "(主播)" suffix and the "逗票" unit; all other rows use "逗米".
            if(position == 0){
                viewHolder.userText.setText(list.get(position).getUsername() +"(主播)");
                viewHolder.coins.setText(list.get(position).getCoins() + " 逗票");
            }else {
                viewHolder.userText.setText(list.get(position).getUsername());
                viewHolder.coins.setText(list.get(position).getCoins()+" 逗米");
            }

            return convertView;
        }
        public class ViewHolder{
            TextView userText;
            TextView coins;
        }
    }
}
