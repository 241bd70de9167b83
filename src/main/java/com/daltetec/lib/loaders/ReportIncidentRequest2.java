/*
 * Logs and then submits an incident report through TrafficApi.reportIncident, returning its
 * result; IncidentExtended is registered as the result class.
 */
package com.daltetec.lib.loaders;

public final class ReportIncidentRequest2 extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
    private com.daltetec.lib.mytraffic.entity.ReportIncidentModel report;


    @Override
    public final Object loadDataFromNetwork() throws com.daltetec.lib.util.NetworkException {
        com.daltetec.lib.util.TravelersLog.info("ReportIncidentRequest.loadDataFromNetwork");
        return com.daltetec.lib.mytraffic.TrafficApi.reportIncident(report);
    }

    /**
     * The report is stored as given and read only when the request executes.
     */
    public ReportIncidentRequest2(com.daltetec.lib.mytraffic.entity.ReportIncidentModel incidentReport) {
        super(com.daltetec.lib.mytraffic.entity.IncidentExtended.class);
        this.report = incidentReport;
    }
}
