package com.daltetec.lib.util;

import java.util.List;

/**
 * Common String manipulation utilities
 */
public final class StringUtils {

    /** Upper-cases the first letter and lower-cases the rest; returns the input unchanged on failure */
    public static String capitalize(String buffer) {
        try {
            buffer = new StringBuilder(String.valueOf(buffer.substring(0, 1).toUpperCase())).append(buffer.substring(1).toLowerCase()).toString();
        } catch (Exception e) { }
        return buffer;
    }

    /**
     * Joins a list of strings based on the specified delimiter
     * @param strings List of strings to join
     * @param delimiter Delimiter to insert between each result
     * @return Joined string, or null if the list is empty
     */
    public static String join(List<String> strings, String delimiter) {
        int size = strings.size();
        if (size == 0) { return null; }
        StringBuilder out = new StringBuilder();
        out.append(strings.get(0));
        for (int i = 1; i < size; i++) {
            out.append(delimiter).append(strings.get(i));
        }
        return out.toString();
    }

    /** Split a string and return the first element */
    public static String splitFirst(String s, String delim) {
        try {
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(s)) {
                return org.apache.commons.lang3.StringUtils.split(s, delim)[0];
            }
        } catch (Exception e) {
        }
        return "";
    }

    /** Split a string and return the second element */
    public static String splitSecond(String s, String delim) {
        try {
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(s)) {
                return org.apache.commons.lang3.StringUtils.split(s, delim)[1];
            }
        } catch (Exception e) {
        }
        return "";
    }
}
