/*
 * Turns an AutoCompleteTextView into a place search field. A places adapter supplies the
 * suggestions, and setupView installs four listener objects that react to item clicks, focus, text
 * edits and touches. Picking a suggestion stores the chosen PlaceSelectEvent and its reference,
 * then reports it to the PlaceSelectListener. Emptying the field, by deleting text or by tapping
 * the right-hand icon, clears the adapter and reports onPlaceCleared. The right compound drawable
 * slot acts as a clear icon: it shows while there is text and is removed when the field empties or
 * loses focus. Result lists from the adapter reach the PlaceSearchToggleListener through
 * onPlaceResults.
 */
package com.daltetec.lib.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.daltetec.lib.DrawableResources;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.mytraffic.entity.PlaceDetail;
import com.daltetec.lib.ui.MainActivity;
import com.daltetec.lib.util.TravelersLog;

import java.util.ArrayList;

public class GooglePlacesAutoCompleteTextView extends AutoCompleteTextView implements PlaceResultsListener {
    PlacesAutoCompleteAdapter placesAdapter;
    PlaceSelectListener placeSelectedListener;
    PlaceSearchToggleListener searchToggleListener;
    /**
     * Set from the reference of the clicked suggestion, and can also be set from outside.
     */
    String selectedPlaceRef;
    PlaceSelectEvent selectedPlace;
    /**
     * Captured once in setupView. The listeners put it into or take it out of the right drawable
     * slot, and the touch listener uses its width as the tap zone.
     */
    Drawable searchIcon;
    /**
     * Kept so SearchTextWatcher can check whether the host is MainActivity.
     */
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
        // isInEditMode is true in layout editor previews, so the setup that loads resources and
        // builds the adapter is skipped there.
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

        // Index 2 is the right drawable in getCompoundDrawables' left, top, right, bottom order.
        // An icon given in XML is reused; otherwise the default resource is loaded.
        searchIcon = this.getCompoundDrawables()[2];

        if (searchIcon == null) {
            searchIcon = this.getResources().getDrawable(DrawableResources.x_search_topnav);
        }

        // setCompoundDrawables draws with the bounds already on the drawable, so the icon is given
        // its intrinsic size here.
        searchIcon.setBounds(0, 0, searchIcon.getIntrinsicWidth(), searchIcon.getIntrinsicHeight());
        // The field starts without a right icon; it appears only once text is typed, or when focus
        // returns while text remains.
        this.setCompoundDrawables(this.getCompoundDrawables()[0], this.getCompoundDrawables()[1], null, this.getCompoundDrawables()[3]);

        placesAdapter = new PlacesAutoCompleteAdapter(this.getContext(), LayoutIds.simple_list_item1);
        this.setAdapter(placesAdapter);

        // Each listener holds this view and reads its fields directly, so they all share the
        // adapter, icon and listeners set here.
        this.setOnItemClickListener(new SuggestionClickListener(this));

        this.setOnFocusChangeListener(new SearchFocusListener(this));

        this.addTextChangedListener(new SearchTextWatcher(this));

        this.setOnTouchListener(new ClearIconTouchListener(this));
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
        // The view registers itself as the adapter's results listener only here, or when
        // setAvoidAutocomplete rebuilds the adapter. This call therefore only has effect after
        // setupView has created the adapter. If the argument is null, results still arrive but
        // onPlaceResults drops them.
        this.searchToggleListener = searchToggleListener;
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
     * Passing true removes the adapter, so no suggestions show; the listeners guard against the
     * null. Passing false builds a fresh, empty adapter and reattaches the results listener only
     * if a toggle listener is set.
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

    static final class SuggestionClickListener implements AdapterView.OnItemClickListener {
        final GooglePlacesAutoCompleteTextView view;

        SuggestionClickListener(GooglePlacesAutoCompleteTextView view) {
            this.view = view;
        }

        @Override
        public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
            // Reads the item through the view's current adapter and casts it. The stored place and
            // reference are set before the select listener is called, so the listener can read
            // them back from the view.
            view.selectedPlace = ((PlaceSelectEvent) view.getAdapter().getItem(position));
            view.selectedPlaceRef = view.selectedPlace.reference;
            TravelersLog.info("selectedPlaceRef::" + view.selectedPlaceRef);
            if (view.placeSelectedListener != null) {
                view.placeSelectedListener.onPlaceSelected(view.selectedPlace);
            }
        }
    }

    static final class SearchFocusListener implements View.OnFocusChangeListener {
        final GooglePlacesAutoCompleteTextView view;

        SearchFocusListener(GooglePlacesAutoCompleteTextView view) {
            this.view = view;
        }

        @Override
        public final void onFocusChange(View focusedView, boolean hasFocus) {
            if (hasFocus) {
                // On gaining focus, the icon returns only if text remains; an empty field keeps
                // the slot clear.
                if (!view.getText().toString().isEmpty()) {
                    view.setCompoundDrawables(view.getCompoundDrawables()[0], view.getCompoundDrawables()[1], view.searchIcon, view.getCompoundDrawables()[3]);
                }
            } else {
                // Losing focus ends the search: the select listener hears false, the icon is
                // removed, and the toggle listener is told the search is hidden.
                if (view.placeSelectedListener != null) {
                    view.placeSelectedListener.onSearchActiveChanged(false);
                }
                view.setCompoundDrawables(view.getCompoundDrawables()[0], view.getCompoundDrawables()[1], null, view.getCompoundDrawables()[3]);
                if (view.searchToggleListener != null) {
                    view.searchToggleListener.onSearchHidden();
                }
            }
        }
    }

    static final class SearchTextWatcher implements TextWatcher {
        final GooglePlacesAutoCompleteTextView view;

        SearchTextWatcher(GooglePlacesAutoCompleteTextView view) {
            this.view = view;
        }

        @Override
        public final void afterTextChanged(Editable editable) {
            // Runs after every edit, so with non-empty text onSearchStarted is called again on
            // each keystroke.
            if ((view.searchToggleListener != null) && (!view.getText().toString().isEmpty())) {
                view.searchToggleListener.onSearchStarted();
            }
        }

        @Override
        public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence text, int start, int before, int count) {
            // Inside MainActivity the icon and clear handling run only when a toggle listener is
            // set; any other host always gets them.
            if ((view.searchToggleListener != null) || (!(view.context instanceof MainActivity))) {
                boolean isEmpty = view.getText().toString().isEmpty();
                // Cleared text drops the suggestions and tells the listener
                if ((view.placeSelectedListener != null) && isEmpty) {
                    if (view.placesAdapter != null) {
                        view.placesAdapter.clear();
                    }
                    view.placeSelectedListener.onPlaceCleared();
                }
                // Typing "a" into an empty field gives isEmpty false, so the icon appears.
                // Deleting it gives true, which clears the adapter, calls onPlaceCleared when a
                // select listener exists, and removes the icon.
                view.setCompoundDrawables(view.getCompoundDrawables()[0], view.getCompoundDrawables()[1], isEmpty ? null : view.searchIcon, view.getCompoundDrawables()[3]);
            }
        }
    }

    static final class ClearIconTouchListener implements View.OnTouchListener {
        final GooglePlacesAutoCompleteTextView view;

        ClearIconTouchListener(GooglePlacesAutoCompleteTextView view) {
            this.view = view;
        }

        @Override
        public final boolean onTouch(View touchedView, MotionEvent event) {
            // Any release anywhere on the field marks search as active.
            if ((event.getAction() == MotionEvent.ACTION_UP) && (view.placeSelectedListener != null)) {
                view.placeSelectedListener.onSearchActiveChanged(true);
            }
            // A touch on the right-hand icon clears the text
            if (view.getCompoundDrawables()[2] != null
                    && event.getX() > view.getWidth() - view.getPaddingRight() - view.searchIcon.getIntrinsicWidth()) {
                // The hit zone is measured from the right edge: with width 400, right padding 10
                // and icon width 48, a touch with x above 342 counts. The slot is checked first,
                // so while the icon is hidden these touches fall through.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // setText also runs SearchTextWatcher. The steps below cover the hosts where
                    // the watcher skips them, such as MainActivity without a toggle listener.
                    view.setText("");
                    if (view.placeSelectedListener != null) {
                        if (view.placesAdapter != null) {
                            view.placesAdapter.clear();
                        }
                        view.placeSelectedListener.onPlaceCleared();
                    }
                    view.setCompoundDrawables(view.getCompoundDrawables()[0], view.getCompoundDrawables()[1], null, view.getCompoundDrawables()[3]);
                }
                // Returning true consumes every event in the icon zone, including DOWN, so the
                // text field's own touch handling is skipped there.
                return true;
            }
            // Touches outside the icon zone go on to the normal text field handling.
            return false;
        }
    }
}
