/*
 * Resolves a PlaceDetail in one of three ways: by place id, by a coordinate, or by geocoding a
 * place name. It delegates each lookup to PlaceLookup. The constructor chosen sets which fields
 * are filled, and that decides the branch loadPlaceDetail takes.
 */
package com.daltetec.lib.loaders;

import android.content.Context;
import android.text.TextUtils;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.PlaceDetail;
import com.daltetec.lib.util.PlaceLookup;
import com.daltetec.lib.util.TravelersLog;

public final class PlaceDetailRequest extends SpringAndroidSpiceRequest {
    private String placeId = "";
    private LatLng latLng = null;
    private String placeName = "";
    private Context context;
    private boolean streetCheck;


    /**
     * The id constructor also carries the name used for the lookup or as a geocoding fallback, and
     * the flag that asks for a route location on street addresses.
     */
    public PlaceDetailRequest(Context context, String placeId, String placeName, boolean streetCheck) {
        super(PlaceDetail.class);
        this.placeId = placeId;
        this.context = context;
        this.placeName = placeName;
        this.streetCheck = streetCheck;
        this.latLng = null;
    }


    /**
     * The coordinate constructor leaves placeId and placeName at their empty defaults, so only the
     * latLng branch can apply.
     */
    public PlaceDetailRequest(Context context, LatLng latLng) {
        super(PlaceDetail.class);
        this.context = context;
        this.latLng = latLng;
    }

    @Override
    public final Object loadDataFromNetwork() {
        return loadPlaceDetail();
    }

    private PlaceDetail loadPlaceDetail() {
        PlaceDetail pd = null;
        // A non-empty place id always takes priority over a coordinate.
        if (!TextUtils.isEmpty(placeId)) {
            pd = PlaceLookup.findPlaceDetail(placeId, placeName);
            if (pd != null) {
                // Only when street checking is on, the result is a street address, and it is not
                // already a geocode-and-route result, a route location is added by geocoding the
                // detail's address.
                if (streetCheck && pd.isStreetAddress()) {
                    if (!pd.isGeocodeNRoute()) {
                        pd.setRouteLocation(PlaceLookup.geocodeViaService(pd.getAddress()));
                    }
                }
            } else {
                // When the id lookup finds nothing, the place name is geocoded instead.
                pd = PlaceLookup.geocodeToPlaceDetail(placeName, context);
            }
        } else if (latLng != null) {
            pd = PlaceLookup.findNearestPlace(context, latLng);
        } else {
            // With neither an id nor a coordinate, the name is geocoded. It may be empty or null
            // here.
            pd = PlaceLookup.geocodeToPlaceDetail(placeName, context);

        }
        // The result is serialised only for debug logging. Errors are swallowed so that logging
        // cannot fail the request, and a null pd is still returned.
        try {
            ObjectMapper mapper = new ObjectMapper();
            TravelersLog.debug("PD : " + mapper.writeValueAsString(pd));
        } catch (Exception ex) {
        }
        return pd;
    }

}
