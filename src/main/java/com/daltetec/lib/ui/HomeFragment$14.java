/*
 * Runnable that sets the main activity's drawer button to the trip icon with the fragment's drawer
 * click listener; the host activity must be a MainActivity.
 */
package com.daltetec.lib.ui;

import com.daltetec.lib.DrawableResources;

final class HomeFragment$14 implements Runnable {

	HomeFragment$14(HomeFragment homeFragment) {
		this.owner = homeFragment;
	}
	
	final HomeFragment owner;
	
	@Override
	public final void run() {
		((MainActivity)owner.getActivity()).setDrawerButton(DrawableResources.ic_drawer_trip, owner.drawerClickListener);
	}

}
