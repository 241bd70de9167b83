/*
 * Selects which lookup path GeocodeRequest takes for its query text.
 */
package com.daltetec.lib.loaders;

public enum LocationQueryType {
    PLACE_REFFRENCE,
    ADDRESS
}
