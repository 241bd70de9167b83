package com.daltetec.lib.ui;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;

import com.google.android.gms.maps.model.LatLng;

/**
 * Frame step of a drop-in animation for previewMarker. Each run computes progress as the time
 * since startTime over 1500 ms and sets the marker's vertical anchor so the marker falls onto its
 * point. It reposts itself every 15 ms until the interpolated value reaches zero. The last frame
 * then acts on mode: it shows the selected place's preview, hides the marker in a split layout,
 * hides the preview, or animates the camera to position at zoom 15. If previewMarker is null the
 * chain stops.
 */
final class HomeFragment$35 implements Runnable {
    
    final HomeFragment owner;

    HomeFragment$35(HomeFragment home, long startTime, Interpolator interpolator, Handler handler, PreviewMode mode, LatLng position) {

        owner = home;
        this.startTime = startTime;
        this.interpolator = interpolator;
        this.handler = handler;
        this.mode = mode;
        this.position = position;
    }

    private final long startTime;
    private final Interpolator interpolator;
    private final Handler handler;
    private final PreviewMode mode;
    private final LatLng position;

    @Override
    public void run() {
        if (owner.previewMarker != null) {
            final long elapsed = SystemClock.uptimeMillis() - startTime;

            float t = elapsed / 1500.0F;

            // v falls from 1 toward 0 and is clamped at 0, so an interpolation above 1 cannot push
            // the anchor below the marker's base.
            float v = Math.max(1 - interpolator.getInterpolation(t), 0);

            owner.previewMarker.setVisible(true);
            // The anchor y is 1 + 7v. At v = 1 it is 8, seven image heights above the point; at v
            // = 0.5 it is 4.5; at v = 0 the bottom edge rests on the position.
            owner.previewMarker.setAnchor(0.5f, 1 + 7 * v);

            if (v > 0.0) {
                handler.postDelayed(this, 15);
            } else {
                switch (mode) {
                case ShowPreview:
                    if(owner.splitLayout) {
                        owner.previewMarker.setVisible(false);
                    }else {
                        owner.showPlacePreview(owner.selectedPlace);
                    }
                    break;

                case DelayedPreview:
                    // The preview opens only if a place selection is still pending when the drop
                    // ends; otherwise the preview is hidden.
                    if (owner.placeSelectionPending) {
                        if(owner.splitLayout) {
                            owner.previewMarker.setVisible(false);
                        }else {
                            owner.showPlacePreview(owner.selectedPlace);
                        }
                    } else {
                        owner.hidePreview();
                    }
                    break;
                case AnimateCamera:
                    owner.animateToLatLng(position, 15, false);
                    break;
                default:
                    break;
                }
            }
        }
    }
}
