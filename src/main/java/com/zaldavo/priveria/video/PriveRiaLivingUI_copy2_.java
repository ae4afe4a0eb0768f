/*
 * Subclass of PriveRiaLivingUI_copy2 that inflates layout video_living into itself once, looks up
 * fps_tv, living_sfv and start_bt by id, sends their clicks to the superclass handlers and then
 * calls initPlayer. The constructor registers this object with its own OnViewChangedNotifier. The
 * first onFinishInflate fires that notifier, so binding happens only after the children exist,
 * whether it comes from XML inflation or from build.
 */
package com.zaldavo.priveria.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaldavo.priveria.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PriveRiaLivingUI_copy2_
  extends PriveRiaLivingUI_copy2
  implements HasViews, OnViewChangedListener
{
  /**
   * Set on the first inflation so a second onFinishInflate call, from build and then from the
   * framework, goes straight to the superclass without inflating or binding again.
   */
  private boolean alreadyInflated_ = false;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public PriveRiaLivingUI_copy2_(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init_();
  }

  public static PriveRiaLivingUI_copy2 build(Context context, AttributeSet attrs)
  {
    PriveRiaLivingUI_copy2_ instance = new PriveRiaLivingUI_copy2_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public void onFinishInflate()
  {
    if (!this.alreadyInflated_)
    {
      this.alreadyInflated_ = true;
      inflate(getContext(), R.layout.video_living, this);
      this.onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_()
  {
    // Swaps in this instance's notifier so the static register call attaches this listener to it,
    // then restores the previous notifier so other views keep theirs.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public View internalFindViewById(int id)
  {
    return findViewById(id);
  }

  public void onViewChanged(HasViews hasViews)
  {
    this.fps_tv = ((TextView)hasViews.internalFindViewById(R.id.fps_tv));
    this.living_sfv = ((SurfaceView)hasViews.internalFindViewById(R.id.living_sfv));
    this.start_bt = ((Button)hasViews.internalFindViewById(R.id.start_bt));
    // If the layout lacks a view, its field stays null and no click listener is attached.
    if (this.fps_tv != null)
      this.fps_tv.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          PriveRiaLivingUI_copy2_.this.fps_tv();
        }
      });
    if (this.start_bt != null)
      this.start_bt.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          PriveRiaLivingUI_copy2_.this.start_bt();
        }
      });
    // Runs last, so the views it may touch are already bound.
    initPlayer();
  }
}
