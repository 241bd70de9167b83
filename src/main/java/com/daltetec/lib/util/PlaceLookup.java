/*
 * Turns coordinates into addresses, and addresses or place ids into coordinates and place details.
 * Geocoding methods that use the platform Geocoder try it first and fall back to a Google
 * geocoding web-service client built from the client id and crypto key in AppConfig. Place lookups
 * go over HTTP to the Places endpoints under AppConfig's server URL, using the Places API key, and
 * their JSON replies are mapped onto PlaceDetail objects. The Geocoder paths share toPlaceDetail
 * to turn an Address into a PlaceDetail, and findPlaceDetail chains a lookup by id with a text
 * search. Failure handling differs per method: some return null, some only log, and some rethrow
 * unchecked through sneakyThrow.
 */
package com.daltetec.lib.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.PlaceDetail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PlaceLookup {

    /**
     * Asks the platform Geocoder for up to five addresses near target and returns the nearest one,
     * converted by toPlaceDetail, but only if it lies under 100 meters away. Otherwise, or when no
     * Geocoder is present, the result carries target as its location and the name "Unknown
     * Location". Geocoder failures are rethrown unchecked.
     */
    public static PlaceDetail findNearestPlace(Context context, LatLng target) {
        PlaceDetail placeDetail = new PlaceDetail();
        placeDetail.setLocation(target);
        placeDetail.setName("Unknown Location");

        if (Geocoder.isPresent()) {
            try {
                List<Address> nearList = new Geocoder(context, Locale.ENGLISH)
                        .getFromLocation(target.getLatitude(), target.getLongitude(), 5);
                Address closestAddress = null;
                float diff = Float.MAX_VALUE;
                for (Address near : nearList) {
                    LatLng nearLatLng = new LatLng(near.getLatitude(), near.getLongitude());
                    // These two Location objects exist only so that distanceTo can give the
                    // distance in meters between target and the candidate; the provider strings
                    // are mere labels.
                    Location r_Loc = new Location("A");
                    r_Loc.setLatitude(target.getLatitude());
                    r_Loc.setLongitude(target.getLongitude());
                    Location n_Loc = new Location("B");
                    n_Loc.setLatitude(nearLatLng.getLatitude());
                    n_Loc.setLongitude(nearLatLng.getLongitude());
                    float delta = Math.abs(r_Loc.distanceTo(n_Loc));
                    // diff tracks the smallest distance seen so far, even when it is 100 m or
                    // more. For distances of 150, 80 and 60 meters, 150 is rejected, 80 is taken
                    // and then replaced by 60. For 150 alone, closestAddress stays null.
                    if (delta < diff) {
                        diff = delta;
                        // only addresses closer than 100 meters are accepted
                        if (delta < 100.0F) {
                            closestAddress = near;
                        }
                    }
                }

                if (closestAddress != null) {
                    placeDetail.setName("");
                    PlaceDetail detail = toPlaceDetail(closestAddress);
                    return detail;
                }

            } catch (Exception e) {
                // Any failure, including an IOException from the Geocoder, reaches the caller
                // unchecked even though the method declares no throws clause.
                throw sneakyThrow(e);
            }
        }
        return placeDetail;
    }

    /**
     * Returns the first of up to two results from the supplied platform Geocoder. If the Geocoder
     * is absent, returns no results or throws, the method falls back to the web geocoder and
     * builds an Address from its first result. It returns null when the fallback also throws or
     * returns no results.
     */
    public static Address reverseGeocode(Geocoder geocoder, Location location) {
        try {
            if (Geocoder.isPresent()) {
                List<Address> addressesList = geocoder.getFromLocation(
                        location.getLatitude(), location.getLongitude(), 2);
                // An empty list makes get(0) throw, and the catch below turns that into a fallback
                // to the web service.
                return addressesList.get(0);
            }
        } catch (Exception e) {
            TravelersLog.info("Unable to get address from native geocoder");
        }

        try {
            TravelersLog.info("GEOCODER:: Getting address for current location");
            com.google.code.geocoder.Geocoder geocoder1 = new com.google.code.geocoder.Geocoder(AppConfig.getInstance()
                    .getString(AppConfig.googleClientId),
                    AppConfig.getInstance().getString(AppConfig.googleGeocodingCryptoKey));
            com.google.code.geocoder.GeocoderRequestBuilder geocode = new com.google.code.geocoder.GeocoderRequestBuilder();
            com.google.code.geocoder.model.LatLng mapLatLng = new com.google.code.geocoder.model.LatLng(String.valueOf(location.getLatitude()),
                    String.valueOf(location.getLongitude()));

            // The request carries only a location, so the web service performs a reverse lookup.
            geocode.getGeocoderRequest().setLocation(mapLatLng);
            com.google.code.geocoder.model.GeocodeResponse response = geocoder1.geocode(geocode.getGeocoderRequest());
            if (response.getResults().size() > 0) {

                // Only the first result is used: its coordinates, and its formatted address as
                // both the feature name and the first address line.
                Address address = new Address(Locale.getDefault());
                address.setLatitude(((com.google.code.geocoder.model.GeocoderResult) response.getResults().get(0)).getGeometry().getLocation().getLat().doubleValue());
                address.setLongitude(((com.google.code.geocoder.model.GeocoderResult) response.getResults().get(0)).getGeometry().getLocation().getLng().doubleValue());
                address.setFeatureName(((com.google.code.geocoder.model.GeocoderResult) response.getResults().get(0)).getFormattedAddress());
                address.setAddressLine(0, ((com.google.code.geocoder.model.GeocoderResult) response.getResults().get(0)).getFormattedAddress());

                // Components are matched by type. The first-level administrative area and the
                // postal code take the short name, country fills both code (short) and name
                // (long), and locality takes the long name. A later component with the same type
                // overwrites an earlier one.
                for (com.google.code.geocoder.model.GeocoderAddressComponent component : ((com.google.code.geocoder.model.GeocoderResult) response.getResults().get(0)).getAddressComponents()) {
                    if (component.getTypes().contains("administrative_area_level_1")) {
                        address.setAdminArea(component.getShortName());
                    }
                    if (component.getTypes().contains("country")) {
                        address.setCountryCode(component.getShortName());
                        address.setCountryName(component.getLongName());
                    }
                    if (component.getTypes().contains("postal_code")) {
                        address.setPostalCode(component.getShortName());
                    }
                    if (component.getTypes().contains("locality")) {
                        address.setLocality(component.getLongName());
                    }
                }
                return address;
            }
        } catch (Exception e) {
            TravelersLog.info("Unable to get address from geocoder");
        }

        return null;
    }

    /**
     * Forward-geocodes address with the platform Geocoder, skipping that step when context is
     * null, and converts the first match with toPlaceDetail. If that yields nothing, the web
     * geocoder's first result supplies only the formatted address and the location. Any failure in
     * the fallback, including an empty result list, makes the method return null.
     */
    public static PlaceDetail geocodeToPlaceDetail(final String address, Context context) {
        PlaceDetail latLng = null;
        try {
            if (Geocoder.isPresent() && context != null) {
                try {
                    List<Address> addresses = new Geocoder(context).getFromLocationName(address, 1);
                    // An empty result list throws here and is only logged, leaving latLng null so
                    // that the web service is tried.
                    latLng = toPlaceDetail(addresses.get(0));
                } catch (Exception e) {
                    TravelersLog.info("Unable to geocode address to latlng");
                }
            }

            if (latLng == null) {
                com.google.code.geocoder.Geocoder geocoder = new com.google.code.geocoder.Geocoder(AppConfig.getInstance()
                        .getString(AppConfig.googleClientId),
                        AppConfig.getInstance().getString(AppConfig.googleGeocodingCryptoKey));
                com.google.code.geocoder.GeocoderRequestBuilder geocode = new com.google.code.geocoder.GeocoderRequestBuilder();
                // Here the request carries only the address text, so the service does a forward
                // lookup.
                com.google.code.geocoder.model.GeocodeResponse response = geocoder.geocode(geocode.setAddress(address).getGeocoderRequest());
                com.google.code.geocoder.model.GeocoderResult result = (com.google.code.geocoder.model.GeocoderResult) response.getResults().get(0);

                latLng = new PlaceDetail();
                latLng.setAddress(result.getFormattedAddress());
                latLng.setLocation(new LatLng(result.getGeometry().getLocation().getLat().doubleValue(), result.getGeometry().getLocation().getLng().doubleValue()));
            }
        } catch (Exception e) {
            latLng = null;
        }
        return latLng;
    }

    /**
     * Forward geocoding through the web service only. Returns the first result's coordinates, or
     * null when the call fails or returns no results, because every exception is swallowed.
     */
    public static LatLng geocodeViaService(final String address) {
        LatLng latLng = null;
        com.google.code.geocoder.Geocoder geocoder;
        com.google.code.geocoder.model.GeocodeResponse response;
        try {
            geocoder = new com.google.code.geocoder.Geocoder(AppConfig.getInstance().getString(AppConfig.googleClientId),
                    AppConfig.getInstance().getString(AppConfig.googleGeocodingCryptoKey));
            response = geocoder.geocode(new com.google.code.geocoder.GeocoderRequestBuilder().setAddress(address).getGeocoderRequest());
            latLng = new LatLng(((com.google.code.geocoder.model.GeocoderResult) response.getResults().get(0)).getGeometry().getLocation().getLat().doubleValue(),
                    ((com.google.code.geocoder.model.GeocoderResult) response.getResults().get(0)).getGeometry().getLocation().getLng().doubleValue());
        } catch (Exception e) {
        }
        return latLng;

    }

    /**
     * Uses the same two-step order as geocodeToPlaceDetail but returns only coordinates. A
     * platform Geocoder failure is logged and falls through to the web service; a failure there
     * makes the method return null.
     */
    public static LatLng geocodeToLatLng(final String address, Context context) {
        LatLng latLng = null;
        try {
            if (Geocoder.isPresent()) {
                try {
                    List<Address> addresses = new Geocoder(context).getFromLocationName(address, 1);
                    latLng = new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
                } catch (Exception e) {
                    TravelersLog.info("Unable to geocode address to latlng");
                }
            }

            if (latLng == null) {
                com.google.code.geocoder.Geocoder geocoder = new com.google.code.geocoder.Geocoder(AppConfig.getInstance()
                        .getString(AppConfig.googleClientId),
                        AppConfig.getInstance().getString(AppConfig.googleGeocodingCryptoKey));
                com.google.code.geocoder.GeocoderRequestBuilder geocode = new com.google.code.geocoder.GeocoderRequestBuilder();
                com.google.code.geocoder.model.GeocodeResponse response = geocoder.geocode(geocode.setAddress(address).getGeocoderRequest());
                latLng = new LatLng(((com.google.code.geocoder.model.GeocoderResult) response.getResults().get(0)).getGeometry().getLocation().getLat().doubleValue(),
                        ((com.google.code.geocoder.model.GeocoderResult) response.getResults().get(0)).getGeometry().getLocation().getLng().doubleValue());
            }
        } catch (Exception e) {
            latLng = null;
        }

        return latLng;
    }

    /**
     * Converts an Address into a PlaceDetail, or returns null for a null address. The address text
     * joins the parts that are present, with a space before the thoroughfare and postal code and a
     * comma before the locality, admin area and country.
     */
    public static PlaceDetail toPlaceDetail(Address addressValue) {
        PlaceDetail placeDetail = null;
        if (addressValue != null) {
            placeDetail = new PlaceDetail();
            StringBuilder address = new StringBuilder();
            String name = addressValue.getFeatureName() != null ? addressValue.getFeatureName() : "";
            String subThoroughfare = addressValue.getSubThoroughfare() != null ? addressValue.getSubThoroughfare() : "";
            // Take feature name "12", street number "12", thoroughfare "Main St", locality
            // "Springfield", admin area "IL", postal code "62701" and country "United States". The
            // text becomes "12 Main St, Springfield, IL 62701, United States". With feature name
            // "City Hall" instead, that becomes the name and the text starts at "Main St". Two
            // null values compare as "" and add nothing.
            if (name.equalsIgnoreCase(subThoroughfare)) {
                address.append(subThoroughfare);
            } else {
                placeDetail.setName(name);
            }

            if (addressValue.getThoroughfare() != null) {
                // A separator is added only when text already precedes it, so a missing leading
                // part never leaves a stray space or comma.
                address.append(address.length() > 0 ? " " : "")
                        .append(addressValue.getThoroughfare());
            }

            if (addressValue.getLocality() != null) {
                address.append(address.length() > 0 ? ", " : "")
                        .append(addressValue.getLocality());
            }

            if (addressValue.getAdminArea() != null) {
                address.append(address.length() > 0 ? ", " : "")
                        .append(addressValue.getAdminArea());
            }

            if (addressValue.getPostalCode() != null) {
                address.append(address.length() > 0 ? " " : "")
                        .append(addressValue.getPostalCode());
            }

            if (addressValue.getCountryName() != null) {
                address.append(address.length() > 0 ? ", " : "")
                        .append(addressValue.getCountryName());
            }


            placeDetail.setAddress(address.toString());
            placeDetail.setLocation(new LatLng(addressValue.getLatitude(), addressValue.getLongitude()));
            // The phone and website are copied as the Address holds them, which may be null.
            placeDetail.setPhoneNo(addressValue.getPhone());
            placeDetail.setWebsite(addressValue.getUrl());
        }

        return placeDetail;
    }

    /**
     * Fetches Places details for the place id in query and returns its geometry location. It
     * returns null when the request or JSON parse fails, when "result" is missing, or when
     * geometry or location is absent; errors are only logged.
     */
    public static LatLng getPlaceLatLng(String query) {
        LatLng latlng = null;
        try {
            // The place id is concatenated into the URL as given.
            String url = AppConfig.getInstance().getServerUrl() + "/maps/api/place/details/json?place_id="
                    + query + "&sensor=true&key=" + AppConfig.getInstance().getString(AppConfig.googlePlacesApiKey);
            // the API key is left out of the log
            TravelersLog.info("GOOGLE PLACE DETAILS CALL:" + url.substring(0, url.lastIndexOf("&key=")));
            URL obj = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) obj.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoOutput(false);
            // The read timeout is 10 seconds. No connect timeout is set, so connecting uses the
            // connection's default.
            conn.setReadTimeout(10000);
            conn.connect();
            BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
            StringBuffer strbuf = new StringBuffer();
            String line;
            while ((line = br.readLine()) != null) {
                strbuf.append(line);
            }
            final String response = strbuf.toString();

            JSONObject jsonobj = new JSONObject(response);
            br.close();
            jsonobj = jsonobj.getJSONObject("result");
            JSONObject geometry = jsonobj.optJSONObject("geometry");
            JSONObject geometryLoc = null;
            if (geometry != null) {
                geometryLoc = geometry.optJSONObject("location");
            }
            if (geometryLoc != null) {
                // optDouble gives NaN for a missing or non-numeric lat or lng, so a partial
                // location still yields a LatLng.
                latlng = new LatLng(geometryLoc.optDouble("lat"), geometryLoc.optDouble("lng"));
            }
        } catch (Exception e) {
            TravelersLog.info("GOOGLE PLACE DETAILS CALL:" + e.toString());
        }
        return latlng;
    }

    /**
     * Queries Places autocomplete for query, restricted to the given country component string and
     * biased towards location when one is given. It returns one PlaceDetail per prediction,
     * holding only the description as its address and the place id. It returns null on an empty
     * body, or when the request or parse fails before the list is made.
     */
    public static ArrayList<PlaceDetail> autocompletePlaces(final String query, final String ISO2CountryCodes,
                                                            final Location location) {
        ArrayList<PlaceDetail> resultList = null;

        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        String placesKey = AppConfig.getInstance().getString(AppConfig.googlePlacesApiKey);
        try {

            StringBuilder sb = new StringBuilder(AppConfig.getInstance().getServerUrl() + "/maps/api/place/autocomplete/json");
            sb.append("?sensor=true&key=" + placesKey);
            if (location != null) {
                sb.append("&location=" + location.getLatitude() + "," + location.getLongitude());
            }
            // ISO2CountryCodes is inserted as-is after "country:", and the radius is fixed at 500
            // meters.
            sb.append("&radius=500&components=country:" + ISO2CountryCodes);

            // Only the input text is URL-encoded, as UTF-8.
            sb.append("&input=" + URLEncoder.encode(query, "utf8"));

            URL url = new URL(sb.toString());
            conn = (HttpURLConnection) url.openConnection();
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            // Load the results into a StringBuilder
            String line;
            while ((line = in.readLine()) != null) {
                jsonResults.append(line);
            }

            if (jsonResults.length() > 0) {
                JSONObject predictions = new JSONObject(jsonResults.toString());
                JSONArray predsJsonArray = predictions.getJSONArray("predictions");
                // The list is created before the loop. A prediction missing "description" or
                // "place_id" therefore ends the loop through the catch, and the method returns the
                // entries before it rather than null.
                resultList = new ArrayList<PlaceDetail>(predsJsonArray.length());
                for (int i = 0; i < predsJsonArray.length(); i++) {
                    JSONObject prediction = predsJsonArray.getJSONObject(i);
                    PlaceDetail detail = new PlaceDetail();
                    detail.setAddress(prediction.getString("description"));
                    detail.setPlaceId(prediction.getString("place_id"));
                    resultList.add(detail);

                }
            }
        } catch (Exception e) {
            TravelersLog.error(e.getLocalizedMessage());
        } finally {
            if (conn != null) {
                // The connection is disconnected on every path, including after a failure.
                conn.disconnect();
            }
        }

        return resultList;
    }

    /**
     * Looks the place up by id first. Only when that returns null, meaning the status was not OK,
     * does it run a text search on query, and not when query is the empty string. Exceptions from
     * either lookup reach the caller unchanged, since the catch just rethrows.
     */
    public static PlaceDetail findPlaceDetail(String placeid, String query) {

        PlaceDetail placeDetail = null;

        try {
            placeDetail = fetchPlaceDetails(placeid);

            if (placeDetail != null) {
                TravelersLog.debug("PD -1 - " + placeDetail.toString());
            }

            if (placeDetail == null && !"".equals(query)) {
                placeDetail = textSearchPlace(query);

                if (placeDetail != null) {
                    TravelersLog.debug("PD -2 - " + placeDetail.toString());
                }

            }
        } catch (Exception e) {
            throw e;
        }

        return placeDetail;
    }

    /**
     * Fetches Places details by id and returns a filled PlaceDetail when the reply's status is OK,
     * otherwise null. Network and JSON errors are rethrown unchecked via sneakyThrow.
     */
    private static PlaceDetail fetchPlaceDetails(String placeId) {

        PlaceDetail placeDetail = null;
        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        String placesKey = AppConfig.getInstance().getString(AppConfig.googlePlacesApiKey);
        try {

            StringBuilder sb = new StringBuilder(AppConfig.getInstance().getServerUrl() + "/maps/api/place/details/json");

            sb.append("?key=" + placesKey);
            sb.append("&placeid=" + placeId);

            URL url = new URL(sb.toString());
            conn = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            // Load the results into a StringBuilder
            int read;
            // The body is read in 1024-character chunks, appending only the number of characters
            // actually read.
            char[] buff = new char[1024];
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (Exception e) {
            throw sneakyThrow(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        try {

            JSONObject detailJsonObj = new JSONObject(jsonResults.toString());
            // A non-OK status leaves placeDetail null, and findPlaceDetail takes that as the cue
            // to run a text search.
            if (detailJsonObj.getString("status").equalsIgnoreCase("OK")) {
                placeDetail = new PlaceDetail();
                JSONObject jsonObject = detailJsonObj.getJSONObject("result");

                // Missing string fields become "" rather than null.
                placeDetail.setName(jsonObject.optString("name", ""));
                placeDetail.setAddress(jsonObject.optString("formatted_address", ""));
                placeDetail.setPhoneNo(jsonObject.optString("formatted_phone_number", ""));
                placeDetail.setWebsite(jsonObject.optString("website", ""));
                placeDetail.setPlaceId(jsonObject.optString("place_id", ""));

                JSONObject geometry = jsonObject.optJSONObject("geometry");
                JSONObject locObj = null;
                if (geometry != null) {
                    locObj = geometry.optJSONObject("location");
                }

                if (locObj != null) {
                    placeDetail.setLocation(new LatLng(locObj.optDouble("lat"),
                            locObj.optDouble("lng")));
                }

                placeDetail.setTypes(parseTypes(jsonObject.optJSONArray("types")));

                // Street level means street_number and route both appear among the components,
                // though not necessarily in the same one, and the loop stops as soon as both are
                // seen. For components typed [street_number], [route], [locality], it breaks after
                // the second and sets true. With only [route] and [locality], the flag is false.
                boolean isStreetLevel = false;
                boolean containsRoute = false;
                boolean containsStreetNumber = false;

                JSONArray addressComps = jsonObject.optJSONArray("address_components");
                if (addressComps != null) {
                    for (int k = 0; k < addressComps.length(); k++) {
                        ArrayList<String> compTypes = parseTypes(addressComps.getJSONObject(k).getJSONArray("types"));

                        if (!containsStreetNumber) {
                            containsStreetNumber = compTypes.contains("street_number");
                        }

                        if (!containsRoute) {
                            containsRoute = compTypes.contains("route");
                        }

                        if (containsStreetNumber && containsRoute) {
                            break;
                        }
                    }
                }

                isStreetLevel = containsStreetNumber && containsRoute;

                placeDetail.setStreetAddress(isStreetLevel);

            }
        } catch (Exception e) {
            throw sneakyThrow(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return placeDetail;
    }

    /**
     * Copies each element's string form into a list. A null array gives an empty list, and an
     * error partway through is swallowed, returning the elements read so far.
     */
    private static ArrayList<String> parseTypes(JSONArray jsonArray) {

        ArrayList<String> result = new ArrayList<String>();

        try {
            if (jsonArray != null) {
                int noOfTypes = jsonArray.length();
                for (int i = 0; i < noOfTypes; i++) {
                    result.add(jsonArray.get(i).toString());
                }
            }
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Runs a Places text search for query and fills a PlaceDetail from the first result: name,
     * formatted address, place id, types and location. An empty results array makes
     * getJSONObject(0) throw, which is rethrown unchecked like any network or parse error, so the
     * method never returns null.
     */
    private static PlaceDetail textSearchPlace(String query) {

        PlaceDetail placeDetail = new PlaceDetail();
        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        String placesKey = AppConfig.getInstance().getString(AppConfig.googlePlacesApiKey);
        try {

            StringBuilder sb = new StringBuilder(AppConfig.getInstance().getServerUrl() + "/maps/api/place/textsearch/json");

            sb.append("?key=" + placesKey);
            sb.append("&query=" + URLEncoder.encode(query, "UTF-8"));

            // the API key is left out of the log
            TravelersLog.error("TS - " + sb.toString().replace("?key=" + placesKey, ""));
            URL url = new URL(sb.toString());
            conn = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            // Load the results into a StringBuilder
            int read;
            char[] buff = new char[1024];
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw sneakyThrow(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        try {

            // The full response body is logged at error level before parsing.
            TravelersLog.error("TS - " + jsonResults.toString());
            JSONObject detailJsonObj = new JSONObject(jsonResults.toString());

            JSONArray jsonArray = detailJsonObj.getJSONArray("results");
            JSONObject jsonObject = jsonArray.getJSONObject(0);

            placeDetail.setName(jsonObject.optString("name", ""));
            placeDetail.setAddress(jsonObject.optString("formatted_address", ""));
            placeDetail.setPlaceId(jsonObject.optString("place_id", ""));

            ArrayList<String> tempList = new ArrayList<String>();
            JSONArray types = jsonObject.optJSONArray("types");
            if (types != null) {
                for (int i = 0, len = types.length(); i < len; i++) {
                    tempList.add(types.get(i).toString());
                }
            }
            placeDetail.setTypes(tempList);

            JSONObject geometry = jsonObject.optJSONObject("geometry");
            JSONObject locObj = null;
            if (geometry != null) {
                locObj = geometry.optJSONObject("location");
            }

            if (locObj != null) {
                placeDetail.setLocation(new LatLng(locObj.optDouble("lat"),
                        locObj.optDouble("lng")));
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw sneakyThrow(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return placeDetail;

    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At each call site T is inferred as RuntimeException and the cast is erased, so any
        // Throwable, checked or not, is thrown as-is with no ClassCastException. The declared
        // return value is never produced; callers write throw sneakyThrow(e) so the compiler sees
        // that the path ends.
        throw (T) thrown;
    }

}
