/*
 * Builds a place-suggestion list for a search query by merging remote autocomplete results with
 * locally stored recents and saved places, then returns it as PlaceDetails. The remote lookup runs
 * only for queries of three or more characters. Recents and saved places are then moved to the
 * front in successive steps. For a non-empty query the final order is saved places, recents
 * matching the query, other recents that the lookup also returned, then the remaining lookup
 * results. An empty query instead gets a header entry and, depending on currentLocationOnly, the
 * saved places.
 */
package com.daltetec.lib.loaders;

import android.location.Address;
import android.location.Location;
import android.text.TextUtils;

import com.daltetec.lib.helpers.LocationTracker;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.entity.PlaceDetail;
import com.daltetec.lib.mytraffic.entity.PlaceDetails;

import java.util.ArrayList;

public final class PlaceSearchRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
    private String query;
    private boolean currentLocationOnly;

    @Override
    public final Object loadDataFromNetwork() {
        com.daltetec.lib.mytraffic.entity.PlaceDetails placeDetails = null;

        // Expired recents are purged first so none of the later getRecents calls can return them.
        TNCacheDataBaseHelper.getInstance().deleteExpiredRecents();

        // A query of one or two characters skips the remote lookup, which leaves placeDetails
        // null.
        if (!TextUtils.isEmpty(query) && query.length() > 2) {
            Location bestLocation = LocationTracker.getInstance().getBestLocation();
            Address address = LocationTracker.getInstance().getAddress();

            String countryCode;
            if (address == null || address.getCountryCode() == null) {
                // Without a known address or country the search assumes Canada.
                countryCode = "ca";
            } else {
                countryCode = address.getCountryCode().toLowerCase();
            }
            // for Canada the first lookup searches the US instead
            ArrayList<com.daltetec.lib.mytraffic.entity.PlaceDetail> usPlaces = countryCode.equalsIgnoreCase("ca") ? com.daltetec.lib.util.PlaceLookup.autocompletePlaces(query, "us", bestLocation) : new ArrayList<com.daltetec.lib.mytraffic.entity.PlaceDetail>();
            // Results for the detected country come first, and any US results are appended after
            // them.
            placeDetails = new com.daltetec.lib.mytraffic.entity.PlaceDetails(com.daltetec.lib.util.PlaceLookup.autocompletePlaces(query, countryCode, bestLocation));

            if (placeDetails.getPlaceDetails() != null)
                placeDetails.getPlaceDetails().addAll(usPlaces);
            else
                placeDetails.setPlaceDetails(usPlaces);
        }
        if (placeDetails == null) {
            placeDetails = new PlaceDetails();
        } else {
            // Recents that also appear in the lookup are pulled out and reinserted at the top. For
            // example, results [A, B, C] and recents [C, X] give the filtered recents [C], then
            // [A, B], then [C, A, B].
            ArrayList<com.daltetec.lib.mytraffic.entity.PlaceDetail> recents = TNCacheDataBaseHelper.getInstance().getRecents("");
            recents.retainAll(placeDetails.getPlaceDetails());
            for (com.daltetec.lib.mytraffic.entity.PlaceDetail matchedRecent : recents) {
                placeDetails.getPlaceDetails().remove(matchedRecent);
            }
            placeDetails.getPlaceDetails().addAll(0, recents);
        }

        // Recents matching the query itself are removed wherever they sit and put at the very
        // front.
        ArrayList<com.daltetec.lib.mytraffic.entity.PlaceDetail> recentResults = TNCacheDataBaseHelper.getInstance().getRecents(query);
        placeDetails.getPlaceDetails().removeAll(recentResults);
        placeDetails.getPlaceDetails().addAll(0, recentResults);

        if (TextUtils.isEmpty(query)) {

            //if current location only then show hide my locations, else pick from my locations

            if (currentLocationOnly) {
                // Saved places go before everything else, and the header item is then inserted
                // above them at index 0.
                ArrayList<PlaceDetail> places2 = UserDefaultsHelper.getInstance().getPlaces();
                placeDetails.getPlaceDetails().addAll(0, places2);

                PlaceDetail historyHeaderItem = new PlaceDetail("Hide My Locations");
                placeDetails.getPlaceDetails().add(0, historyHeaderItem);
            } else {
                // Here the saved places are only checked for existence and are not added; the
                // header appears only if at least one matches.
                ArrayList<com.daltetec.lib.mytraffic.entity.PlaceDetail> places = UserDefaultsHelper.getInstance().searchPlaces(query);
                if (places != null && places.size() > 0) {
                    PlaceDetail historyHeaderItem = new PlaceDetail("Pick from My Locations");
                    placeDetails.getPlaceDetails().add(0, historyHeaderItem);
                }
            }
        } else {
            // Each matching saved place is removed from its current position (first occurrence
            // only), and the whole matched list is then put at the front.
            ArrayList<com.daltetec.lib.mytraffic.entity.PlaceDetail> myMatchedPlaces = UserDefaultsHelper.getInstance().searchPlaces(query);
            for (com.daltetec.lib.mytraffic.entity.PlaceDetail detail : myMatchedPlaces) {
                int indexOf = placeDetails.getPlaceDetails().indexOf(detail);
                if (indexOf >= 0) {
                    placeDetails.getPlaceDetails().remove(indexOf);
                }
            }
            placeDetails.getPlaceDetails().addAll(0, myMatchedPlaces);
        }


        return placeDetails;
    }

    public PlaceSearchRequest(String query) {
        super(PlaceDetails.class);
        this.query = query;
    }

    public PlaceSearchRequest(String query, boolean isOnlyCurrentLocation) {
        super(PlaceDetails.class);
        this.query = query;
        this.currentLocationOnly = isOnlyCurrentLocation;

    }
}
