/*
 * Dialog button handler that just dismisses its dialog, whichever button was pressed.
 */
package com.daltetec.lib.ui.dialogs;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}

}
