package com.daltetec.lib.widgets.slidingdrawer;

/**
 * Told when a SlidingDrawer has opened: its content covers the map, so the map is what the
 * toolbar now offers.
 */
public interface DrawerOpenListener {

	/**
	 * Called each time the drawer finishes opening.
	 */
	void onMapClicked();
}
