/*
 * Immutable holder joining an integer code to a text label.
 */
package com.daltetec.lib.model;

public final class Pair {
	public final int code;
	public final String label;
	
	public Pair(int code, String label) {
		this.code = code;
		this.label = label;
	}
}
