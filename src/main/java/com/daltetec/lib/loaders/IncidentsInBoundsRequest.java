/*
 * Collects the incidents for a map area by combining the local incident table with the network. A
 * bounding-box query over the cached rows is always prepared. When BoundsTracker reports that the
 * area intersects its tracked bounds, the tracker's bounds are fetched from TrafficApi and the
 * cached rows are appended to that result. Otherwise only the cached rows are returned.
 * BoundsTracker and TNCacheDataBaseHelper are shared singletons, so the outcome depends on their
 * state at the time the request runs.
 */
package com.daltetec.lib.loaders;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.daltetec.lib.helpers.BoundsTracker;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.mytraffic.entity.ExtentedIncidents;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.mytraffic.entity.LatLngBounds;
import com.daltetec.lib.util.NetworkException;
import com.daltetec.lib.util.TravelersLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class IncidentsInBoundsRequest extends SpringAndroidSpiceRequest {
    private LatLngBounds bounds;


    public IncidentsInBoundsRequest(LatLngBounds bounds) {
        super(ExtentedIncidents.class);
        this.bounds = bounds;
    }

    @Override
    public final Object loadDataFromNetwork() throws NetworkException, SQLException {
        return loadIncidents();
    }

    private ExtentedIncidents loadIncidents() throws NetworkException, SQLException {
        // The corners are normalised with min/max so the box works whichever way they were
        // supplied. For example, southwest latitude 40 and northeast latitude 39 give minLat 39
        // and maxLat 40.
        double minLat = Math.min( bounds.getSouthWest().getLatitude(), bounds.getNorthEast().getLatitude());
        double maxLat = Math.max( bounds.getSouthWest().getLatitude(), bounds.getNorthEast().getLatitude());
        double minlng = Math.min( bounds.getSouthWest().getLongitude(), bounds.getNorthEast().getLongitude());
        double maxlng = Math.max( bounds.getSouthWest().getLongitude(), bounds.getNorthEast().getLongitude());
        ExtentedIncidents extentedIncidents = null;
        // The four inclusive conditions (le and ge) select cached rows whose latitude and
        // longitude both fall inside the box, including rows lying exactly on an edge.
        QueryBuilder<IncidentExtended, Integer> queryBuilder = TNCacheDataBaseHelper.getInstance().getIncidentDao().queryBuilder();
        Where<IncidentExtended, Integer> where = queryBuilder.where();
        where.le("latitude", maxLat);
        where.and().le("longitude", maxlng);
        where.and().ge("latitude", minLat);
        where.and().ge("longitude", minlng);
        PreparedQuery<IncidentExtended> preparedQuery = queryBuilder.prepare();

        TravelersLog.info("Incidents Request");
        if (BoundsTracker.getInstance().intersects(bounds)) {
            // Network results for the tracker's bounds, plus the incidents cached inside the requested bounds
            TravelersLog.info("Load Incidents From DataBase & Network");
            // The tracker decides which area still has to be fetched. A null answer means no
            // network call, but the cached rows are still added to an empty list.
            LatLngBounds _bounds = BoundsTracker.getInstance().getBoundsToRequestFor(bounds);
            if (_bounds != null) {
                TravelersLog.info("Network Bounds::"+_bounds.toString());
                extentedIncidents = TrafficApi.getIncidentsByBounds(_bounds);
            } else {
                extentedIncidents =new ExtentedIncidents(new ArrayList<IncidentExtended>());
            }
            List<IncidentExtended> nodeIncidents = TNCacheDataBaseHelper.getInstance().getIncidentDao().query(preparedQuery);
            if (nodeIncidents != null) {
                try {
                    // Rows are appended to the list held by the network result. If the bulk add
                    // throws, the loop below adds them one at a time instead.
                    extentedIncidents.getIncidents().addAll(nodeIncidents);
                } catch (Exception ex) {
                    Iterator<IncidentExtended> it = nodeIncidents.iterator();
                    while (it.hasNext()) {
                        extentedIncidents.getIncidents().add(it.next());
                    }
                }
            }

        } else {
            TravelersLog.info("Load Incidents From DataBase");
            extentedIncidents =new ExtentedIncidents();
            // This branch makes no network call, and its result is exactly what the DAO query
            // returns.
            extentedIncidents.setIncidents(TNCacheDataBaseHelper.getInstance().getIncidentDao().query(preparedQuery));
        }
        return extentedIncidents;
    }
}
