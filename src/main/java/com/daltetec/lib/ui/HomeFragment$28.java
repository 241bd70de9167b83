package com.daltetec.lib.ui;

import com.d.a.b_2;

/**
 * Listener with an empty a(); its b() clears the map padding only while the fragment is attached
 * and the map exists.
 */
final class HomeFragment$28 implements b_2 {
	
	HomeFragment$28(HomeFragment homeFragment) {
		this.owner = homeFragment;
	}
	
	final HomeFragment owner;
	
	@Override
	public final void a() {
		
	}

	@Override
	public final void b() {
		if(owner.isAdded() && owner.map != null){
			owner.map.setPadding(0, 0, 0, 0);
		}
	}

	
}
