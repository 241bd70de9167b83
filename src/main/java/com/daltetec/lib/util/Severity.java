package com.daltetec.lib.util;

/**
 * In the icon tables, MAJOR maps to red, MODERATE to orange and LOW to grey.
 */
public enum Severity {MAJOR, MODERATE, LOW}; // MAJOR == red
