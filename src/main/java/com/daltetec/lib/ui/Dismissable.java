/*
 * Declares one method, canDismiss, whose boolean answer each implementer supplies.
 */
package com.daltetec.lib.ui;

public interface Dismissable {

    public boolean canDismiss();

}
