package com.daltetec.lib.widgets;

/**
 * One autocomplete suggestion: the prediction's text (description, also used as the address)
 * and its place id, which is also kept as the reference.
 */
public class PlaceSelectEvent {
    public String placeId;
    public String description;
    public String address;
    public String reference;

    /**
     * The place id doubles as the reference and the description as the address, so each pair
     * always starts equal.
     */
    public PlaceSelectEvent(String placeId, String description) {
        this.placeId = placeId;
        this.reference = placeId;
        this.description = description;
        this.address = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The place is named by its suggestion text.
     */
    public String getName() {
        return description;
    }

    /**
     * The suggestion lists show this text.
     */
    @Override
    public String toString() {
        return description;
    }
}
