/*
 * Renders a richer live video history card and, for the owner, the actions on it. The public
 * refreshContent stores the listener, the item and the isSelf/isVIP flags in fields, then draws
 * the item. When isSelf is true it also shows the action row and the VIP public/private switch.
 * Clicks arrive through PersonalHomeVideo2_. The switch posts a SetPlayback request and redraws on
 * success. Delete asks for confirmation, then posts DeleteVideo and notifies the listener. Tapping
 * the cover fetches LiveVideoInfo and opens PlayActivity. Every click handler reads the stored
 * item, so refreshContent must be called before the card can be tapped.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.PersonalHomeActivity;
import com.zaldavo.priveria.PlayActivity;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.dialog.BaseDialog;
import com.zaldavo.priveria.dialog.CommonDiaDialog;
import com.zaldavo.priveria.dialog.DialogButtonListener;
import com.zaldavo.priveria.utils.APIManager;
import com.zaldavo.priveria.utils.APIType;
import com.zaldavo.priveria.utils.PageLoader;
import com.zaldavo.priveria.utils.Utils;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.utils.data.LiveVideoInfo;
import com.zaldavo.priveria.utils.data.UserInfo;
import com.zaldavo.priveria.utils.data.UserLiveVideoHisListDT;
import com.tool.utils.SYSTools;

import java.util.HashMap;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.personal_home_video2)
public class PersonalHomeVideo2 extends FrameLayout {
	@ViewById
	TextView title_tv;

	@ViewById
	TextView switch_status_tv;

	@ViewById
	View bg_trans_iv;

	@ViewById
	ImageView playback_iv;

	@ViewById
	TextView time_len_tv;

	@ViewById
	TextView viewer_tv;

	@ViewById
	View action_ll;

	@ViewById
	TextView viewer_wx_account_tv;

	@ViewById
	TextView delete_tv;

	@ViewById
	TextView viewer_wb_account_tv;

	@ViewById
	TextView upvote_tv;

	@ViewById
	ImageView bg_iv;

	@ViewById
	TextView finished_time_tv;

	/**
	 * The item drawn last. Click handlers and network callbacks read it, and the switch callback
	 * writes its new playback value back into it.
	 */
	private UserLiveVideoHisListDT.UserLiveVideoHisItemDT userLiveVideoHisItemDT;
	private PersonalHomeActivity.DeleteItemListener deleteItemListener;

	/**
	 * Flags kept from refreshContent. isSelf gates the cover click, and isVIP is reused when the
	 * switch callback redraws the action row.
	 */
	private boolean isSelf;
	private boolean isVIP;

	public PersonalHomeVideo2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Fields are assigned before drawing, so later clicks and callbacks see this item and these
	 * flags. When isSelf is false, refreshVIP is skipped and action_ll's visibility is not touched
	 * by this call.
	 */
	public void refreshContent(PersonalHomeActivity.DeleteItemListener deleteItemListener,
			UserLiveVideoHisListDT.UserLiveVideoHisItemDT userLiveVideoHisItemDT, boolean isSelf,
			boolean isVIP) {
		this.deleteItemListener = deleteItemListener;
		this.userLiveVideoHisItemDT = userLiveVideoHisItemDT;
		this.isVIP = isVIP;
		this.isSelf = isSelf;
		refreshContent(userLiveVideoHisItemDT);
		if (isSelf) {
			refreshVIP(userLiveVideoHisItemDT, isVIP);
		}
	}

	/**
	 * Draws only item data and changes no fields, which lets the SetPlayback callback redraw in
	 * place. A live entry always shows the living tag and its start time. Any other entry shows
	 * the playback tag only when isPlayback() is true, and shows its end time.
	 */
	private void refreshContent(
			UserLiveVideoHisListDT.UserLiveVideoHisItemDT userLiveVideoHisItemDT) {
		DBApplication.loadBitmap(userLiveVideoHisItemDT.cover, bg_iv, null,
				1);
		time_len_tv.setText(Utils.getStringMinutes2(userLiveVideoHisItemDT.take_time));
		viewer_tv.setText(String.valueOf(userLiveVideoHisItemDT.user_num));//当前观看人数
		upvote_tv.setText(String.valueOf(userLiveVideoHisItemDT.upvote_num));//顶数。
		// 标题/坐标显示
		title_tv.setText(userLiveVideoHisItemDT.title +
				"/" + userLiveVideoHisItemDT.location);
		//当前微信观看人数
		viewer_wx_account_tv.setText(String.valueOf(userLiveVideoHisItemDT.weixin_user_num));
		//当前微博观看人数
		viewer_wb_account_tv.setText(String.valueOf(userLiveVideoHisItemDT.weibo_user_num));

		// 直播中显示LIVING标签
		if (userLiveVideoHisItemDT.isLiveOn()) {
			playback_iv.setVisibility(View.VISIBLE);
			playback_iv.setImageResource(R.drawable.video_tag_living);
			finished_time_tv.setText(Utils
					.getStringDate(userLiveVideoHisItemDT.start_time));// 显示开始时间
		} else {
			// 如果是回播状态，则显示PLAYBACK，否则不显示
			playback_iv.setVisibility(userLiveVideoHisItemDT.isPlayback() ? View.VISIBLE : View.GONE);
			playback_iv.setImageResource(R.drawable.video_tag_playback);
			finished_time_tv.setText(Utils
					.getStringDate(userLiveVideoHisItemDT.end_time));// 显示结束时间
		}
	}

	/**
	 * Makes the action row visible. The public/private switch appears only for VIP users. Its
	 * label comes from isPlayback(): playback entries get the private action text, all others the
	 * public one.
	 */
	private void refreshVIP(UserLiveVideoHisListDT.UserLiveVideoHisItemDT userLiveVideoHisItemDT,
			boolean isVIP) {
		action_ll.setVisibility(View.VISIBLE);
		if (isVIP) {
			switch_status_tv.setVisibility(View.VISIBLE);
			// 根据当前VIP视频的分享状态，刷新"公开/私有"字样
			switch_status_tv.setText(userLiveVideoHisItemDT.isPlayback() ? R.string.video_action_private
					: R.string.video_action_public);
		} else {
			switch_status_tv.setVisibility(View.GONE);
		}
	}

	@Click
	void switch_status_tv() {
		// Requests the opposite playback state: 1 when the item currently counts as playback, 2
		// otherwise. On success the callback writes that same number into playback and redraws
		// both parts, so the local item follows the server without a refetch. If checkComError
		// fails, nothing on the card changes.
		HashMap<String, String> requestMap = APIManager.getSetPlaybacMap(
				new String[] { userLiveVideoHisItemDT.live_id },
				userLiveVideoHisItemDT.isPlayback() ? 1
						: 2, UserInfo.getUserToken(getContext()));
		PageLoader pageLoader = new PageLoader(getContext(), APIType.SetPlayback,
				requestMap, BaseDT.class, new PageLoader.PageLoadListener() {
					@Override
					public void networkCallback(int status, BaseDT response) {
						if (PageLoader.checkComError(status, response, getContext())) {
							userLiveVideoHisItemDT.playback = userLiveVideoHisItemDT.isPlayback() ? 1
									: 2;
							refreshContent(userLiveVideoHisItemDT);
							refreshVIP(userLiveVideoHisItemDT, isVIP);
						}
					}
				});
		pageLoader.startLoad();
	}

	@Click
	void delete_tv() {
		// Only the OK button starts the delete request. The cancel listener does nothing beyond
		// returning.
		CommonDiaDialog dialog = new CommonDiaDialog(getContext(), false);
		dialog.setDiaTit("提示").setDiaCon("您确定要删除该视频吗?").setOkLab("确定")
				.setCancelLab("取消").setOkListener(new DialogButtonListener() {
					@Override
					public boolean onClickListener(BaseDialog dialog, View v) {
						deleteVideo();
						return false;
					}
				}).setCancelListener(new DialogButtonListener() {
					@Override
					public boolean onClickListener(BaseDialog dialog, View v) {
						return false;
					}
				}).show();
	}

	@Click
	void bg_trans_iv() {
		// 视频正在直播中/回播状态下/本人，才可观看！
		if (userLiveVideoHisItemDT.isLiveOn()
				|| userLiveVideoHisItemDT.isPlayback() || isSelf) {
			// Runs for live entries, for playback entries, or for any entry when the viewer is the
			// owner; other taps do nothing. The player receives the freshly fetched LiveVideoInfo
			// rather than the list item, so the live state it uses is the server's state at tap
			// time.
			LiveVideoInfo.getLiveVideoInfo(userLiveVideoHisItemDT.live_id,
					getContext(),
					new PageLoader.PageLoadListener() {
						@Override
						public void networkCallback(int status,
													BaseDT resp) {
							if (PageLoader.checkComError(status, resp, getContext())) {
								LiveVideoInfo response = (LiveVideoInfo) resp;
								// 判断是否是本人的回放视频,本人非直播状态的时候可以看回放，非本人不可以
								if (isSelf && !response.isLiving()){
									// 本人非直播视频按回播状态处理
									response.playback = 2;
								}
								PlayActivity.startPlayingActivity(getContext(), response,false);
							}
						}
					}, false);

		}
	}

	private void deleteVideo() {
		// Sends this card's single live_id with the user token. Only after the response passes
		// checkComError does the listener, if set, receive this card's item. A failed check shows
		// the retry message instead.
		HashMap<String, String> requestMap = APIManager.getLiveIdsMap(
				new String[] { userLiveVideoHisItemDT.live_id },
				UserInfo.getUserToken(getContext()));
		PageLoader pageLoader = new PageLoader(getContext(), APIType.DeleteVideo,
				requestMap, BaseDT.class, new PageLoader.PageLoadListener() {
					@Override
					public void networkCallback(int status, BaseDT response) {
						if (PageLoader.checkComError(status, response, getContext())) {
							SYSTools.showInfoBox("删除成功!",getContext());
							if (deleteItemListener != null) {
								deleteItemListener
										.onDeleteItem(userLiveVideoHisItemDT);
							}
						}else{
							SYSTools.showInfoBox("删除失败,请重试!!",getContext());
						}
					}
				});
		pageLoader.startLoad();
	}
}
