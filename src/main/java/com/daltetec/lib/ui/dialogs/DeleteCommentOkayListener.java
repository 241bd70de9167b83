/*
 * Closes the comment-deleted confirmation alert when its okay button is pressed, leaving the
 * detail fragment open.
 */
package com.daltetec.lib.ui.dialogs;

import android.content.DialogInterface;

final class DeleteCommentOkayListener implements DialogInterface.OnClickListener
{

  final DeleteCommentCallback  callback;

  DeleteCommentOkayListener(DeleteCommentCallback deleteCommentCallback)
  {
    callback = deleteCommentCallback;
  }

  public void onClick(DialogInterface dialog, int id)
  {
    dialog.dismiss();
  }
}
