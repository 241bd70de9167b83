package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

// Stand-in for the SlidingMenu library (the members the app calls): a RelativeLayout
// holding the activity's content and, above it, the menu view, which it shows and hides at once
// and reports to its listeners. It slides, swipes and draws no shadow or fade.
public class SlidingMenu extends RelativeLayout {
	private final FrameLayout menu;
	private boolean menuShowing;
	private k openListener;
	private i closeListener;

	public SlidingMenu(Context context) {
		super(context);
		menu = new FrameLayout(context);
		// Invisible, not gone, like the library's menu behind the content: it is laid out, so its
		// rows are bound before it first opens.
		menu.setVisibility(View.INVISIBLE);
		addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Moves the activity's window content into this layout, below the menu. */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored: the decor's first child is always moved, as the library does only
		// for SLIDING_WINDOW; for SLIDING_CONTENT it moves the content view instead.
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		decor.removeView(content);
		addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		decor.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		menu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, menu, true);
	}

	/** The strip of content left visible beside the open menu. */
	public void setBehindOffsetRes(int dimenResId) {
		((LayoutParams) menu.getLayoutParams()).rightMargin = getResources().getDimensionPixelSize(dimenResId);
		menu.requestLayout();
	}

	public void setOnOpenListener(k listener) {
		openListener = listener;
	}

	public void setOnCloseListener(i listener) {
		closeListener = listener;
	}

	/** Is the menu showing. */
	public boolean isMenuShowing() {
		return menuShowing;
	}

	/** Shows the menu. */
	public void showMenu(boolean animate) {
		if (!menuShowing) {
			menuShowing = true;
			menu.setVisibility(View.VISIBLE);
			if (openListener != null) {
				openListener.b();
			}
		}
	}

	/** Shows the content, closing the menu. */
	public void showContent(boolean animate) {
		if (menuShowing) {
			menuShowing = false;
			menu.setVisibility(View.INVISIBLE);
			if (closeListener != null) {
				closeListener.c_();
			}
		}
	}

	/** Shows the content. */
	public void showContent() {
		showContent(true);
	}

	/** Toggles between menu and content. */
	public void toggle() {
		if (menuShowing) {
			showContent(true);
		} else {
			showMenu(true);
		}
	}

	public void setTouchModeAbove(int touchMode) {
	}

	public void setShadowWidthRes(int dimenResId) {
	}

	public void setShadowDrawable(int drawableResId) {
	}

	public void setFadeDegree(float degree) {
	}
}
