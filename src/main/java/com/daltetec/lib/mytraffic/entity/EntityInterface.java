package com.daltetec.lib.mytraffic.entity;

/**
 * Marker interface for entity classes.
 */
public interface EntityInterface {
}
