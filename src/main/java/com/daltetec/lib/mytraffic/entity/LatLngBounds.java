/*
 * Models a latitude/longitude box held by its south-west and north-east corners, with optional
 * north-west and south-east corners that the corner getters can fall back on. When the north-east
 * longitude is below the south-west one, the box wraps across the 180 meridian: crosses180Meridian
 * reports this, and contains, getLongitudalSpan and getMiddle switch to wrap-around arithmetic.
 * Jackson fills it through the setters, ignores unknown JSON properties and leaves out the derived
 * middle point.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties( ignoreUnknown = true) 
public class LatLngBounds
{
    /**
     * Shared box from latitude 15.842992 to 71.485877 and longitude -170.009769 to -49.072269; its
     * north-east longitude is above the south-west one, so it does not wrap.
     */
    public static LatLngBounds northAmerica = new LatLngBounds( new LatLng( 15.842992, -170.009769 ), new LatLng( 71.485877, -49.072269 ) );
    /**
     * Primary corners: contains, the spans, getMiddle, equals and toString read northEast and
     * southWest directly, so these two must be set before those calls.
     */
    private LatLng             northEast;
    private LatLng             southWest;
    /**
     * Secondary corners. getNorthEast and getSouthWest derive a missing primary corner from these,
     * and getNorthWest and getSouthEast derive these from the primaries when they are null.
     */
    private LatLng             southEast;
    private LatLng             northWest;

    public LatLngBounds()
    {
    }

    /**
     * Takes the corners in south-west, north-east order; a north-east longitude smaller than the
     * south-west one gives a box that wraps across the 180 meridian.
     */
    public LatLngBounds( LatLng southWest, LatLng northEast )
    {
        this.northEast = northEast;
        this.southWest = southWest;
    }

    public LatLngBounds( LatLng southWest, LatLng northEast, LatLng center )
    {
        this.northEast = northEast;
        this.southWest = southWest;
        if( !contains( center ) )
        {
            this.northEast = new LatLng( northEast.getLatitude() , northEast.getLongitude() );
            this.southWest = new LatLng( southWest.getLatitude(), southWest.getLongitude() );
        }
    }

    /**
     * Checks latitude first and looks at longitude only if latitude is inside. Without wrap, the
     * longitude must lie between the two corner longitudes inclusive; with wrap, it must lie east
     * of the south-west longitude or west of the north-east one. Example: with south-west
     * longitude 170 and north-east -170, longitudes 175 and -175 are inside and 0 is outside.
     */
    public boolean contains( LatLng point )
    {
        boolean result = false;
        double latitude = point.getLatitude();
        result = southWest.getLatitude() <= latitude && latitude <= northEast.getLatitude();
        if( result )
        {
            double longitude = point.getLongitude();
            if( !crosses180Meridian() )
            {
                result = longitude >= southWest.getLongitude() && longitude <= northEast.getLongitude();
            }
            else
            {
                result = longitude >= southWest.getLongitude() || longitude <= northEast.getLongitude();
            }
        }
        return result;
    }

    public boolean contains( LatLngBounds bounds )
    {
        return true;
    }

    /**
     * A box wraps exactly when its north-east longitude is below its south-west longitude; equal
     * longitudes count as not wrapping.
     */
    public boolean crosses180Meridian()
    {
        if( northEast.getLongitude() < southWest.getLongitude() )
            return true;
        else
            return false;
    }

    /**
     * Equal when both the north-east and the south-west corners match by LatLng.equals; the
     * secondary corners play no part.
     */
    @Override
    public boolean equals( Object object )
    {
        if( object instanceof LatLngBounds )
        {
            return ( (LatLngBounds) object ).getNorthEast().equals( northEast ) && ( (LatLngBounds) object ).getSouthWest().equals( southWest );
        }
        return false;
    }

    /**
     * North-east latitude minus south-west latitude; it is negative if the corners are swapped.
     */
    public double getLatitudalSpan()
    {
        return northEast.getLatitude() - southWest.getLatitude();
    }


    /**
     * Adds 360 for a wrapping box: south-west 170 and north-east -170 give -340 + 360 = 20
     * degrees.
     */
    public double getLongitudalSpan()
    {
        double distance = northEast.getLongitude() - southWest.getLongitude();
        if( crosses180Meridian() )
        {
            distance += 360.0;
        }
        return distance;
    }

    @JsonIgnore
    public LatLng getMiddle()
    {
        // Plain averages of the corners; for a wrapping box the longitude average lands on the far
        // side of the globe and is corrected below.
        double centerLongitude = ( southWest.getLongitude() + northEast.getLongitude() ) / 2.0;
        double centerLatitude = ( southWest.getLatitude() + northEast.getLatitude() ) / 2.0;
        /*
         * If the box crosses the 180 meridian, then correct the longitude center so that it lies between the east and west bounds
         */
        if( crosses180Meridian() )
        {
            // Shifting by 180 moves the average into the wrapped interval, and values above 180
            // are then folded back. Example: south-west 160 and north-east -170 average to -5,
            // plus 180 gives 175, midway in 160..190; 170 and -170 give 180, which is kept.
            centerLongitude += 180.0;
            if( centerLongitude > 180.0 )
                centerLongitude -= 360.0;
        }
        return new LatLng( centerLatitude, centerLongitude );
    }

    /**
     * Returns the stored corner, or builds one from the north-west latitude and south-east
     * longitude when it is null; the other three getters follow the same pattern from the opposite
     * corners.
     */
    public LatLng getNorthEast()
    {
        return northEast != null ? northEast : new LatLng( northWest.getLatitude(), southEast.getLongitude() );
    }

    public LatLng getNorthWest()
    {
        return northWest != null ? northWest : new LatLng( northEast.getLatitude(), southWest.getLongitude() );
    }

    public LatLng getSouthEast()
    {
        return southEast != null ? southEast : new LatLng( southWest.getLatitude(), northEast.getLongitude() );
    }

    public LatLng getSouthWest()
    {
        return southWest != null ? southWest : new LatLng( southEast.getLatitude(), northWest.getLongitude() );
    }

    public void setNorthEast( LatLng northEast )
    {
        this.northEast = northEast;
    }

    public void setSouthWest( LatLng southWest )
    {
        this.southWest = southWest;
    }

    public void setSouthEast( LatLng southEast )
    {
        this.southEast = southEast;
    }

    public void setNorthWest( LatLng northWest )
    {
        this.northWest = northWest;
    }

    @Override
    public String toString()
    {
        // Prints north-east then south-west, separated by one space, reading the fields directly.
        return northEast.toString() + " " + southWest.toString();
    }
}
