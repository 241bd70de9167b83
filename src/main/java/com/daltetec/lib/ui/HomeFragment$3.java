package com.daltetec.lib.ui;

/**
 * Runnable that hides the layer buttons if they are showing; when they are already hidden it does
 * nothing.
 */
final class HomeFragment$3 implements Runnable {

	HomeFragment$3(HomeFragment homeFragment) {
		this.owner = homeFragment;
	}
	
	final HomeFragment owner;
	
	@Override
	public final void run() {
		if(owner.layerButtonsVisible){
			owner.hideLayerButtons();
		}
	}
	
}
