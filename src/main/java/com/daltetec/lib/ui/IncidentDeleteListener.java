/*
 * Handles the result of a delete-incident request started by IncidentDetailFragment. On success it
 * removes the incident id from the user's reported-incident list, deletes the cached database row,
 * and sends a local broadcast with the deleted incident under the fragment's delete action. On
 * failure it shows an alert with the error text.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.ui.dialogs.DialogHelper;

final class IncidentDeleteListener implements com.octo.android.robospice.request.listener.RequestListener {
    final IncidentDetailFragment fragment;

    IncidentDeleteListener(IncidentDetailFragment fragment2) {
        fragment = fragment2;
    }

    @Override
    public void onRequestSuccess(Object obj) {
        IncidentExtended res = (IncidentExtended) obj;

        UserDefaultsHelper.getInstance().removeReportedIncident(res.getId().intValue());
        try {
            // A failed cache delete is only printed, so the broadcast below is still sent.
            TNCacheDataBaseHelper.getInstance().getIncidentDao().deleteById(res.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(IncidentDetailFragment.incidentDeleteAction);
        intent.putExtra("incident", res);
        LocalBroadcastManager.getInstance(fragment.getActivity()).sendBroadcast(intent);
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        try {
            // Prefers the cause's message. If getCause() is null, the resulting exception falls to
            // the catch, which shows the request exception's own message instead.
            DialogHelper.showAlert(fragment.getActivity(), "", spiceException.getCause().getMessage(), null);
        } catch (Exception e) {
            DialogHelper.showAlert(fragment.getActivity(), "", spiceException.getMessage(), null);
        }
    }

}
