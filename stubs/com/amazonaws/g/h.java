package com.amazonaws.g;

// Stand-in for the token vending machine client's Response (names as the app uses them): the
// HTTP status of an answer.
public class h {
	/** A successful answer. */
	public static final h a = new h(200, "OK");

	private final int code;
	private final String message;

	public h(int code, String message) {
		this.code = code;
		this.message = message;
	}

	/** Was the request successful. */
	public boolean e() {
		return code == 200;
	}

	@Override
	public String toString() {
		return code + " " + message;
	}
}
