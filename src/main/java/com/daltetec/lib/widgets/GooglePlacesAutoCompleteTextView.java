package com.daltetec.lib.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.daltetec.lib.DrawableResources;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.mytraffic.entity.PlaceDetail;

import java.util.ArrayList;

/**
 * Autocomplete field for places, fed by a PlacesAutoCompleteAdapter. The right-hand compound
 * drawable acts as a clear icon. It is shown only while the field has text.
 */
public class GooglePlacesAutoCompleteTextView extends AutoCompleteTextView implements PlaceResultsListener {
    PlacesAutoCompleteAdapter placesAdapter;
    PlaceSelectListener placeSelectedListener;
    PlaceSearchToggleListener searchToggleListener;
    String selectedPlaceRef;
    PlaceSelectEvent selectedPlace;
    Drawable searchIcon;
    Context context;
    private PlaceDetail selectedPlaceDetail;

    public PlaceDetail getSelectedPlaceDetail() {
        return this.selectedPlaceDetail;
    }

    public void setSelectedPlaceDetail(PlaceDetail place) {
        this.selectedPlaceDetail = place;
    }

    public GooglePlacesAutoCompleteTextView(Context context) {
        super(context);
        this.context = context;
        // The layout editor preview skips setupView, so no adapter or listeners are attached
        // there.
        if (!this.isInEditMode()) {
            this.setupView();
        }
    }

    public GooglePlacesAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        if (!this.isInEditMode()) {
            this.setupView();
        }
    }

    public GooglePlacesAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (!this.isInEditMode()) {
            this.setupView();
        }
    }

    private void setupView() {

        // Index 2 is the right drawable (left, top, right, bottom). An icon set in XML takes
        // priority over the default.
        searchIcon = this.getCompoundDrawables()[2];

        if (searchIcon == null) {
            searchIcon = this.getResources().getDrawable(DrawableResources.x_search_topnav);
        }

        // setCompoundDrawables uses the drawable's own bounds, so without this the icon would draw
        // with zero size.
        searchIcon.setBounds(0, 0, searchIcon.getIntrinsicWidth(), searchIcon.getIntrinsicHeight());
        // The icon starts hidden. The text, focus and touch listeners put it back once there is
        // text.
        this.setCompoundDrawables(this.getCompoundDrawables()[0], this.getCompoundDrawables()[1], null, this.getCompoundDrawables()[3]);

        placesAdapter = new PlacesAutoCompleteAdapter(this.getContext(), LayoutIds.simple_list_item1);
        this.setAdapter(placesAdapter);

        this.setOnItemClickListener(new GooglePlacesAutoCompleteTextView$1(this));

        this.setOnFocusChangeListener(new GooglePlacesAutoCompleteTextView$2(this));

        this.addTextChangedListener(new GooglePlacesAutoCompleteTextView$3(this));

        this.setOnTouchListener(new GooglePlacesAutoCompleteTextView$4(this));
    }

    public String getSelectedPlaceRef() {
        return this.selectedPlaceRef;
    }

    public void setSelectedPlaceRef(String selectedPlaceRef) {
        this.selectedPlaceRef = selectedPlaceRef;
    }

    public PlaceSelectEvent getSelectedPlace() {
        return this.selectedPlace;
    }

    public void setSelectedPlace(PlaceSelectEvent selectedPlace) {
        this.selectedPlace = selectedPlace;
    }

    public PlaceSelectListener getOnPlaceSelectedListner() {
        return this.placeSelectedListener;
    }

    public void setOnPlaceSelectedListner(PlaceSelectListener value) {
        this.placeSelectedListener = value;
    }

    /**
     * searchToggleListener - when not set and the view is hosted in MainActivity, the close button is not displayed while typing.
     * Place results from the adapter are passed on to this listener.
     */
    public void setOnToggleSearchResultListener(PlaceSearchToggleListener searchToggleListener) {
        this.searchToggleListener = searchToggleListener;
        // The adapter reports results only after a toggle listener is set. If autocomplete is
        // disabled (no adapter), nothing is registered.
        if (placesAdapter != null)
            placesAdapter.setResultsListener(GooglePlacesAutoCompleteTextView.this);
    }

    @Override
    public final void onPlaceResults(ArrayList<PlaceSelectEvent> placeSelectEvents) {
        if (searchToggleListener != null)
            searchToggleListener.onSearchResults(placeSelectEvents);
    }

    private Location currentLocation;

    public Location getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;
    }

    /**
     * Passing true removes the adapter, so no suggestions appear. Passing false builds a fresh
     * adapter, and earlier suggestions are not carried over.
     */
    public void setAvoidAutocomplete(boolean autoCompleteDisabled) {

        if (!autoCompleteDisabled) {
            placesAdapter = new PlacesAutoCompleteAdapter(this.getContext(), LayoutIds.simple_list_item1);
            if (searchToggleListener != null)
                placesAdapter.setResultsListener(GooglePlacesAutoCompleteTextView.this);
        } else {
            placesAdapter = null;
        }

        this.setAdapter(placesAdapter);
    }

}
