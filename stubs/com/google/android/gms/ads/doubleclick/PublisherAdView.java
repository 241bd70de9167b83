package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

// Stand-in for Google Play services' PublisherAdView: there is no ad service here, so every load
// answers "no ad" (onAdFailedToLoad with ERROR_CODE_NO_FILL) on the main thread; shows nothing.
public final class PublisherAdView extends View {
	private static final int ERROR_CODE_NO_FILL = 3;

	private String adUnitId;
	private AdListener adListener;

	public PublisherAdView(Context context) {
		super(context);
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSizes(AdSize... adSizes) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(PublisherAdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
		adListener = null;
	}
}
