/*
 * Mutable global switches; liveMode picks the report suite Analytics.configureTracking passes.
 */
package com.daltetec.lib.config;

public final class Flags {
	public static boolean liveMode = true;
	public static boolean debugMode = false;
}
