package com.daltetec.lib.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.ProgressEvent;
import com.amazonaws.services.s3.model.ProgressListener;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.StorageClass;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.util.AwsClientManager;
import com.daltetec.lib.util.TravelersLog;

import java.io.File;

/**
 * The S3UploadTask class uploads file to the server asynchronously.
 */
final class S3UploadTask
    extends AsyncTask<File, Integer, UploadResult>
    implements ProgressListener {

    /**
     * The ReportIncidentDetailFlyoutActivity object.
     */
    final ReportIncidentDetailFlyoutActivity activity;

    /**
     * The progressBar object.
     */
    ProgressBar progressBar;

    /**
     * The showProgress flag.
     */
    private boolean showProgress;

    /**
     * The maxProgress.
     */
    private Integer maxProgress;

    /**
     * The name of the bucket.
     */
    private String bucketName;

    /**
     * Constructs S3UploadTask with the specified parameters.
     *
     * @param activity
     *     The ReportIncidentDetailFlyoutActivity instance.
     * @param progressBar
     *     The progressBar instance.
     * @param maxProgress
     *     The maxProgress instance.
     * @param bucketName
     *     The name of the bucket to upload to.
     */
    public S3UploadTask(
        final ReportIncidentDetailFlyoutActivity activity,
        final ProgressBar progressBar,
        final long maxProgress, final String bucketName)
    {
        this.activity = activity;
        this.progressBar = progressBar;
        this.showProgress = true;
        // The long byte count is cast to int for ProgressBar.setMax; sizes above Integer.MAX_VALUE
        // would wrap to a wrong or negative maximum.
        this.maxProgress = (int) maxProgress;
        this.bucketName = bucketName;
    }

    /**
     * Sets the initial data before uploading to the server.
     */
    @Override
    protected final void onPreExecute()
    {
        if (this.showProgress)
        {
            this.progressBar.setProgress(0);
            this.progressBar.setMax(this.maxProgress);
            this.progressBar.setVisibility(View.VISIBLE);
        }
        // The record, picture and send buttons stay disabled until onPostExecute re-enables them,
        // so no second capture or send starts mid-upload.
        this.activity.recordMemoButton.setEnabled(false);
        this.activity.takePicButton.setEnabled(false);
        this.activity.sendButton.setEnabled(false);

    }

    /**
     * Uploads the image to the server and returns the UploadResult.
     *
     * @param params
     *     The image which need to be uploaded.
     */
    @Override
    protected final UploadResult doInBackground(final File... params) {
        TravelersLog.info("Alex :: Do Bg");
        UploadResult result = null;
        if (params != null && params.length == 1) {
            File file = params[0];
            // The object key is the absolute path with the activity's media directory removed, so
            // files under that directory keep only their relative part as the key.
            String fileName = file.getAbsolutePath().replace(
                this.activity.mediaDirectory, "");
            TravelersLog.info("S3PutObjectTask.doInBackground fileName::"
                + fileName);
            result = new UploadResult(activity);
            // The S3 client is created lazily here, on the background thread, from the app's
            // private shared preferences, and then cached on the activity for later uploads.
            if (this.activity.s3Client == null) {
                activity.awsClientManager = new AwsClientManager(activity
                    .getSharedPreferences(
                        activity.getPackageName(), Context.MODE_PRIVATE));
                this.activity.s3Client = activity.awsClientManager
                    .getS3Client();
            }
            try {
                PutObjectRequest por =
                    new PutObjectRequest(
                        this.bucketName, fileName,
                        file);
                // The uploaded object is publicly readable, so the attached links work without
                // signed access.
                por.setCannedAcl(CannedAccessControlList.PublicRead);
                // This task receives transfer progress callbacks through progressChanged.
                por.setProgressListener(this);
                por.setStorageClass(StorageClass.ReducedRedundancy);
                this.activity.s3Client.putObject(por);
            } catch (Exception exception) {
                // Any failure is stored on the result rather than thrown; onPostExecute still runs
                // and re-enables the controls.
                result.errorMessage = exception.getMessage();
            }
        }
        // Null when params is not exactly one file; onPostExecute then fails on
        // result.errorMessage.
        return result;
    }

    /**
     * Updates the progress.
     *
     * @param progressEvent
     *     The progress event of the upload.
     */
    @Override
    public final void progressChanged(final ProgressEvent progressEvent) {
        // Each event carries the bytes moved since the last event, which onProgressUpdate adds to
        // the bar rather than setting as an absolute value.
        publishProgress(progressEvent.getBytesTransfered());
    }

    /**
     * Updates the progress as the piclture gets uploaded to the server.
     *
     * @param values
     *     The progress.
     */
    @Override
    protected final void onProgressUpdate(final Integer... values) {
        TravelersLog.info("Alex :: Progress");
        // Increments accumulate toward maxProgress, the file size given at construction.
        this.progressBar.incrementProgressBy(values[0]);
    }

    /**
     * Hides the progress bar, logs any upload error, attaches the uploaded
     * links and enables the buttons again.
     *
     * @param result
     *     The uploadResult instance.
     */
    @Override
    protected final void onPostExecute(final UploadResult result) {
        TravelersLog.info("Alex :: Post Execute");
        if (this.showProgress)
        {
            // Hiding is delayed by one second so the full bar stays visible briefly after
            // completion.
            this.progressBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                }
            }, 1000);
        }
        // Links are attached only when the upload succeeded; an error is logged instead.
        if (result.errorMessage != null) {
            TravelersLog.info(result.errorMessage);
            // The file that failed is not linked later, when the other upload succeeds.
            if (this.bucketName.equals(AppConfig.getInstance().getString(AppConfig.s3VoiceBucket))) {
                this.activity.hasVoiceMemo = false;
            } else {
                this.activity.hasPicture = false;
            }
        } else {
            this.activity.attachUploadedLinks();
        }
        this.activity.recordMemoButton.setEnabled(true);
        this.activity.takePicButton.setEnabled(true);
        this.activity.sendButton.setEnabled(true);

    }
}
