/*
 * Uploads one file to S3 in the background for AddIncidentCommentDialog. onPreExecute resets and
 * shows the progress bar and disables the comment, attach and send controls. uploadFile runs off
 * the main thread, and onPostExecute enables those controls again, hides the bar after a second
 * and toasts any error message.
 */
package com.daltetec.lib.ui.dialogs;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.ProgressEvent;
import com.amazonaws.services.s3.model.ProgressListener;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.StorageClass;
import com.daltetec.lib.util.AwsClientManager;
import com.daltetec.lib.util.TravelersLog;

import java.io.File;

final class S3UploadTask extends AsyncTask  implements ProgressListener {

    ProgressBar progressBar;
    private boolean showProgress;
    private Integer maxProgress;
    private String bucketName;

    final AddIncidentCommentDialog dialog;

    @Override
    protected final Object doInBackground(Object aobj[]) {
        return uploadFile((File[]) aobj);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        UploadResult uploadresult = (UploadResult) obj;
        if (showProgress) {
            progressBar.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    progressBar.setVisibility(View.GONE);
                }
            }, 1000L);
        }
        if (uploadresult.errorMessage != null) {
            TravelersLog.info(uploadresult.errorMessage);
            Toast.makeText(progressBar.getContext(),
                    "Attachment upload failed: " + uploadresult.errorMessage,
                    Toast.LENGTH_LONG).show();
        }
        dialog.commentField.setEnabled(true);
        dialog.attachButton.setEnabled(true);
        dialog.sendButton.setEnabled(true);
    }

    @Override
    protected final void onProgressUpdate(Object aobj[]) {
        Integer ainteger[] = (Integer[]) aobj;
        // Adds the first value of each update to the bar rather than setting an absolute position.
        progressBar.incrementProgressBy(ainteger[0].intValue());
    }

    public S3UploadTask(AddIncidentCommentDialog adddincidentcommentdialog,
            ProgressBar progressbar, long l, String s) {
        super();
        dialog = adddincidentcommentdialog;
        showProgress = true;
        progressBar = progressbar;
        // The long is cast to int, so sizes above Integer.MAX_VALUE wrap around.
        maxProgress = Integer.valueOf((int) l);
        bucketName = s;
    }

    @Override
    protected final void onPreExecute() {
        if (showProgress) {
            progressBar.setProgress(0);
            progressBar.setMax(maxProgress);
            progressBar.setVisibility(View.VISIBLE);
        }
        dialog.commentField.setEnabled(false);
        dialog.attachButton.setEnabled(false);
        dialog.sendButton.setEnabled(false);
    }

    private UploadResult uploadFile(File afile[]) {
        UploadResult uploadresult = null;
        // Only an array of exactly one file is uploaded; null or any other count returns null.
        if (afile != null && afile.length == 1) {
            File file = afile[0];
            // The object key is the absolute path with every occurrence of uploadBasePath removed;
            // for example, a base of /b and a path of /b/x.jpg give /x.jpg.
            String s = file.getAbsolutePath().replace(
                    dialog.uploadBasePath, "");
            TravelersLog.info("S3PutObjectTask.doInBackground fileName::" + s);
            uploadresult = new UploadResult(dialog, (byte) 0);
            // The S3 client is built once and cached on the dialog. It takes credentials from the
            // private shared preferences named after the package, so later uploads reuse it.
            if (dialog.s3Client == null) {
                dialog.awsClientManager = new AwsClientManager(
                        dialog.getSharedPreferences(
                                dialog.getPackageName(),
                                Context.MODE_PRIVATE));
                AwsClientManager awsclientmanager = dialog.awsClientManager;
                dialog.s3Client = awsclientmanager.getS3Client();
            }
            // Any exception here is turned into the result's errorMessage, which onPostExecute
            // logs and shows.
            try {
                PutObjectRequest putobjectrequest = new PutObjectRequest(bucketName, s, file);
                putobjectrequest.i = CannedAccessControlList.PublicRead;
                putobjectrequest.l = this;
                putobjectrequest.a(StorageClass.ReducedRedundancy);
                dialog.s3Client.a(putobjectrequest);
            } catch (Exception exception) {
                uploadresult.errorMessage = exception.getMessage();
            }
        }
        return uploadresult;
    }

    @Override
    public final void progressChanged(ProgressEvent progressevent) {
    }
}
