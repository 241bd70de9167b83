/*
 * Holds one S3UploadTask outcome. errorMessage stays null on success and carries the exception
 * message on failure; fileUri starts null.
 */
package com.daltetec.lib.ui.dialogs;

import android.net.Uri;

/**
 * An attached file object
 */
final class UploadResult {
    final AddIncidentCommentDialog dialog;
    String errorMessage;
    Uri fileUri;

    private UploadResult(AddIncidentCommentDialog adddincidentcommentdialog) {
        dialog = adddincidentcommentdialog;
        errorMessage = null;
        fileUri = null;
    }

    UploadResult(AddIncidentCommentDialog adddincidentcommentdialog, byte byte0) {
        this(adddincidentcommentdialog);
    }
}
