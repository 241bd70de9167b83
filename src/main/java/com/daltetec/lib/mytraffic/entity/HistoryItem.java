/*
 * Stores one place entry as an ORMLite row: name, address, place id, two coordinates and two
 * timestamps. init is the factory that fills every column except the generated id, and it stamps
 * created and accessed with the same moment. resetAccessed later moves only accessed forward.
 */
package com.daltetec.lib.mytraffic.entity;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;

public class HistoryItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database assigns the id on insert, so an item built by init keeps a null id until it is
     * stored.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String address;

    @DatabaseField
    private LatLng location;

    @DatabaseField
    private LatLng newLocation;

    @DatabaseField
    private String placeId;

    /**
     * Both timestamps are milliseconds since the epoch, taken from Date.getTime. They are
     * primitives, so a HistoryItem built with new rather than init starts with both at 0.
     */
    @DatabaseField
    private long accessed;

    @DatabaseField
    private long created;

    public Integer getId() {
        return id;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(final String address) {
        this.address = address;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(final LatLng location) {
        this.location = location;
    }

    public LatLng getNewLocation() {
        return newLocation;
    }

    public void setNewLocation(final LatLng newLocation) {
        this.newLocation = newLocation;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(final String placeId) {
        this.placeId = placeId;
    }

    public long getAccessed() {
        return accessed;
    }

    public void setAccessed(long accessed) {
        this.accessed = accessed;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    /**
     * Overwrites accessed with the current time and leaves created untouched. Only the in-memory
     * object changes here, so the row must be saved again to persist the new value.
     */
    public void resetAccessed() {
        this.accessed = new Date().getTime();
    }

    public static HistoryItem init(final String name, final String address, final LatLng location,
                                   final LatLng newLoc, final String placeId) {
        // A single clock reading feeds both stamps, so created equals accessed on a new item, e.g.
        // both hold the same millisecond value.
        final long now = new Date().getTime();
        HistoryItem historyItem = new HistoryItem();
        historyItem.setName(name);
        historyItem.setAddress(address);
        historyItem.setLocation(location);
        historyItem.setNewLocation(newLoc);
        historyItem.setPlaceId(placeId);
        historyItem.setAccessed(now);
        historyItem.setCreated(now);
        return historyItem;
    }

}
