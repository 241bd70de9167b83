/*
 * Animation listener that closes the incident panel. At the start, outside split layout, it tells
 * the main activity the detail is hidden and clears the search focus. At the end, it removes the
 * fragment tagged incident if there is one and hides the incident container.
 */
package com.daltetec.lib.ui;

import android.view.View;
import android.view.animation.Animation;

final class HomeFragment$32 extends MapAnimationListener {
	
	
	HomeFragment$32(HomeFragment homeFragment){
		super(homeFragment);
		this.owner = homeFragment;
	}
	
	final HomeFragment owner;

	@Override
	public final void onAnimationStart(Animation animation) {
		if(!owner.splitLayout){
			((MainActivity)owner.getActivity()).onIncidentDetailHidden();
			owner.searchField.clearFocus();
		}
		
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// A detached fragment has no activity, so the check guards the fragment lookup; the
		// container is hidden either way.
		if(owner.getActivity() != null){
			IncidentDetailFragment incidentFragment = (IncidentDetailFragment) owner.getActivity().d().a("incident");
			if(incidentFragment != null){
				owner.getActivity().d().a().a(incidentFragment).b();
			}
		}
		
		if(owner.incidentContainer != null){
			owner.incidentContainer.setVisibility(View.GONE);
		}
	}
}
