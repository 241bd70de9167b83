/*
 * Draws one traffic bitmap on the map, pinned by its top-left corner to a geographic point, so the
 * image follows panning.
 */
package com.alvodor.android.map.traffic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

public class TrafficOverlay extends Overlay {

	private Bitmap trafficImage = null;
	private GeoPoint topLeftCoord = null;

	public TrafficOverlay(Bitmap trafficImage, GeoPoint topLeftCoord) {
		this.trafficImage = trafficImage;
		this.topLeftCoord = topLeftCoord;
	}

	public Bitmap getTrafficImage() {
		return trafficImage;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow){
		try{
			// Painting happens only in the non-shadow pass, so the image is drawn once per frame;
			// a null bitmap draws nothing.
			if (!shadow && trafficImage != null) {        	
				Projection proj = mapView.getProjection();
				Point point = proj.toPixels(topLeftCoord, null);
				// The bitmap is drawn at its own pixel size and is not scaled with the map's zoom.
				canvas.drawBitmap(trafficImage, point.x, point.y, null);
			}
		}catch(Exception e){}
	}
}
