/*
 * Click handler for the failback ad: it opens the URL stored in app config under the failback ad
 * key with a view intent, and any exception thrown on the way is only logged.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.util.TravelersLog;

final class HomeFragment$11 implements View.OnClickListener {
	HomeFragment$11(HomeFragment homeFragment){
		this.owner = homeFragment;
	}
	
	final HomeFragment owner;

	@Override
	public final void onClick(View view) {
		try {
			Intent browserIntent = new Intent();
			browserIntent.setAction(Intent.ACTION_VIEW);
			browserIntent.setData(Uri.parse(AppConfig.getInstance().getString(AppConfig.failbackAdUrlKey)));
			owner.startActivity(browserIntent);
		} catch (Exception e) {
			TravelersLog.info("Unable to handle click through for failback ad");
		}
	}
}
