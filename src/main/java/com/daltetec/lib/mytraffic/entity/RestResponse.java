package com.daltetec.lib.mytraffic.entity;

/**
 * One server reply as RestClient hands it back: the HTTP status, the status block of the body and
 * the body's data converted to the class the call asked for (null when the reply has none).
 */
public final class RestResponse {
    private int statusCode;
    private Status status;
    /**
     * An Object, so callers cast it to the class they asked for.
     */
    private Object data;

    public RestResponse(int statusCode, Status status, Object data) {
        this.statusCode = statusCode;
        this.status = status;
        this.data = data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusDescription() {
        // null when the body carried no status block.
        return status != null ? status.getDescription() : null;
    }

    public Status getStatus() {
        return status;
    }

    public Object getData() {
        return data;
    }
}
