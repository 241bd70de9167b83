package com.daltetec.lib.widgets.slidingdrawer;

/**
 * Told when a SlidingDrawer has closed: the map shows, so the list is what the toolbar now
 * offers.
 */
public interface DrawerCloseListener {

	/**
	 * Called each time the drawer finishes closing.
	 */
	void onListClicked();
}
