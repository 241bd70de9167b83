/*
 * Dispatches clicks from HomeFragment's map buttons by view id: the incident, camera and weather
 * layer toggles, follow-me, report incident, and centre on my location. Each branch reads and
 * writes the fragment's fields directly, sends analytics through two separate Analytics classes
 * and calls back into the fragment for map work. Follow-me keeps its on/off state in
 * followMeLayerEnabled, while report incident and centre on location take the position from
 * LocationTracker. A null view does nothing, and an id that matches none of the buttons only shows
 * a toast of the view's string form.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.daltetec.lib.AnimIds;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.DrawableResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.ActionLabel;
import com.daltetec.lib.helpers.EventAction;
import com.daltetec.lib.helpers.LocationTracker;
import com.daltetec.lib.helpers.ScreenName;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.Analytics;
import com.daltetec.lib.ui.dialogs.DialogCallback;
import com.daltetec.lib.ui.dialogs.DialogHelper;

final class MapButtonClickListener implements View.OnClickListener {
    final HomeFragment owner;

    MapButtonClickListener(HomeFragment instance) {
      owner = instance;
    }

    @Override
    public final void onClick(View view) {
        if (view != null) {
            if (view.getId() == ViewIds.imageButtonIncidents) {
                    // The clicked view is stored on the fragment on every tap, so the fragment
                    // always holds a reference to this button.
                    owner.incidentsButton = (ImageButton) view;
                    Analytics.trackEventValue(AnalyticsEvents.languageSlot,
                            AnalyticsEvents.homeMenuIncidents);
                    owner.toggleIncidents();
                    // This second event is sent only when incidentLayerVisible reads false after
                    // toggleIncidents has run.
                    if(!owner.incidentLayerVisible)
                    {
                    com.daltetec.lib.helpers.Analytics.trackEvent(owner.getActivity(),
                            ScreenName.HOME_INCIDENTLAYER, EventAction.CLICK,
                            ActionLabel.SHOW_INCIDENTS);
                    }
            } else if (view.getId() == ViewIds.imageButtonCameras) {
                    owner.camerasButton = (ImageButton) view;
                    Analytics.trackEventValue(AnalyticsEvents.languageSlot,
                            AnalyticsEvents.homeMenuCamera);
                    owner.toggleCameras();
                    // As with incidents, the extra event depends on cameraLayerVisible as it
                    // stands after toggleCameras has run.
                    if(!owner.cameraLayerVisible)
                    {
                    com.daltetec.lib.helpers.Analytics.trackEvent(owner.getActivity(),
                            ScreenName.HOME_CAMERALAYER, EventAction.CLICK,
                            ActionLabel.SHOW_CAMERAS);
                    }

            } else if (view.getId() == ViewIds.imageButtonWeather) {
                    owner.weatherButton = (ImageButton) view;
                    Analytics.trackEventValue(AnalyticsEvents.languageSlot,
                            AnalyticsEvents.homeMenuWeather);
                    owner.toggleWeather();

            } else if (view.getId() == ViewIds.imageButtonFollowMe) {
                // Tapping follow-me first brings back the layer buttons if they are hidden; report
                // incident does the same below.
                if (!owner.layersVisible)
                    owner.showLayerButtons();
                if (owner.followMeLayerEnabled) {
                    Analytics.trackEventValue(AnalyticsEvents.sessionSlot,
                            AnalyticsEvents.disabledValue);
                    owner.followMeButton.setImageResource(DrawableResources.follow_me_regular);
                    owner.followMeButton.setKeepScreenOn(false);
                    owner.followMeLayerEnabled = false;
                    // The new position copies target, zoom and bearing but leaves tilt at the
                    // builder's default of 0, so the 500 ms animation flattens any tilt while
                    // keeping the same spot in view.
                    CameraPosition position = new CameraPosition.Builder()
                            .target(owner.map.getCameraPosition().target)
                            .zoom(owner.map.getCameraPosition().zoom)
                            .bearing(owner.map.getCameraPosition().bearing)
                            .build();
                    owner.map.animateCamera(CameraUpdateFactory.newCameraPosition(position), 500, null);
                    Toast.makeText(owner.getActivity(), AppResourceIds.followme_disabled, Toast.LENGTH_SHORT).show();
                    // The disabling path passes null to onFollowMeEnabled.
                    owner.onFollowMeEnabled(null);
                    com.daltetec.lib.helpers.Analytics.trackEvent(owner.getActivity(), ScreenName.HOME_FOLLOWME, EventAction.CLICK, ActionLabel.FOLLOW_ME);

                } else {
                    Analytics.trackEventValue(AnalyticsEvents.sessionSlot,
                            AnalyticsEvents.enabledValue);
                    Analytics.trackPage(AnalyticsEvents.eventSlot10);
                    // Follow-me turns on only when the fragment already has a location; otherwise
                    // message 0 goes to mapHandler and followMeLayerEnabled is left false here.
                    if (owner.lastLocation != null) {
                        owner.followMeButton.setImageResource(DrawableResources.follow_me_over);
                        owner.followMeButton.setKeepScreenOn(true);
                        // The flag is set before moveCamera runs, so if moveCamera throws, the
                        // waiting toast appears but follow-me stays enabled.
                        owner.followMeLayerEnabled = true;

                        try {
                            owner.moveCamera(owner.lastLocation, false, false, false);
                            Toast.makeText(owner.getActivity(), AppResourceIds.followme_enabled, Toast.LENGTH_SHORT).show();

                        } catch (Exception ex) {
                            Toast.makeText(owner.getActivity(), AppResourceIds.waiting_for_location, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        owner.mapHandler.sendEmptyMessage(0);
                    }
                }

            } else if (view.getId() == ViewIds.imageButtonReportIncident) {
                Analytics.trackEventValue(AnalyticsEvents.pageDetailSlot,
                        AnalyticsEvents.incidentAddIncident);
                if (!owner.layersVisible)
                    owner.showLayerButtons();
                com.daltetec.lib.helpers.Analytics.trackEvent(owner.getActivity(), ScreenName.HOME_REPORTINCIDENT, EventAction.CLICK, ActionLabel.REPORT_INCIDENT);


                // The location comes from LocationTracker's best fix rather than
                // owner.lastLocation, so this branch does not depend on the fragment having stored
                // a location.
                Location lastLocation = LocationTracker.getInstance().getBestLocation();
                if (lastLocation != null) {
                    // The report screen opens only when the current position lies inside the
                    // visible map bounds; otherwise the user is asked to recentre, and confirming
                    // only moves the camera without opening the screen.
                    if (owner.map.getProjection().getVisibleRegion().latLngBounds.contains(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()))) {
                        Intent intent = new Intent(owner.getActivity(), ReportIncidentFlyOutActivity.class);
                        owner.getActivity().startActivity(intent);
                        owner.getActivity().overridePendingTransition(AnimIds.flyout_slide_up, 0);
                    } else {
                        // A final local gives the anonymous DialogCallback a variable it can
                        // capture.
                        final Location currentLocation = lastLocation;
                        DialogHelper.showYesNoDialog(owner.getActivity(), owner.getString(AppResourceIds.report_incident_centertocurrent_location_alert_title), owner.getString(AppResourceIds.report_incident_centertocurrent_location_alert_message), new DialogCallback() {
                            public void onConfirm() {
                                    Location location = currentLocation;
                                    owner.moveCamera(location, true, true, true);
                            }

                            public void onCancel() {
                            }
                        });
                    }
                } else {
                    Toast.makeText(owner.getActivity(), owner.getString(AppResourceIds.waiting_for_location_try_again), Toast.LENGTH_SHORT).show();
                }

            } else if (view.getId() == ViewIds.imageButtonMyLocation) {
                // Without a location only a toast is shown; the analytics event below is sent in
                // both cases.
                if (LocationTracker.getInstance().getBestLocation() != null) {
                    owner.moveCamera(LocationTracker.getInstance().getBestLocation(), true, true, false);
                } else {
                    DialogHelper.showToast(owner.getActivity(), "Waiting for location...");
                }
                com.daltetec.lib.helpers.Analytics.trackEvent(owner.getActivity(), ScreenName.HOME_CENTERMAP, EventAction.CLICK, ActionLabel.CENTER_MAP);


            } else {

                DialogHelper.showToast(owner.getActivity(), view.toString());

            }
        }


    }
}
