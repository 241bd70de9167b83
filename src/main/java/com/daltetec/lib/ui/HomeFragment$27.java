package com.daltetec.lib.ui;

import android.util.TypedValue;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * onAnimationStart shows the horizontal layer buttons; onAnimationEnd keeps 55dp of bottom map padding for them.
 */
final class HomeFragment$27 extends AnimatorListenerAdapter {
	HomeFragment$27(HomeFragment homeFragment) {
		this.owner = homeFragment;
	}
	
	final HomeFragment owner;
	
	@Override
	public final void onAnimationStart(Animator animation) {
		owner.horizontalLayerButtons.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		// Runs only while attached, since getResources needs the activity.
		if(owner.isAdded() && owner.map != null){
			int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, owner.getResources().getDisplayMetrics());
			owner.map.setPadding(0, 0, 0, px);
		}
	}
	
	
}
