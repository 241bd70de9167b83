package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

// Stand-in for Google Play services' AdMobExtras: targeting values for an ad request, which the
// stand-in sends nowhere.
public final class AdMobExtras {
	public AdMobExtras(Bundle extras) {
	}
}
