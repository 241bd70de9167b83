package com.amazonaws.g;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

// Stand-in for the token vending machine client's Request (names as the app uses them): one GET
// to the token vending machine at the endpoint (host:port/path).
public abstract class g {
	private final String endpoint;
	private final boolean useSsl;

	g(String endpoint, boolean useSsl) {
		this.endpoint = endpoint;
		this.useSsl = useSsl;
	}

	/** The action and query string under the endpoint. */
	abstract String query();

	String url() {
		return (useSsl ? "https://" : "http://") + endpoint + "/" + query();
	}

	static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
