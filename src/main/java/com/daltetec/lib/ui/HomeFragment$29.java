package com.daltetec.lib.ui;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * onAnimationStart shows the vertical layer buttons; onAnimationEnd removes padding, in both cases only while attached.
 */
final class HomeFragment$29 extends AnimatorListenerAdapter {
	HomeFragment$29(HomeFragment homeFragment) {
		this.owner = homeFragment;
	}
	
	final HomeFragment owner;
	
	@Override
	public final void onAnimationStart(Animator animation) {
		if(owner.isAdded()){
			owner.verticalLayerButtons.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		if(owner.isAdded() && owner.map != null){
			owner.map.setPadding(0, 0, 0, 0);
		}
	}
	
}
