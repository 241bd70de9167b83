package com.amazonaws.g;

import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

// Stand-in for the token vending machine client (names as the app uses them): holds the endpoint
// and preferences and sends requests to the token vending machine.
public final class b_2 {
	/** The endpoint, host:port/path. */
	public final String a;
	/** Use https. */
	public final boolean b;
	/** Where the device id, key and credentials are stored. */
	public final SharedPreferences c_3;

	public b_2(SharedPreferences preferences, String endpoint, boolean useSsl) {
		this.c_3 = preferences;
		this.a = endpoint;
		this.b = useSsl;
	}

	/** A new random device id or key. */
	public static String a() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** Sends the request; a connection failure is answered as status 0. */
	public static h a(g request, i handler) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(request.url()).openConnection();
			try {
				int code = connection.getResponseCode();
				InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				if (in != null) {
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) != -1;) {
						body.write(buffer, 0, n);
					}
					in.close();
				}
				return handler.handle(code, body.toString("UTF-8"));
			} finally {
				connection.disconnect();
			}
		} catch (IOException ex) {
			return handler.handle(0, ex.toString());
		}
	}
}
