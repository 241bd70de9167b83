package com.daltetec.lib.util;

/**
 * Failure of a server call: the server's status description and code, or a local code for a
 * failure on this side (1 protocol, 2 unknown host, 3 read/write, 4 connection refused, 5 timed out,
 * 6 network unreachable, 100 bad URL or route too long, 1000 not logged in).
 */
@SuppressWarnings("serial")
public final class NetworkException extends Exception {
    /**
     * One of the local codes in the class comment, or the server's own; no range is checked.
     */
    private int errorCode;

    public NetworkException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * The same text as getMessage.
     */
    public final String getErrorMessage() {
        return getMessage();
    }

    public final int getErrorCode() {
        return errorCode;
    }
}
