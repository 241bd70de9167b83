/*
 * Builds a route between two trip points. loadDataFromNetwork resolves each point with
 * resolvePoints, which tries a place-detail lookup by reference and then forward geocoding,
 * updating a matching recent place in the local cache. It then rejects unresolved points,
 * endpoints 1.0 or less apart and trips beyond the configured length limit, and only then calls
 * createRouteByLatLng. getCacheKey reads the points' positions, which after a load are the
 * resolved ones.
 */
package com.daltetec.lib.loaders;

import android.content.Context;
import android.location.Location;

import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.loaders.requests.retry.errors.ApiException;
import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.mytraffic.entity.CreateTripPoints;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.PlaceDetail;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.util.DistanceUtils;
import com.daltetec.lib.util.LatLngUtils;
import com.daltetec.lib.util.NetworkException;
import com.daltetec.lib.util.PlaceLookup;
import com.daltetec.lib.util.TravelersLog;
import com.daltetec.lib.util.UnitPreferences;

import java.util.Date;

/**
 * Loads the MyTraffic route that is constructed from two points.
 */
public final class CreateTripLoader extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
	/**
	 * Replaced by the resolved point in loadDataFromNetwork(), so after a load these hold the
	 * positions actually routed.
	 */
	private CreateTripPoints start;
	/**
	 * Like start, end is overwritten with its resolved point during a load.
	 */
	private CreateTripPoints end;
	private Boolean alternatives;
	private Context context;
    
    // ------------------------------------------------------------------------------------------------------------------- //
    // Construction
    // ======================================================================================================================
 
	public CreateTripLoader(CreateTripPoints start, CreateTripPoints end, Boolean alternatives, Context context) {
		super(RouteReport.class);
		this.start = start;
		this.end = end;
		this.context = context;
		this.alternatives = alternatives;
	}
	
    // ------------------------------------------------------------------------------------------------------------------- //
    // Building
    // ======================================================================================================================

	/*
	 * (non-Javadoc)
	 * @see com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest#loadDataFromNetwork()
	 */
	@Override
	public final Object loadDataFromNetwork() throws Exception {		
		TravelersLog.error("TT - Begin : " + this.start.toString() + " -> " + end.toString());
		
		// Attempt to resolve
		this.start = this.resolvePoints(this.start);
		// resolvePoints fills in and returns the same object; if no step found a position, a 400
		// ApiException with the start-address message is thrown before any route call.
		if(this.start.getPosition() == null) 
			throw new ApiException( this.context.getString(AppResourceIds.start_address_required),
					AppResourceIds.start_address_required, 400);
		
		this.end = this.resolvePoints(this.end);
		if(this.end.getPosition() == null) 
			throw new ApiException( this.context.getString(AppResourceIds.end_address_required),
					AppResourceIds.end_address_required, 400);
		
		// Make sure the two points aren't really close together
		LatLng startLatLng = this.start.getPosition();
		LatLng endLatLng = this.end.getPosition();
	    // Rejects endpoints that coincide or nearly coincide: a distance of 1.0 or less after
	    // conversion to the Google LatLng type raises a 400 ApiException.
	    if(LatLngUtils.distanceBetween(LatLngUtils.toGoogleLatLng(startLatLng), LatLngUtils.toGoogleLatLng(endLatLng)) <= 1.0f)
	    	throw new ApiException( this.context.getString(AppResourceIds.route_too_short),
					AppResourceIds.route_too_short, 400);
	    
	    // Do it
	    TravelersLog.logElapsed("Request Start", new java.util.Date().getTime(), true);
	    
	    // The catch covers only NetworkException; other exceptions from the length check or the
	    // route call propagate as they are.
	    try {
	    	 TravelersLog.error("TT - End : " + this.start.toString() + " -> " + this.end.toString());
	    	// Get valid length
	    	int maxLimit = AppConfig.getInstance().getInteger("create_route_length_limit");
	    	
	    	// Build locations
	    	LatLng startLoc = this.start.getPosition();
	    	LatLng endLoc = this.end.getPosition();
	    	
	    	// Location objects are needed because DistanceUtils.isWithinLimit takes them; "A" and
	    	// "B" are only provider labels. maxLimit appears as kilometres in the error text.
	    	Location startLocal = new Location("A");
	    	startLocal.setLatitude(startLoc.getLatitude());
	    	startLocal.setLongitude(startLoc.getLongitude());
	    	
	    	Location endLocal = new Location("B");
	    	endLocal.setLatitude(endLoc.getLatitude());
	    	endLocal.setLongitude(endLoc.getLongitude());
	    	
	    	// Check the distance
	    	if(!DistanceUtils.isWithinLimit(startLocal, endLocal, maxLimit)) {
	    		String addon = maxLimit + " kms";
	    		
	    		// Check for miles
	    		if(UnitPreferences.isMetricUnits(this.context)) {
	    			// The default suffix reads e.g. "500 kms"; this branch converts the limit to
	    			// miles and rounds it, e.g. 500 × 0.6213712 ≈ 310.69 gives "311 miles".
	    			addon = Math.round((0.6213712096214294D * maxLimit)) + " miles";
	    		}
	    		
	    		// Caught just below and rethrown as a plain Exception holding only the error
	    		// message, without the original attached as a cause.
	    		throw new NetworkException(String.format(this.context.getString(AppResourceIds.route_too_long), addon), 100);
	    	}
	    	
	    	// Do the route
	    	return TrafficApi.createRouteByLatLng( this.start.getAddress(), this.end.getAddress(),
	    			this.start.getPosition(), this.end.getPosition(), this.alternatives);
	    } catch(NetworkException e) {
	    	throw new Exception(e.getErrorMessage());
	    }
	}
	
	/**
	 * Attempts to decipher a location for the point at 1. Place Reference, 2. Address
	 */
	private CreateTripPoints resolvePoints(CreateTripPoints point) {
		// The recent place is looked up by reference before resolving, so only a point whose
		// reference matches a stored recent entry updates the cache below.
		PlaceDetail recent = TNCacheDataBaseHelper.getInstance().getRecentByPlaceID(point.getReference());
		
		// Try by Place Reference
		if( (point.getPosition() == null) && (point.getReference() != null) ) {
			// Step one, for points with a reference but no position: any lookup failure is
			// swallowed, so resolution falls through to geocoding the address.
			try {
				PlaceDetail detail = PlaceLookup.findPlaceDetail(point.getReference(), point.getAddress());
				
				// Set position
				if(detail != null) {
					point.setPosition(detail.getLocation());
					// A street address not flagged as geocode-and-route is marked for step three,
					// which may replace this position with a geocoded one.
					point.setDoForwardGeo(detail.isStreetAddress() && !detail.isGeocodeNRoute());
					
					// Add to recent list
					if(recent != null) {
						TravelersLog.debug("Place Detail success 2: " + recent.toString());
						detail.setId(recent.getId());
						detail.setPlaceId(recent.getPlaceId());
						detail.resetAccessed();
						recent = TNCacheDataBaseHelper.getInstance().addRecent(detail);
					}
				}
			} catch(Exception e) {}
		}
		
		// Forward Geocode
		if( (point.getPosition() == null) && (point.getAddress() != null) ) {
			// Step two geocodes the address text only if the reference gave no position; a null
			// result leaves the point unresolved, so the caller throws.
			LatLng pos = PlaceLookup.geocodeToLatLng(point.getAddress(), this.context);
			if(pos != null) { 
				point.setPosition(pos);
				
				// Cache it
				if(recent != null) {
					recent.setRouteLocation(pos);
					recent = TNCacheDataBaseHelper.getInstance().addRecent(recent);
				}
			}
		}
		
		// Forward Geocode
		if( (point.getPosition() != null) && (point.isDoForwardGeo()) ) {
			// Step three: a point flagged for forward geocoding has its position replaced by the
			// geocoded address; if geocoding returns null, the earlier position stays.
			LatLng pos = PlaceLookup.geocodeToLatLng(point.getAddress(), this.context);
			if(pos != null) { 
				point.setPosition(pos);
				
				// Cache it
				if(recent != null) {
					recent.setRouteLocation(pos);
					TNCacheDataBaseHelper.getInstance().addRecent(recent);
				}
			}
		}
		
		return point;
	}

    // ------------------------------------------------------------------------------------------------------------------- //
    // Cache
    // ======================================================================================================================

	/**
	 * Cache duration for created trips, taken from the app config.
	 */
	public static long getCacheDuration() {
		// Read from AppConfig on each call, so it follows whichever config values are loaded at
		// that moment.
		return AppConfig.getInstance().getLong(AppConfig.tripreportSmartrouteCacheDuration);
	}

	/**
	 * Cache key built from the hash codes of both positions.
	 */
	public final String getCacheKey() {
		String key = "createtrip.temp";
		
		if( ( this.start != null) && (this.end != null) ) {
			// For example, position hash codes 12345 and -678 give "createtrip.for.12345.-678".
			key = "createtrip.for." + this.start.getPosition().hashCode() + "." + this.end.getPosition().hashCode();
			TravelersLog.debug(" CT : key - " + key);
		}
		
		return key;
	}
}
