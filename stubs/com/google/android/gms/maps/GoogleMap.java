package com.google.android.gms.maps;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Google Play services' GoogleMap: keeps what the app gives it (markers, lines,
// tile layers, marker listeners, camera) and hands it back; draws nothing. Its projection follows
// the camera over the view's size; camera moves end at once and are reported on the main thread.
public final class GoogleMap {
	private static final float MIN_ZOOM = 2f;
	private static final float MAX_ZOOM = 21f;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private View view;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
	private int paddingLeft, paddingTop, paddingRight, paddingBottom;

	private OnCameraChangeListener onCameraChangeListener;
	private OnMarkerClickListener onMarkerClickListener;
	private OnMarkerDragListener onMarkerDragListener;

	GoogleMap() {
	}

	void setView(View view) {
		this.view = view;
	}

	/** The view's width, or the screen's while the view is not laid out. */
	int getWidth() {
		return view != null && view.getWidth() > 0 ? view.getWidth() : Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	int getHeight() {
		return view != null && view.getHeight() > 0 ? view.getHeight() : Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	public Marker addMarker(MarkerOptions options) {
		return new Marker(options, markers);
	}

	public Polyline addPolyline(PolylineOptions options) {
		return new Polyline(options, polylines);
	}

	public Circle addCircle(CircleOptions options) {
		return new Circle();
	}

	public TileOverlay addTileOverlay(TileOverlayOptions options) {
		return new TileOverlay(options);
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public List<Polyline> getPolylines() {
		return polylines;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public Projection getProjection() {
		int width = getWidth();
		int height = getHeight();
		return new Projection(camera, width, height,
				(paddingLeft + width - paddingRight) / 2, (paddingTop + height - paddingBottom) / 2);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void moveCamera(CameraUpdate update) {
		animateCamera(update, 0, null);
	}

	public void animateCamera(CameraUpdate update) {
		animateCamera(update, 0, null);
	}

	public void animateCamera(CameraUpdate update, CancelableCallback callback) {
		animateCamera(update, 0, callback);
	}

	/** The camera takes its new place at once; the listener and the callback hear of it on the main thread. */
	public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
		CameraPosition next = update.apply(this, camera);
		float zoom = next.zoom >= MIN_ZOOM ? Math.min(next.zoom, MAX_ZOOM) : MIN_ZOOM;
		camera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
		final CameraPosition moved = camera;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (onCameraChangeListener != null) {
					onCameraChangeListener.onCameraChange(moved);
				}
				if (callback != null) {
					callback.onFinish();
				}
			}
		});
	}

	/** Padding moves the point the camera target is shown at into the middle of the unpadded area. */
	public void setPadding(int left, int top, int right, int bottom) {
		paddingLeft = left;
		paddingTop = top;
		paddingRight = right;
		paddingBottom = bottom;
	}

	public void setBuildingsEnabled(boolean enabled) {
	}

	public boolean setIndoorEnabled(boolean enabled) {
		return true;
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
	}

	public OnMarkerClickListener getOnMarkerClickListener() {
		return onMarkerClickListener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public OnMarkerDragListener getOnMarkerDragListener() {
		return onMarkerDragListener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		onMarkerDragListener = listener;
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}
}
