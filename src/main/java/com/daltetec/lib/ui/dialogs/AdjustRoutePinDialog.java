package com.daltetec.lib.ui.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.LocationTracker;
import com.daltetec.lib.loaders.PlaceDetailRequest;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.PlaceDetail;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.PlaceSearchFragment;
import com.daltetec.lib.ui.activity.BaseActivity;
import com.daltetec.lib.widgets.GooglePlacesAutoCompleteTextView;
import com.daltetec.lib.widgets.PlaceSelectEvent;
import com.daltetec.lib.widgets.PlaceSelectListener;

/**
 * An activity design to be a dialog to adjust the place of a routing pin.
 */
public class AdjustRoutePinDialog extends BaseActivity implements PlaceSelectListener {

    /**
     * Each activity result will be set as a int property.
     * This 'magic' number will be compared in the caller method after
     * a startActivityForResult()
     */
    public static int RESULT_PLACE_SELECTED = 1;
    /**
     * The callers compare against these result codes, so the values must stay fixed. They are
     * public static and not final, so they can still be reassigned.
     */
    public static int RESULT_PIN_REMOVED = 2;

    /**
     * The extra parameter to pass the LatLng location back to the caller of startActivityForResult()
     */
    public static String EXTRA_LOCATION = "com.daltetec.lib.mytraffic.controllers.dialog.AdjustRoutePinDialog.location";

    /**
     * The UI main address txt field
     */
    GooglePlacesAutoCompleteTextView addressField;

    /**
     * Remove Pin UI button
     */
    private ImageButton removePinButton;

    /**
     * The location (if any) of the selected place from any UI component
     */
    LatLng location;

    /**
     * Sends the place detail requests through TNSpiceService
     */
    com.octo.android.robospice.SpiceManager spiceManager = new com.octo.android.robospice.SpiceManager(TNSpiceService.class);

    /**
     * The place (if any) selected by the user in the UI
     */
    public PlaceDetail selectedPlace;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * Set the layout for this activity
         */
        this.setContentView(LayoutIds.adjust_route_pin_dialog);

        /**
         * Returns a handle to the main address text view so we assign it a listener
         */
        this.addressField = (GooglePlacesAutoCompleteTextView) this
                .findViewById(ViewIds.address);

        /**
         * Assign a current location so we have an accurate information in google places
         */
        if (LocationTracker.getInstance() != null) {
            // Only done when a tracker instance exists; the best location may itself be null.
            addressField.setCurrentLocation(LocationTracker.getInstance()
                    .getBestLocation());
        }

        /**
         * Disable the GooglePlace support for autocomplete
         */
        this.addressField.setAvoidAutocomplete(true);

        /**
         * inputType none (0) will not give an autocomplete request
         */
        this.addressField.setInputType(0);
        // The field cannot be typed into (input type 0), so a click opens the place search
        // fragment instead.
        this.addressField.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {

                PlaceSearchFragment.newInstance(new com.daltetec.lib.ui.PlaceSelectListener() {
                    @Override
                    public final void onPlaceSelected(PlaceDetail place) {
                        // If the picked place already has coordinates, return them at once; a
                        // route location takes priority over the plain location.
                        if (place != null && place.getLocation() != null) {
                            if (place.getRouteLocation() == null) {
                                location = place.getLocation();
                            } else {
                                location = place.getRouteLocation();
                            }

                            // Return to the calling activity the EXTRA_LOCATION details
                            Intent intent = new Intent();
                            intent.putExtra(EXTRA_LOCATION, location);
                            setResult(RESULT_PLACE_SELECTED, intent);
                            finish();
                        } else {
                            // Here place may be null, and then getPlaceId() throws a
                            // NullPointerException. Otherwise the coordinates are fetched remotely
                            // and the result is handled by PlaceLookupCallback.
                            selectedPlace = place;
                            PlaceDetailRequest request = new PlaceDetailRequest(AdjustRoutePinDialog.this,
                                    place.getPlaceId(), place.getAddress(), true);
                            spiceManager.execute(request, new PlaceLookupCallback(AdjustRoutePinDialog.this,
                                    (byte) 0));

                        }
                    }
                }, true).show(getSupportFragmentManager().beginTransaction(), "address");
            }
        });

        /**
         * Attaches the handler when the remove button is clicked.
         */
        removePinButton = (ImageButton) findViewById(ViewIds.imageButtonRemovePin);
        removePinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends with RESULT_PIN_REMOVED and no Intent data.
                setResult(RESULT_PIN_REMOVED);
                finish();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requests made before this call, or after onStop, have no bound service.
        spiceManager.start(this);
    }

    @Override
    public void onStop() {
        // Only stop the manager if it is running.
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        super.onStop();
    }

    /**
     * A callback from a PlaceSelect at Google Autocomplete
     */
    @Override
    public final void onPlaceSelected(PlaceSelectEvent event) {

        /**
         * Requests the remote API to retrieve the GPS coordinates of this location
         */
        this.addressField.setEnabled(false);
        PlaceDetailRequest request = new PlaceDetailRequest(
                AdjustRoutePinDialog.this, event.placeId, event.address, true);
        this.spiceManager.execute(request,
                new PlaceLookupCallback(AdjustRoutePinDialog.this, (byte) 0));
    }

    @Override
    public final void onPlaceCleared() {
    }

    @Override
    public final void onSearchActiveChanged(boolean flag) {
    }
    
}
