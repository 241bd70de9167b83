/*
 * Public positive-button handler that dismisses the dialog and then calls onConfirm on its
 * callback; with a null callback it only dismisses.
 */
package com.daltetec.lib.ui.dialogs;

import android.content.DialogInterface;

public final class OkCallbackClickListener implements DialogInterface.OnClickListener {

	private final DialogCallback callback;

	public OkCallbackClickListener(final DialogCallback callback) {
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
