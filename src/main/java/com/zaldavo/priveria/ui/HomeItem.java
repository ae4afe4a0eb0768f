/*
 * Displays one video card: refreshContent fills the cover, avatar, counts, texts and live tag from
 * a VideoItemDT and remembers that item. A click on the mask image fetches live video info for the
 * remembered item and opens playback. Each refresh picks the mask drawable at random from a fixed
 * set of six. refreshContent must run before any click, since the click handler reads the
 * remembered item.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.PlayActivity;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.PageLoader;
import com.zaldavo.priveria.utils.Utils;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.utils.data.LiveVideoInfo;
import com.zaldavo.priveria.utils.data.TopicVideoListDT;
import com.zaldavo.priveria.utils.data.VideoItemDT;

import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.home_item)
public class HomeItem extends FrameLayout {

	@ViewById
	TextView con4_tv, con3_tv, con2_tv, con1_tv, tit2_tv, tit1_tv;
	@ViewById
	ImageView bg_iv, status_tag_iv, mask_iv;
	@ViewById
	View div;
	@ViewById
	TransImageView trans_iv;
	@ViewById
	RoundedImageView user_img_iv;

	/**
	 * Pool for the mask overlay; the index comes from random.nextInt(masks.length), so it is any
	 * of 0 to 5.
	 */
	private static int[] masks = { R.drawable.video_mask1, R.drawable.video_mask2, R.drawable.video_mask3,
			R.drawable.video_mask4, R.drawable.video_mask5, R.drawable.video_mask6, };
	private Random random = new Random();

	public HomeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Click
	void mask_iv() {
		// Looks up live info by the stored item's live_id. Playback opens only when checkComError
		// returns true. The last flag passed to startPlayingActivity is true, except when the item
		// is a TopicVideoItem.
		LiveVideoInfo.getLiveVideoInfo(liveVideoItemDT.live_id, getContext(), new PageLoader.PageLoadListener() {
			@Override
			public void networkCallback(int requestType, BaseDT result) {
				if (PageLoader.checkComError(requestType, result, getContext())) {
					PlayActivity.startPlayingActivity(getContext(), (LiveVideoInfo)result, !(liveVideoItemDT instanceof TopicVideoListDT.TopicVideoItem));
				}
			}
		}, false);
	}

	@AfterViews
	void initUI() {
		// Half transparency lets the background cover show through the mask.
		mask_iv.setAlpha(0.5f);
	}

	VideoItemDT liveVideoItemDT;

	public void refreshContent(VideoItemDT videoItem) {
		// Pairs the transition view with the rounded avatar before the avatar bitmap is loaded
		// into trans_iv below.
		trans_iv.setRealImageView(user_img_iv);

		// A new mask is drawn on every refresh, so a reused card can change mask between bindings.
		mask_iv.setImageResource(masks[random.nextInt(masks.length)]);
		liveVideoItemDT = videoItem;

		DBApplication.loadBitmap(videoItem.cover, bg_iv, null, 1);
		DBApplication.loadBitmap(videoItem.headimg, trans_iv, null, 1);

		tit1_tv.setText(String.valueOf(videoItem.user_num));
		tit2_tv.setText(videoItem.location);
		con1_tv.setText(videoItem.title);
		con2_tv.setText(videoItem.username);

		con4_tv.setText(String.valueOf(videoItem.upvote_num));
		// start_time is turned into display text by Utils.getStringHour.
		con3_tv.setText(Utils.getStringHour(videoItem.start_time));

		// INVISIBLE rather than GONE keeps the tag's space in the layout for items that are not
		// live.
		if (videoItem.isLiving()) {
			status_tag_iv.setImageResource(R.drawable.video_living_tag);
			status_tag_iv.setVisibility(View.VISIBLE);
		} else {
			status_tag_iv.setVisibility(View.INVISIBLE);
		}
	}
}
