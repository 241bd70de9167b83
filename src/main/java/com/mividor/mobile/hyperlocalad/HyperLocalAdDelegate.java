package com.mividor.mobile.hyperlocalad;

import java.util.Hashtable;

/**
 * Interface for delegate that will be used by the HyperLocal Ad View Helper.
 */
public interface HyperLocalAdDelegate {

    /**
     * The HyperLocal MIP Full Screen View Activated.
     */
    public void fullScreenViewActivated();

    /**
     * The HyperLocal MIP Full Screen View Deactivated.
     */
    public void fullScreenViewClosed();

    /**
     * Provide a Partner ID
     * @return String with partner ID
     */
    public String getPartnerId();

    /**
     * Provide a Site ID
     * @return String with Site ID
     */
    public String getSiteId();

    /**
     * The HyperLocal Ad View Helper was successful in a request for an ad.
     */
    public void getAdSucceeded();

    /**
     * The HyperLocal Ad View Helper was unsuccessful in a request for an ad.
     */
    public void getAdFailed();

    /**
     * Suggested keys for the targeting table that getTargetingParameters returns.
     */
    public static final String TARGETING_PARAM_VISITORID = "visitorid";
    public static final String TARGETING_PARAM_LOCATION = "location";
    public static final String TARGETING_PARAM_AGE = "age";
    public static final String TARGETING_PARAM_DOB = "dob";
    public static final String TARGETING_PARAM_GENDER = "gender";
    public static final String TARGETING_PARAM_MARITAL = "marital";
    public static final String TARGETING_PARAM_DMA = "dma";
    public static final String TARGETING_PARAM_AREA_CODE = "area";
    public static final String TARGETING_PARAM_POSTAL_CODE = "zip";
    public static final String TARGETING_PARAM_CITYSTATE = "citystate";
    public static final String TARGETING_PARAM_INCOME = "income";
    public static final String TARGETING_PARAM_EDUCATION = "edu";
    public static final String TARGETING_PARAM_ETHNICITY = "eth";

    /**
     * Provide Targeting Parameters
     * @return Hashtable with <String> key and <Object> value containing the targeting parameters
     */
    public Hashtable<String, Object> getTargetingParameters();
}
