package com.daltetec.lib.ui.holders;

/**
 * An object that represent a Stop (pin, icon, my position).
 */
public final class RouteStop {

    /**
     * Position, id and size are stored as given; selected always starts false.
     */
    public int left;
    public int id;
    public boolean selected;
    public int width;
    public int height;

    /**
     * Whether the stop has an icon
     */
    public boolean hasIcon;

    public String title;

    /**
     * A ref to the UI
     */
    public ViewHolderWithBadge viewHolder;

    /**
     * Offers an extra properties that tells if the stop has a specific icon.
     */
    public RouteStop(int left, int id, int width, int height, byte hasIcon) {
        this.left = left;
        this.id = id;
        this.selected = false;
        this.width = width;
        this.height = height;
        this.hasIcon = true;
    }

    /**
     * hasIcon is false and title stays null.
     */
    public RouteStop(int left, int id, int width, int height) {
        this.left = left;
        this.id = id;
        this.selected = false;
        this.width = width;
        this.height = height;
        this.hasIcon = false;
    }

    public RouteStop(int left, int id, int width, int height, String title) {
        this.left = left;
        this.id = id;
        this.selected = false;
        this.width = width;
        this.height = height;
        this.hasIcon = false;
        this.title = title;
    }

    /**
     * Equality depends on id alone. hashCode is not overridden, so hash-based collections will not
     * match equal stops. A non-RouteStop argument throws ClassCastException, and null throws
     * NullPointerException.
     */
    @Override
    public final boolean equals(Object obj) {
        RouteStop stop = (RouteStop) obj;
        return this.id == stop.id;
    }

}
