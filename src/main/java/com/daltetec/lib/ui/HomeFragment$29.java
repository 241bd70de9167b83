package com.daltetec.lib.ui;

import android.view.View;

import com.d.a.b_2;

/**
 * Listener whose a() shows the vertical layer buttons and whose b() clears the map padding, each
 * only while the fragment is attached; b() also needs the map.
 */
final class HomeFragment$29 implements b_2 {
	HomeFragment$29(HomeFragment homeFragment) {
		this.owner = homeFragment;
	}
	
	final HomeFragment owner;
	
	@Override
	public final void a() {
		if(owner.isAdded()){
			owner.verticalLayerButtons.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void b() {
		if(owner.isAdded() && owner.map != null){
			owner.map.setPadding(0, 0, 0, 0);
		}
	}
	
}
