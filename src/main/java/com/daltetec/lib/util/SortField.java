package com.daltetec.lib.util;

/**
 * The fields a route list can be sorted by.
 */
public enum SortField {
	/** The position the user gave the route in his list. */
	ORDER_SORT
}
