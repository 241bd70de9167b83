/*
 * Receives the selection and deselection of maneuver pages, each identified by index.
 */
package com.daltetec.lib.ui.pager;

public interface PageListener {
	void onManeuverSelected(int maneuverIndex);
	void onManeuverDeselected(int maneuverIndex);
}
