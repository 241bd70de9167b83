package com.daltetec.lib.ui;

import android.net.Uri;

/**
 * UploadResult class shows the Error message in case of image upload failure.
 */
final class UploadResult {

    /**
     * ReportIncidentDetailFlyoutActivity object.
     */
    final ReportIncidentDetailFlyoutActivity activity;

    /**
     * The error message.
     */
    String errorMessage;

    /**
     * The fileUri object.
     */
    Uri fileUri;

    /**
     * Constructs UploadResult object with the specified parameter.
     * @param activity
     *     ReportIncidentDetailFlyoutActivity instance.
     */
    UploadResult(final ReportIncidentDetailFlyoutActivity activity) {
        // errorMessage stays null on success; S3UploadTask treats non-null as failure.
        this.activity = activity;
        this.errorMessage = null;
        this.fileUri = null;
    }
}
