package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

// Stand-in for Google Play services' GoogleCloudMessaging: no push service here; register answers
// with a new registration id, and pushed intents are read as GCM does.
public final class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private GoogleCloudMessaging() {
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	public String register(String... senderIds) {
		return "gcm-" + UUID.randomUUID();
	}

	/** The intent's "message_type" extra; a plain message carries none. */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
