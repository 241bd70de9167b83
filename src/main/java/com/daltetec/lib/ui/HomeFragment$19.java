package com.daltetec.lib.ui;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.daltetec.lib.LayoutIds;

/**
 * Info window adapter that inflates the no-info-window layout for both the whole window and its
 * contents. Because getInfoWindow returns a view, the map uses that view and does not draw its
 * default title and snippet window.
 */
final class HomeFragment$19 implements GoogleMap.InfoWindowAdapter {
	HomeFragment$19(HomeFragment homeFragment){
		this.owner = homeFragment;
	}
	
	final HomeFragment owner;

	@Override
	public final View getInfoWindow(Marker marker) {
		return owner.getActivity().getLayoutInflater().inflate(LayoutIds.no_info_window, null);
	}

	@Override
	public final View getInfoContents(Marker marker) {
		return owner.getActivity().getLayoutInflater().inflate(LayoutIds.no_info_window, null);
	}

}
