package com.daltetec.lib.util;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

/**
 * Distance checks between positions, and the choice between two location fixes
 */
public final class DistanceUtils {

    /** A fix this much newer or older than the current one wins or loses on age alone */
    private static final long SIGNIFICANT_AGE_MS = 2 * 60 * 1000;

    /** Accuracy worse than the current fix by more than this many metres loses */
    private static final float SIGNIFICANT_ACCURACY_LOSS_M = 200;

    /**
     * True when location should replace currentBestLocation: any fix beats none; a fix more than
     * two minutes newer wins and one more than two minutes older loses; otherwise the more accurate
     * wins, a newer fix wins unless it is less accurate, and a newer fix from the same provider
     * wins unless it is less accurate by more than 200 m.
     */
    public static boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (currentBestLocation == null) {
            return true;
        }

        // Milliseconds, positive when location is the newer fix. E.g. 150000 ms newer exceeds
        // 120000 and wins at once.
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        if (timeDelta > SIGNIFICANT_AGE_MS) {
            return true;
        } else if (timeDelta < -SIGNIFICANT_AGE_MS) {
            return false;
        }
        boolean isNewer = timeDelta > 0;

        // Accuracy is a radius in metres, so smaller is better; a delta of -5 means 5 m more
        // accurate.
        float accuracyDelta = location.getAccuracy() - currentBestLocation.getAccuracy();
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isLessAccurate = accuracyDelta > 0;
        // Two null providers count as the same.
        boolean sameProvider = location.getProvider() == null
                ? currentBestLocation.getProvider() == null
                : location.getProvider().equals(currentBestLocation.getProvider());

        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        }
        // E.g. a fix 30 s newer from the same provider whose accuracy is 150 m worse still wins;
        // 250 m worse loses.
        return isNewer && accuracyDelta <= SIGNIFICANT_ACCURACY_LOSS_M && sameProvider;
    }

    /** True when the two positions lie at most limitKm kilometres apart */
    public static boolean isWithinLimit(Location from, Location to, int limitKm) {
        // distanceTo gives metres, so the limit is scaled: 3 km compares with 3000 m.
        return from.distanceTo(to) <= limitKm * 1000f;
    }

    public static boolean isWithinLimit(Location from, LatLng to, int limitKm) {
        return isWithinLimit(from, LatLngUtils.toLocation(to), limitKm);
    }

    public static boolean isWithinDistance(LatLng from, LatLng to, int limitKm) {
        // The limit is scaled to metres, as above.
        return LatLngUtils.distanceBetween(from, to) <= limitKm * 1000f;
    }
}
