/*
 * Called when a countdown dialog closes, either by timeout or through its buttons.
 */
package com.daltetec.lib.ui.dialogs;

public interface DismissListener {
	void onTimeout();
}
