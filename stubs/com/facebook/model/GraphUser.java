package com.facebook.model;

import org.json.JSONObject;

// Stand-in for the Facebook SDK's GraphUser: a Facebook user's profile fields, read from the
// profile's JSON (id, first_name, last_name, birthday as MM/dd/yyyy, email, gender, location).
public final class GraphUser {
	private final JSONObject json;

	public GraphUser(JSONObject json) {
		this.json = json;
	}

	public String getId() {
		return json.optString("id", null);
	}

	public String getFirstName() {
		return json.optString("first_name", null);
	}

	public String getLastName() {
		return json.optString("last_name", null);
	}

	public String getBirthday() {
		return json.optString("birthday", null);
	}

	public Object getProperty(String name) {
		return json.opt(name);
	}
}
