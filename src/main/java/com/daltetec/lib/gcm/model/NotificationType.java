package com.daltetec.lib.gcm.model;

/**
 * Gcm notification type is returned as the broadcast of a GCM Push
 * Message.
 */

public enum NotificationType {

    /**
     * Notification type of incident.
     */
    INCIDENT,

    /**
     * Notification type of delay.
     */
    DELAY;

}
