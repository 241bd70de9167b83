/*
 * Holds one named location subscription: its criteria, listener, time and distance thresholds, and
 * whether it currently drives the LocationManager registration. Equality goes by name alone,
 * ignoring case, so LocationTracker can find entries in its list with a name-only probe.
 */
package com.daltetec.lib.helpers;

import android.location.Criteria;
import android.location.LocationListener;

final class LocationRequest
{
    final LocationTracker owner;
    Criteria criteria;
    LocationListener listener;
    long minTime;
    long minDistance;
    private String name;

    boolean enabled;

    public LocationRequest(LocationTracker thread, Criteria criteria, LocationListener listener, long minTime, long minDistance, String name, boolean enabled)
    {
        this.owner = thread;
        this.criteria = criteria;
        this.listener = listener;
        this.minTime = minTime;
        this.minDistance = minDistance;
        this.name = name;
        this.enabled = enabled;
    }

    /**
     * Lookup probe: criteria and listener stay null, and minTime, minDistance and enabled keep
     * their zero or false defaults.
     */
    public LocationRequest(LocationTracker thread, String name)
    {
        this.owner = thread;
        this.name = name;
    }

    public boolean equals(Object obj)
    {
        // A plain String also matches. ArrayList lookups, however, call equals on the probe they
        // are given.
        if(obj instanceof String)
            return name.equalsIgnoreCase((String) obj);
        else if(obj instanceof LocationRequest)
            return name.equalsIgnoreCase(((LocationRequest)obj).name);
        else
            return false;
    }
}
