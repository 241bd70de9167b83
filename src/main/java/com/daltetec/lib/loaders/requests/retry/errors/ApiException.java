/*
 * Checked exception for an error reported by the API, carrying an error code and a retry-after
 * value; ServerErrorRetryPolicy stops retrying when it is the cause.
 */
package com.daltetec.lib.loaders.requests.retry.errors;

@SuppressWarnings("serial")
public final class ApiException extends Exception {
    private Integer retryAfter;
    private Integer errorCode;

    public ApiException(String message, Integer errorCode, Integer retryAfter) {
        super(message);
        this.retryAfter = retryAfter;
        this.errorCode = errorCode;
    }

    public ApiException(String message, Integer retryAfter) {
        super(message);
        this.retryAfter = retryAfter;
    }

    public final Integer getErrorCode() {
        return errorCode;
    }
}
