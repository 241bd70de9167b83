package com.daltetec.lib.util;

/**
 * The fields a RouteReportComparator sorts by, the first one deciding first.
 */
public final class SortCriteria {

	final SortField[] fields;

	/**
	 * The array is kept, not copied, so later changes to it change the sort.
	 */
	public SortCriteria(SortField[] fields) {
		this.fields = fields;
	}
}
