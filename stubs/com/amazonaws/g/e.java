package com.amazonaws.g;

import org.json.JSONException;
import org.json.JSONObject;

// Stand-in for the token vending machine client's GetTokenResponseHandler (name as the app uses
// it): reads the credentials from the JSON answer; every answer becomes a d_2.
public final class e extends i {
	public e(String key) {
	}

	@Override
	h handle(int code, String body) {
		if (code != 200) {
			return new d_2(code, body, null, null, null, null);
		}
		try {
			JSONObject json = new JSONObject(body);
			return new d_2(code, "OK", json.getString("accessKey"), json.getString("secretKey"),
					json.getString("securityToken"), String.valueOf(json.getLong("expirationDate")));
		} catch (JSONException ex) {
			return new d_2(500, "bad token answer: " + ex.getMessage(), null, null, null, null);
		}
	}
}
