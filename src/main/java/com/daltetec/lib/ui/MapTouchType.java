/*
 * Kinds of map touch stored in HomeFragment._mapTouchType and read by PlaceDetailRequestListener.
 */
package com.daltetec.lib.ui;

enum MapTouchType {
        MapClicked,
        MarkerClicked,
        MarkerDragStart,
        MarkerDragEnd,
        MapLongClick,
        None
    }
