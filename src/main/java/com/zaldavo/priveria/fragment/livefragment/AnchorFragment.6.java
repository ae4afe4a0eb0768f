package com.zaldavo.priveria.fragment.livefragment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zaldavo.priveria.adapter.CommentListAdapter;
import com.zaldavo.priveria.data.SocketMessageBean;
import com.zaldavo.priveria.listern.DialogOPenListener;
import com.zaldavo.priveria.listern.GiftTipsListener;
import com.zaldavo.priveria.listern.LiveingUpdateVipInfoListener;
import com.zaldavo.priveria.listern.LivingRoomOpenTaskDialogListener;
import com.zaldavo.priveria.listern.LoadHeadUserListListener;
import com.zaldavo.priveria.listern.SaveUserInfoListener;
import com.zaldavo.priveria.listern.SocketRefreshListern;
import com.zaldavo.priveria.listern.StartScreenShotListener;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.sql.GiftDBManger;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.KeyboardHeightObserver;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class AnchorFragment extends Fragment implements SocketRefreshListern, LiveingUpdateVipInfoListener, DialogOPenListener, LivingRoomOpenTaskDialogListener,LoadHeadUserListListener, GiftTipsListener,
 StartScreenShotListener, SaveUserInfoListener, KeyboardHeightObserver {

	private TextView anchorId;   //主播ID


	private ListView commentList;
	private CommentListAdapter commentListAdapter = null;
	private String live_id = null;
	private String anchor_id = null;
	private TextView newCommentNote;
	private Context context;
	private List<SocketMessageBean> commentBeanList = new ArrayList<SocketMessageBean>();
	private GiftDBManger giftDBManger = null;
	private boolean isUserTouchCommentList = false;
	private int newCommentNum = 0;
	private TextView followBtn;
	private boolean isFollow = false;
	private Activity activityLive;
	private Handler animHandler;
	private RelativeLayout bottomLay;
	private boolean isLiveOrLiveMgr = false;



	private ArrayList<String> listUserData = new ArrayList<String>();

	private Runnable listUserComeDelay;



/*
* 更新主播ID
* */
	public void updateAnchorId(String anchor_id) {
		this.anchor_id = anchor_id;
		// The field is kept even when the view is absent or the ID is empty; the label is set only
		// for a non-empty ID with an existing view.
		if (anchor_id != null && anchor_id.length() > 0 && anchorId != null) {
			anchorId.setText("逗播ID:" + anchor_id);
		}
	}


	/*
* 更新关注状态
* */
	public void updateFollow(boolean isFollow) {
		this.isFollow = isFollow;
		if (followBtn != null) {
			if (isFollow) {
				followBtn.setVisibility(View.GONE);
			} else {
				// Restore full opacity before showing the button.
				followBtn.setAlpha(1f);
				followBtn.setVisibility(View.VISIBLE);
			}
		}
	}


	/**
	 * 外部类更新是否为主播
	 */
	public void updateIsLiveMgr(boolean isLiveOrLiveMgr) {
		this.isLiveOrLiveMgr = isLiveOrLiveMgr;

	}



	public void getLiveUsersTop() {
		CallServerUtil.getLiveUsersTop(activityLive, live_id, objectHttpListener);
	}

	private HttpListener<JSONObject> objectHttpListener;



	private void initListUserAdapter() {
		// Each call posts another listUserComeDelay after 1500 ms (500 * 3), and message 101 goes
		// out at once only when exactly one entry is held.
		animHandler.postDelayed(listUserComeDelay, 500 * 3);
		if (listUserData.size() == 1) {
			Message msg = animHandler.obtainMessage();
			msg.what = 101;
			animHandler.sendMessage(msg);
		}

	}





	private CommentListAdapter.CommentListAdapterClick commentListAdapterClick;


	/**
	 * 刷新评论列表
	 */
	private void initCommentListAdapter() {
		// The adapter is built once, over commentBeanList itself, so later calls just notify it;
		// commentList must already exist on the first call.
		if (commentListAdapter == null) {
			commentListAdapter = new CommentListAdapter(context, commentBeanList, giftDBManger, commentListAdapterClick);
			commentList.setAdapter(commentListAdapter);
		} else {
			commentListAdapter.notifyDataSetChanged();
		}
		// New comments are counted only while the user is touching the list; the note shows the
		// count only when bottomLay is visible, though the count still grows otherwise.
		if (isUserTouchCommentList) {
			newCommentNum++;
			if (newCommentNum > 0) {
				if (bottomLay.getVisibility() == View.VISIBLE) {
					if (newCommentNote.getVisibility() == View.GONE) {
						newCommentNote.setVisibility(View.VISIBLE);
					}
					newCommentNote.setText(String.valueOf(newCommentNum) + "条新消息 >");
				}

			}
		}
	}





}
