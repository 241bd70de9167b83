/*
 * Runs as a timer task that keeps a cached bounding box around the user's best location and then
 * refreshes map contents. When bounds exist, it rebuilds them only if the location has left the
 * box, and passes whether that happened to fetchIncidents. When no bounds exist yet, it builds
 * them and always passes true. Each successful run then asks the service to clear a stale image
 * cache.
 */
package com.daltetec.lib.services;

import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.BoundsTracker;
import com.daltetec.lib.helpers.LocationTracker;
import com.daltetec.lib.util.BoundingBox;
import com.daltetec.lib.util.BoundingBoxUtils;
import com.daltetec.lib.util.LatLngUtils;
import com.daltetec.lib.util.TravelersLog;

import java.util.Date;
import java.util.TimerTask;

final class MapContentsUpdateTask extends TimerTask {
	final MapContentsUpdateService service;

	MapContentsUpdateTask(MapContentsUpdateService mapContentsUpdateService) {
		this.service = mapContentsUpdateService;
	}

	MapContentsUpdateTask(MapContentsUpdateService mapContentsUpdateService, byte unused) {
		this(mapContentsUpdateService);
	}

	@Override
	public final void run() {

        TravelersLog.info("Map Content Update Task started at:" + new Date().getTime());
		if (BoundsTracker.getInstance().getBounds() != null) {
            // Stays false while the location is still inside the box, telling fetchIncidents the
            // area has not changed.
            boolean updateBounds = false;

            try {
                // Recompute the cached bounds once the location has left them
                if (!BoundingBoxUtils.isInBox(new BoundingBox(BoundsTracker.getInstance().getBounds()), LatLngUtils.fromLocation(LocationTracker.getInstance().getBestLocation()))) {
                    updateBounds = true;
                    // The new box is centred on the current best location, with the configured
                    // cache radius.
                    float radius = AppConfig.getInstance().getFloat("mapcontents_cache_radius");
                    BoundsTracker.getInstance().setBounds(LatLngUtils.boundsAroundLocation(LocationTracker.getInstance().getBestLocation(), radius));
                }
			} catch (Exception e) {
                TravelersLog.info("Location not available");
                return;
            }

            MapContentsUpdateService mapContentsUpdateService = this.service;
            mapContentsUpdateService.fetchIncidents(updateBounds);
            mapContentsUpdateService.clearImageCacheIfStale();

        } else {
            try {
                float radius = AppConfig.getInstance().getFloat("mapcontents_cache_radius");
                BoundsTracker.getInstance().setBounds(LatLngUtils.boundsAroundLocation(LocationTracker.getInstance().getBestLocation(), radius));
            } catch (Exception e4) {
                TravelersLog.info("Location not available");
                return;
            }

            MapContentsUpdateService mapContentsUpdateService = this.service;
            // The bounds were just created, so the fetch is always told they changed.
            mapContentsUpdateService.fetchIncidents(true);
            mapContentsUpdateService.clearImageCacheIfStale();
        }
    }
}
