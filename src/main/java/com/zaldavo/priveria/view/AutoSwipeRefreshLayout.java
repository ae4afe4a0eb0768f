/*
 * Starts the refresh spinner from code rather than by a pull gesture, reaching through reflection
 * into SwipeRefreshLayout's private circle view and its private two-argument setRefreshing,
 * passing true for both arguments.
 */
package com.zaldavo.priveria.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AutoSwipeRefreshLayout extends SwipeRefreshLayout {

	public AutoSwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public AutoSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void autoRefresh() {
		try {
			Field f = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
			f.setAccessible(true);
			
			View mCircleView = (View) f.get(this);
			if (mCircleView != null) {
				mCircleView.setVisibility(View.VISIBLE);
			}
			
			Method m = SwipeRefreshLayout.class.getDeclaredMethod("setRefreshing", boolean.class, boolean.class);
			m.setAccessible(true);
			m.invoke(this, true, true);
			
		} catch (Exception e) {
			// Any exception from the reflection steps is printed and swallowed here, so none of
			// them reaches the caller of autoRefresh.
			e.printStackTrace();
		}
	}
	
}
