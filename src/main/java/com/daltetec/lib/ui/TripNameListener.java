package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.ui.dialogs.DialogHelper;

/**
 * The Class TripNameListener. Callback that puts the fetched name into the
 * end location field.
 */
final class TripNameListener implements RequestListener {

    /** The create trip fly out activity. */
    final CreateTripFlyOutActivity activity;

    /**
     * Instantiates a new trip name listener.
     *
     * @param activity the activity
     */
    TripNameListener(
            CreateTripFlyOutActivity activity) {
        this.activity = activity;
    }

    /** Package-visible constructor used by other classes of this package. */
    TripNameListener(CreateTripFlyOutActivity activity, byte unused) {
        this(activity);
    }

    /** Called when the request fails. */
    @Override
    public void onRequestFailure(SpiceException exception) {
        // Uses the cause's message when there is a cause, otherwise the exception's own.
        Throwable cause = exception.getCause();
        DialogHelper.showAlert(this.activity, "",
                cause != null ? cause.getMessage() : exception.getMessage(), null);

    }

    /** Called with the fetched name. */
    @Override
    public void onRequestSuccess(Object result) {
        // The result must be a String; a null result sets a null text on the end field.
        String name = (String) result;
        // The watcher is detached so naming the field keeps the linked location.
        activity.endAutoComplete.removeTextChangedListener(activity.endWatcher);
        activity.endAutoComplete.setText(name);
        activity.endAutoComplete.addTextChangedListener(activity.endWatcher);
        activity.endPlaceName = name;
    }
}
