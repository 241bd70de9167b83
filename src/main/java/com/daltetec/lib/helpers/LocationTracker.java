/*
 * Shared location source, held in a lazily created singleton, that registers itself with the
 * Android LocationManager and forwards fixes to every stored listener. Named requests compete for
 * that single registration by priority: home, then fullmap, then breadcrumb. The enabled flag
 * marks the request whose settings are in force, and other ids only receive forwarded fixes. start
 * must run first, because it creates the LocationManager that the update methods call. Better
 * fixes start a GeocodeTask, which writes lastAddress and lastLocation back through the
 * package-private setters.
 */
package com.daltetec.lib.helpers;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.daltetec.lib.util.DistanceUtils;

import java.util.ArrayList;
import java.util.Locale;

public final class LocationTracker implements android.location.LocationListener
{
    private static LocationTracker instance = null;
    private Address lastAddress = null;


    private Location lastLocation = null;
    /**
     * Latest fix that DistanceUtils.isBetterLocation preferred. It is package-private so
     * GeocodeTask can reverse-geocode it.
     */
    Location currentLocation = null;

    /**
     * Set by disable and cleared by resumeUpdates. While it is set, removeRequest only edits the
     * list and leaves the registration alone.
     */
    private boolean stopped = false;

    private Context context;
    private LocationManager locationManager;
    Geocoder geocoder;

    private boolean active;

    private boolean paused;

    /**
     * Each id appears at most once, because requestUpdates first removes any case-insensitive
     * match.
     */
    private ArrayList<LocationRequest> requests = new ArrayList<LocationRequest>();


    //unique start function
    public void start(Context context)
    {
        Log.d("", "LM :: Initiate is ON");
        // Keeping the application context means the singleton does not hold the caller's activity.
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(this.context, Locale.getDefault());

        resumeUpdates();

        // Starts an initial reverse geocode; it produces no address unless getBestLocation finds a
        // fix.
        new GeocodeTask(this).execute(null, null);
    }

    /**
     * True once start has run; a fresh instance after reset reports false.
     */
    public boolean isStarted()
    {
        return locationManager != null;
    }


    public static LocationTracker getInstance()
    {
        if (instance == null)
            instance = new LocationTracker();

        return instance;
    }

    public void resumeUpdates()
    {
        stopped = false;

        if (requests == null || requests.size() == 0) {
            // Default registration: 120000 ms (two minutes) and 100 m, with
            // getHighAccuracyCriteria.
            locationManager.requestLocationUpdates(120000, 100, getHighAccuracyCriteria(), this, null);
        }
        else if (isRequestOn("home")) {
            switchToRequest("home");
        }
        else if (isRequestOn("fullmap")) {
            switchToRequest("fullmap");
        }
        else if (isRequestOn("breadcrumb")) {
            switchToRequest("breadcrumb");
        }
        else {
            locationManager.requestLocationUpdates(120000, 100, getHighAccuracyCriteria(), this, null);
        }

    }

    /**
     * Each call replaces any stored request with the same id, ignoring case.
     */
    public void requestUpdates(long minTime, int minDistance, Criteria criteria, LocationListener listener, String id)
    {

        LocationRequest temp = new LocationRequest(this, id);
        if(requests.contains(temp)) requests.remove(temp); //removing if dup


        // home and fullmap always take over the registration, whatever was active before.
        if (id.equalsIgnoreCase("home") || id.equalsIgnoreCase("fullmap"))
        {
            //update on the 1st go
            locationManager.removeUpdates(this);
            locationManager.requestLocationUpdates(minTime, minDistance, criteria, this, null);

            requests.add(new LocationRequest(this, criteria, listener, minTime, minDistance, id, true));
            Log.d("", "LM :: " + id + " is ON");
        }
        else if(id.equalsIgnoreCase("breadcrumb"))
        {
            // While home or fullmap is enabled, breadcrumb is stored disabled; removeRequest can
            // promote it later when the active request goes.
            if(isRequestOn("home") || isRequestOn("fullmap"))
            {
                requests.add(new LocationRequest(this, criteria, listener, minTime, minDistance, id, false));
                Log.d("", "LM :: " + id + " is ADDED");
            }
            else
            {
                //breadcrumb takes over the updates when home and fullmap are not on
                locationManager.removeUpdates(this);
                locationManager.requestLocationUpdates(minTime, minDistance, criteria, this, null);
                requests.add(new LocationRequest(this, criteria, listener, minTime, minDistance, id, true));
                Log.d("", "LM :: " + id + " is ON");
            }
        }
        else
        {
            //other ids are only added as listeners
            requests.add(new LocationRequest(this, criteria, listener, minTime, minDistance, id, false));
        }
    }

    private boolean isRequestOn(String id)
    {
        LocationRequest temp = new LocationRequest(this, id);

        int i = requests.indexOf(temp);

        if(i >= 0)
        {
            LocationRequest curReq = requests.get(i);
            return curReq.enabled;
        }

        return false;
    }

    /**
     * Example: with home enabled and breadcrumb stored disabled, removing home finds breadcrumb
     * and re-registers with breadcrumb's own minTime, minDistance and criteria.
     */
    public void removeRequest(String id)
    {
        // After disable, removal only drops the entry, so a later resumeUpdates chooses from what
        // remains.
        if(stopped)
        {
            LocationRequest temp = new LocationRequest(this, id);
            requests.remove(temp);
        }
        else
        {
            LocationRequest temp = new LocationRequest(this, id);
            int i = requests.indexOf(temp);

            if(i >= 0)
            {
                LocationRequest removed = requests.remove(i);

                //if the removed request was the active one, switch to the next by priority
                if(removed.enabled)
                {

                    // The fallback checks presence, not the enabled flag, so a disabled request
                    // gets promoted; switchToRequest sets its flag.
                    if(requests.contains(new LocationRequest(this, "home")))
                    {
                        switchToRequest("home");
                    }
                    else if(requests.contains(new LocationRequest(this, "fullmap")))
                    {
                        switchToRequest("fullmap");
                    }
                    else if(requests.contains(new LocationRequest(this, "breadcrumb")))
                    {
                        switchToRequest("breadcrumb");
                    }
                    else
                    {
                        // With no prioritized request left, resumeUpdates installs the two-minute,
                        // 100 m default.
                        locationManager.removeUpdates(this);

                        resumeUpdates();
                        Log.d("", "LM :: Default is ON");
                    }


                }

                Log.d("", "LM :: " +  id + " is OFF");
            }
            else
            {
                // Reached when the id is not stored; nothing else changes.
                Log.d("", "LM :: " + id + " found - " + requests.contains(temp));
            }
        }
    }

    /**
     * Does nothing if the id is not stored. Otherwise it removes this tracker's registration and
     * re-requests with the chosen request's settings.
     */
    private void switchToRequest(String id)
    {
        int i = requests.indexOf(new LocationRequest(this, id));

        if(i >= 0)
        {
            LocationRequest curReq = requests.get(i);
            curReq.enabled = true;

            locationManager.removeUpdates(this); //just to be sure
            locationManager.requestLocationUpdates(curReq.minTime, curReq.minDistance, curReq.criteria, this, null);

            Log.d("", "LM :: " + id + " is ON - toggle");
        }
    }

    /**
     * Disables updates and empties the list before dropping the singleton. The next getInstance
     * then builds an unstarted tracker, and isReset reports true until that call.
     */
    public static void reset()
    {
        if (instance != null)
        {
            instance.disable();
            instance.requests.clear();
        }
        instance = null;
    }

    /**
     * Returns currentLocation when set. Otherwise it picks among the last known fixes of the gps,
     * network and passive providers, returning null if none exist or start has not run.
     */
    public Location getBestLocation()
    {

        if (currentLocation != null)
        {
            return currentLocation;
        }
        else if(locationManager != null)
        {
            Location result = null;

            Location gpsLocation =null;
            // Each lookup is guarded on its own, so a provider that throws, for example a
            // SecurityException without permission, only leaves its own value null.
            try{gpsLocation=  locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);	} catch (Exception ignored) {}
            Location networkLocation =null;
            try{ networkLocation=locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);} catch (Exception ignored) {}

            Location passiveLocation =null;
            try{ passiveLocation=locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);} catch (Exception ignored) {}

            // if we have all, keep gps when it beats network, else the better of network and passive
            if(gpsLocation != null && networkLocation != null && passiveLocation != null)
            {
                // If gps is not better than network, network is weighed against passive and the
                // winner returned; in this branch gps is never compared with passive.
                result = DistanceUtils.isBetterLocation(gpsLocation, networkLocation) ? gpsLocation :
                        (DistanceUtils.isBetterLocation(networkLocation, passiveLocation )?networkLocation:passiveLocation);
            }
            // for only two values
            else if(gpsLocation != null && networkLocation!= null)
            {
                result = DistanceUtils.isBetterLocation(gpsLocation, networkLocation) ? gpsLocation : networkLocation;
            }
            else if(gpsLocation != null &&  passiveLocation != null)
            {
                result = DistanceUtils.isBetterLocation(gpsLocation, passiveLocation) ? gpsLocation : passiveLocation;
            }
            else if(networkLocation != null && passiveLocation != null)
            {
                result = DistanceUtils.isBetterLocation(networkLocation, passiveLocation) ? networkLocation:passiveLocation;
            }
            //for any single value
            else if(gpsLocation!= null)
            {
                result = gpsLocation;
            }
            else if(networkLocation!= null)
            {
                result = networkLocation;
            }
            else if(passiveLocation != null)
            {
                result = passiveLocation;
            }


            return result;
        }

        return null;
    }

    /**
     * Returns the cached address at once. When none exists and orRefresh is true, it starts a
     * background geocode and still returns null, so only a later call sees the result.
     */
    public synchronized Address getCachedAddress(boolean orRefresh)
    {
        Address result = null;

        if (lastAddress != null)
        {
            result = lastAddress;
        } else if (orRefresh) {
            new GeocodeTask(this).execute(null, null);
        }

        return result;
    }

    public Address getAddress(){
        return getCachedAddress(true);
    }

    synchronized void setLastAddress(Address a)
    {
        lastAddress = a;
    }

    public void geocodeAddress(GeocodeCallback callback)
    {
        new GeocodeTask(this, callback).execute(null, null);
    }

    /**
     * lastLocation is set only from a geocoded address with nonzero coordinates. Until one has
     * arrived, this returns null and starts another geocode.
     */
    public synchronized Location getLocation()
    {
        Location result = null;

        if (lastLocation != null) {
            result = lastLocation;
        } else {
            new GeocodeTask(this).execute(null, null);
        }

        return result;
    }

    synchronized void setLastLocation(Location l)
    {
        lastLocation = l;
    }

    public void stopUpdates()
    {
        if(locationManager != null){
            locationManager.removeUpdates(this);
            Log.d("", "LM :: Location is OFF");
        }
    }

    /**
     * Marks the tracker stopped as well as removing updates; resumeUpdates clears the mark.
     */
    public void disable()
    {
        stopped = true;
        stopUpdates();
    }

    public static boolean isReset()
    {
        return instance == null;
    }


    /**
     * Builds a Criteria for fine location with low power use.
     *
     * @return The Criteria for this requirement.
     */
    public static Criteria getHighAccuracyCriteria()
    {
        Criteria result = new Criteria();

        result.setAccuracy(Criteria.ACCURACY_FINE);
        result.setAltitudeRequired(false);
        result.setBearingRequired(false);
        result.setSpeedRequired(false);
        result.setCostAllowed(true);
        // Fine overall accuracy is paired with low horizontal, vertical, bearing and speed
        // accuracy; resumeUpdates uses this for its default registration.
        result.setHorizontalAccuracy(Criteria.ACCURACY_LOW);
        result.setVerticalAccuracy(Criteria.ACCURACY_LOW);
        result.setBearingAccuracy(Criteria.ACCURACY_LOW);
        result.setSpeedAccuracy(Criteria.ACCURACY_LOW);
        result.setPowerRequirement(Criteria.POWER_LOW);

        return result;
    }

    /**
     * Builds a Criteria that mixes accuracy and power requirements.
     *
     * @return The Criteria for this requirement.
     */
    public static Criteria getBatteryCriteria()
    {
        Criteria result = new Criteria();

        result.setAccuracy(Criteria.ACCURACY_FINE);
        result.setAltitudeRequired(false);
        result.setBearingRequired(false);
        result.setSpeedRequired(false);
        result.setCostAllowed(true);
        // Unlike getHighAccuracyCriteria, horizontal and vertical accuracy are high and power is
        // medium.
        result.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
        result.setVerticalAccuracy(Criteria.ACCURACY_HIGH);
        result.setBearingAccuracy(Criteria.ACCURACY_MEDIUM);
        result.setSpeedAccuracy(Criteria.ACCURACY_MEDIUM);
        result.setPowerRequirement(Criteria.POWER_MEDIUM);

        return result;
    }


    /**
     * Every non-null fix reaches every stored listener, enabled or not and whether or not it was
     * better. Only a better fix replaces currentLocation and starts a new reverse geocode.
     */
    @Override
    public void onLocationChanged(Location location)
    {
        if (location != null)
        {
            // set internal variables if the new location is better
            if (DistanceUtils.isBetterLocation(location, getBestLocation()))
            {

                currentLocation = location;

                // create an address from the new location
                new GeocodeTask(this).execute(null, null);
            }

            // Notify all listening objects of the new Location.
            for (LocationRequest request : requests)
            {
                request.listener.onLocationChanged(location);
            }
        }
    }

    /**
     * Provider and status changes are ignored; only fixes are handled.
     */
    @Override
    public void onProviderDisabled(String provider) {}

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}


    /*
        Public getters and setters
     */

    public boolean getActive() {
        // active and paused are only stored and returned; no method in this class reads them.
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean getPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

}
