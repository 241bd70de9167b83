/*
 * Reverse geocodes one position with Android's Geocoder and returns a one-line address string. The
 * Geocoder is built once from the context in the constructor; lookupAddress asks it for up to two
 * matches and formats only the first.
 */
package com.daltetec.lib.loaders;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.daltetec.lib.mytraffic.entity.LatLng;

import java.io.IOException;
import java.util.List;

/**
 * Loads back an Address from a Location through Geocoding.
 */
public final class GeocodeLoader extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
    private LatLng location;
    private Geocoder geocoder;
    
    // ------------------------------------------------------------------------------------------------------------------- //
    // Construction
    // ======================================================================================================================
 
	public GeocodeLoader(LatLng location, Context ctx) {
		super(String.class);
		this.location = location;
		this.geocoder = new Geocoder(ctx);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest#loadDataFromNetwork()
	 */
    @Override
    public final Object loadDataFromNetwork() throws IOException {
    	return lookupAddress();
    }
    
    // ------------------------------------------------------------------------------------------------------------------- //
    // Services
    // ======================================================================================================================
    
    /**
     * Reverse geocodes the location into "line, locality, admin area", or "error" when unavailable.
     */
    private String lookupAddress() throws IOException {
    	// "error" is returned when no geocoder backend is present, no match comes back, or
    	// formatting throws, so callers must check for this value.
    	String address = "error"; 
    	
		// Without a geocoding backend the lookup is skipped. An IOException from getFromLocation
		// is not caught and propagates out of loadDataFromNetwork.
		if(Geocoder.isPresent()) {
			// Geocode
			List<Address> locales = this.geocoder.getFromLocation(this.location.getLatitude(), this.location.getLongitude(), 2);
			if(locales != null && !locales.isEmpty()) {
				Address locale = locales.get(0);
				
				// Get the address
				try {
			    	// Null parts are concatenated as the text "null", e.g. a missing locality
			    	// gives "12 Main St, null, Ontario"; any exception here leaves "error".
			    	address = locale.getAddressLine(0) + ", " + locale.getLocality() + ", " + locale.getAdminArea();
				} catch(Exception e) { }
			}
		}
		
    	return address;
    }
}
