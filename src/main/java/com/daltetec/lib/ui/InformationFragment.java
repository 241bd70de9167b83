/*
 * Shows the information and settings web app inside a WebView, opening on its "#menu" page with
 * device, app and optional account details appended. A WebViewClient keeps navigation within the
 * configured settings path and hands mail links, the forgot-password page and other URLs to
 * intents. Page start and page finish drive a loading flag and spinner, with a two-second cut-off.
 * The finish handler tracks analytics and updates onMenu. The back button and isHandled both use
 * onMenu to return the web app to its menu through a script call.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.analytics.Analytics;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.ui.activity.LoadingFragment;
import com.daltetec.lib.util.TravelersLog;

import java.util.Locale;

public final class InformationFragment extends LoadingFragment implements BackPressHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(LayoutIds.information_fragment, container, false);
		// On API levels above 10, the content is pushed down 55dp, e.g. 165 px at 3x density.
		if (Build.VERSION.SDK_INT > 10) {
			rootView.setPadding(0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, getResources().getDisplayMetrics()), 0, 0); 
		}
		return rootView;		
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Set before loading starts, so the page-start timeout treats the page as unfinished until
		// onPageFinished clears the flag.
		loading = true;
		showLoading();

		webView = (WebView) getView().findViewById(ViewIds.webViewSettings);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());

		webView.setWebViewClient(new WebViewClient() {


			@Override
			public void onLoadResource(WebView view, String url) {
				TravelersLog.info(url);
				try{
					Uri alertSettingsUri= Uri.parse(AppConfig.getInstance().getString(AppConfig.alertsSettingsUrlKey));
					// Any resource whose URL does not contain the settings host is stopped. When
					// the WebView reports a hit-test type above zero, meaning a known target such
					// as a link under the touch, the URL is first handed to openUrl.
					if(!url.contains(alertSettingsUri.getHost())){
						if(view.getHitTestResult().getType() > 0){
							openUrl(view, url);
						}
						view.stopLoading();				
					}
				}catch(Exception e){
					TravelersLog.info("WebViewClient.onLoadResource Error");
				}				
			}


			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				showLoading();
				final Handler handler = new Handler();
				// Two seconds after a page starts, if the fragment is still attached and loading
				// is still true, loading is stopped and the spinner hidden.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (isAdded() && loading) {
							webView.stopLoading();
							hideLoading();
						}
					}
				}, 2000);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				TravelersLog.info(url);
				openUrl(view, url);
				// Every navigation is taken over and routed through openUrl, which reloads only
				// settings-path URLs inside this WebView.
				return true;
			}

			private void openUrl(WebView view, String url){
				Uri uri = Uri.parse(url);
				// Checks run in order and the first match wins. A URL whose path contains the
				// configured settings path stays in the WebView. A mailto link goes to a send-to
				// intent. An exact match of the forgot-password URL opens the native screen.
				// Anything else opens in an external viewer.
				if(uri.getPath() != null && uri.getPath().contains(Uri.parse(AppConfig.getInstance().getString(AppConfig.alertsSettingsUrlKey)).getPath())){
					view.loadUrl(url);
				}else if (url.contains("mailto:")){
					Intent i = new Intent(android.content.Intent.ACTION_SENDTO);
					i.setData(uri);
					startActivity(i);
				} else if (url.contentEquals(AppConfig.getInstance().getString(AppConfig.forgotPasswordUrlKey))){
					TravelersLog.info("Forgot password::" + AppConfig.getInstance().getString(AppConfig.forgotPasswordUrlKey));					
					Intent intent = new Intent(getActivity(), ForgotPasswordActivity.class);
					startActivity(intent);
					view.stopLoading();
				}else{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				}          			
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				try{
					loading = false;
					hideLoading();
					Uri uri = Uri.parse(url);
					trackFragment(uri);

					// The menu check also sees the appended parameters, since buildUrl places them
					// after "#". A URL with no fragment throws here and is caught below, which
					// skips the back-button setup.
					if (uri.getFragment().contains("menu") == false) {
						onMenu = false;
						((MainActivity)getActivity()).showBackButton(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Uses script navigation to return to the menu page inside the web
								// app, then restores the activity's menu handle.
								webView.loadUrl("javascript:jQT.goTo('#menu','slideright');");
								((MainActivity)getActivity()).showMenuHandle();
								onMenu = true;
							}
						});
					}	
				}catch(Exception ex){
					TravelersLog.info("PlayStore NPE");
				}
			}
		});

		webView.loadUrl(buildUrl());        			
	}


	@Override
	public void onStart() {
		super.onStart();
		if (getActivity() instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity) getActivity();
			mainActivity.setTitleResource(AppResourceIds.information);
			mainActivity.hideRightImageButton();
		}		
		com.daltetec.lib.helpers.Analytics.trackScreen(this.getActivity(), AppResourceIds.information);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean isHandled() {
		boolean result = true;

		// Away from the menu, a back press returns the web app to its menu and reports false. On
		// the menu, it reports true without doing anything.
		if (onMenu == false) {
			webView.loadUrl("javascript:jQT.goTo('#menu','slideright');");
			((MainActivity)getActivity()).showMenuHandle();
			onMenu = true;
			result = false;
		}

		return result;
	}

	protected static void trackFragment(Uri uri){
		if(uri.getFragment() != null) {
			// The checks are independent, so a fragment that contains several keywords records
			// several events.
			if(uri.getFragment().contains("menu")) {
				Analytics.trackPageLink(AnalyticsEvents.settingsMain, AnalyticsEvents.settingsSection, AnalyticsEvents.settings);
			}
			if(uri.getFragment().contains("help")) {
				Analytics.trackPageLink(AnalyticsEvents.settingsFeedback, AnalyticsEvents.informationSection, AnalyticsEvents.dataAttribution);
			}
			if(uri.getFragment().contains("credits")) {
				Analytics.trackPageLink(AnalyticsEvents.informationMain, AnalyticsEvents.informationSection, AnalyticsEvents.dataAttribution);
			}
			if(uri.getFragment().contains("useragreement")) {
				Analytics.trackPageLink(AnalyticsEvents.informationUserAgreement, AnalyticsEvents.informationSection, AnalyticsEvents.information);
			}
			if(uri.getFragment().contains("privacypolicy")) {
				Analytics.trackPageLink(AnalyticsEvents.informationPrivacyPolicy, AnalyticsEvents.informationSection, AnalyticsEvents.information);
			}
		}
	}

	private String buildUrl(){
		StringBuilder sb = new StringBuilder();
		PackageInfo pinfo = null;

		try {
			pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// The parameters follow "#menu", so they become part of the URI fragment. For a signed-in
		// user this gives base + "#menu?email=<address>&language=en&device=...", and otherwise
		// base + "#menu&language=en...".
		sb.append(AppConfig.getInstance().getString(AppConfig.alertsSettingsUrlKey));
		sb.append("#menu");

		String email = "";
		if (UserDefaultsHelper.getInstance().isLoggedIn()) {
			email = UserDefaultsHelper.getInstance().getUser().getEmail();
		}
		// "?" is written only when there is an email, so without one the parameters start directly
		// with "&language".
		if(email != null && email.length() > 0){
			sb.append("?email="+email);    		 
		}
		sb.append("&language="+ Locale.getDefault().getLanguage());
		sb.append("&device="+ Build.MANUFACTURER +"-"+ Build.MODEL);
		sb.append("&version="+pinfo.versionName);
		sb.append("&apptype=android");
		sb.append("&appname="+getString(AppResourceIds.app_name));

		String token = "";
		// The token is added only for a signed-in user whose token is non-empty.
		if (UserDefaultsHelper.getInstance().isLoggedIn()) {
			token = UserDefaultsHelper.getInstance().getTokenEntity().getToken();
		}

		if(token.length() > 0){
			sb.append("&token="+ token);
		}
		return sb.toString();
	}

	/**
	 * Shared by the setup in onViewCreated, the timeout runnable, the back-button listener and
	 * isHandled.
	 */
	WebView webView;
	/**
	 * True from view creation until a page finishes loading.
	 */
	boolean loading;
	/**
	 * Starts true because the first URL opens on "#menu". It is set false when a non-menu page
	 * finishes, and back to true on each scripted return to the menu.
	 */
	boolean onMenu = true;
}
