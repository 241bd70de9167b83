package com.alvodor.android.map.cameras;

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
public class CameraItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	/** The list of the markers to display. */
	private final ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	/**
	 * Set in onTap(GeoPoint, MapView), which runs before the index-based onTap, so it is available
	 * there.
	 */
	private AlvoDorMapView currentMapView;

	public CameraItemizedOverlay(Drawable defaultMarker) {
		super(boundCenterBottom(defaultMarker));
	}

	public CameraItemizedOverlay(Drawable defaultMarker, Context context) {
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
		mOverlays.add(overlay);
		// ItemizedOverlay reads items only through populate(), which calls size() and
		// createItem(), so each add must repopulate.
		populate(); // this method must be called after every update in
		// mOverlays
	}

	/**
	 * Return the overlay item at the i location.
	 * 
	 * @return The {@link OverlayItem} item positioned at i.
	 */
	@Override
	protected OverlayItem createItem(int i) {
		OverlayItem item = mOverlays.get(i);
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
		return mOverlays.size();
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		// Stores the map view because onTap(int) receives only an index. Assumes the map is a
		// AlvoDorMapView.
		currentMapView = (AlvoDorMapView) mapView;
		return super.onTap(p, mapView);
	}

	@Override
	protected boolean onTap(int index) {
		// Any failure, such as an unset map view or a bad index, is swallowed, and the tap still
		// counts as handled.
		try {
			final OverlayItem tappedItem = mOverlays.get(index);

			GeoPoint currentGeopoint = tappedItem.getPoint();
			currentMapView.showBalloon(currentGeopoint, tappedItem.getTitle(),
					tappedItem.getSnippet());
			currentMapView.setTapped(true);
		} catch (Exception e) {
			// Do not care when an exception gets thrown here
		}
		return true;
	}

}
