/*
 * Result callback for the confirm and cancel buttons of DialogHelper dialogs.
 */
package com.daltetec.lib.ui.dialogs;

public interface DialogCallback {

	void onConfirm();

	void onCancel();

}
