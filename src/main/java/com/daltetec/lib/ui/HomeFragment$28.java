package com.daltetec.lib.ui;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * On onAnimationEnd the padding is removed, but only while attached and the map exists.
 */
final class HomeFragment$28 extends AnimatorListenerAdapter {
	
	HomeFragment$28(HomeFragment homeFragment) {
		this.owner = homeFragment;
	}
	
	final HomeFragment owner;
	
	@Override
	public final void onAnimationStart(Animator animation) {
		
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		if(owner.isAdded() && owner.map != null){
			owner.map.setPadding(0, 0, 0, 0);
		}
	}

	
}
