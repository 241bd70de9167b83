package com.daltetec.lib.widgets;

import android.view.View;
import android.widget.AdapterView;

import com.daltetec.lib.util.TravelersLog;

final class GooglePlacesAutoCompleteTextView$1 implements AdapterView.OnItemClickListener {
    final GooglePlacesAutoCompleteTextView view;

    GooglePlacesAutoCompleteTextView$1(GooglePlacesAutoCompleteTextView view) {
        this.view = view;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // The row comes from whichever adapter is current and must be a PlaceSelectEvent. The
        // reference is stored before the listener runs, so the listener can read it through
        // getSelectedPlaceRef.
        view.selectedPlace = ((PlaceSelectEvent) view.getAdapter().getItem(position));
        view.selectedPlaceRef = view.selectedPlace.reference;
        TravelersLog.info("selectedPlaceRef::" + view.selectedPlaceRef);
        if (view.placeSelectedListener != null) {
            view.placeSelectedListener.onPlaceSelected(view.selectedPlace);
        }
    }
}
