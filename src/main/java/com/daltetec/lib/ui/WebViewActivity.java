/*
 * Displays a web page inside a WebView. onCreate takes the URL either from an extra keyed by a
 * string resource, appending a query flag, or from the intent data with the in-app scheme replaced
 * by http, and titles two known pages. onPostCreate then enables JavaScript, sets a user agent
 * built from the app name, version and OS release, installs clients and loads the URL. Each page
 * start shows a loading indicator and starts a thread that stops the load after 20 seconds if the
 * loading field is still true, a field that onPageFinished clears.
 */
package com.daltetec.lib.ui;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.ui.activity.ToolbarActivity;
import com.daltetec.lib.util.TravelersLog;

public class WebViewActivity extends ToolbarActivity {
	
	WebView webView;
	/**
	 * Read by the timeout threads started in onPageStarted and cleared in onPageFinished.
	 */
	boolean loading;
	private String url;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		this.setContentView(LayoutIds.activity_web_view);
		
		this.webView = (WebView)findViewById(ViewIds.webView1);
		
		// URL passed in as an extra
		if(this.getIntent().hasExtra(this.getString(AppResourceIds.report_available)))
		{		
			this.url = this.getIntent().getExtras().getString(this.getString(AppResourceIds.report_available));			
			// Appends the flag with the right separator, e.g. "page" becomes "page?no=hncfp" and
			// "page?a=1" becomes "page?a=1&no=hncfp".
			this.url += (this.url.contains("?") ? "&" : "?") + "no=hncfp";
		}
		else
		{
			String httpScheme = this.getString(AppResourceIds.inapp_http_scheme);
			
			// Opened from a URI
			if(this.getIntent().getData() != null)
			{
				// String.replace swaps every occurrence of the scheme string in the URL, not only
				// the prefix.
				this.url = this.getIntent().getDataString().replace(httpScheme, "http");
				
				// Is the URL Terms of Use
				if(this.url.endsWith("terms_of_use.htm?no=hf")) 
				{
					this.setTitleResource(AppResourceIds.terms_of_service);
				}
				// Is the URL Privacy Policy
				else if(this.url.endsWith("privacy_policy.htm?no=hf"))
				{
					this.setTitleResource(AppResourceIds.privacy_policy);
				}
			}
		}	
				
		// Show the back button
		this.showDefaultBackButton();
	}
	
	@Override
    protected void onPostCreate(Bundle savedInstanceState) {
		
		super.onPostCreate(savedInstanceState);  
		
		this.webView.getSettings().setJavaScriptEnabled(true);

		String appVersion;

		try {

			appVersion = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e) {

			// Falls back to the version string resource when the package lookup fails.
			appVersion = this.getString(AppResourceIds.app_version);
		}

		// Produces a string of the form "AppName/1.2 (Android;9)" from the app name, version and
		// OS release.
		String webViewUserAgent = String.format("%s/%s (Android;%s)", this.getString(AppResourceIds.app_name), appVersion, 
				Build.VERSION.RELEASE);
		TravelersLog.debug("TT - " + webViewUserAgent);
		this.webView.getSettings().setUserAgentString(webViewUserAgent);

		this.webView.setWebChromeClient(new WebChromeClient());

		this.webView.setWebViewClient(new WebViewClient(){

				@Override
				public void onLoadResource(WebView view, String url) {

					TravelersLog.info("Article 1 : " + url);
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {

					showLoading();
					// A new thread per page start sleeps 20000 ms; an interruption only prints the
					// trace, and the flag check still runs.
					new Thread(new Runnable() {	
						public void run() {

							try {
								Thread.sleep(20000);
							} catch (InterruptedException e) {

								e.printStackTrace();
							}
							if(loading){

								// stopLoading and hideLoading touch views, so they are posted back
								// to the UI thread.
								runOnUiThread(new Runnable() {
									public void run() {	

										webView.stopLoading();
										hideLoading();
									}
								});						  
							}
						}
					}).start();				
				}  
				 
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url){

					// Every navigation is loaded in this same WebView; returning true tells the
					// WebView the app handled it.
					view.loadUrl(url);

					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {

					try{
						// Clearing the flag makes any pending timeout thread skip its stopLoading
						// call.
						loading = false;

						hideLoading();
					}
					catch(Exception e)
					{
						TravelersLog.info("PlayStore NPE");
					}
				}			
			});

		this.webView.loadUrl(this.url);
		TravelersLog.info("Article : " + this.url);
	}
	
} // webview
