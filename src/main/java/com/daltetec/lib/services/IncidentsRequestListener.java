/*
 * Stores the result of the incidents request in the local cache database and tells the app it is
 * done. A failure is only logged. A success starts an IncidentsStore thread that saves each
 * incident with its comments and drops received ids from the user's reported list. It then deletes
 * cached incidents outside the received and still-reported ids, and broadcasts the update.
 * onRequestSuccess stamps service.lastIncidentsUpdate, which the worker sends as the broadcast's
 * UpdateTime.
 */
package com.daltetec.lib.services;

import android.content.Intent;

import com.daltetec.lib.helpers.AppStartupHelper;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.entity.IncidentComment;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.mytraffic.entity.ExtentedIncidents;
import com.daltetec.lib.util.TravelersLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

final class IncidentsRequestListener implements RequestListener {
	/**
	 * Each success replaces this with a new worker; earlier workers keep running on their own.
	 */
	private Thread thread;
	final MapContentsUpdateService service;

	IncidentsRequestListener(MapContentsUpdateService mapContentsUpdateService) {
		this.service = mapContentsUpdateService;
	}

	IncidentsRequestListener(MapContentsUpdateService mapContentsUpdateService, byte unused) {
		this(mapContentsUpdateService);
	}

    @Override
    public final void onRequestFailure(SpiceException spiceException) {
        // Prefers the cause's message; if getCause() returns null, the exception thrown here falls
        // back to the request exception's own message.
        try {
            TravelersLog.info("Issue with get incidents request::" + spiceException.getCause().getMessage());
        } catch (Exception e) {
            TravelersLog.info("Issue with get incidents request::" + spiceException.getMessage());
        }
    }

    @Override
	public final void onRequestSuccess(Object obj) {
		ExtentedIncidents extentedIncidents = (ExtentedIncidents) obj;
        // The database writes run off the calling thread; the listener only hands over the parsed
        // response.
        this.thread = new Thread(new IncidentsStore(this, extentedIncidents));
		this.thread.setPriority(Thread.MAX_PRIORITY);
		this.thread.start();
        // Milliseconds since the epoch, read later by the worker for the broadcast.
        this.service.lastIncidentsUpdate = new Date().getTime();
	}

	static final class IncidentsStore implements Runnable {
		final IncidentsRequestListener listener;
		private final ExtentedIncidents incidents;

		IncidentsStore(IncidentsRequestListener requestListener, ExtentedIncidents extentedIncidents) {
			this.listener = requestListener;
			this.incidents = extentedIncidents;
		}

		@Override
		public final void run() {
			// Unless the startup helper exists and map contents have started, the response is
			// dropped with no writes and no broadcast.
			if (!AppStartupHelper.isInstanceNull()) {
				if (AppStartupHelper.getInstance().getMapContentsStarted()) {
					// Gathers the ids that must stay in the incidents table when the pass ends.
					ArrayList arrayList = new ArrayList();
					try {
						// Called only as a probe: a NullPointerException here is taken to mean the
						// helper is not set up, so it is initialized with the service.
						TNCacheDataBaseHelper.getInstance();
					} catch (NullPointerException nullPointerException) {
						TNCacheDataBaseHelper.initInstance(this.listener.service);
					}

					// The user's reported incident ids; any that come back in the response are
					// removed from the stored list and from this list.
					ArrayList<Integer> reportedIncidentIdList = UserDefaultsHelper.getInstance().getReportedIncidentIdList();

					for (IncidentExtended incident : this.incidents.getIncidents()) {
						try {
							TravelersLog.info("Adding OR Updating IN DB Incident ::" + incident.getId() + " - " + incident.getDescription());
							// Checked again for each incident, this time initializing with the
							// application context.
							if (TNCacheDataBaseHelper.isInstanceNull()) {
								TNCacheDataBaseHelper.initInstance(this.listener.service.getApplicationContext());
							}

	                        TNCacheDataBaseHelper.getInstance().getIncidentDao().createOrUpdate(incident);
							// Replace the stored comments of this incident with the received ones
							DeleteBuilder<IncidentComment, Integer> deleteBuilder = TNCacheDataBaseHelper.getInstance().getIncidentCommentDao().deleteBuilder();
	                        // Matches on the incidentid column, so only this incident's old
	                        // comments are deleted.
	                        deleteBuilder.where().eq("incidentid", incident.getId());
	                        TNCacheDataBaseHelper.getInstance().getIncidentCommentDao().delete(deleteBuilder.prepare());
	                        for (IncidentComment incidentComment : incident.getIncidentComments()) {
	                            TravelersLog.info("Adding TO DB Comment::" + incident.getId() + " - " + incidentComment.getComment());
	                            // Links each comment to its parent before saving, since the
	                            // comments arrive nested in the incident.
	                            incidentComment.setIncident(incident);
	                            TNCacheDataBaseHelper.getInstance().getIncidentCommentDao().createOrUpdate(incidentComment);
	                        }
	                        if (reportedIncidentIdList.contains(incident.getId())) {

	                            UserDefaultsHelper.getInstance().removeReportedIncident(incident.getId().intValue());
	                            reportedIncidentIdList.remove(incident.getId());
							}
	                        // Reached only when every step above succeeded, so an incident that
	                        // fails is left out of the kept ids.
	                        arrayList.add(incident.getId());
						} catch (SQLException e) {
							TravelersLog.info("Unable to create or Update Incident::" + incident.toString());
						} catch (IllegalStateException e2) {
							TravelersLog.info("Unable to create or Update Incident::" + incident.toString());
						} catch (NullPointerException nullPointerException) {
							TravelersLog.debug(nullPointerException.getLocalizedMessage());
						}
					}
					try {
						// Keep reported incidents that were not in the response
						if (reportedIncidentIdList != null) {

							try {
								// If addAll throws, the ids are copied one at a time instead.
								arrayList.addAll(reportedIncidentIdList);
							} catch (Exception e3) {
								Iterator it = reportedIncidentIdList.iterator();
								while (it.hasNext()) {
									arrayList.add((Integer) it.next());
								}
							}
						}
						// The list now holds the saved response ids plus the reported ids that did
						// not appear in the response.
						TNCacheDataBaseHelper.getInstance().removeOtherThanInIncidentsTable(arrayList);
					} catch (Exception e4) {
						TravelersLog.info("Unable to remove Incidents::" + arrayList.toArray());
					}
					// The broadcast is sent even when some incidents or the removal failed.
					Intent intent = new Intent("com.daltetec.lib.recivers.MapContentsUpdateBroadcastReceiver");
					intent.putExtra("com.daltetec.lib.recivers.ContentType", "Incidents");
					intent.putExtra("com.daltetec.lib.recivers.UpdateTime", this.listener.service.lastIncidentsUpdate);
	                this.listener.service.sendBroadcast(intent);
				}
			}
		}
	}
}
