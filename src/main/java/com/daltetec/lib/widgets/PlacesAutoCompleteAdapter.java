/*
 * Feeds place suggestions to an autocomplete field. The constructor asks LocationTracker for a
 * geocode, and AddressCallback later stores the best location, the address and its country code on
 * the adapter. The filter's performFiltering runs on the Filter worker thread and asks PlaceLookup
 * for places matching the typed text, that country and that location. publishResults, on the UI
 * thread, replaces the adapter's items and hands the same list to the results listener.
 */
package com.daltetec.lib.widgets;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.daltetec.lib.helpers.GeocodeCallback;
import com.daltetec.lib.helpers.LocationTracker;
import com.daltetec.lib.mytraffic.entity.PlaceDetail;
import com.daltetec.lib.util.PlaceLookup;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Suggestions for GooglePlacesAutoCompleteTextView from Google Places Autocomplete, biased to
 * the current location and limited to its country. Until the address is known, the country is
 * the device's.
 */
public class PlacesAutoCompleteAdapter extends ArrayAdapter<PlaceSelectEvent> implements Filterable {
    /**
     * Null until the geocode callback has run, and it is then passed to PlaceLookup as it is.
     */
    Location location;
    Address address;
    /**
     * Lowercase device country, e.g. a Locale with country "US" gives "us". A locale without a
     * country gives an empty string.
     */
    String countryCode = Locale.getDefault().getCountry().toLowerCase();
    private PlaceResultsListener resultsListener;

    public PlacesAutoCompleteAdapter(Context context, int resource) {
        super(context, resource);
        // The geocode is requested once, at construction; later location changes do not update the
        // bias.
        LocationTracker.getInstance().geocodeAddress(new AddressCallback(this));
    }

    public void setResultsListener(PlaceResultsListener resultsListener) {
        this.resultsListener = resultsListener;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // For a null constraint, values stays null and publishResults then leaves the
                // current suggestions alone.
                if (constraint != null) {
                    ArrayList<PlaceDetail> places = PlaceLookup.autocompletePlaces(constraint.toString(), countryCode, location);
                    ArrayList<PlaceSelectEvent> events = new ArrayList<PlaceSelectEvent>();
                    // A null lookup result gives an empty list, which clears the suggestions.
                    if (places != null) {
                        for (PlaceDetail place : places) {
                            // The place's address becomes the suggestion text, which is shown and
                            // used as the address.
                            events.add(new PlaceSelectEvent(place.getPlaceId(), place.getAddress()));
                        }
                    }
                    results.values = events;
                    results.count = events.size();
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results.values == null) {
                    return;
                }
                ArrayList<PlaceSelectEvent> events = (ArrayList<PlaceSelectEvent>) results.values;
                // Turning off auto-notify keeps clear and addAll from each redrawing the list; the
                // single notifyDataSetChanged below also turns auto-notify back on.
                setNotifyOnChange(false);
                clear();
                addAll(events);
                notifyDataSetChanged();
                if (resultsListener != null) {
                    resultsListener.onPlaceResults(events);
                }
            }
        };
    }

    static final class AddressCallback implements GeocodeCallback {
        final PlacesAutoCompleteAdapter adapter;

        AddressCallback(PlacesAutoCompleteAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final void onGeocoded() {
            adapter.location = LocationTracker.getInstance().getBestLocation();
            adapter.address = LocationTracker.getInstance().getAddress();
            // A missing address or country code keeps the previous country, at first the device's.
            if (adapter.address != null && adapter.address.getCountryCode() != null) {
                adapter.countryCode = adapter.address.getCountryCode().toLowerCase();
            }
        }
    }
}
