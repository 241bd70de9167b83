/*
 * Positive-button handler of the login prompt. It dismisses the dialog first, then starts
 * LoginSignUpActivity from the context the prompt was built with, so that context must be able to
 * start activities.
 */
package com.daltetec.lib.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.daltetec.lib.ui.LoginSignUpActivity;

final class LoginPromptClickListener implements DialogInterface.OnClickListener {

	private final Context context;

	LoginPromptClickListener(final Context context) {
		this.context = context;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		final Intent intent = new Intent(this.context, LoginSignUpActivity.class);
		this.context.startActivity(intent);
	}

}
