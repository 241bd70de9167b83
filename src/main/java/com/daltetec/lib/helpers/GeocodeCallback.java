package com.daltetec.lib.helpers;

/**
 * Called on completion whether or not an address was found.
 */
public interface GeocodeCallback
{
    /**
     * Invoked when a geocoding task has finished.
     */
    public void onGeocoded();
}
