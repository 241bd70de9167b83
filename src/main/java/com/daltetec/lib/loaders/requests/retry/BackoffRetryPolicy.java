/*
 * RoboSpice retry policy that allows three retries with a fixed 2500 ms delay and gives up at once
 * when the failure is caused by a NetworkException.
 */
package com.daltetec.lib.loaders.requests.retry;

import com.daltetec.lib.util.NetworkException;
import com.daltetec.lib.util.TravelersLog;

public final class BackoffRetryPolicy implements com.octo.android.robospice.retry.RetryPolicy {
    private int retryCount = 3;
    private long delayMillis = 2500;
    /**
     * At 1 the delay never grows; at 2 the stored delay would go 2500, 5000, 10000 over successive
     * retries.
     */
    private float backoffMultiplier = 1;

    public BackoffRetryPolicy() {

    }

    public BackoffRetryPolicy(byte unused) {
        this();
    }

    @Override
    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public void retry(com.octo.android.robospice.persistence.exception.SpiceException e) {

        Throwable spiceCause = null, networkError = null;
        if (e.getCause() != null) {
            spiceCause = e.getCause();
            // A network failure is not worth retrying.
            if (spiceCause != null && spiceCause instanceof NetworkException) {
                networkError = e.getCause();
                TravelersLog.info("Retry::" + networkError.getMessage());
                // Zero retries left makes RoboSpice report the failure instead of retrying.
                retryCount = 0;

            } else {
                retryCount--;
                delayMillis = (long) (delayMillis * backoffMultiplier);
            }

        } else {
            // A failure without a cause counts as an ordinary retry.
            retryCount--;
            delayMillis = (long) (delayMillis * backoffMultiplier);
        }

    }

    @Override
    public long getDelayBeforeRetry() {
        return delayMillis;
    }

}
