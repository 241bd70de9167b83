package com.daltetec.lib.ui;

/**
 * The listener interface for receiving directionSelect events.
 */
public interface DirectionSelectListener {

	/**
	 * On direction selected.
	 * 
	 * @param position
	 *            the position
	 */
	public void onDirectionSelected(int position);
}
