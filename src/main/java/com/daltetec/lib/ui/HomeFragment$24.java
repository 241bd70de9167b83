/*
 * Image load callback for the weather icon: when loading finishes, whether success is true or
 * false, it hides the weather progress view and shows the icon and the temperature wrapper.
 */
package com.daltetec.lib.ui;

import android.view.View;

import com.loopj.android.image.SmartImageView;
import com.loopj.android.image.e;

final class HomeFragment$24 extends e {

	HomeFragment$24(HomeFragment homeFragment){
		this.owner = homeFragment;
	}
	
	final HomeFragment owner;
	
	@Override public final void a(SmartImageView view, boolean success){
		owner.weatherProgress.setVisibility(View.GONE);
		owner.weatherIcon.setVisibility(View.VISIBLE);
		owner.temperatureWrapper.setVisibility(View.VISIBLE);
	}
}
