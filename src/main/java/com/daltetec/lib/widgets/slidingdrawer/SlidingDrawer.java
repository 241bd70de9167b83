package com.daltetec.lib.widgets.slidingdrawer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A drawer of a handle and a content (the layout names both), that slides its content over the
 * screen when opened, and tells its own open and close listeners.
 */
@SuppressWarnings("deprecation")
public class SlidingDrawer extends android.widget.SlidingDrawer {

	public SlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Overloads the framework setter rather than overriding it, adapting a DrawerOpenListener. A
	 * null listener throws only when the drawer opens.
	 */
	public void setOnDrawerOpenListener(final DrawerOpenListener listener) {
		super.setOnDrawerOpenListener(new OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				listener.onMapClicked();
			}
		});
	}

	/**
	 * The same adapting for closing. Setting a listener again replaces the earlier one.
	 */
	public void setOnDrawerCloseListener(final DrawerCloseListener listener) {
		super.setOnDrawerCloseListener(new OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				listener.onListClicked();
			}
		});
	}
}
