/*
 * Declares one method, isHandled, whose boolean answer each implementer supplies.
 */
package com.daltetec.lib.ui;

public interface BackPressHandler {

    public boolean isHandled();

}
