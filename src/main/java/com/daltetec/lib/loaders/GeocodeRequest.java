/*
 * Resolves a text query to a LatLng off the UI thread. A place reference is looked up through
 * PlaceLookup. An address goes first to the platform Geocoder, and if that yields nothing, to the
 * web geocoding client using the client id and key from AppConfig. Failures in either geocoder are
 * caught, so the request returns null instead of throwing when no coordinates are found.
 */
package com.daltetec.lib.loaders;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.util.PlaceLookup;

import java.util.Locale;

public final class GeocodeRequest extends SpringAndroidSpiceRequest {
    private String address;
    private LocationQueryType type;
    private Context context;
    private Geocoder geocoder;

    public GeocodeRequest(String address, LocationQueryType type, Context context) {
        super(LatLng.class);
        this.address = address;
        this.type = type;
        this.context = context;
        // The platform geocoder is created once per request, using the given context and the
        // device's default locale.
        geocoder = new Geocoder(this.context, Locale.getDefault());
    }

    @Override
    public final Object loadDataFromNetwork() {
        return loadLocation();
    }

    private LatLng loadLocation() {
        LatLng latlng = null;
        // A place reference skips both geocoders and uses only the PlaceLookup result, which may
        // itself be null.
        if (type == LocationQueryType.PLACE_REFFRENCE) {
            latlng = PlaceLookup.getPlaceLatLng(address);
        } else {
            // When no platform geocoder service is present, latlng stays null and control goes
            // straight to the web client below.
            if (Geocoder.isPresent()) {
                try {
                    // Asks for up to two matches and uses only the first. An empty result list
                    // makes get(0) throw, which the catch turns into a null result.
                    Address address = geocoder.getFromLocationName(this.address, 2).get(0);
                    latlng = new LatLng(address.getLatitude(), address.getLongitude());
                } catch (Exception ex) {
                    latlng = null;
                }
            }
            // Fall back to the web geocoding client when the platform geocoder gave no result
            if (latlng == null) {
                try {
                    // Both credentials are read from AppConfig on every fallback call. Any
                    // exception from building the client, geocoding, or an empty result list
                    // leaves latlng null.
                    com.google.code.geocoder.Geocoder gclient = new com.google.code.geocoder.Geocoder(AppConfig.getInstance().getString(AppConfig.googleClientId), AppConfig.getInstance().getString(AppConfig.googleGeocodingCryptoKey));
                    com.google.code.geocoder.model.GeocodeResponse resp = gclient.geocode(new com.google.code.geocoder.GeocoderRequestBuilder().setAddress(address).getGeocoderRequest());
                    latlng = new LatLng(((com.google.code.geocoder.model.GeocoderResult) resp.getResults().get(0)).getGeometry().getLocation().getLat().doubleValue(), ((com.google.code.geocoder.model.GeocoderResult) resp.getResults().get(0)).getGeometry().getLocation().getLng().doubleValue());
                } catch (Exception ex) {

                }
            }
        }
        // Null means neither lookup produced a location.
        return latlng;
    }

}
