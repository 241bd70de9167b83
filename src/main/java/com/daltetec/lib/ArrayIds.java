package com.daltetec.lib;

/**
 * Array resource ids used by the library. Each field copies an id from R.array.
 */
public final class ArrayIds {
    /**
     * An array resource id, not the array itself; load the array through Resources.
     */
    public static final int days_array = R.array.days_array;
}
