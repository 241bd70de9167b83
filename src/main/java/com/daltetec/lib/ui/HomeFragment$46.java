package com.daltetec.lib.ui;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.daltetec.lib.helpers.ActionLabel;
import com.daltetec.lib.helpers.Analytics;
import com.daltetec.lib.helpers.EventAction;
import com.daltetec.lib.helpers.ScreenName;
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.ui.dialogs.DialogHelper;

/**
 * Long-press listener that drops a pin. Without an active or connecting network it only shows a
 * toast. Otherwise it clears any existing preview, the search tag, the selection and the trip
 * state, and records the pressed position as searchLatLng. It then starts the drop-in preview in
 * DelayedPreview mode, runs the place lookup on a new thread so the UI thread keeps animating, and
 * logs the long press.
 */
final class HomeFragment$46 implements GoogleMap.OnMapLongClickListener {
    final HomeFragment owner;

    HomeFragment$46(HomeFragment home) {
        owner = home;
    }

    public void onMapLongClick(final LatLng position) {
        ConnectivityManager connectivityManager = (ConnectivityManager) owner.getActivity().getSystemService("connectivity");
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean connected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        if (!connected) {
            DialogHelper.showToast(owner.getActivity(), "Network is not available");
        } else {
            owner.pendingMapAction = MapTouchType.MapLongClick;
            if (owner.previewMarker != null) {
                owner.previewMarker.remove();
                owner.clearPreviewMarker();
                owner.hidePreview();
            }

            owner.searchField.setTag((Object) null);
            owner.selectedPlace = null;
            owner.searchLatLng = null;
            TripState.clearInstance();
            // The lookup's UI step compares searchLatLng against this exact object by reference.
            // If a later press or a clear replaces it, this lookup's result is ignored.
            this.owner.searchLatLng = position;
            owner.showPreviewAt(position, PreviewMode.DelayedPreview);
            (new Thread(new HomeFragment$46$1(this, position))).start();
            
            Analytics.trackEvent(owner.getActivity(), ScreenName.HOME, EventAction.LONG_PRESS, ActionLabel.PIN_DROP);
        }
    }
}
