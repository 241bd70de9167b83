/*
 * Static helpers that build an alert dialog or toast for a given context and show it at once. Each
 * dialog button gets a small listener object that dismisses the dialog and then forwards to a
 * DialogCallback when one is given; the login prompt's positive button opens LoginSignUpActivity
 * instead. showYesNoDialog and showMessage are thin wrappers over showHtmlDialog and showAlert.
 */
package com.daltetec.lib.ui.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;
import android.widget.Toast;

import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.DrawableResources;

public final class DialogHelper {

	/**
	 * Non-cancelable alert with a single button; with a null callback, OK only dismisses the
	 * dialog.
	 */
	public static void showAlert(final Context context, final String title, final String message, final DialogCallback callback) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setIcon(DrawableResources.ic_launcher);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new OkClickListener(callback));
		alertDialog.show();
	}

	public static void showYesNoDialog(final Context context, final String title, final String message,
			final DialogCallback callback) {
		// Reuses the HTML dialog with cancelable set to false, so this message is parsed as HTML
		// too.
		DialogHelper.showHtmlDialog(context, title, message, callback, false);
	}

	public static void showHtmlDialog(final Context context, final String title, final String message,
			final DialogCallback callback, final boolean cancelable) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		// The message is parsed as HTML, so tags render as formatting, and links become clickable
		// once the movement method below is set.
		alertDialog.setMessage(Html.fromHtml(message));
		alertDialog.setCancelable(cancelable);
		alertDialog.setIcon(DrawableResources.ic_launcher);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new YesClickListener(callback));
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new NoClickListener(callback));
		// The message view can be looked up only after show has built the dialog, so the movement
		// method and font are applied afterwards.
		alertDialog.show();
		((TextView) alertDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
		final Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/dinot.ttf");
		((TextView) alertDialog.findViewById(android.R.id.message)).setTypeface(font);
	}

	public static void showMessage(final Context context, final String message) {
		// Passes no callback, so OK only dismisses the alert.
		DialogHelper.showAlert(context, "", message, null);
	}

	public static void showLoginPrompt(final Context context, final int strResId) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setIcon(DrawableResources.ic_launcher);
		// The message joins the prompt heading and the caller's string resource with a blank line
		// between them.
		alertDialog.setMessage(context.getString(AppResourceIds.please_login_tile) + "\n\n"
				+ context.getString(strResId));
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				context.getString(AppResourceIds.please_login_cancel), new CancelClickListener());
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				context.getString(AppResourceIds.please_login_ok), new LoginPromptClickListener(context));
		alertDialog.show();
	}

	public static void showToast(final Context context, final String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

}
