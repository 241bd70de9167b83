package com.daltetec.lib.ui;

/**
 * State of a route check.
 */
public enum RouteCheckType {

    /**
     * Checking the route.
     */
    Checking,

    /**
     * Recommended route.
     */
    Recommended,

    /**
     * Smart route.
     */
    SmartRoute
}
