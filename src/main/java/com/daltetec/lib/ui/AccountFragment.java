/*
 * Shows the signed-in account screen: a welcome line, a profile picture, an email-updates
 * checkbox, a logout button and an ad banner. onViewCreated fills the views from the stored user
 * in UserDefaultsHelper, then asks the server for a fresh user through the RoboSpice manager,
 * which onStart starts and onStop stops. Toggling the checkbox sends the new subscription flag and
 * hands the reply to EmailUpdateCallback. Logout queues the logout service, clears notifications
 * and the Facebook session, then tells the host activity the screen is dismissed. Dialog actions
 * either hide the ad or rebuild it.
 */
package com.daltetec.lib.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.facebook.widget.ProfilePictureView;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.DrawableResources;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.ads.AdBannerView;
import com.daltetec.lib.ads.AdPaths;
import com.daltetec.lib.analytics.Analytics;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.helpers.FacebookLogin;
import com.daltetec.lib.helpers.LocationTracker;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.entity.User;
import com.daltetec.lib.loaders.BooleanFlagRequest2;
import com.daltetec.lib.loaders.UserRequest;
import com.daltetec.lib.services.LogoutWakefulIntentService;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.listeners.ActivityResultListener;
import com.daltetec.lib.ui.listeners.OnDismissedListener;
import com.daltetec.lib.util.TravelersLog;

public final class AccountFragment extends Fragment implements OnDialogActionListener, ActivityResultListener {
	/**
	 * Created once in onCreate; it also receives activity results through handleActivityResult and
	 * holds the Facebook session that logout closes.
	 */
	FacebookLogin facebookHelper;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance keeps this fragment, and with it the Facebook helper and request
		// manager, across configuration changes, so onCreate runs once for it.
		setRetainInstance(true);
		facebookHelper = new FacebookLogin(getActivity());
	}

	private Typeface mediumFont;
	private Typeface regularFont;
	/**
	 * Assigned in onStart, so the logout click relies on onStart having run before the button is
	 * pressed.
	 */
	NotificationManager notificationManager;
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(LayoutIds.myaccount_logout, container, false);
		// On API levels above 10 the root gets a 55dp top inset; at a density of 2.0 that is 110
		// pixels.
		if(Build.VERSION.SDK_INT > 10){
			rootView.setPadding(0, (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, getResources().getDisplayMetrics())), 0, 0);
		}
		return rootView;
	}

	private AdBannerView adView;
	
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		mediumFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/dinotmedium.ttf");
		regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/dinot.ttf");
		welcomeText = (TextView) getView().findViewById(ViewIds.textViewUserWelcome);
		logoutButton = (Button) getView().findViewById(ViewIds.buttonLogout);
		profilePicWrapper = (FrameLayout) getView().findViewById(ViewIds.frameLayoutProfilePicWrapper);
		adWrapper = (FrameLayout) getView().findViewById(ViewIds.adViewWarpper);
		updateCheckText = (TextView) getView().findViewById(ViewIds.tvUpdateCheck);
		updatesCheckBox = (CheckBox) getView().findViewById(ViewIds.checkupdates);
		
		// The welcome text, picture and checkbox are filled only for a signed-in user; otherwise
		// only the logout button and the ad are wired.
		if(UserDefaultsHelper.getInstance().isLoggedIn()) {
			welcomeText.setText(String.format(getString(AppResourceIds.loged_in_as), UserDefaultsHelper.getInstance().getTokenEntity().getUser().getNickname()));
			// A positive Facebook id shows the Facebook picture in an 80dp cropped square; any
			// other id falls back to the default profile drawable.
			if (UserDefaultsHelper.getInstance().getUser().getFacebookId() > 0) {
				ProfilePictureView profilePicture = new ProfilePictureView(getActivity());
				int px = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics()));
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(px, px);
				profilePicture.setLayoutParams(params);
				profilePicture.setPresetSize(-1);
				profilePicture.setCropped(true);
				profilePicture.setProfileId(UserDefaultsHelper.getInstance().getUser().getFacebookId() + "");
				profilePicWrapper.addView(profilePicture);
			} else {
				ImageView profilePicture = new ImageView(getActivity());
				profilePicture.setImageDrawable(getResources().getDrawable(DrawableResources.ic_myaccount_profile));
				profilePicWrapper.addView(profilePicture);				
			}
			welcomeText.setTypeface(mediumFont);
			updateCheckText.setTypeface(regularFont);
			updatesCheckBox.setChecked(UserDefaultsHelper.getInstance().getTokenEntity().getUser().isEmailSubscription());
			// The listener is attached after setChecked, so restoring the stored state does not
			// send a subscription request.
			updatesCheckBox.setOnCheckedChangeListener(subscriptionListener);
		}
		logoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				// The server logout is queued as wakeful work, so it can finish after this screen
				// is gone, before local notifications and the Facebook token are cleared.
				WakefulIntentService.sendWakefulWork(getActivity(), LogoutWakefulIntentService.class);
				notificationManager.cancelAll();
				facebookHelper.session.closeAndClearTokenInformation();
				notifyLoggedOut();
			}
		});
		mediumFont = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/dinotmedium.ttf");
		logoutButton.setTypeface(mediumFont);
		welcomeText.setTypeface(mediumFont);
		
		UserRequest request1 = new UserRequest();
		// Refreshes the stored user from the server; on failure the values already shown stay as
		// they are.
		spiceManager.execute(request1, new RequestListener() {
			@Override
			public final void onRequestSuccess(Object result) {
				User user = (User) result;
				Log.d("", "Sam :: resut returned " + user.isEmailSubscription());
				UserDefaultsHelper.getInstance().setUser(user);
				// Detaching the listener around setChecked keeps the server's own value from being
				// sent straight back as a user change.
				updatesCheckBox.setOnCheckedChangeListener(null);
				updatesCheckBox.setChecked(user.isEmailSubscription());
				updatesCheckBox.setOnCheckedChangeListener(subscriptionListener);
			}
			@Override
			public final void onRequestFailure(SpiceException spiceException) {
			}
		});
		
		loadAd();
	}
	
	CheckBox updatesCheckBox;
	private TextView updateCheckText;

	/**
	 * Created with the field so requests from onViewCreated and from the checkbox share one
	 * manager; its running time is bound to onStart and onStop.
	 */
	SpiceManager spiceManager = new SpiceManager(TNSpiceService.class);
	
	@Override
	public final void onStart() {
		super.onStart();
		spiceManager.start(getActivity());

		if(getActivity() instanceof MainActivity)
			((MainActivity)getActivity()).setTitleResource(AppResourceIds.my_account);
		
		notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		Analytics.trackPageLink(AnalyticsEvents.accountMyAccount, AnalyticsEvents.accountInfoLabel, AnalyticsEvents.accountInfo);
		com.daltetec.lib.helpers.Analytics.trackScreen(getActivity(), AppResourceIds.my_account);
	}
	
	@Override
	public final void onStop() {
		if (spiceManager.isStarted()) {
			// shouldStop is called only on a manager that was started.
			spiceManager.shouldStop();
		}
		super.onStop();
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resumeAd();
		}
	}
	
	@Override
	public final void onPause() {
		if (adView != null) {
			adView.pauseAd();
		}
		super.onPause();
	}
	
	@Override
	public final void onDestroy() {
		if (adView != null) {
			adView.destroyAd();
		}
		super.onDestroy();
	}
	
	private TextView welcomeText;
	private Button logoutButton;
	private FrameLayout profilePicWrapper;
	private FrameLayout adWrapper;

	@Override
	public final void onPositive() {
		if (adView != null) {
			adView.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onNegative() {
		// Rebuilds the banner only if one was already created.
		if (adView != null) {
			loadAd();
		}
	}
	
	/**
	 * Replaces any current banner: the old one is destroyed and the wrapper emptied before a new
	 * account-screen banner is added, so the wrapper holds at most one banner. Targeting uses the
	 * tracker's best location, or null when there is no tracker or no location yet.
	 */
	private void loadAd() {
		// No ad is loaded while the main activity's sliding menu reports it is open
		if (getActivity() instanceof MainActivity && (((MainActivity)getActivity()).getSlidingMenu().isMenuShowing())) {
			return;
		}
		if (adView != null) {
			adView.destroyAd();
		}
		adWrapper.removeAllViews();
		adView = new AdBannerView(getActivity(), AdPaths.buildAdUnitPath(AdPaths.accountInformationScreen));
		if (LocationTracker.getInstance() != null && LocationTracker.getInstance().getBestLocation() != null) {
			adView.setupAd(LocationTracker.getInstance().getBestLocation());
		} else {
			adView.setupAd(null);
		}
		adWrapper.addView(adView);
	}
	
	/**
	 * Only a host activity implementing OnDismissedListener is told; other hosts get no signal.
	 */
	protected final void notifyLoggedOut() {
		if (getActivity() instanceof OnDismissedListener) {
			((OnDismissedListener)getActivity()).onDismissed();
		}
	}

	@Override
	public final void handleActivityResult(final int requestCode, int resultCode, Intent data) {
		try {
			// Any exception from the Facebook helper is logged and dropped, so it never propagates
			// to the host activity.
			facebookHelper.onActivityResult(getActivity(), requestCode, resultCode, data);
		} catch (Exception e) {
			TravelersLog.info("Unable to send results to facebook helper");
		}
	}
	
	/**
	 * Each user toggle sends the new checked state as a BooleanFlagRequest2; the reply goes to
	 * EmailUpdateCallback, which tracks analytics or shows an alert.
	 */
	CompoundButton.OnCheckedChangeListener subscriptionListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			BooleanFlagRequest2 request = new BooleanFlagRequest2(isChecked);
			spiceManager.execute(request, new EmailUpdateCallback(AccountFragment.this));
		}
	};
}
