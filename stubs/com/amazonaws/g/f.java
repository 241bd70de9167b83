package com.amazonaws.g;

// Stand-in for the token vending machine client's RegisterDeviceRequest (name as the app uses
// it): registers a device id with its key.
public final class f extends g {
	private final String uid;
	private final String key;

	public f(String endpoint, boolean useSsl, String uid, String key) {
		super(endpoint, useSsl);
		this.uid = uid;
		this.key = key;
	}

	@Override
	String query() {
		return "registerdevice?uid=" + encode(uid) + "&key=" + encode(key);
	}
}
