package com.daltetec.lib.ui;

import com.d.a.b_2;

/**
 * Listener with an empty a(); its b() resets the map padding to zero when the map exists.
 */
final class HomeFragment$26 implements b_2  {
	HomeFragment$26(HomeFragment homeFragment) {
		this.owner = homeFragment;
	}
	
	final HomeFragment owner;
	
	@Override
	public final void a() {
		
	}

	@Override
	public final void b() {
		if(owner.map != null){
			owner.map.setPadding(0, 0, 0, 0);
		}
	}
}
