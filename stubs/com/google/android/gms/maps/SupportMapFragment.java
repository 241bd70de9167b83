package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

// Stand-in for Google Play services' SupportMapFragment: shows a plain empty view and hands out
// the stand-in GoogleMap that works over that view's size.
public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(getActivity());
		map.setView(view);
		return view;
	}

	/**
	 * Never null here, even before the view exists, where the Play services fragment could give
	 * null.
	 */
	public GoogleMap getMap() {
		return map;
	}
}
