/*
 * Shows the signed-in user's profile summary and menu rows, or a login panel when logged out.
 * updatePage fetches the profile only when logged in, renders it through refreshPage, and only
 * then asks for new-friend status to toggle a tag on the friends row. refreshUI re-renders from
 * the cached mSelfCenterDT and drops it when the user is logged out. refreshPage alone switches
 * between the profile scroll view and the login panel. It also stores the profile that the
 * selection listener and click handlers pass on to other screens as JSON or an intent extra.
 */
package com.zaldavo.priveria.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.zaldavo.priveria.FansAndFollowActivity;
import com.zaldavo.priveria.MessageListActivity_;
import com.zaldavo.priveria.PersonalHomeActivity_;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.SelfInfoActivity_;
import com.zaldavo.priveria.VideoHisListActivity_;
import com.zaldavo.priveria.login.LoginActivity;
import com.zaldavo.priveria.ui.HomeSelfCenterItem1;
import com.zaldavo.priveria.ui.HomeSelfCenterItem2;
import com.zaldavo.priveria.ui.SettingActivity;
import com.zaldavo.priveria.utils.APIManager;
import com.zaldavo.priveria.utils.APIType;
import com.zaldavo.priveria.utils.PageLoader;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.utils.data.NewFriendsDT;
import com.zaldavo.priveria.utils.data.UserBaseInfoDT;
import com.zaldavo.priveria.utils.data.UserInfo;
import com.zaldavo.priveria.utils.data.UserProfileDT;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_self_center)
public class HomeSelfCenterFragment extends BaseFragment {
	@ViewById
	ScrollView scroll_view;
	@ViewById
	LinearLayout login_ll;
	@ViewById
	HomeSelfCenterItem1 self_info;
	@ViewById
	HomeSelfCenterItem2 friends, history, room_setting;
	/**
	 * Last profile handed to refreshPage. It is set only there, with a non-null value, and cleared
	 * in refreshUI when the user is logged out.
	 */
	private UserProfileDT mSelfCenterDT;

	/**
	 * Routes taps inside the self_info item by the view id it reports. An id that matches no
	 * branch does nothing.
	 */
	private HomeSelfCenterItem1.SelfCenterSelectListener mSelfListener = new HomeSelfCenterItem1.SelfCenterSelectListener() {

		@Override
		public void onSelect(int selectResID) {
			if (R.id.self_info_ll == selectResID) {
				// The profile screen opens only after the base info refresh completes. The result
				// is passed as Gson JSON keyed by its simple class name.
				UserInfo.updateUserBaseInfo(getActivity(),
						new UserInfo.UserBaseInfoListener() {

							@Override
							public void onUpdated(UserBaseInfoDT userBaseInfoDT) {
								Intent i = new Intent(getActivity(),
										SelfInfoActivity_.class);
								i.putExtra(
										userBaseInfoDT.getClass()
												.getSimpleName(),
										new Gson().toJson(userBaseInfoDT));
								startActivity(i);
							}

						});

			} else if (R.id.video_fl == selectResID) {
				Intent i = new Intent(getActivity(),
						PersonalHomeActivity_.class);
				// Unlike the follow branches below, this passes the profile through BaseDT's
				// intent helper rather than as a JSON string.
				BaseDT.addToIntentExtr(i, mSelfCenterDT);
				startActivity(i);
			} else if (R.id.flowed_ll == selectResID) {
				// Both the followed and fans screens receive the whole cached profile serialised
				// with Gson.
				FansAndFollowActivity.startFollowedActivity(getActivity(),
						new Gson().toJson(mSelfCenterDT));
			} else if (R.id.flower_fl == selectResID) {
				FansAndFollowActivity.startFansActivity(getActivity(),
						new Gson().toJson(mSelfCenterDT));
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@AfterViews
	void initAfterView() {

	}

	@Override
	public int getScrollY() {
		// Reports 0 until the scroll view has been injected.
		return scroll_view == null ? 0 : scroll_view.getScrollY();
	}

	@AfterViews
	void initAfterViews() {
		// Starts in the no-profile state until updatePage delivers one.
		refreshPage(null);
	}

	@Override
	public void updatePage() {
		super.updatePage();
		// When logged out, no request is made and the page falls back to its no-profile state.
		if (UserInfo.getIsLogin(getActivity())) {
			HashMap<String, String> requestMap = APIManager.getUserIdMap(
					UserInfo.getUserID(getActivity()),
					UserInfo.getUserToken(getActivity()));
			PageLoader pageLoader = new PageLoader(getActivity(),
					APIType.UserProfile, requestMap, UserProfileDT.class,
					new PageLoader.PageLoadListener() {

						@Override
						public void networkCallback(int errorCode, BaseDT baseDT) {
							// The new-friends request is chained after a successful profile load,
							// so it never runs when the profile request fails.
							if (PageLoader.checkComError(errorCode, baseDT, getActivity())) {
								refreshPage((UserProfileDT) baseDT);
								updateNewFriends();
							}
						}
					});
			pageLoader.startBackgroundLoad();
		} else {
			refreshPage(null);
		}
	}

	private void updateNewFriends() {
		HashMap<String, String> requestMap = APIManager
				.getUserTokenMap(UserInfo.getUserToken(getActivity()));
		PageLoader pageLoader = new PageLoader(getActivity(),
				APIType.NewFriend, requestMap, NewFriendsDT.class,
				new PageLoader.PageLoadListener() {

					@Override
					public void networkCallback(int errorCode, BaseDT resp) {
						if (PageLoader.checkComError(errorCode, resp, getActivity())) {
							NewFriendsDT dt = (NewFriendsDT) resp;
							// The tag is shown only when new_friend equals 2; any other value
							// passes false.
							friends.showNewTags(dt.new_friend == 2);
						}
					}

				});
		pageLoader.startBackgroundLoad();
	}

	@Override
	public void refreshUI() {
		super.refreshUI();
		// Re-renders from the cached profile. If none has loaded yet, or the user is logged out,
		// this falls back to the logged-in or logged-out state view.
		if (!UserInfo.getIsLogin(getActivity())) {
			mSelfCenterDT = null;
		}
		refreshPage(mSelfCenterDT);
	}

	private void refreshPage(UserProfileDT selfCenterDT) {
		if (selfCenterDT != null) {
			mSelfCenterDT = selfCenterDT;
			// The three menu rows are re-initialised with fixed icons and labels on every non-null
			// refresh, and the selection listener is attached again.
			self_info.initContent(selfCenterDT);
			friends.initContent(R.drawable.self_center_friend_icon,
					getString(R.string.home_self_center_new_friends));
			history.initContent(R.drawable.self_center_history_icon,
					getString(R.string.home_self_center_history));
			room_setting.initContent(R.drawable.self_center_room_setting_icon,
					getString(R.string.setting));
			self_info.setSelfCenterSelectListener(mSelfListener);

			login_ll.setVisibility(View.GONE);
			scroll_view.setVisibility(View.VISIBLE);
		} else {
			// With no profile, the login panel is visible when logged out. While logged in, for
			// example before the profile arrives, it is INVISIBLE, so it still takes up its space.
			login_ll.setVisibility(UserInfo.getIsLogin(getActivity()) ? View.INVISIBLE
					: View.VISIBLE);
			scroll_view.setVisibility(View.GONE);
		}
	}

	@Click
	void login_tv() {
		// Opens the login screen through LoginActivity's own intent builder.
		startActivity(LoginActivity.getLoginIntent(getActivity()));
	}

	@Click
	void message() {
		printf("onclick message()");
		Intent i = new Intent(getActivity(), MessageListActivity_.class);
		startActivity(i);
	}

	@Click
	void friends() {
		printf("onclick friends()");
		// Opens the fans list with the cached profile, the same as the flower_fl selection in the
		// listener.
		FansAndFollowActivity.startFansActivity(getActivity(),
				new Gson().toJson(mSelfCenterDT));
	}

	@Click
	void history() {
		printf("onclick history()");
		// Opens the video history screen with no extras.
		Intent i = new Intent(getActivity(), VideoHisListActivity_.class);
		startActivity(i);
	}

	@Click
	void room_setting() {
		printf("onclick room_setting()");
		// Opens the settings screen with no extras.
		Intent i = new Intent(getActivity(), SettingActivity.class);
		startActivity(i);
	}

}
