/*
 * Keeps one shared bounding box in a lazily created singleton and compares other boxes with it by
 * counting how many of their four corners lie inside. Callers store the box with setBounds, then
 * pass a new box to intersects or getBoundsToRequestFor. The latter trims a box that half-overlaps
 * the stored one down to the strip lying outside it. Only the getter and setter are synchronized;
 * the corner checks read the box through the getter on each test.
 */
package com.daltetec.lib.helpers;

import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.LatLngBounds;
import com.daltetec.lib.util.BoundingBoxUtils;
import com.daltetec.lib.util.TravelersLog;

public final class BoundsTracker
{
    private static BoundsTracker instance = null;

    private LatLngBounds bounds = null;


    public static BoundsTracker getInstance()
    {
        if (instance == null && instance == null)
            instance = new BoundsTracker();

        return instance;
    }


    public synchronized LatLngBounds getBounds()
    {
        return bounds;
    }

    public synchronized void setBounds(LatLngBounds bounds)
    {
        this.bounds = bounds;
    }


    public boolean intersects(LatLngBounds other)
    {
        int count = countCornersInside(other);

        // With no stored box the count is 0, so this also returns true.
        return count!=4; //return true unless all four corners are in bbox
    }

    /**
     * Result ranges from 0 to 4 and is 0 whenever no box is stored.
     */
    private int countCornersInside(LatLngBounds other)
    {
        int corners = 0;

        if(getBounds() != null)
        {
            if(BoundingBoxUtils.isInBounds(getBounds(), other.getNorthEast()))
                corners++;
            if(BoundingBoxUtils.isInBounds(getBounds(), other.getNorthWest()))
                corners++;
            if(BoundingBoxUtils.isInBounds(getBounds(), other.getSouthEast()))
                corners++;
            if(BoundingBoxUtils.isInBounds(getBounds(), other.getSouthWest()))
                corners++;

        }

        return corners;
    }

    public LatLngBounds getBoundsToRequestFor(LatLngBounds other)
    {
        LatLngBounds temp = null;
        // A null stored box yields 0 here, so the two-corner branch only runs when a box is
        // present.
        int corners = countCornersInside(other);
        if(corners == 2)
        {
            TravelersLog.info("getBoundsToRequestFor:: we have 2 corners in main bBox");
            //up down or left right - depending on which corners are inside

            LatLng ne = null;
            if(!BoundingBoxUtils.isInBounds(getBounds(), other.getNorthEast()))
            {
                ne = other.getNorthEast();
            }

            LatLng nw = null;
            if(!BoundingBoxUtils.isInBounds(getBounds(), other.getNorthWest()))
            {
                nw = other.getNorthWest();
            }

            LatLng se = null;
            if(!BoundingBoxUtils.isInBounds(getBounds(), other.getSouthEast()))
            {
                se = other.getSouthEast();
            }

            LatLng sw = null;
            if(!BoundingBoxUtils.isInBounds(getBounds(), other.getSouthWest()))
            {
                sw = other.getSouthWest();
            }

            // Example: stored latitude 0..10, longitude 0..10, and other latitude 5..15, longitude
            // 1..9. Here ne and nw are outside, so sw becomes (10, 1) from the stored north-west
            // latitude and nw's longitude, giving the northern strip (10,1)-(15,9). If other is
            // shifted east instead, ne and se are outside and sw becomes (se latitude, stored
            // south-east longitude).
            if(ne != null)
            {
                //bBox is up

                sw = nw != null ? new LatLng(getBounds().getNorthWest().getLatitude(), nw.getLongitude()) : sw;
                sw = se != null ? new LatLng(se.getLatitude(), getBounds().getSouthEast().getLongitude()) : sw;

                temp = new LatLngBounds(sw, ne);
            }
            else if(sw != null)
            {
                //bBox is down

                nw = nw != null ? new LatLng(nw.getLatitude(), getBounds().getNorthWest().getLongitude()) : ne;
                nw = se != null ? new LatLng(getBounds().getSouthEast().getLatitude(), se.getLongitude()) : nw;

                temp = new LatLngBounds(sw, nw);
            }
            else
            {
                // Reached when the two outside corners are nw and se; the box is then requested
                // unchanged.
                temp = other;
            }

        }
        else
        {
            //with other than 2 corners inside, request the bounds as given
            temp = other;
        }
        return temp;
    }
}
