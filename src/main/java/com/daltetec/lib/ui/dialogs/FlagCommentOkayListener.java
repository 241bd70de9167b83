/*
 * Closes the flag-result alert when okay is pressed; the detail fragment stays open.
 */
package com.daltetec.lib.ui.dialogs;

import android.content.DialogInterface;

final class FlagCommentOkayListener implements DialogInterface.OnClickListener
{

    final FlagCommentCallback  callback;

    FlagCommentOkayListener(FlagCommentCallback flagCommentCallback)
    {
      callback = flagCommentCallback;
    }

    public void onClick(DialogInterface dialog, int id)
    {
      dialog.dismiss();
    }
}
