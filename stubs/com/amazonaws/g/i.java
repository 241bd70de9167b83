package com.amazonaws.g;

// Stand-in for the token vending machine client's ResponseHandler (name as the app uses it): turns
// an answer's status and body into a response.
public class i {
	public i() {
	}

	h handle(int code, String body) {
		return new h(code, body);
	}
}
