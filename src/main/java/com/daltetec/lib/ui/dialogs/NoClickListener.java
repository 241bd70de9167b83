/*
 * Negative-button handler for the HTML yes/no dialog; it dismisses the dialog, then calls onCancel
 * on the callback when one was supplied.
 */
package com.daltetec.lib.ui.dialogs;

import android.content.DialogInterface;

final class NoClickListener implements DialogInterface.OnClickListener {

	private final DialogCallback callback;

	NoClickListener(final DialogCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		if (this.callback != null) {
			this.callback.onCancel();
		}
	}

}
