/*
 * Two identifiers, 2131034112 and 2131034113, both set by the static initializer.
 */
package com.daltetec.lib;

public final class XmlIds {
    public static final int app_tracker;
    public static final int preferences;

    static {
        app_tracker = 2131034112;
        preferences = 2131034113;
    }
}
