/*
 * Fetches weather for the cities listed in a route report. It also provides a per-route cache key.
 */
package com.daltetec.lib.loaders;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.TnWeatherListDto;
import com.daltetec.lib.util.NetworkException;
import com.daltetec.lib.util.TravelersLog;

public final class RouteWeatherRequest extends SpringAndroidSpiceRequest {
    private RouteReport routeReport;

    public RouteWeatherRequest(RouteReport routeReport) {
        super(TnWeatherListDto.class);
        this.routeReport = routeReport;
    }

    @Override
    public final Object loadDataFromNetwork() throws NetworkException {
        TravelersLog.info("GetWeatherForRouteRequest.loadDataFromNetwork");
        // The request sends only the report's weather codes, not the route itself. The returned
        // list is logged before it is returned.
        TnWeatherListDto wlist = TrafficApi.getWeatherByCities(routeReport.getWeatherCodes());
        TravelersLog.info("Weather From Server::" + wlist.toString());
        return wlist;
    }


    /**
     * For example, a saved route with id 12 gives "tripreport.weather.12". A route without a
     * positive id gives "tripreport.weather.temp", so unsaved routes share one entry.
     */
    public final String cacheKey() {
        return routeReport.getId() != null && routeReport.getId() > 0 ? "tripreport.weather." + routeReport.getId() : "tripreport.weather.temp";
    }

}
