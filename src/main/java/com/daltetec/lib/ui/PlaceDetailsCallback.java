/*
 * Receives PlaceSearchRequest results for PlaceSearchFragment. On success, and only while the
 * fragment is still added, it hides the progress view and replaces the contents of the fragment's
 * places list with the returned details, then refreshes the adapter. A null result, or a null list
 * inside it, leaves the current rows as they are. On failure it only hides the progress view.
 */
package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.mytraffic.entity.PlaceDetails;

final class PlaceDetailsCallback
    implements RequestListener
{

    private PlaceSearchFragment fragment;
    PlaceDetailsCallback(PlaceSearchFragment fragment2)
    {
        this.fragment = fragment2;
    }

    @Override
    public final void onRequestSuccess(final Object result) {
        PlaceDetails details  = (PlaceDetails)result;
        // The result can arrive after the fragment has been removed, when its views and adapter
        // may no longer be usable.
        if(fragment.isAdded())
        {
            fragment.setProgressVisible(false);
            if(details!=null && (details.getPlaceDetails()!=null))
            {
            // The list is cleared and refilled in place because the adapter holds this same list
            // object and would not see a new one.
            fragment.places.clear();

            fragment.places.addAll(details.getPlaceDetails());
            fragment.resultsAdapter.notifyDataSetChanged();
            }
        }


    }

    @Override
    public final void onRequestFailure(SpiceException spiceException)
    {
        // On failure the current rows stay on screen; only the spinner is hidden.
        fragment.setProgressVisible(false);
    }
}
