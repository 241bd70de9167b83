package com.daltetec.lib.ui;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.daltetec.lib.helpers.ActionLabel;
import com.daltetec.lib.helpers.Analytics;
import com.daltetec.lib.helpers.EventAction;
import com.daltetec.lib.helpers.ScreenName;
import com.daltetec.lib.widgets.PlaceSelectEvent;

/**
 * Handles a tap on a search result: it takes the item at that adapter position, clears the search
 * field, passes the place to the fragment, logs a pin-drop analytics event, runs the validity
 * check and turns search on.
 */
final class HomeFragment$17 implements AdapterView.OnItemClickListener {
	HomeFragment$17(HomeFragment homeFragment){
		this.owner = homeFragment;
	}
	
	final HomeFragment owner;
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every adapter item is expected to be a PlaceSelectEvent; any other item type throws a
		// ClassCastException here.
		PlaceSelectEvent place = (PlaceSelectEvent)((Adapter)parent.getAdapter()).getItem(position);
		//clear the search field without triggering the focus listener
		owner.searchField.setOnFocusChangeListener(null);
		owner.searchField.setText("");
		// Reattaching has to follow setText, or the clearing would reach the listener.
		owner.searchField.setOnFocusChangeListener(owner.searchFocusListener);
		owner.onSearchResultClick(place);
		Analytics.trackEvent(owner.getActivity(), ScreenName.SEARCH_RESULTS, EventAction.CLICK, ActionLabel.PIN_DROP);
		owner.isValid();
		owner.setSearchActive(true);
	}
}
