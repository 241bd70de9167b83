/*
 * Listener for the registration request: a success logs the returned id and stops
 * TNGCMRegistrationService, and a failure is only logged.
 */
package com.daltetec.lib.gcm;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.util.TravelersLog;

final class RegistrationCallback implements RequestListener {

    final TNGCMRegistrationService service;

    @Override
    public final void onRequestFailure(SpiceException spiceException) {
        // getCause() may be null; the resulting exception is caught and the outer exception's own
        // message is logged instead.
        try {
            TravelersLog.info("Issue with get videos request::" + spiceException.getCause().getMessage());
        } catch (Exception ex) {
            TravelersLog.info("Issue with get videos request::" + spiceException.getMessage());
        }
    }

    @Override
    public final void onRequestSuccess(Object result) {

        // The cast holds because RegisterGcmTask returns the registration id string.
        final String registrationId = (String) result;
        TravelersLog.info("GCM_REGISTRATION_ID::" + registrationId);
        // Stop running this service, GCM has done it's thing!
        service.stopSelf();

    }

    private RegistrationCallback(TNGCMRegistrationService registrationService) {
        service = registrationService;
    }

    /**
     * Package-visible entry to the private constructor; the byte argument is ignored.
     */
    RegistrationCallback(TNGCMRegistrationService registrationService, byte unused) {
        this(registrationService);
    }

}
