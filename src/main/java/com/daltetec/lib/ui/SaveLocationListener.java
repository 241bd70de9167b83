package com.daltetec.lib.ui;

import android.view.View;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.analytics.Analytics;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.loaders.SavePlaceRequest;

/**
 * Callback that runs before a location is saved. On success the place is
 * saved, otherwise the edit controls are enabled again.
 */
final class SaveLocationListener implements RequestListener {

    /**
     * The location edit fragment.
     */
    final LocationEditFragment fragment;

    /**
     * Instantiates a new save location listener.
     * 
     * @param locationEditFragment
     *            the location edit fragment
     */
    private SaveLocationListener(LocationEditFragment locationEditFragment) {
        this.fragment = locationEditFragment;
    }

    /** Package-visible constructor used by other classes of this package. */
    SaveLocationListener(LocationEditFragment locationEditFragment, byte unused) {
        this(locationEditFragment);
    }

    /** Called when the request fails. */
    @Override
    public void onRequestFailure(SpiceException exception) {
        // Save, cancel and the name field are enabled again so the user can retry.
        fragment.saveButton.setEnabled(true);
        fragment.cancelButton.setEnabled(true);
        this.fragment.nameField.setEnabled(true);
        // New places show progress on AddLocationActivity, so that cast holds only when isNewPlace
        // is set; existing places use the inline saving text instead.
        if (this.fragment.isNewPlace) {
            ((AddLocationActivity) this.fragment.getActivity()).hideLoading();
        } else {
            this.fragment.getView().findViewById(ViewIds.textSavingWrapper)
                    .setVisibility(View.GONE);
        }

        Toast.makeText(this.fragment.getActivity(),
                fragment.getString(AppResourceIds.anonymous_std_msg),
                Toast.LENGTH_LONG).show();
    }

    /** Called with the request result. */
    @Override
    public void onRequestSuccess(Object result) {
        // Unboxing throws NullPointerException on a null result. Only true goes on to send the
        // save request.
        if ((Boolean) result) {
            Analytics.trackPage(AnalyticsEvents.eventSlot1);
            // add place
            SavePlaceRequest savePlaceRequest = new SavePlaceRequest(
                    this.fragment.location, this.fragment.nameField.getText()
                            .toString(), this.fragment.address);
            // The save result is handled by SaveLocationCallback, so this listener does no cleanup
            // on that path.
            this.fragment.spiceManager.execute(savePlaceRequest,
                    new SaveLocationCallback(this.fragment));
        } else {
            // Same cleanup as the failure path, so a false result leaves the screen in the same
            // state as an error.
            fragment.saveButton.setEnabled(true);
            fragment.cancelButton.setEnabled(true);
            this.fragment.nameField.setEnabled(true);
            if (this.fragment.isNewPlace) {
                ((AddLocationActivity) this.fragment.getActivity())
                        .hideLoading();
            } else {
                this.fragment.getView()
                        .findViewById(ViewIds.textSavingWrapper)
                        .setVisibility(View.GONE);
            }
            Toast.makeText(this.fragment.getActivity(),
                    fragment.getString(AppResourceIds.anonymous_std_msg),
                    Toast.LENGTH_LONG).show();
        }
    }

}
