/*
 * Collects alert form values and builds Alert objects from them; the two overloads differ only in
 * whether an id is passed.
 */
package com.daltetec.lib.ui;

import com.daltetec.lib.mytraffic.entity.Alert;

public final class AlertBuilder {
    Integer routeId;
    Integer thresholdMinutes;
    Integer intervalMinutes;
    Integer fromTime;
    Integer toTime;
    boolean isEmail;
    boolean isPush;
    boolean enabled;
    
    /**
     * thresholdMinutes and intervalMinutes are unboxed in both overloads, so a null in either
     * throws NullPointerException.
     */
    public final Alert createAlert(int id, boolean enabled2) {
        return new Alert(Integer.valueOf(id), routeId, enabled2, thresholdMinutes.intValue(), intervalMinutes.intValue(), fromTime, toTime, isEmail, isPush, enabled);
    }

    public final Alert createAlert(boolean enable) {
        return new Alert(routeId, enable, thresholdMinutes.intValue(), intervalMinutes.intValue(), fromTime, toTime, isEmail, isPush, enabled);
    }
}
