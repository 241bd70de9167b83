/*
 * Reacts to power plug events for BreadCrumbService. Plugging in sets the tracker paused and, if
 * the tracker is active, asks the service for location updates again. Any other action, in
 * practice unplugging, unpauses the tracker and disables it if it is active.
 */
package com.daltetec.lib.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltetec.lib.helpers.LocationTracker;

public final class PowerConnectionReceiver extends BroadcastReceiver {
	final BreadCrumbService breadCrumbService;
	public PowerConnectionReceiver(BreadCrumbService breadCrumbService){
		this.breadCrumbService = breadCrumbService;
	}
	
    @Override
    public final void onReceive(Context context, Intent intent) {
        // The action comparison ignores case; every other action falls to the else branch.
        if(intent.getAction().equalsIgnoreCase(Intent.ACTION_POWER_CONNECTED)){
        	LocationTracker.getInstance().setPaused(true);
        	
        	if(LocationTracker.getInstance().getActive()){
        		breadCrumbService.requestLocationUpdates();
        	}
        }
        else{
        	LocationTracker.getInstance().setPaused(false);
        	
        	if(LocationTracker.getInstance().getActive()){
        		LocationTracker.getInstance().disable();
        	}
        }
    }
}
