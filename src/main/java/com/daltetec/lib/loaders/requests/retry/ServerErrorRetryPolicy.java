/*
 * RoboSpice retry policy with three retries and a fixed 2500 ms delay. It differs from
 * BackoffRetryPolicy only in giving up at once on an ApiException cause rather than a
 * NetworkException.
 */
package com.daltetec.lib.loaders.requests.retry;

import com.daltetec.lib.loaders.requests.retry.errors.ApiException;
import com.daltetec.lib.util.TravelersLog;

public final class ServerErrorRetryPolicy implements com.octo.android.robospice.retry.RetryPolicy {
    private int retryCount = 3;
    private long delayMillis = 2500;
    /**
     * Each retry multiplies the delay by this; at 1 every wait stays 2500 ms.
     */
    private float backoffMultiplier = 1;

    public ServerErrorRetryPolicy() {

    }

    public ServerErrorRetryPolicy(byte unused) {
        this();
    }

    @Override
    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public void retry(com.octo.android.robospice.persistence.exception.SpiceException e) {

        Throwable spiceCause = null, apiException = null;
        if (e.getCause() != null) {
            spiceCause = e.getCause();
            // An error reported by the API is not worth retrying.
            if (spiceCause != null && spiceCause instanceof ApiException) {
                apiException = e.getCause();
                TravelersLog.info("Retry::" + apiException.getMessage());
                // Ends retrying: with a count of 0, RoboSpice passes the failure to the listener.
                retryCount = 0;

            } else {
                retryCount--;
                delayMillis = (long) (delayMillis * backoffMultiplier);
            }
        } else {
            // A missing cause is handled like any other retryable failure and uses up one of the
            // three tries.
            retryCount--;
            delayMillis = (long) (delayMillis * backoffMultiplier);
        }

    }

    @Override
    public long getDelayBeforeRetry() {
        return delayMillis;
    }

}
