/*
 * Holds ten values and, when executed, forwards all of them in constructor order to a single
 * TrafficApi call, returning its result; Boolean is registered as the expected type.
 */
package com.daltetec.lib.loaders;

import com.daltetec.lib.util.NetworkException;

import java.util.Date;

public final class SubmitEventRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
    private String key;
    private String value;
    private String detail;
    private long timestamp;

    private String code;
    private String extra;
    private String group;
    private String note;
    private Date date;
    private boolean active;

    @Override
    public final Object loadDataFromNetwork() throws NetworkException {
        // The argument order must match the constructor's, because several fields share the String
        // type and the compiler would not catch a swap.
        return com.daltetec.lib.mytraffic.TrafficApi.loginWithFacebook(key, value, detail, timestamp, code,
                extra, group, note, date, active);
    }

    /**
     * The Date is stored by reference, so any change made to it before execution is what gets
     * sent.
     */
    public SubmitEventRequest(String key, String value, String detail, long timestamp, String code, String extra, String group, String note, Date date, boolean active) {
        super(Boolean.class);
        this.key = key;
        this.value = value;
        this.detail = detail;
        this.timestamp = timestamp;

        this.code = code;
        this.extra = extra;
        this.group = group;
        this.note = note;
        this.date = date;
        this.active = active;
    }
}
