package com.google.android.gms.ads;

// Stand-in for Google Play services' AdSize: an ad slot size (width and height in dp); no ad is
// ever shown in it.
public final class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	/**
	 * The width and height are dropped, unlike Play services' AdSize, which keeps them.
	 */
	public AdSize(int width, int height) {
	}
}
