/*
 * Reacts to the result of saving an incident for HomeFragment. A failure shows an alert with the
 * cause's message, falling back to the exception's own message when there is no cause. A success
 * puts a marker on the map, records the id among the user's reported incidents, and then mirrors
 * the incident and its comments into the local cache database.
 */
package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.entity.IncidentComment;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.ui.dialogs.DialogHelper;
import com.daltetec.lib.util.TravelersLog;

final class IncidentSaveListener implements com.octo.android.robospice.request.listener.RequestListener {
        final HomeFragment owner;

        IncidentSaveListener(HomeFragment instance) {
            owner = instance;
        }

        @Override
        public final void onRequestFailure(SpiceException spiceException) {
            try {
                DialogHelper.showAlert(owner.getActivity(), "", spiceException.getCause().getMessage(), null);
            }
            catch (Exception ex)
            {
                DialogHelper.showAlert(owner.getActivity(), "", spiceException.getMessage(), null);
            }
        }

        @Override
        public final void onRequestSuccess(Object o) {
            // The listener is raw, so a result that is not an IncidentExtended throws
            // ClassCastException here, outside the try.
            IncidentExtended iex = (IncidentExtended) o;
            try {
            	owner.addIncidentMarker(iex);
                UserDefaultsHelper.getInstance().addReportedIncident(iex.getId());
                TravelersLog.info("Adding OR Updating IN DB Incident ::" + iex.getId() + " - " + iex.getDescription());
                // The steps run in order and the first exception skips the rest; earlier steps,
                // such as the map marker and the reported-id entry, are not undone, and the
                // failure is only logged.
                TNCacheDataBaseHelper.getInstance().getIncidentDao().createOrUpdate(iex);
                // Every cached comment with this incidentid is deleted before the returned ones
                // are re-added, so comments missing from the new result do not stay in the cache.
                DeleteBuilder<IncidentComment, Integer> builder = TNCacheDataBaseHelper.getInstance().getIncidentCommentDao().deleteBuilder();
                builder.where().eq("incidentid", iex.getId());
                TNCacheDataBaseHelper.getInstance().getIncidentCommentDao().delete(builder.prepare());
                for (IncidentComment ic : iex.getIncidentComments()) {
                    TravelersLog.info("Adding TO DB Comment::" + iex.getId() + " - " + ic.getComment());
                    // Each comment is pointed at iex before it is saved, so its incident reference
                    // matches the incident just written.
                    ic.setIncident(iex);
                    TNCacheDataBaseHelper.getInstance().getIncidentCommentDao().createOrUpdate(ic);
                }
            } catch (Exception ex2) {
                TravelersLog.info("Unable to create or Update Incident::" + iex.toString());

            }
        }
    }
