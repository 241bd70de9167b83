package com.google.android.gms.ads.doubleclick;

import android.location.Location;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

// Stand-in for Google Play services' PublisherAdRequest: what an ad request would target.
public final class PublisherAdRequest {
	private PublisherAdRequest() {
	}

	public static final class Builder {
		/**
		 * The location is dropped here, unlike Play services, whose request keeps it.
		 */
		public Builder setLocation(Location location) {
			return this;
		}

		public Builder addNetworkExtras(AdMobExtras extras) {
			return this;
		}

		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}
