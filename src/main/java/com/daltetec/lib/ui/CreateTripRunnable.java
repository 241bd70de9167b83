/*
 * Opens CreateTripFlyOutActivity with its first-time-launch extra set to true, using a slide-up
 * entry animation.
 */
package com.daltetec.lib.ui;

import android.content.Intent;

import com.daltetec.lib.AnimIds;

final class CreateTripRunnable implements Runnable {


  final HomeFragment owner;

  CreateTripRunnable(HomeFragment instance) {

    owner = instance;
  }

  @Override
  public final void run() {
    // Any exception is swallowed; for example, once the fragment is detached getActivity() returns
    // null, and the resulting NullPointerException ends the run quietly.
    try {
        Intent intent = new Intent(owner.getActivity(), CreateTripFlyOutActivity.class);
        intent.putExtra("com.daltetec.lib.ui.CreateTripFlyOutActivity.firstTimeLaunch", true);
        owner.getActivity().startActivity(intent);
        owner.getActivity().overridePendingTransition(AnimIds.flyout_slide_up, 0);

    } catch (Exception ex) {
        //do nothing
    }
  }
}
