/*
 * Rebuilds HomeFragment's incident markers after an incidents request. Filtering by severity and
 * by the construction setting runs on a separate thread, and marker removal and re-adding are
 * posted back to the UI thread. A failure is ignored once the fragment has no activity; otherwise
 * it is shown and logged like in the other request listeners.
 */
package com.daltetec.lib.ui;

import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.google.android.gms.maps.model.Marker;
import com.daltetec.lib.mytraffic.entity.ExtentedIncidents;
import com.daltetec.lib.util.IncidentIcons;
import com.daltetec.lib.util.TravelersLog;

final class MixedIncidentsRequestListener implements com.octo.android.robospice.request.listener.RequestListener {
        private Thread worker;
        final HomeFragment owner;

        MixedIncidentsRequestListener(HomeFragment instance) {
            owner = instance;
        }

        @Override
        public final void onRequestFailure(SpiceException spiceException) {

            // Returning here keeps Toast from being given a null context after the fragment has
            // detached.
            if (owner.getActivity() == null)
                return;

            try {
                Toast.makeText(owner.getActivity(), spiceException.getCause().getMessage(), Toast.LENGTH_SHORT).show();
                TravelersLog.info("MixedCachedIncidentsRequestListener.onRequestFailure::" + spiceException.getCause().getMessage());

            } catch (Exception e) {
                Toast.makeText(owner.getActivity(), spiceException.getMessage(), Toast.LENGTH_SHORT).show();
                TravelersLog.info("MixedCachedIncidentsRequestListener.onRequestFailure::" + spiceException.getMessage());

            }
        }

        @Override
        public final void onRequestSuccess(Object o) {
            final ExtentedIncidents incidents = (ExtentedIncidents) o;
            // owner.incidents stays null until the worker finishes filtering, so any code reading
            // it in between sees no incidents.
            owner.incidents = null;

            // Each success starts a new thread; worker holds only the latest one and is never
            // joined.
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Any exception, such as a NullPointerException from getActivity() after
                    // detach, is swallowed and leaves the old markers on the map.
                    try {
                        owner.incidents = IncidentIcons.filterBySeverity(incidents.getIncidents(), owner.incidentSeverity, owner.showConstructions);
                        // Map markers must be changed on the UI thread, so the removal and
                        // addIncidentMarkers are posted here rather than run by the worker.
                        owner.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                for (Marker m : owner.incidentMarkers) {
                                    m.remove();
                                }
                                owner.incidentMarkers.clear();

                                owner.addIncidentMarkers();
                            }
                        });
                    } catch (Exception ex) {
                    }
                }
            });
            worker.setPriority(Thread.MAX_PRIORITY);
            worker.start();


        }
    }
