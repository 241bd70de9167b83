/*
 * Receives the PlaceDetail of a location tapped in MyLocationsFragment.
 */
package com.daltetec.lib.ui;

import com.daltetec.lib.mytraffic.entity.PlaceDetail;

public interface PlaceSelectionListener {
	public void onPlaceSelected(PlaceDetail placeDetail);
}
