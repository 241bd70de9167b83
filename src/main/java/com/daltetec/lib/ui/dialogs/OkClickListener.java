/*
 * OK-button handler used by showAlert; it dismisses the dialog, then calls onConfirm if a callback
 * was given.
 */
package com.daltetec.lib.ui.dialogs;

import android.content.DialogInterface;

final class OkClickListener implements DialogInterface.OnClickListener {

	private final DialogCallback callback;

	OkClickListener(final DialogCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		if (this.callback != null) {
			this.callback.onConfirm();
		}
	}

}
