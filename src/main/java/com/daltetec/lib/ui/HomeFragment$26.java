package com.daltetec.lib.ui;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * On onAnimationEnd the map padding is removed.
 */
final class HomeFragment$26 extends AnimatorListenerAdapter  {
	HomeFragment$26(HomeFragment homeFragment) {
		this.owner = homeFragment;
	}
	
	final HomeFragment owner;
	
	@Override
	public final void onAnimationStart(Animator animation) {
		
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		if(owner.map != null){
			owner.map.setPadding(0, 0, 0, 0);
		}
	}
}
