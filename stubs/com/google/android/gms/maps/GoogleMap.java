package com.google.android.gms.maps;

import android.content.res.Resources;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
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
// listeners, camera) and hands it back; draws nothing. Its projection follows the camera over the
// view's size; camera moves end at once and are reported on the main thread, as is the first
// camera once the view is laid out. A tap or a long press on the view reaches the app's listeners
// at the position under the finger; a long press on a draggable marker drags it.
public final class GoogleMap {
	private static final float MIN_ZOOM = 2f;
	private static final float MAX_ZOOM = 21f;
	/** How near a marker's position (in dp) a tap must fall to hit it. */
	private static final float MARKER_HIT_DP = 24f;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private View view;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
	private int paddingLeft, paddingTop, paddingRight, paddingBottom;

	private OnCameraChangeListener onCameraChangeListener;
	private OnMapClickListener onMapClickListener;
	private OnMapLongClickListener onMapLongClickListener;
	private OnMarkerClickListener onMarkerClickListener;
	private OnMarkerDragListener onMarkerDragListener;
	private Marker dragged;

	GoogleMap() {
	}

	void setView(View view) {
		this.view = view;
		view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				v.removeOnLayoutChangeListener(this);
				reportCamera(camera, null);
			}
		});
		final GestureDetector gestures = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent event) {
				Marker marker = markerAt(event);
				if (marker != null) {
					if (onMarkerClickListener != null) {
						// The answer is ignored here; in Play services false lets the map centre
						// on the marker and open its info window.
						onMarkerClickListener.onMarkerClick(marker);
					}
				} else if (onMapClickListener != null) {
					onMapClickListener.onMapClick(positionOf(event));
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent event) {
				Marker marker = markerAt(event);
				if (marker != null && marker.isDraggable()) {
					dragged = marker;
					if (onMarkerDragListener != null) {
						onMarkerDragListener.onMarkerDragStart(marker);
					}
				} else if (onMapLongClickListener != null) {
					onMapLongClickListener.onMapLongClick(positionOf(event));
				}
			}
		});
		gestures.setOnDoubleTapListener(null);
		// Swipes and pinches never move this camera, unlike Play services, where they pan and zoom
		// the map while gestures are enabled.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (dragged != null && event.getActionMasked() != MotionEvent.ACTION_DOWN) {
					drag(event);
				} else {
					gestures.onTouchEvent(event);
				}
				return true;
			}
		});
	}

	/** The dragged marker follows the finger; lifting it ends the drag. */
	private void drag(MotionEvent event) {
		Marker marker = dragged;
		marker.setPosition(positionOf(event));
		boolean ends = event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL;
		if (ends) {
			dragged = null;
		}
		if (onMarkerDragListener != null) {
			if (ends) {
				onMarkerDragListener.onMarkerDragEnd(marker);
			} else {
				onMarkerDragListener.onMarkerDrag(marker);
			}
		}
	}

	private LatLng positionOf(MotionEvent event) {
		return getProjection().fromScreenLocation(new Point(Math.round(event.getX()), Math.round(event.getY())));
	}

	/** The visible marker nearest the finger within reach, the last added when several are as near. */
	private Marker markerAt(MotionEvent event) {
		Projection projection = getProjection();
		double reach = MARKER_HIT_DP * view.getResources().getDisplayMetrics().density;
		Marker hit = null;
		for (Marker marker : markers) {
			Point point = projection.toScreenLocation(marker.getPosition());
			double distance = Math.hypot(point.x - event.getX(), point.y - event.getY());
			if (marker.isVisible() && distance <= reach) {
				hit = marker;
				reach = distance;
			}
		}
		return hit;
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
		reportCamera(camera, callback);
	}

	private void reportCamera(final CameraPosition position, final CancelableCallback callback) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (onCameraChangeListener != null) {
					onCameraChangeListener.onCameraChange(position);
				}
				// onCancel is never called here; Play services calls it when a newer camera move
				// or a touch stops the animation.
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
		onMapClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		onMapLongClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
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
