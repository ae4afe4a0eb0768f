/*
 * Turns a list of CPListModel chat messages into list rows, with one row layout for each of
 * thirteen view types. getView asks getItemViewType for the row's type, inflates that layout once
 * and caches its child views in a ViewHolder kept as the view's tag, fills the row by type, then
 * loads the head image and sets the send-status icon for every type. Taps and long presses go back
 * to the three callback interfaces passed to the constructor. Rows share one status-icon animator,
 * one Handler and listErr, which caps how often each message's media download is requested.
 * setImageWidthHeight sizes the picture and video bubbles.
 */
package com.zaldavo.priveria.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.model.CPListModel;
import com.zaldavo.priveria.model.DownloadErrModel;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.DensityUtil;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.view.CirclePercentView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

//聊天记录更新adapter
public class ChatTalkAdapter extends BaseAdapter {

	/**
	 * Used only to get the LayoutInflater; Glide and DensityUtil are given
	 * DBApplication.getInstance() instead.
	 */
	private Context context;

	/**
	 * The caller's own list reference, not a copy, so the caller's changes show at the next
	 * getView call. Click listeners read it again when clicked, not when bound.
	 */
	private List<CPListModel> list;

	/**
	 * Read once in the constructor; getItemViewType compares each message's fid with its user id
	 * to split own messages from the other side's.
	 */
	private UserInfoBean userInfoBean;

	/**
	 * Every call through this field is null-checked, so it may be null and those gestures then do
	 * nothing.
	 */
	private ChatTalkAdapterClick chatTalkAdapterClick;

	/**
	 * Called from the voice rows' click listener with no null check, so it must be non-null once
	 * voice rows can be tapped.
	 */
	private VoicePlayClick voicePlayClick;

	/**
	 * Called from the head image listener with no null check, so it must be non-null when head
	 * images can be tapped.
	 */
	private HeadImageClick headImageClick;

	/**
	 * A single animator shared by all rows. Each bind either ends or cancels the one running, so
	 * at most the most recently started spin is live.
	 */
	private ObjectAnimator objectAnimator;
	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that built
	 * the adapter. It is used to run status-50 image swaps after the current getView returns.
	 */
	private Handler mhandler = new Handler();
	/**
	 * Counts how many times each message id has needed a remote picture or cover, so updatePic is
	 * requested at most four times per id across rebinds.
	 */
	private List<DownloadErrModel> listErr = new ArrayList<>();

	/**
	 * Reads the logged-in user from MyShareperference at construction. A later change of user is
	 * not seen by this adapter.
	 */
	public ChatTalkAdapter(Context context, List<CPListModel> list,
			ChatTalkAdapterClick chatTalkAdapterClick,
			VoicePlayClick voicePlayClick, HeadImageClick headImageClick) {
		this.context = context;
		this.list = list;
		userInfoBean = MyShareperference.getUserInfo(DBApplication
				.getInstance());
		this.chatTalkAdapterClick = chatTalkAdapterClick;
		this.voicePlayClick = voicePlayClick;
		this.headImageClick = headImageClick;
	}

	/**
	 * Row types: 0 is a time or notice row; own messages map type 2 to 5 onto 2 to 5 and
	 * everything else to 1; the other side's map 2 to 6 onto 7 to 11 and everything else to 12.
	 * For example, a guard message (type 6) from the other side gives 11, but an own type 6 gives
	 * 1.
	 */
	@Override
	public int getItemViewType(int position) {
		// A position past the end of the list gets type 0 rather than throwing; getView then
		// leaves that row unbound.
		if(position >= list.size()){
			return 0;
		}
		// Checked before the sender, so a showMsg entry is always a time or notice row, whoever
		// sent it.
		if(list.get(position).showMsg){
			return 0;
		}
		else if (list.get(position).getFid() == userInfoBean.getUser_id()) {
			switch (list.get(position).getType()) {
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 4;
			case 5:
				return 5;
			default:
				return 1;
			}
		} else {
			switch (list.get(position).getType()) {
			case 2:
				return 7;
			case 3:
				return 8;
			case 4:
				return 9;
			case 5:
				return 10;
			case 6:
				return 11;
			default:
				return 12;
			}

		}

	}

	/**
	 * The list expects types from 0 to count minus one, so 13 covers the highest type, 12.
	 */
	@Override
	public int getViewTypeCount() {
		return 13;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when messages are inserted above.
		return position;
	}

	/**
	 * The row's type picks the layout. Recycled views come from rows of the same type, so the
	 * holder fetched from the tag always has that type's fields. Binding runs only while the
	 * position is in the list.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Worked out once and used for both the inflate switch and the bind switch, so the two
		// always agree on the layout.
		final int itemViewType = getItemViewType(position);

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Each case looks up only the views its layout holds; the rest of the holder stays
			// null. This is why headImage, statusImage and content are null-checked later: types
			// 7, 9 and 10 have no statusImage, for example.
			switch (itemViewType) {
			case 0:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.chat_time_flag, null);
				viewHolder.msg = (TextView) convertView.findViewById(R.id.msg);
				break;
			case 1:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.chat_me_talk_user, null);
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.content);
				viewHolder.headImage = (ImageView) convertView
						.findViewById(R.id.headImage);
				viewHolder.statusImage = (ImageView) convertView
						.findViewById(R.id.statusImage);
				break;
			case 2:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.chat_me_talk_user_pic, null);
				viewHolder.ivChatMeTalkUserPic = (ImageView) convertView
						.findViewById(R.id.iv_chat_me_talk_user_pic);
				viewHolder.headImage = (ImageView) convertView
						.findViewById(R.id.headImage);
				viewHolder.circleView = (CirclePercentView)convertView.findViewById(R.id.circleView);
				viewHolder.chatContent = (RelativeLayout)convertView.findViewById(R.id.chatContent);
				viewHolder.rlPicView = (RelativeLayout)convertView.findViewById(R.id.rl_pic_view);
				viewHolder.tvPicDestory = (TextView)convertView.findViewById(R.id.tv_pic_destory);
				viewHolder.ivPicDestory = (ImageView)convertView.findViewById(R.id.iv_pic_destory);
				viewHolder.ivUploadErr = (ImageView)convertView.findViewById(R.id.iv_upload_err);
				break;
			case 3:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.chat_me_talk_user_voice, null);
				viewHolder.headImage = (ImageView) convertView
						.findViewById(R.id.headImage);
				viewHolder.statusImage = (ImageView) convertView
						.findViewById(R.id.statusImage);
				viewHolder.dur = (TextView) convertView.findViewById(R.id.dur);
				viewHolder.voicePlay = (ImageView) convertView
						.findViewById(R.id.voicePlay);
				viewHolder.voiceContent = (RelativeLayout) convertView
						.findViewById(R.id.voiceContent);

				break;
			case 4:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.chat_me_talk_user_video, null);
				viewHolder.ivChatMeTalkUserPic = (ImageView) convertView
						.findViewById(R.id.iv_chat_me_talk_user_pic);
				viewHolder.headImage = (ImageView) convertView
						.findViewById(R.id.headImage);
				viewHolder.circleView = (CirclePercentView)convertView.findViewById(R.id.circleView);
				viewHolder.chatContent = (RelativeLayout)convertView.findViewById(R.id.chatContent);
				viewHolder.rlPicView = (RelativeLayout)convertView.findViewById(R.id.rl_pic_view);
				viewHolder.tvPicDestory = (TextView)convertView.findViewById(R.id.tv_pic_destory);
				viewHolder.ivPicDestory = (ImageView)convertView.findViewById(R.id.iv_pic_destory);
				viewHolder.ivUploadErr = (ImageView)convertView.findViewById(R.id.iv_upload_err);
				viewHolder.ivUploadPlay = (ImageView)convertView.findViewById(R.id.iv_upload_play);
				break;
			case 5:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.chat_me_talk_user_gift, null);
				viewHolder.headImage = (ImageView) convertView
						.findViewById(R.id.headImage);
				viewHolder.statusImage = (ImageView) convertView.findViewById(R.id.statusImage);
				viewHolder.chatContent = (RelativeLayout)convertView.findViewById(R.id.chatContent);
				viewHolder.giftImageView = (ImageView) convertView
						.findViewById(R.id.giftImageView);
				viewHolder.giftName = (TextView) convertView
						.findViewById(R.id.giftName);
				viewHolder.expValue = (TextView) convertView
						.findViewById(R.id.expValue);
				viewHolder.tips = (TextView) convertView
						.findViewById(R.id.tips);
				break;
			case 7:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.chat_user_talk_me_pic, null);
				viewHolder.ivChatUserTalkMePic = (ImageView) convertView
						.findViewById(R.id.iv_chat_user_talk_me_pic);
				viewHolder.headImage = (ImageView) convertView
						.findViewById(R.id.headImage);
				viewHolder.chatContent = (RelativeLayout)convertView.findViewById(R.id.chatContent);
				viewHolder.rlPicView = (RelativeLayout)convertView.findViewById(R.id.rl_pic_view);
				viewHolder.circleView = (CirclePercentView)convertView.findViewById(R.id.circleView);
				break;
			case 8:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.chat_user_talk_me_voice, null);
				viewHolder.headImage = (ImageView) convertView
						.findViewById(R.id.headImage);
				viewHolder.statusImage = (ImageView) convertView.findViewById(R.id.statusImage);
				viewHolder.dur = (TextView) convertView.findViewById(R.id.dur);
				viewHolder.voicePlay = (ImageView) convertView
						.findViewById(R.id.voicePlay);
				viewHolder.red_point = convertView.findViewById(R.id.red_point);
				viewHolder.voiceContent = (RelativeLayout) convertView
						.findViewById(R.id.voiceContent);
				break;

			case 9:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.chat_user_talk_me_video, null);
				viewHolder.ivChatUserTalkMePic = (ImageView) convertView
						.findViewById(R.id.iv_chat_user_talk_me_pic);
				viewHolder.headImage = (ImageView) convertView
						.findViewById(R.id.headImage);
				viewHolder.chatContent = (RelativeLayout)convertView.findViewById(R.id.chatContent);
				viewHolder.rlPicView = (RelativeLayout)convertView.findViewById(R.id.rl_pic_view);
				viewHolder.circleView = (CirclePercentView)convertView.findViewById(R.id.circleView);
				viewHolder.ivUploadPlay = (ImageView)convertView.findViewById(R.id.iv_upload_play);
				break;
			case 10:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.chat_user_talk_me_gift, null);
				viewHolder.headImage = (ImageView) convertView
						.findViewById(R.id.headImage);
				viewHolder.chatContent = (RelativeLayout)convertView.findViewById(R.id.chatContent);
				viewHolder.giftImageView = (ImageView) convertView
						.findViewById(R.id.giftImageView);
				viewHolder.giftName = (TextView) convertView
						.findViewById(R.id.giftName);
				viewHolder.expValue = (TextView) convertView
						.findViewById(R.id.expValue);
				viewHolder.tips = (TextView) convertView
						.findViewById(R.id.tips);
				break;
			case 11:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.chat_guard_notice, null);
				viewHolder.headImage = (ImageView) convertView
						.findViewById(R.id.headImage);
				viewHolder.guardChatContent = (LinearLayout) convertView
						.findViewById(R.id.guardchatContent);
				viewHolder.guardImageView = (ImageView) convertView
						.findViewById(R.id.guardImageView);
				viewHolder.guardName = (TextView) convertView
						.findViewById(R.id.guardName);
				viewHolder.days = (TextView) convertView
						.findViewById(R.id.days);
				break;
			case 12:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.chat_user_talk_me, null);
				viewHolder.headImage = (ImageView) convertView
						.findViewById(R.id.headImage);
				viewHolder.statusImage = (ImageView) convertView.findViewById(R.id.statusImage);
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.content);
				viewHolder.chatContent = (RelativeLayout)convertView.findViewById(R.id.chatContent);
				break;
			}

			// Storing the holder on the view lets a recycled row skip inflation and findViewById.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Guards against a position past the list; such a row is returned inflated but with its
		// old or empty content.
		if (list != null && list.size() > position) {

			final CPListModel model = list.get(position);
			switch (itemViewType) {
			case 0:
				// Notice text, when present and not empty, takes the place of the formatted
				// timestamp.
				if(model.showMsgText!=null && !model.showMsgText.equalsIgnoreCase("")){
					viewHolder.msg.setText(model.showMsgText);
				}else {
					viewHolder.msg.setText(StaticConstantClass.timeConvertString(model.getTime()));
				}
				break;

			case 1:
				if (viewHolder.content != null) {
					viewHolder.content.setText(model.getContent());
				}

				if (viewHolder.content != null) {
					viewHolder.content
							.setOnLongClickListener(new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View v) {
									if (position >= 0) {
										if (chatTalkAdapterClick != null) {
											chatTalkAdapterClick
													.ContentOnClick(position);
										}
									}
									return false;
								}
							});
				}

				break;
			case 2:
				// Sizes the bubble before any image loads, so the image view already has its final
				// size; status 50 gets a fixed size in setImageWidthHeight.
				setImageWidthHeight(model.getSize(), viewHolder.chatContent, model.getStatus());
				if(model.getStatus() == 50){
					// With a delay of 0 the swap to the fire picture runs after getView returns.
					// It writes to the holder captured here, whichever message that row shows by
					// then.
					mhandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Glide.with(DBApplication.getInstance())
									.load(R.drawable.chat_fire_pic)
									.dontAnimate().into(viewHolder.ivChatMeTalkUserPic);
							viewHolder.ivUploadErr.setVisibility(View.GONE);
							viewHolder.circleView.setVisibility(View.GONE);
							viewHolder.rlPicView.setVisibility(View.GONE);
						}
					}, 0);
				}else {
					Glide.with(DBApplication.getInstance())
							.load(model.getContent())
							.dontAnimate().into(viewHolder.ivChatMeTalkUserPic);
					// Status 0 shows the upload-error icon and -1 the progress circle; any other
					// status hides both.
					if (model.getStatus() == 0) {
						viewHolder.ivUploadErr.setVisibility(View.VISIBLE);
						viewHolder.circleView.setVisibility(View.GONE);
					} else if (model.getStatus() == -1) {
						viewHolder.ivUploadErr.setVisibility(View.GONE);
						viewHolder.circleView.setVisibility(View.VISIBLE);
					} else {
						viewHolder.ivUploadErr.setVisibility(View.GONE);
						viewHolder.circleView.setVisibility(View.GONE);
					}
					// With burn set, the overlay shows the price text (e.g. price 10 gives "10逗米")
					// or the fixed text when the price is 0 or less, plus the icon. Without burn,
					// a positive price shows the overlay without the icon; otherwise the overlay
					// is hidden.
					if (model.getBurn() == 1) {
						viewHolder.rlPicView.setVisibility(View.VISIBLE);
						if (model.getPrice() > 0) {
							viewHolder.tvPicDestory.setText(model.getPrice() + "逗米");
						} else {
							viewHolder.tvPicDestory.setText("阅后即焚");
						}
						viewHolder.ivPicDestory.setVisibility(View.VISIBLE);
					} else {
						if (model.getPrice() > 0) {
							viewHolder.rlPicView.setVisibility(View.VISIBLE);
							viewHolder.tvPicDestory.setText(model.getPrice() + "逗米");
							viewHolder.ivPicDestory.setVisibility(View.GONE);
						} else {
							viewHolder.rlPicView.setVisibility(View.GONE);
						}
					}
					// Bound on every non-50 bind, so it is reset whenever the row is rebound. The
					// content and mid are read from the list when clicked, not from the model
					// captured here.
					viewHolder.ivUploadErr.setOnClickListener(new NoDoubleClickListener() {
						@Override
						protected void onNoDoubleClick(View v) {
							if (position >= 0) {
								if (list.size() > position)
									if (chatTalkAdapterClick != null) {
										chatTalkAdapterClick.reSendOnClick(position, list.get(position).getContent(), list.get(position).getMid());
									}
							}
						}
					});
				}
				if (viewHolder.ivChatMeTalkUserPic != null) {
					viewHolder.ivChatMeTalkUserPic
							.setOnLongClickListener(new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View v) {
									if (position >= 0) {
										if (chatTalkAdapterClick != null) {
											chatTalkAdapterClick
													.ContentOnClick(position);
										}
									}
									return false;
								}
							});
					viewHolder.ivChatMeTalkUserPic
							.setOnClickListener(new NoDoubleClickListener() {
								// Uses the model captured at bind time, so the mid is the one the
								// row showed when bound.
								@Override
								protected void onNoDoubleClick(View v) {
									if (chatTalkAdapterClick != null) {
										chatTalkAdapterClick.lookViewOnClick(
												model.getMid(), position);
									}
								}
							});
				}
				break;
			case 3:
				// Passes the voicePlay icon along with the position, so the callback gets the view
				// inside the bubble.
				viewHolder.voiceContent
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								voicePlayClick.click(viewHolder.voicePlay,
										position);
							}
						});
				// Appends two apostrophes to the duration, e.g. 5 shows as 5''.
				viewHolder.dur.setText(model.getDur() + "''");
				if (viewHolder.voiceContent != null) {
					viewHolder.voiceContent
							.setOnLongClickListener(new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View v) {
									if (position >= 0) {
										if (chatTalkAdapterClick != null) {
											chatTalkAdapterClick
													.ContentOnClick(position);
										}
									}
									return false;
								}
							});
				}
				break;
			case 4:
				// Matches the own-picture case, with two differences: the cover image is loaded
				// instead of content, and the play icon shows only when the status is neither 0
				// nor -1.
				setImageWidthHeight(model.getSize(), viewHolder.chatContent, model.getStatus());
				if(model.getStatus() == 50){
					mhandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Glide.with(DBApplication.getInstance())
									.load(R.drawable.chat_fire_pic)
									.dontAnimate().into(viewHolder.ivChatMeTalkUserPic);
							viewHolder.ivUploadErr.setVisibility(View.GONE);
							viewHolder.circleView.setVisibility(View.GONE);
							viewHolder.rlPicView.setVisibility(View.GONE);
							viewHolder.ivUploadPlay.setVisibility(View.GONE);
						}
					}, 0);
				}else {
					Glide.with(DBApplication.getInstance())
							.load(model.getCover())
							.dontAnimate().into(viewHolder.ivChatMeTalkUserPic);
					if (model.getStatus() == 0) {
						viewHolder.ivUploadErr.setVisibility(View.VISIBLE);
						viewHolder.circleView.setVisibility(View.GONE);
						viewHolder.ivUploadPlay.setVisibility(View.GONE);
					} else if (model.getStatus() == -1) {
						viewHolder.ivUploadErr.setVisibility(View.GONE);
						viewHolder.circleView.setVisibility(View.VISIBLE);
						viewHolder.ivUploadPlay.setVisibility(View.GONE);
					} else {
						viewHolder.ivUploadErr.setVisibility(View.GONE);
						viewHolder.circleView.setVisibility(View.GONE);
						viewHolder.ivUploadPlay.setVisibility(View.VISIBLE);
					}
					if (model.getBurn() == 1) {
						viewHolder.rlPicView.setVisibility(View.VISIBLE);
						if (model.getPrice() > 0) {
							viewHolder.tvPicDestory.setText(model.getPrice() + "逗米");
						} else {
							viewHolder.tvPicDestory.setText("阅后即焚");
						}
						viewHolder.ivPicDestory.setVisibility(View.VISIBLE);
					} else {
						if (model.getPrice() > 0) {
							viewHolder.rlPicView.setVisibility(View.VISIBLE);
							viewHolder.tvPicDestory.setText(model.getPrice() + "逗米");
							viewHolder.ivPicDestory.setVisibility(View.GONE);
						} else {
							viewHolder.rlPicView.setVisibility(View.GONE);
						}
					}
					viewHolder.ivUploadErr.setOnClickListener(new NoDoubleClickListener() {
						@Override
						protected void onNoDoubleClick(View v) {
							if (position >= 0) {
								if (list.size() > position)
									if (chatTalkAdapterClick != null) {
										// A resend of a video passes the fixed label "[视频]"
										// instead of the message content.
										chatTalkAdapterClick.reSendOnClick(position, "[视频]", list.get(position).getMid());
									}
							}
						}
					});
				}
				if (viewHolder.ivChatMeTalkUserPic != null) {
					viewHolder.ivChatMeTalkUserPic
							.setOnLongClickListener(new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View v) {
									if (position >= 0) {
										if (chatTalkAdapterClick != null) {
											chatTalkAdapterClick
													.ContentOnClick(position);
										}
									}
									return false;
								}
							});
					viewHolder.ivChatMeTalkUserPic
							.setOnClickListener(new NoDoubleClickListener() {
								@Override
								protected void onNoDoubleClick(View v) {
									if (chatTalkAdapterClick != null) {
										chatTalkAdapterClick.lookViewOnClick(
												model.getMid(), position);
									}
								}
							});
				}
				break;
			case 5:
				Glide.with(DBApplication.getInstance())
						.load(model.getUrl())
						.dontAnimate().into(viewHolder.giftImageView);
				// Gift content is "name#@value". With fewer than two parts both texts keep what
				// they had, which on a recycled row is the previous gift's text.
				String[] content = model.getContent().split("#@");
				if (content.length > 1) {
					viewHolder.giftName.setText(content[0]);
					viewHolder.expValue.setText(content[1]);
				}
				if (viewHolder.chatContent != null) {
					viewHolder.chatContent
							.setOnLongClickListener(new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View v) {
									if (position >= 0) {
										if (chatTalkAdapterClick != null) {
											chatTalkAdapterClick
													.ContentOnClick(position);
										}
									}
									return false;
								}
							});
				}
				break;
			case 7:
				setImageWidthHeight(model.getSize(), viewHolder.chatContent, model.getStatus());
				if(model.getStatus() == 50){
					mhandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Glide.with(DBApplication.getInstance())
									.load(R.drawable.chat_fire_pic)
									.dontAnimate().into(viewHolder.ivChatUserTalkMePic);
							viewHolder.circleView.setVisibility(View.GONE);
							viewHolder.rlPicView.setVisibility(View.GONE);
						}
					}, 0);
				}else {
					// Free images (price 0 or less) or already played ones use the full url with
					// isBlur 1. Paid, unplayed ones use the cover with isBlur 0.
					String path = null;
					int isBlur = 0;
					if(model.getPrice() <= 0 || model.getPlay_status() == 1){
						path = model.getUrl();
						isBlur = 1;
					}else {
						path = model.getCover();
						isBlur = 0;
					}
					if(path != null && !path.contains("http://") && !path.contains("https://")) {
						Glide.with(DBApplication.getInstance())
								.load(path).placeholder(R.drawable.newpage_default)
								.dontAnimate().into(viewHolder.ivChatUserTalkMePic);
						viewHolder.circleView.setVisibility(View.GONE);
					}else {
						viewHolder.circleView.setVisibility(View.VISIBLE);
						Glide.with(DBApplication.getInstance())
								.load(R.drawable.newpage_default)
								.dontAnimate().into(viewHolder.ivChatUserTalkMePic);

						DownloadErrModel errModel = null;
						if (listErr == null) {
							listErr = new ArrayList<>();
						}
						// Stops at the first entry with this mid and adds one to its count. A new
						// mid starts at 1, so updatePic runs when the count is 1 to 4: four
						// requests, then none.
						for (int i = 0; i < listErr.size() && errModel == null; i++) {
							if (listErr.get(i) != null && listErr.get(i).getMid() != null && listErr.get(i).getMid().equals(model.getMid())) {
								errModel = listErr.get(i);
								errModel.setCount(errModel.getCount() + 1);
							}
						}
						if (errModel == null) {
							errModel = new DownloadErrModel();
							errModel.setMid(model.getMid());
							errModel.setCount(1);
							listErr.add(errModel);
						}
						if (errModel != null && errModel.getCount() < 5) {
							// A null or empty path still counts as a try but never calls
							// updatePic.
							if (chatTalkAdapterClick != null && path != null && path.length() > 0) {
								chatTalkAdapterClick.updatePic(model.getMid(), position, isBlur, path);
							}
						}
					}
					// The other side's pictures show the overlay only for burn; they never set a
					// price text here.
					if (model.getBurn() == 1) {
						viewHolder.rlPicView.setVisibility(View.VISIBLE);
					} else {
						viewHolder.rlPicView.setVisibility(View.GONE);
					}
				}
				if (viewHolder.ivChatUserTalkMePic != null) {
					viewHolder.ivChatUserTalkMePic
							.setOnLongClickListener(new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View v) {
									if (position >= 0) {
										if (chatTalkAdapterClick != null) {
											chatTalkAdapterClick
													.ContentOnClick(position);
										}
									}
									return false;
								}
							});
					viewHolder.ivChatUserTalkMePic
							.setOnClickListener(new NoDoubleClickListener() {
								@Override
								protected void onNoDoubleClick(View v) {
									if (chatTalkAdapterClick != null) {
										chatTalkAdapterClick.lookViewOnClick(
												model.getMid(), position);
									}
								}
							});
				}

				break;
			case 8:
				viewHolder.voiceContent
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								voicePlayClick.click(viewHolder.voicePlay,
										position);
							}
						});
				viewHolder.dur.setText(model.getDur() + "''");
				// The red dot shows until the model reports the voice as played.
				if (model.isVoice_is_play()) {
					viewHolder.red_point.setVisibility(View.GONE);
				} else {
					viewHolder.red_point.setVisibility(View.VISIBLE);
				}
				if (viewHolder.voiceContent != null) {
					viewHolder.voiceContent
							.setOnLongClickListener(new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View v) {
									if (position >= 0) {
										if (chatTalkAdapterClick != null) {
											chatTalkAdapterClick
													.ContentOnClick(position);
										}
									}
									return false;
								}
							});
				}
				break;
			case 9:
				setImageWidthHeight(model.getSize(), viewHolder.chatContent, model.getStatus());
				if(model.getStatus() == 50){
					mhandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Glide.with(DBApplication.getInstance())
									.load(R.drawable.chat_fire_pic)
									.dontAnimate().into(viewHolder.ivChatUserTalkMePic);
							viewHolder.circleView.setVisibility(View.GONE);
							viewHolder.rlPicView.setVisibility(View.GONE);
							viewHolder.ivUploadPlay.setVisibility(View.GONE);
						}
					}, 0);
				}else {
					// Video rows use only the cover. A local cover shows the play icon; a remote
					// or null one shows the placeholder and circle and counts a fetch try for this
					// mid.
					if(model.getCover() != null && !model.getCover().contains("http://") && !model.getCover().contains("https://")) {
						Glide.with(DBApplication.getInstance())
								.load(model.getCover()).placeholder(R.drawable.newpage_default)
								.dontAnimate().into(viewHolder.ivChatUserTalkMePic);
						viewHolder.circleView.setVisibility(View.GONE);
						viewHolder.ivUploadPlay.setVisibility(View.VISIBLE);
					}else {
						viewHolder.ivUploadPlay.setVisibility(View.GONE);
						viewHolder.circleView.setVisibility(View.VISIBLE);
						Glide.with(DBApplication.getInstance())
								.load(R.drawable.newpage_default)
								.dontAnimate().into(viewHolder.ivChatUserTalkMePic);

						DownloadErrModel errModel = null;
						if (listErr == null) {
							listErr = new ArrayList<>();
						}
						for (int i = 0; i < listErr.size() && errModel == null; i++) {
							if (listErr.get(i) != null && listErr.get(i).getMid() != null && listErr.get(i).getMid().equals(model.getMid())) {
								errModel = listErr.get(i);
								errModel.setCount(errModel.getCount() + 1);
							}
						}
						if (errModel == null) {
							errModel = new DownloadErrModel();
							errModel.setMid(model.getMid());
							errModel.setCount(1);
							listErr.add(errModel);
						}
						if (errModel != null && errModel.getCount() < 5) {
							if (chatTalkAdapterClick != null && model.getCover() != null && model.getCover().length() > 0) {
								// The constant 4 is passed in the isBlur slot for video covers,
								// unlike the 0 or 1 chosen for pictures.
								chatTalkAdapterClick.updatePic(model.getMid(), position, 4, model.getCover());
							}
						}
					}
					if (model.getBurn() == 1) {
						viewHolder.rlPicView.setVisibility(View.VISIBLE);
					} else {
						viewHolder.rlPicView.setVisibility(View.GONE);
					}
				}
				if (viewHolder.ivChatUserTalkMePic != null) {
					viewHolder.ivChatUserTalkMePic
							.setOnLongClickListener(new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View v) {
									if (position >= 0) {
										if (chatTalkAdapterClick != null) {
											chatTalkAdapterClick
													.ContentOnClick(position);
										}
									}
									return false;
								}
							});
					viewHolder.ivChatUserTalkMePic
							.setOnClickListener(new NoDoubleClickListener() {
								@Override
								protected void onNoDoubleClick(View v) {
									if (chatTalkAdapterClick != null) {
										chatTalkAdapterClick.lookViewOnClick(
												model.getMid(), position);
									}
								}
							});
				}
				break;
			case 10:
				Glide.with(DBApplication.getInstance())
						.load(model.getUrl())
						.dontAnimate().into(viewHolder.giftImageView);
				String[] content1 = model.getContent().split("#@");
				if (content1.length > 1) {
					viewHolder.giftName.setText(content1[0]);
					viewHolder.expValue.setText(content1[1]);
				}
				if (viewHolder.chatContent != null) {
					viewHolder.chatContent
							.setOnLongClickListener(new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View v) {
									if (position >= 0) {
										if (chatTalkAdapterClick != null) {
											chatTalkAdapterClick
													.ContentOnClick(position);
										}
									}
									return false;
								}
							});
				}
				break;
			case 11:
				String name = null ;
				String days = null;
				int level = 0;
				// Guard notices carry "name#@days#@level" in content; the level, when there is
				// one, picks the background.
				String[] content2 = model.getContent().split("#@");
				if (content2.length > 1) {
					name = content2[0];
					days = content2[1];
				}
				if (content2.length > 2) {
					// A third part that is not a number makes Integer.valueOf throw
					// NumberFormatException out of getView.
					level = Integer.valueOf(content2[2]);
				}
				// Levels other than 1, 2 or 3 leave the background as it was, which on a recycled
				// row is the previous notice's.
				if(level ==1){
					viewHolder.guardChatContent.setBackgroundResource(R.drawable.chat_com);
				}else if(level ==2){
					viewHolder.guardChatContent.setBackgroundResource(R.drawable.chat_knight);
				}else if(level ==3){
					viewHolder.guardChatContent.setBackgroundResource(R.drawable.chat_angel);
				}
				if(!TextUtils.isEmpty(name))
					viewHolder.guardName.setText(name);
				// Empty or missing name or days leave the old text in place rather than clearing
				// it.
				if(!TextUtils.isEmpty(days))
					viewHolder.days.setText(days);

				if (viewHolder.guardChatContent != null) {
					viewHolder.guardChatContent
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (position >= 0) {
										if (chatTalkAdapterClick != null) {
											// The sender's fid is cast to int before it is passed
											// to guardRenew.
											chatTalkAdapterClick
													.guardRenew((int) model.getFid());
										}
									}
								}
							});
				}
				break;
			case 12:
				if (viewHolder.content != null) {
					viewHolder.content.setText(model.getContent());
				}
				if (viewHolder.content != null) {
					viewHolder.content
							.setOnLongClickListener(new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View v) {
									if (position >= 0) {
										if (chatTalkAdapterClick != null) {
											chatTalkAdapterClick
													.ContentOnClick(position);
										}
									}
									return false;
								}
							});
				}
				break;

			}
			// A random placeholder is picked on each bind, so a row can show a different default
			// while its avatar loads.
			int defaultHeaderImage = StaticConstantClass.getRandomDefaultHeaderImage();
			if (viewHolder.headImage != null) {
				// The crop-circle transform gives a round avatar; every type with a headImage gets
				// it, whether sent or received.
				Glide.with(DBApplication.getInstance())
						.load(model.getHeadimg()).placeholder(defaultHeaderImage).dontAnimate()
						.bitmapTransform(new CropCircleTransformation( DBApplication.getInstance()))
						.into(viewHolder.headImage);
				viewHolder.headImage.setOnClickListener(new NoDoubleClickListener() {
					@Override
					protected void onNoDoubleClick(View v) {
						headImageClick.click(v, position);
					}
				});
			}

				// Runs for every type, but only rows with a statusImage change icons. Status 1
				// shows sent and 2 read; other values of 1 or more, such as 50, leave the icon as
				// it was. Status 0 shows send_defeat.
				if (model.getStatus() >= 0) {
					if (objectAnimator != null) {
						// end() jumps the shared animator to its final angle. Any row with status
						// 0 or more does this, even when the spin belongs to another row.
						objectAnimator.end();
					}

					if (model.getStatus() >= 1) {
						if (viewHolder.statusImage != null) {
							if (model.getStatus() == 1) {
								viewHolder.statusImage.setImageResource(R.drawable.sent);
							} else if (model.getStatus() == 2) {
								viewHolder.statusImage.setImageResource(R.drawable.read);
							}
						}
					} else {
						if (viewHolder.statusImage != null) {
							viewHolder.statusImage.setImageResource(R.drawable.send_defeat);
						}
					}
				} else {
					// A negative status cancels the old spin and starts one 3000 ms turn from 0 to
					// 360 degrees on this row's icon, which then becomes the shared animator.
					if (objectAnimator != null) {
						objectAnimator.cancel();
					}
					if (viewHolder.statusImage != null) {
					viewHolder.statusImage.setImageResource(R.drawable.send_in_pro);
					objectAnimator = ObjectAnimator.ofFloat(viewHolder.statusImage, "rotation", 0, 360);
					objectAnimator.setDuration(3000).start();
					}
				}
				if (viewHolder.statusImage != null) {
					viewHolder.statusImage
							.setOnClickListener(new NoDoubleClickListener() {
								@Override
								protected void onNoDoubleClick(View v) {
									// A resend is asked for only while the chat socket client
									// exists and its socket is connected; otherwise the tap is
									// ignored. The content and mid are read from the list when
									// clicked.
									if (StaticConstantClass.getmChatSocketClient() != null && StaticConstantClass.getmChatSocketClient().getmSocket().connected()) {
										if (position >= 0) {
											if (chatTalkAdapterClick != null) {
												chatTalkAdapterClick.reSendOnClick(position, list.get(position).getContent(), list.get(position).getMid());
											}
										}
									}
								}
							});
				}
		}
		return convertView;
	}

	/**
	 * Holds only the views that the row's layout provides; fields for other types stay null for
	 * the holder's whole life, since a holder is never reused across types.
	 */
	public class ViewHolder {
		TextView msg;
		ImageView headImage;
		TextView content;
		TextView dur;
		ImageView ivChatMeTalkUserPic;
		ImageView ivChatUserTalkMePic;
		ImageView voicePlay;
		TextView giftName;
		TextView expValue;
		TextView tips;
		RelativeLayout voiceContent;
		ImageView giftImageView;
		TextView days;
		TextView guardName;
		LinearLayout guardChatContent;
		ImageView guardImageView;
		ImageView statusImage;
		RelativeLayout chatContent;
		CirclePercentView circleView;
		RelativeLayout rlPicView;
		TextView tvPicDestory;
		ImageView ivPicDestory;
		ImageView ivUploadErr;
		ImageView ivUploadPlay;
		View red_point;
	}


	/**
	 * Head image taps on any row type that has a headImage.
	 */
	public interface HeadImageClick {
		void click(View v, int position);
	}

	/**
	 * Voice bubble taps, for both own and received voice rows.
	 */
	public interface VoicePlayClick {
		void click(View v, int position);
	}

	/**
	 * Every call site checks this callback for null first.
	 */
	public interface ChatTalkAdapterClick {

		/**
		 * Long presses on text, picture, video, voice and gift bubbles.
		 */
		void ContentOnClick(int position);

		/**
		 * Taps on picture and video images, with the mid captured when the row was bound.
		 */
		void lookViewOnClick(String mid, int position);

		/**
		 * Taps on a guard notice, with the sender's fid cast to int.
		 */
		void guardRenew(int user_id);

		/**
		 * From the upload-error icon (content, or "[视频]" for video) and from the status icon while
		 * the socket is connected.
		 */
		void reSendOnClick(int position, String content, String mid);

		/**
		 * Asked for remote media of received rows, at most four times per mid; isBlur is 1 or 0
		 * for pictures and 4 for video covers.
		 */
		void updatePic(String mid, int position, int isBlur, String src);
	}

	/**
	 * Parses a size string that splits on one comma into two parts, dropping the first character
	 * of width and the last of height, so "[640,480]" gives 640 and 480. Any other shape keeps the
	 * default square, and non-numeric parts make parseInt throw. The view's layout params must be
	 * RelativeLayout.LayoutParams or the cast fails.
	 */
	private void setImageWidthHeight(String s, View view, int status){
		int defaultSize = DensityUtil.dip2px(DBApplication.getInstance(), 222);
		int width = defaultSize;
		int height  = defaultSize;
		//string格式convert
		if(s != null && s.length() > 0) {
			String [] arr = s.split(",");
			if(arr!=null && arr.length == 2 ) {
				String widthStr = arr[0].toString();
				if (widthStr != null && widthStr.length() > 0) {
					widthStr = widthStr.substring(1);
					widthStr = widthStr.trim();
					width = Integer.parseInt(widthStr);
				}
				String heightStr = arr[1].toString();
				if (heightStr != null && heightStr.length() > 0) {
					heightStr = heightStr.substring(0, heightStr.length() - 1);
					heightStr = heightStr.trim();
					height = Integer.parseInt(heightStr);
				}
			}
		}
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();

		// Status 50 ignores the parsed size and uses a fixed box of 125 by 126 from dip2px.
		if(status == 50){
			int fixSize = DensityUtil.dip2px(DBApplication.getInstance(), 125);
			int fixSize1 = DensityUtil.dip2px(DBApplication.getInstance(), 126);
			params.width = fixSize;
			params.height = fixSize1;
		}else {
			//算出缩放比例
			float scaleX = (float) width / defaultSize;
			float scaleY = (float) height / defaultSize;
			float scaleBigPic = 1f;
			// The larger of the two ratios to the default size decides the case; it is 1 or more
			// when at least one side reaches the default.
			scaleBigPic = scaleX > scaleY ? scaleX : scaleY;
			if (scaleBigPic >= 1) {
				//大图
				int tempW = (int) (width / scaleBigPic);
				int tempH = (int) (height / scaleBigPic);
				params.width = tempW;
				params.height = tempH;
			} else {
				//小图
				int minW = DensityUtil.dip2px(DBApplication.getInstance(), 90);
				if (width >= minW && height >= minW) {
					//正常显示
					params.width = width;
					params.height = height;
				} else {
					// The short side is raised to the minimum and the other scaled to match. If
					// dip2px gives 180 for 90, then "[100,300]" becomes 180 by 540, and
					// "[200,100]" becomes 360 by 180.
					if (width < minW) {
						params.width = minW;
						//算出新的高度
						params.height = (int) ((float) height * minW / width);
						// When scaling by width still leaves the height below the minimum, height
						// becomes the minimum and width is scaled from it instead.
						if (params.height < minW) {
							params.height = minW;
							params.width = (int) ((float) width * minW / height);
						}
					} else if (height < minW) {
						params.height = minW;
						//算出新的宽度
						params.width = (int) ((float) width * minW / height);
						if (params.width < minW) {
							params.width = minW;
							params.height = (int) ((float) height * minW / width);
						}
					}
				}
			}
		}
		// The params object is changed in place, but setting it again is what makes the view lay
		// itself out with the new size.
		view.setLayoutParams(params);
	}
}
