package com.daltetec.lib.helpers;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import com.daltetec.lib.util.PlaceLookup;

/**
 * Reverse geocodes off the main thread. onPostExecute runs on the main thread and stores the
 * result on the tracker.
 */
final class GeocodeTask extends AsyncTask<Object, Object, Object>
{

    final LocationTracker owner;
    private GeocodeCallback callback = null;


    public GeocodeTask(LocationTracker tracker)
    {
        owner = tracker;
    }

    public GeocodeTask(LocationTracker tracker, GeocodeCallback callback)
    {
        this.owner = tracker;
        this.callback = callback;
    }


    @Override
    protected Object doInBackground(Object... arg)
    {
        return geocode();
    }

    @Override
    protected void onProgressUpdate(Object... values) {}

    @Override
    protected void onPostExecute(Object result)
    {
        // A null result leaves the cached address unchanged.
        Address address =  (Address) result;

        if (address != null)
        {
            owner.setLastAddress(address);
        }

        // Address has no "getLocation", so just make one by hand using the same values
        try {
            if ( address.getLatitude() != 0 && address.getLongitude() != 0)
            {
                Location loc = new Location("google");
                loc.setLatitude(address.getLatitude());
                loc.setLongitude(address.getLongitude());
                owner.setLastLocation(loc);
            }
        } catch (Exception ignored) {}

        // notify the callback that reverse geocoding is complete
        if (callback != null)
        {
            callback.onGeocoded();
        }

    }

    private Address geocode()
    {
        Address address = null;

        // this method is called by onLocationChanged as well...
        if (owner.getBestLocation() != null) {
            try {
                if (Geocoder.isPresent() == true) {
                    // use the reverse geocoder to turn the Location into an address
                    address = PlaceLookup.reverseGeocode(owner.geocoder, owner.currentLocation);
                }
            } catch (Exception ignored) {}
        }

        return address;
    }

}
