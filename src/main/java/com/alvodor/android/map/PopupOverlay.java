/*
 * Draws one map label above a point and opens a detail screen when that label is tapped. draw()
 * paints a translucent gray rounded box with a white border and the title. onTap() rebuilds the
 * same box from the current projection. On a hit it reads the tag before the first comma of the
 * snippet to choose the Incident or CameraWindow activity, and passes the rest of the snippet and
 * the title as extras. Both methods recompute pixel positions on each call, so the label follows
 * panning and zooming.
 */
package com.alvodor.android.map;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;

import com.alvodor.android.map.cameras.CameraWindow;
import com.alvodor.android.map.incidents.Incident;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

public class PopupOverlay extends Overlay {

    private final GeoPoint geopoint;
    private final String title;
    private final String snippet;
    private final Context context;

    public PopupOverlay(GeoPoint inputPoint, String title, String snippet,
            Context context) {
        this.geopoint = inputPoint;
        this.title = title;
        this.snippet = snippet;
        this.context = context;
    }

    public boolean onTap(final GeoPoint point, MapView mapView) {
        // Only taps that land on the drawn label are handled; the bounds match draw().
        Point tapPx = mapView.getProjection().toPixels(point, null);
        Point labelPx = mapView.getProjection().toPixels(this.geopoint, null);
        RectF labelRect = new RectF(0, 0, 125, 25);
        // The box is 125 by 25 px, centered 62 px either side of the point, with its bottom edge
        // 30 px above it; a point at (200, 300) gives left 138, top 245, right 263, bottom 270.
        labelRect.offset(labelPx.x - 62, labelPx.y - 25 - 30);
        if (!labelRect.contains(tapPx.x, tapPx.y)) {
            return false;
        }
        // Only the first field is compared, so a snippet such as "CAM,x,y" opens the camera screen
        // with "x,y" as its snippet.
        String[] snippetArr = this.snippet.split(",");
        Intent myIncidentDetailsIntent;
        Bundle stats;
        String localsnippet;
        if (snippetArr[0].compareTo("INC") == 0) {
            // Removing the "INC," tag leaves the receiving Incident activity with just the
            // comma-separated fields it splits itself.
            localsnippet = this.snippet.replaceAll("INC,", "");
            myIncidentDetailsIntent = new Intent();
            myIncidentDetailsIntent.setComponent(new ComponentName(this.context, Incident.class));
            stats = new Bundle();
            stats.putString("snippet", localsnippet);
            stats.putString("title", this.title);
            myIncidentDetailsIntent.putExtras(stats);
            this.context.startActivity(myIncidentDetailsIntent);
        } else if (snippetArr[0].compareTo("CAM") == 0) {
            localsnippet = this.snippet.replaceAll("CAM,", "");
            myIncidentDetailsIntent = new Intent();
            myIncidentDetailsIntent.setComponent(new ComponentName(this.context, CameraWindow.class));
            stats = new Bundle();
            stats.putString("snippet", localsnippet);
            stats.putString("title", this.title);
            myIncidentDetailsIntent.putExtras(stats);
            this.context.startActivity(myIncidentDetailsIntent);
        }
        ((AlvoDorMapView) mapView).setTapped(true);
        return true;
    }

    public void draw(android.graphics.Canvas canvas, MapView mapView,
            boolean shadow) {
        // Nothing is drawn in the shadow pass, so the label is painted once per frame.
        if (!shadow) {
            Paint paintFill = new Paint();
            paintFill.setARGB(225, 75, 75, 75);
            paintFill.setAntiAlias(true);

            Paint paintBorder = new Paint();
            paintBorder.setARGB(255, 255, 255, 255);
            paintBorder.setAntiAlias(true);
            paintBorder.setStyle(Paint.Style.STROKE);
            paintBorder.setStrokeWidth(2);

            Paint paintText = new Paint();
            paintText.setARGB(255, 255, 255, 255);
            paintText.setAntiAlias(true);

            Point point = mapView.getProjection().toPixels(this.geopoint, null);
            RectF rect = new RectF(0, 0, 125, 25);
            int x = point.x - 62;
            // These offsets must stay equal to those in onTap(), or taps will miss the visible
            // label.
            int y = point.y - 25 - 30;
            rect.offset(x, y);
            canvas.drawRoundRect(rect, 5, 5, paintFill);
            canvas.drawRoundRect(rect, 5, 5, paintBorder);
            // The text baseline sits 10 px in from the left edge and 15 px below the top; the text
            // is not clipped to the 125 px box, so long titles run past it.
            canvas.drawText(title, x + 10, y + 15, paintText);
        }
    }
}
