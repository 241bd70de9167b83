/*
 * Forwards three strings and two flags to TrafficApi.registerUser and returns its result, with
 * Boolean registered as the expected type.
 */
package com.daltetec.lib.loaders;

import com.daltetec.lib.util.NetworkException;

/**
 * Register user request
 */
public final class StringFlagsRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
    private String firstValue;
    private String secondValue;
    private String thirdValue;
    private boolean checkFlag;
    private boolean strictFlag;


    @Override
    public final Object loadDataFromNetwork() throws NetworkException {
        return com.daltetec.lib.mytraffic.TrafficApi.registerUser(firstValue, secondValue, thirdValue, checkFlag, strictFlag);
    }

    /**
     * The short form sets both flags to false, which gives the same result as calling the
     * five-argument form with false, false.
     */
    public StringFlagsRequest(String firstValue, String secondValue, String thirdValue) {
        super(Boolean.class);
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        checkFlag = false;
        strictFlag = false;
    }

    /**
     * Values reach registerUser in the same order they are given here.
     */
    public StringFlagsRequest(String firstValue, String secondValue, String thirdValue, boolean checkFlag, boolean strictFlag) {
        super(Boolean.class);
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.checkFlag = checkFlag;
        this.strictFlag = strictFlag;
    }
}
