/*
 * Click handler that calls the fragment's validity check, then turns search on only when a place
 * has been selected.
 */
package com.daltetec.lib.ui;

import android.view.View;

final class HomeFragment$15 implements View.OnClickListener {
	HomeFragment$15(HomeFragment homeFragment){
		this.owner = homeFragment;
	}
	
	final HomeFragment owner;
	
	@Override
	public final void onClick(View view) {
		owner.isValid();
		owner.setSearchActive(owner.selectedPlace != null);
	}
}
