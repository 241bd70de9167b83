package com.amazonaws.g;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

// Stand-in for the token vending machine client's GetTokenRequest (name as the app uses it): asks
// for credentials for a registered device id. The device key is not sent; the local token vending
// machine answers in plain JSON.
public final class c_2 extends g {
	private final String uid;

	public c_2(String endpoint, boolean useSsl, String uid, String key) {
		super(endpoint, useSsl);
		this.uid = uid;
	}

	@Override
	String query() {
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		iso.setTimeZone(TimeZone.getTimeZone("UTC"));
		return "gettoken?uid=" + encode(uid) + "&timestamp=" + encode(iso.format(new Date()));
	}
}
