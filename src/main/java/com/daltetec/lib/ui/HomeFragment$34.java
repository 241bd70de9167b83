/*
 * Throttled loader for the map layers. On each message it checks two timestamps on the owner,
 * reads the map's visible region, and handles each visible layer. If the zoom is high enough it
 * requests cameras or incidents inside those bounds; if not, it removes that layer's markers and
 * disables its button. Weather is refreshed through the owner. lastCameraQueryTime is stamped at
 * the end only when a pass gets past the throttle and region checks, or when it throws.
 */
package com.daltetec.lib.ui;

import android.os.Handler;
import android.os.Message;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.VisibleRegion;
import com.daltetec.lib.DrawableResources;
import com.daltetec.lib.mytraffic.entity.LatLngBounds;
import com.daltetec.lib.loaders.CamerasLoader;
import com.daltetec.lib.loaders.IncidentsInBoundsRequest;
import com.daltetec.lib.util.LatLngUtils;
import com.daltetec.lib.util.TravelersLog;

import java.util.Date;

/**
 * Request handler that loads the cameras and incidents of the visible map region, skipping requests that come too
 * soon after the previous one.
 */
final class HomeFragment$34 implements Handler.Callback {
    /**
     * Fragment whose map, buttons, marker lists and query timestamps this callback reads and
     * rewrites.
     */
    final HomeFragment owner;

    HomeFragment$34(HomeFragment home) {
        owner = home;
    }

    /**
     * The message's contents are never read; every decision comes from the owner's state. Every
     * path returns false, so a Handler built with this callback still runs its own handleMessage
     * afterwards.
     */
    @Override
    public boolean handleMessage(Message msg) {
        
        try {
            long ets = new Date().getTime();
            
            TravelersLog.info("markersRequestHandler handle Message To Load From DataBase at:" + ets);
            
            // Drops messages that arrive within 400 ms of lastIncidentQueryTime, which is set
            // outside this class; returning here leaves lastCameraQueryTime unchanged.
            if(ets - owner.lastIncidentQueryTime < 400L) {
                return false;
            }
            
            // A negative difference means this callback has completed a pass since
            // lastIncidentQueryTime was last set, and then a new load waits 60 s. Example: with
            // lastIncidentQueryTime 1000 and lastCameraQueryTime 1500, a message at 2000 is
            // dropped (500 < 60000), while one at 61600 goes on to refresh.
            if((owner.lastIncidentQueryTime - owner.lastCameraQueryTime) < 0) {
                if (ets - owner.lastCameraQueryTime < 60000L) {
                    TravelersLog.info("cameraChangeTimeStamp - cameraChangeRequestsTimeStamp == " + (owner.lastIncidentQueryTime - owner.lastCameraQueryTime));
                    return false;
                }else {
                    TravelersLog.info("1 Min has passed since last request update the staled data:" + ets);
                }
            }
           
            VisibleRegion vr = owner.map.getProjection().getVisibleRegion();
            
            // All four corners at zero means the map has no usable region yet; returning before
            // the stamp at the end lets the next message try again.
            if(vr.latLngBounds.southwest.latitude == 0 
                    && vr.latLngBounds.southwest.longitude == 0 &&
                    vr.latLngBounds.northeast.latitude == 0 && vr.latLngBounds.northeast.longitude == 0) {
                
                TravelersLog.info("Map VisibleRegion not good we will try again");
                return false;
                
            }

            
            /**
             * Update the Cameras
             */
            if(owner.camerasVisible) {
                final com.google.android.gms.maps.model.CameraPosition cPos = owner.map.getCameraPosition();
                
                // When zoomed in far enough, the button is switched on once and a fresh camera
                // load for the current bounds is requested on every pass. The enabled state is
                // what the zoomed-out branch checks.
                if(cPos.zoom >= HomeFragment.minCameraZoom) {
                    if(!owner.camerasButton.isEnabled()) {
                        owner.camerasButton.setImageResource(DrawableResources.ic_bottom_nav_camera_over);
                        owner.camerasButton.setEnabled(true);
                    }
                    
                    final CamerasLoader cRequets = new CamerasLoader(new LatLngBounds(LatLngUtils.fromGoogleLatLng(vr.latLngBounds.southwest), 
                                                                                      LatLngUtils.fromGoogleLatLng(vr.latLngBounds.northeast)));
                    
                    // The request and a new CamerasRequestListener for the owner are passed to
                    // spiceManager.a; nothing here waits for a result.
                    owner.spiceManager.a(cRequets, new CamerasRequestListener(owner, (byte) 0));
                    
                }else {
                    
                    // When zoomed out, cleanup runs only while the button is still enabled, so
                    // markers are removed once per zoom-out rather than on every message.
                    if (owner.camerasButton.isEnabled()) {
                        
                        // Each marker is removed from the map before the lists are emptied;
                        // clearing the lists alone would leave the markers drawn.
                        for(final Marker camMarker : owner.cameraMarkers) {
                            camMarker.remove();
                        }
                        
                        owner.cameraMarkers.clear();
                        owner.visibleCameraMarkers.clear();
                        
                        if(owner.cameras != null) {
                            owner.cameras.clear();
                            owner.cameras = null;
                        }
                        
                        owner.camerasButton.setImageResource(DrawableResources.ic_bottom_nav_camera);
                        owner.camerasButton.setEnabled(false);
                    }
                    
                }

            }
            
            /**
             * Update the incidents
             */
            if(owner.incidentsVisible) {
                final com.google.android.gms.maps.model.CameraPosition cPos = owner.map.getCameraPosition();
                
                // Same scheme as the cameras, using minIncidentZoom and incidentsButton; here
                // incidentMarkers is null-checked before its markers are removed.
                if(cPos.zoom >= HomeFragment.minIncidentZoom) {
                    if(!owner.incidentsButton.isEnabled()) {
                        owner.incidentsButton.setImageResource(DrawableResources.ic_bottom_nav_incident_over);
                        owner.incidentsButton.setEnabled(true);
                    }
                    final IncidentsInBoundsRequest iRequets = new IncidentsInBoundsRequest(new LatLngBounds(LatLngUtils.fromGoogleLatLng(vr.latLngBounds.southwest), 
                                                                                                            LatLngUtils.fromGoogleLatLng(vr.latLngBounds.northeast)));
                    owner.spiceManager.a(iRequets, new MixedIncidentsRequestListener(owner, (byte) 0));
                    
                }else {
                    
                    if (owner.incidentsButton.isEnabled()) { 
                        
                        if(owner.incidentMarkers != null) {
                            
                            for(final Marker incidentMarker : owner.incidentMarkers) {
                                incidentMarker.remove();
                            }
                            
                            owner.incidentMarkers.clear();
                        }
                        
                        if(owner.incidents != null) {
                            owner.incidents.clear();
                            owner.incidents = null;
                        }
                        
                        owner.incidentsButton.setImageResource(DrawableResources.ic_bottom_nav_incident);
                        owner.incidentsButton.setEnabled(false);
                    }
                }
            }
            
            /**
             * Update the weather
             */
  
            if (owner.weatherVisible) {
                
                // Runs on every pass that gets this far; whether the weather reloads is decided
                // inside refreshWeatherIfNeeded.
                owner.refreshWeatherIfNeeded();
                
            }
           
        } catch(final Exception exce){}
        
        // Reached after a full pass or after an exception, which the empty catch discards. This
        // stamp is what the 60-second check above compares against.
        owner.lastCameraQueryTime = new Date().getTime();

        return false;
    }
}
