/*
 * Positive-button handler for showHtmlDialog; it dismisses the dialog, then calls onConfirm when a
 * callback was supplied.
 */
package com.daltetec.lib.ui.dialogs;

import android.content.DialogInterface;

final class YesClickListener implements DialogInterface.OnClickListener {

	private final DialogCallback callback;

	YesClickListener(final DialogCallback callback) {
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
