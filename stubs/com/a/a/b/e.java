package com.a.a.b;

import android.content.Context;

import java.util.Hashtable;

// Stand-in for the measurement client (one shared tracker; names as the app calls them): no
// measurement service here, so it takes the configuration, variables and tracking calls and sends
// nothing.
public final class e {
	private static final e shared = new e();

	private e() {
	}

	/** The shared tracker. */
	public static e a(Context context) {
		return shared;
	}

	public static e a() {
		return shared;
	}

	/** Configures the report suite and tracking server. */
	public void a(String reportSuiteIds, String trackingServer) {
	}

	/** Starts and stops measuring an activity. */
	public void b(Context context) {
	}

	public void b() {
	}

	/** Numbered variable slots. */
	public void a(int slot, String value) {
	}

	public void b(int slot, String value) {
	}

	/** Text settings and tracking calls. */
	public void c(String value) {
	}

	public void d(String value) {
	}

	public void e(String value) {
	}

	public void f(String value) {
	}

	public void g(String value) {
	}

	public void h(String value) {
	}

	public void a(String url, String type, String name, Hashtable<String, Object> contextData, Hashtable<String, Object> variables) {
	}

	/** Option switches and sending. */
	public void c() {
	}

	public void d() {
	}

	public void l() {
	}

	public void m() {
	}

	public void n() {
	}

	public void o() {
	}

	public void p() {
	}

	public void q() {
	}
}
