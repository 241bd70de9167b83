package com.daltetec.lib.ui;

import android.util.TypedValue;
import android.view.View;

import com.d.a.b_2;

/**
 * Listener whose a() shows the horizontal layer buttons and whose b() sets a 55 dp bottom map
 * padding, but only while the fragment is attached and the map exists.
 */
final class HomeFragment$27 implements b_2 {
	HomeFragment$27(HomeFragment homeFragment) {
		this.owner = homeFragment;
	}
	
	final HomeFragment owner;
	
	@Override
	public final void a() {
		owner.horizontalLayerButtons.setVisibility(View.VISIBLE);
	}

	@Override
	public final void b() {
		if(owner.isAdded() && owner.map != null){
			// Example: at density 1.5, 55 dp is 82.5 and the int cast makes it 82 pixels.
			int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, owner.getResources().getDisplayMetrics());
			owner.map.setPadding(0, 0, 0, px);
		}
	}
	
	
}
