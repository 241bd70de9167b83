/*
 * Makes the map fragment's rendering surface transparent and lets touches on the map stop an
 * enclosing scrolling parent from taking over the gesture. onCreateView builds the standard map
 * view, searches it depth-first for the first SurfaceView or TextureView, and attaches one touch
 * listener to it. The listener reads blockParentTouch on every event, so calling
 * disableParentTouchBlock after the view exists still changes how later gestures behave.
 */
package com.daltetec.lib.google.maps;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

public class TNSupportMapFragment extends SupportMapFragment {
    private View mapView;
    /**
     * Set in onCreateView before the search runs; findSurfaceView relies on it, so a TextureView
     * is skipped while this is false.
     */
    private boolean textureSupported = false;
    /**
     * Defaults to true; only disableParentTouchBlock clears it, and it is never set back.
     */
    boolean blockParentTouch = true;

    /**
     * Returns true if {@link TextureView} is available.
     */
    private static boolean hasTextureView() {
        try {
            Class.forName("android.view.TextureView");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Depth-first finds a SurfaceView or TextureView in the given ViewGroup.
     */
    private View findSurfaceView(ViewGroup vg) {
        for (int i = 0, N = vg.getChildCount(); i < N; i++) {
            View child = vg.getChildAt(i);
            if (child instanceof ViewGroup) {
                // Nested groups are searched before the child itself is tested, so the first match
                // in depth-first child order wins.
                View v = findSurfaceView((ViewGroup) child);
                if (v != null)
                    return v;
            }
            if (child instanceof SurfaceView)
                return child;
            if (textureSupported && child instanceof TextureView)
                return child;
        }
        return null;
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        rootView.setBackgroundColor(Color.TRANSPARENT);

        // First determine if we support TextureView.
        textureSupported = hasTextureView();

        // Now find the SurfaceView or TextureView.
        mapView = findSurfaceView(rootView);

        // Make the map view transparent and set it to receive touch events,
        // telling the parent whether it may intercept them.
        if (mapView != null) {
            mapView.setBackgroundColor(Color.TRANSPARENT);
            View.OnTouchListener listener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case android.view.MotionEvent.ACTION_DOWN:
                            // With blocking on, a press asks the parent not to intercept and a
                            // release gives interception back; with blocking off, both requests
                            // are reversed.
                            view.getParent().requestDisallowInterceptTouchEvent(blockParentTouch);
                            break;
                        case android.view.MotionEvent.ACTION_UP:
                            view.getParent().requestDisallowInterceptTouchEvent(!blockParentTouch);
                            break;
                    }
                    view.onTouchEvent(event);
                    return false;
                }
            };
            // findSurfaceView returns only these two types, and a TextureView only when supported,
            // so the SurfaceView cast in the else branch holds.
            if (textureSupported && mapView instanceof TextureView) {
                TextureView textureView = (TextureView) mapView;
                textureView.setOnTouchListener(listener);
            } else {
                SurfaceView surfaceView = (SurfaceView) mapView;
                surfaceView.getHolder().setFormat(PixelFormat.RGB_888);
                surfaceView.setOnTouchListener(listener);
            }
        }
        return rootView;
    }

    public final void disableParentTouchBlock() {
        this.blockParentTouch = false;
    }
}
