/*
 * Click handler that, only outside the split layout, opens the interstitial flyout activity for
 * the city code held in the clicked view's tag, with a slide-up enter animation and no exit
 * animation.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.view.View;

import com.daltetec.lib.AnimIds;

final class HomeFragment$16 implements View.OnClickListener {
	HomeFragment$16(HomeFragment homeFragment){
		this.owner = homeFragment;
	}
	
	final HomeFragment owner;
	
	@Override
	public final void onClick(View v) {
		if(!owner.splitLayout){
			//show the interstitial flyout activity
			Intent flyoutIntent = new Intent(owner.getActivity(), TWNInterstitialFlyOutActivity.class);
			flyoutIntent.putExtra("com.daltetec.lib.ui.TWNInterstitialFlyOutActivity.citycode", (String)v.getTag());
			owner.getActivity().startActivity(flyoutIntent);
			owner.getActivity().overridePendingTransition(AnimIds.flyout_slide_up, 0);
		}
	}
}
