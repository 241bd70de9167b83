package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * A place found by search, geocoding or a long press, or converted from a saved location. The
 * cache database keeps recently used places in this table, with the columns of HistoryItem; the
 * other fields describe the place only while it is passed around.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PlaceDetail implements EntityInterface, Serializable {

    /**
     * Keep this at 1: serialized places can be read back only under the same id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 0 until the place is stored as a recent; lists show a delete icon only for positive ids.
     */
    @DatabaseField(generatedId = true)
    private Integer id = 0;

    /**
     * Never null, as the lists compare it with their header labels.
     */
    @DatabaseField
    private String name = "";

    @DatabaseField
    private String address;

    /**
     * Stored serialized in one column, so LatLng must stay Serializable.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private LatLng location;

    /**
     * Where a route to this place should end, when it differs from location; null otherwise.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private LatLng routeLocation;

    @DatabaseField
    private String placeId;

    /**
     * Time of last use in ms since the epoch, set by resetAccessed; 0 until then.
     */
    @DatabaseField
    private long accessed;

    private boolean saved;
    private boolean streetAddress;
    private boolean geocodeNRoute;
    private String phoneNo;
    private String website;
    private ArrayList<String> types;

    public PlaceDetail() {
    }

    /**
     * A list row that is only a label, such as "Pick from My Locations".
     */
    public PlaceDetail(String name) {
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public LatLng getRouteLocation() {
        return routeLocation;
    }

    public void setRouteLocation(LatLng routeLocation) {
        this.routeLocation = routeLocation;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public void resetAccessed() {
        this.accessed = new Date().getTime();
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public boolean isStreetAddress() {
        return streetAddress;
    }

    public void setStreetAddress(boolean streetAddress) {
        this.streetAddress = streetAddress;
    }

    public boolean isGeocodeNRoute() {
        return geocodeNRoute;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setTypes(ArrayList<String> types) {
        this.types = types;
    }

    /**
     * The first line shown for the place: its name, or without one the address up to the first
     * comma ("1 Main St, Springfield" gives "1 Main St").
     */
    public String getPlaceHolderText() {
        // An empty name counts as no name.
        if (name != null && name.length() > 0) {
            return name;
        }
        if (address == null) {
            return "";
        }
        // Only the first comma splits. "1 Main St, Springfield, IL" gives "1 Main St" here, and
        // the tail is "Springfield, IL".
        int comma = address.indexOf(',');
        return (comma < 0 ? address : address.substring(0, comma)).trim();
    }

    /**
     * The second line: what getPlaceHolderText leaves out of the address.
     */
    public String getPlaceHolderTail() {
        // An address equal to the name would repeat the first line, so the tail is empty.
        if (address == null || address.equals(name)) {
            return "";
        }
        if (name != null && name.length() > 0) {
            // When the name is the first line, the whole address is the second.
            return address;
        }
        int comma = address.indexOf(',');
        // An address without a comma fits entirely on the first line, so the tail is empty.
        return comma < 0 ? "" : address.substring(comma + 1).trim();
    }

    /**
     * The same place: the same place id when both have one, else the same address ignoring case.
     * Search results are matched with recents and saved places this way.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlaceDetail)) {
            return false;
        }
        PlaceDetail other = (PlaceDetail) obj;
        // Both ids must be non-empty. If either is missing, the comparison falls back to the
        // address.
        if (placeId != null && placeId.length() > 0 && other.placeId != null && other.placeId.length() > 0) {
            return placeId.equals(other.placeId);
        }
        // Two places without an address are equal only when they are the same object.
        return address != null && address.equalsIgnoreCase(other.address);
    }

    /**
     * equals may match on either of two keys, so no field can go into the hash.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "PlaceDetail{id=" + id + ", name=" + name + ", address=" + address + ", placeId=" + placeId
                + ", location=" + location + ", routeLocation=" + routeLocation + "}";
    }
}
