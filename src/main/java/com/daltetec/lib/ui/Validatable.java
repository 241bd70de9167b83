/*
 * Declares one method, isValid, whose boolean answer each implementer supplies.
 */
package com.daltetec.lib.ui;

public interface Validatable {

    boolean isValid();

}
