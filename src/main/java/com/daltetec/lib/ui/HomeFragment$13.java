/*
 * Touch listener that opens the place search fragment as a dialog when a touch ends; it returns
 * true for every event, so the view consumes all touches.
 */
package com.daltetec.lib.ui;

import android.view.MotionEvent;
import android.view.View;

final class HomeFragment$13 implements View.OnTouchListener {
	HomeFragment$13(HomeFragment homeFragment){
		this.owner = homeFragment;
	}
	
	final HomeFragment owner;

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP){
			PlaceSearchFragment.newInstance(owner, false).show(owner.getActivity().d().a(), "search");
		}
		
		return true;
	}

}
