package com.alvodor.android.map.incidents;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.alvodor.android.map.AlvoDorMapView;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * Custom implementation of ItemizedOverlay to display the markers. Also handles
 * the clicks of the markers.
 */
public class IncidentItemizedOverlay extends ItemizedOverlay<OverlayItem> {

    /** The list of the markers to display. */
    private final ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
    /**
     * Set by onTap(GeoPoint, MapView) before the framework calls onTap(int).
     */
    private AlvoDorMapView currentMapView;

    public IncidentItemizedOverlay(Drawable defaultMarker) {
        super(boundCenterBottom(defaultMarker));
    }

    public IncidentItemizedOverlay(Drawable defaultMarker, Context context) {
        super(boundCenterBottom(defaultMarker));
    }

    /**
     * Add a new overlay item in this ItemizedOverlay.
     * 
     * @param overlay
     *            The {@link OverlayItem} to add to this {@link ItemizedOverlay}
     *            .
     */
    public void addOverlay(OverlayItem overlay) {
        this.mOverlays.add(overlay);
        // populate() must follow every change to mOverlays, because the base class caches items
        // through createItem() and size().
        this.populate(); // this method must be called after every update in
        // mOverlays
        return;
    }

    /**
     * Return the overlay item at the i location.
     * 
     * @return The {@link OverlayItem} item positioned at i.
     */
    @Override
    protected OverlayItem createItem(int i) {
        OverlayItem item = this.mOverlays.get(i);
        return item;
    }

    /**
     * Return the size of the list of {@link OverlayItem} to display on this
     * {@link ItemizedOverlay}.
     * 
     * @return The number of the {@link OverlayItem}s to display on this
     *         {@link ItemizedOverlay}
     */
    @Override
    public int size() {
        return this.mOverlays.size();
    }

    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        // Saved for onTap(int), which has no MapView parameter. The cast assumes
        // AlvoDorMapView.
        currentMapView = (AlvoDorMapView) mapView;
        return super.onTap(p, mapView);
    }

    @Override
    protected boolean onTap(int index) {
        // Errors are swallowed and the tap is still reported as handled.
        try {
            final OverlayItem tappedItem = this.mOverlays.get(index);

            // Show balloon:
            GeoPoint currentGeopoint = tappedItem.getPoint();
            this.currentMapView.showBalloon(currentGeopoint, tappedItem.getTitle(),
                    tappedItem.getSnippet());
            this.currentMapView.setTapped(true);
        } catch (Exception e) {
            // Do not care when an exception gets thrown here
        }
        return (true);
    }

}
