package com.daltetec.lib.ui;

/**
 * Marker interface without members.
 */
public interface SelectionMarker {
}
