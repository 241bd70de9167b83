/*
 * An empty interface with no methods; IncidentConfirmDialog only null-checks its listener field of
 * this type.
 */
package com.daltetec.lib.ui.dialogs;

public interface IncidentDialogListener {
}
