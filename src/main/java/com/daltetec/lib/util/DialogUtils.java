/*
 * Creates and shows a spinner progress dialog that cannot be cancelled, using the dark Holo theme
 * on Honeycomb and later. Callers keep the returned dialog and close it with dismissDialog, which
 * also accepts null.
 */
package com.daltetec.lib.util;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

/**
 * Utility functions for showing and dismissing progress dialogs
 */
public final class DialogUtils {

    /** Show a progress dialog */
    @SuppressLint("InlinedApi")
    public static ProgressDialog showProgressDialog(final Context context, final CharSequence title, final CharSequence message) {
        final ProgressDialog dialog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_DARK);
        } else {
            dialog = new ProgressDialog(context);
        }
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // The back button will not close it, so only dismissDialog or a direct dismiss removes it.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static final void dismissDialog(ProgressDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
