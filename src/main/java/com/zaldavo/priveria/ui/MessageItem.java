/*
 * A chat-style message row that shows either a system line (no avatar, light style, nick name and
 * content joined directly) or a user line (avatar, dark style, "name:content"). It records when
 * its content was set, and an owner can read that through getInitTime. It can fade itself over one
 * second down to 10% opacity, and isDismiss reports whether a fade is in progress. When the fade
 * ends, any DismissListener receives the item.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.data.MessageData;
import com.zaldavo.priveria.utils.data.VisitSetting;
import com.tool.utils.Utils;

import java.util.Random;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.message_item)
public class MessageItem extends FrameLayout implements Animation.AnimationListener
{
	@ViewById
	LinearLayout message_ll;
	@ViewById
	FrameLayout face_fl;
	@ViewById
	SelectableRoundedImageView face_iv;
	@ViewById
	TransImageView trans_iv;
	@ViewById
	TextView message_tv;

	private long initTime;

	private MessageData mesData;

	// 消失动画进行中标识
	private boolean isDismiss = false;

	// 消失动画
	private AlphaAnimation animation = new AlphaAnimation(1, 0.1f);

	// 系统默认头像
	private int[] default_user_faces = { R.drawable.user_face_small1, R.drawable.user_face_small2, R.drawable.user_face_small3, R.drawable.user_face_small4 };
	private Random random = new Random();

	/**
	 * One animation per item, reused for every fade. Fill-after keeps the faded 0.1 alpha after
	 * the animation ends, and this item receives its start and end callbacks.
	 */
	public MessageItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		animation.setDuration(1000);
		animation.setFillAfter(true);
		animation.setAnimationListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * mes must not be null. With no avatar URL, one of the four default faces is picked at random,
	 * so the same user can get a different face on each refresh. Otherwise trans_iv is given
	 * face_iv as its real view before the URL load starts. size goes to setTextSize in scaled
	 * pixels, and initTime restarts on every refresh.
	 */
	public void refreshContent(MessageData mes, int size)
	{
		mesData = mes;
		if (mesData.isSystem)
		{
			face_fl.setVisibility(View.GONE);
			message_tv.setText(mesData.nick_name + mesData.content);
			message_tv.setTextColor(getResources().getColor(R.color.message_item_text_light));
			message_ll.setBackgroundResource(R.drawable.message_item_bg_light);
		}
		else
		{
			face_fl.setVisibility(View.VISIBLE);
			if (Utils.isEmptyOrNull(mesData.image_head_icon_url))
			{
				face_iv.setImageResource(default_user_faces[random.nextInt(default_user_faces.length)]);
			}
			else
			{
				trans_iv.setRealImageView(face_iv);
				DBApplication.loadBitmap(mesData.image_head_icon_url, trans_iv, null, 3);
			}
			message_tv.setText(mesData.nick_name + ":" + mesData.content);
			message_tv.setTextColor(getResources().getColor(R.color.message_item_text_dark));
			message_ll.setBackgroundResource(R.drawable.message_item_bg_dark);
		}
		message_tv.setTextSize(size);
		initTime = System.currentTimeMillis();
	}

	/**
	 * A fixed welcome row with a random default face, the font size from the visit settings and
	 * the dark user style. It changes neither face_fl visibility nor initTime.
	 */
	public void refreshContent2()
	{
		face_iv.setImageResource(default_user_faces[random.nextInt(default_user_faces.length)]);
		message_tv.setText("欢迎使用逗播！");
		message_tv.setTextSize(VisitSetting.getVisitSetting(getContext()).mesFontSize);
		message_tv.setTextColor(getResources().getColor(R.color.message_item_text_dark));
		message_ll.setBackgroundResource(R.drawable.message_item_bg_dark);
	}

	public long getInitTime()
	{
		return initTime;
	}

	public boolean isDismiss()
	{
		return isDismiss;
	}

	/**
	 * The flag is set before the animation starts, so a caller checking isDismiss right away
	 * already sees true before onAnimationStart fires.
	 */
	public void startDismissAnimation()
	{
		isDismiss = true;
		startAnimation(animation);
	}

	/**
	 * The fade is removed and the flag is reset here directly, without relying on an animation
	 * callback.
	 */
	public void stopDismissAnimation()
	{
		clearAnimation();
		isDismiss = false;
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		isDismiss = true;
	}

	/**
	 * After a full fade, fill-after leaves the item at 0.1 alpha. The flag is cleared and the
	 * listener, if one is set, receives this item.
	 */
	@Override
	public void onAnimationEnd(Animation animation)
	{
		isDismiss = false;
		if (dismissListener != null)
		{
			dismissListener.dismissed(MessageItem.this);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	public interface DismissListener
	{
		public void dismissed(MessageItem item);
	}

	private DismissListener dismissListener;

	public void setDismissListener(DismissListener dismissListener)
	{
		this.dismissListener = dismissListener;
	}
}
