/*
 * Declares an empty class with no fields and only the default constructor.
 */
package com.daltetec.lib.mytraffic.entity;

public class AddAlertIncidentJson {
}
